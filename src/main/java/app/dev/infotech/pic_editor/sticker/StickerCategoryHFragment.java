/*
 * Hosts one sticker category: the inflated sticker_layout holds a RecyclerView that gets a
 * StickerAdapter over IdTables.stickerIdsH, and tapping a cell places that sticker through the
 * adapter.
 */
package app.dev.infotech.pic_editor.sticker;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.dev.infotech.pic_editor.R;

import com.renronor.IdTables;

/**
 * Shows the sticker set IdTables.stickerIdsH in a grid six cells wide.
 */
public class StickerCategoryHFragment extends Fragment {

    private RecyclerView recyclerView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself; attaching it here as well would give the view two parents.
        return inflater.inflate(R.layout.sticker_layout,container,false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        recyclerView = (RecyclerView) view.findViewById(R.id.sticker_recycle);
        // Built in onViewCreated, after the view exists, so a new adapter is made each time this
        // fragment's view is recreated.
        StickerAdapter stickerAdapter = new StickerAdapter(view.getContext(), IdTables.stickerIdsH);
        recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 6));
        recyclerView.setAdapter(stickerAdapter);
    }
}
