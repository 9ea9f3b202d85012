/*
 * Resolves ColorStateList resources for a Context: on API 23 and later it defers to the platform,
 * and on older releases it inflates the XML itself through AppCompatColorStateListInflater.
 * Results are cached per Context and resource id, together with the Configuration that was current
 * when they were cached. getColorStateList checks the cache, then inflates and caches, and falls
 * back to ContextCompat when inflation gives nothing. Drawables are passed straight to
 * AppCompatDrawableManager.
 */
package android.support.v7.content.res;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.content.res.XmlResourceParser;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.AppCompatDrawableManager;
import android.util.Log;
import android.util.SparseArray;
import android.util.TypedValue;

import java.util.WeakHashMap;

public final class AppCompatResources {

    /**
     * Holds one reusable TypedValue per thread for isColorResource, so lookups need no lock and
     * allocate nothing after the first.
     */
    private static final ThreadLocal<TypedValue> typedValueCache = new ThreadLocal();
    /**
     * The weak keys let a Context be collected while it still has entries. Each value maps
     * resource ids to entries, and every access holds cacheLock.
     */
    private static final WeakHashMap<Context, SparseArray<AppCompatResources.CacheEntry>> colorStateListCache = new WeakHashMap(0);
    private static final Object cacheLock = new Object();

    public static ColorStateList getColorStateList(Context context, int resId) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            return context.getColorStateList(resId);
        }
        ColorStateList csl = getCachedColorStateList(context, resId);
        if (csl == null) {
            csl = inflateColorStateList(context, resId);
            if (csl != null) {
                addColorStateListToCache(context, resId, csl);
            } else {
                // Reached for plain color values and for XML that failed to inflate. This result
                // is not cached.
                csl = ContextCompat.getColorStateList(context, resId);
            }
        }
        return csl;
    }

    public static Drawable getDrawable(Context context, int resId) {
        return AppCompatDrawableManager.get().getDrawable(context, resId);
    }

    private static ColorStateList getCachedColorStateList(Context context, int resId) {
        synchronized(AppCompatResources.cacheLock) {
            SparseArray<AppCompatResources.CacheEntry> entries = colorStateListCache.get(context);
            if(entries != null && entries.size() > 0) {
                AppCompatResources.CacheEntry entry = entries.get(resId);
                if(entry != null) {
                    // A configuration change such as orientation drops the entry, so a stale list
                    // is never returned. The caller then inflates again and re-caches.
                    if(entry.configuration.equals(context.getResources().getConfiguration())) {
                        return entry.colorStateList;
                    }

                    entries.remove(resId);
                }
            }

            return null;
        }
    }

    private static void addColorStateListToCache(Context context, int resId, ColorStateList csl) {
        synchronized(AppCompatResources.cacheLock) {
            SparseArray<AppCompatResources.CacheEntry> entries = colorStateListCache.get(context);
            if(entries == null) {
                entries = new SparseArray();
                colorStateListCache.put(context, entries);
            }

            // append acts like put when resId is not above the existing keys, so a repeated id
            // replaces its entry.
            entries.append(resId, new AppCompatResources.CacheEntry(csl, context.getResources().getConfiguration()));
        }
    }

    private static boolean isColorResource(Context context, int resId) {
        Resources resources = context.getResources();
        TypedValue value = getTypedValue();
        // resolveRefs is true, so an alias to a color resolves to the type of its final value.
        resources.getValue(resId, value, true);
        return value.type >= TypedValue.TYPE_FIRST_COLOR_INT && value.type <= TypedValue.TYPE_LAST_COLOR_INT;
    }

    private static TypedValue getTypedValue() {
        TypedValue tv = typedValueCache.get();
        if(tv == null) {
            tv = new TypedValue();
            typedValueCache.set(tv);
        }

        return tv;
    }

    private static ColorStateList inflateColorStateList(Context context, int resId) {
        // A literal color has no XML to parse, so null sends the caller to the framework fallback.
        if(isColorResource(context, resId)) {
            return null;
        } else {
            Resources r = context.getResources();
            XmlResourceParser parser = r.getXml(resId);
            ColorStateList csl = null;

            try {
                csl = AppCompatColorStateListInflater.createFromXml(r, parser, context.getTheme());
            } catch (Exception e) {
                Log.e("AppCompatResources", "Failed to inflate ColorStateList, leaving it to the framework", e);
            }

            return csl;
        }
    }

    /**
     * Pairs a list with the configuration it was inflated under, so later lookups can detect
     * staleness.
     */
    private static class CacheEntry {
        final ColorStateList colorStateList;
        final Configuration configuration;

        CacheEntry(ColorStateList csl, Configuration config) {
            this.colorStateList = csl;
            this.configuration = config;
        }
    }
}
