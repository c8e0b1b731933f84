/*
 * A long press starts selection: it sets the adapter's selectAllChecked so that later plain taps
 * also toggle, then toggles this item, and returns true to consume the press.
 */
package app.hidden.grid;

import android.view.View;

public class GalleryItemLongClickListener implements View.OnLongClickListener {

    public final HiddenItemAdapter adapter;
    public final HiddenItemAdapter.ItemViewHolder holder;
    public final int position;

    public GalleryItemLongClickListener(HiddenItemAdapter adapter, HiddenItemAdapter.ItemViewHolder holder, int position) {
        this.adapter = adapter;
        this.holder = holder;
        this.position = position;
    }

    @Override
    public boolean onLongClick(View v) {
        adapter.selectAllChecked = true;
        HiddenItemAdapter.toggleSelection(adapter, holder, position);
        return true;
    }
}
