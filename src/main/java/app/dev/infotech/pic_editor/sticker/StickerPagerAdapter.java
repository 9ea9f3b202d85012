/*
 * Pages through a list of fragments supplied by the caller: the page count is the list's size and
 * page i is the fragment at index i.
 */
package app.dev.infotech.pic_editor.sticker;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

public class StickerPagerAdapter extends FragmentPagerAdapter {

    private List<Fragment> fragments;
    public StickerPagerAdapter(FragmentManager fm, List<Fragment> fragments) {
        super(fm);
        this.fragments = fragments;
    }

    @Override
    public Fragment getItem(int position) {
        // A position outside the list throws from List.get.
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }


}
