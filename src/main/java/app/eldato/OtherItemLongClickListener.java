/*
 * Long-pressing a row puts the adapter into selection mode and toggles that row.
 */
package app.eldato;

import android.view.View;

public class OtherItemLongClickListener implements View.OnLongClickListener
{
    public final FileListAdapter adapter;
    public final FileListAdapter.FileViewHolder holder;
    public final int position;

    public OtherItemLongClickListener(FileListAdapter adapter, FileListAdapter.FileViewHolder holder, int position)
    {

        this.adapter = adapter;
        this.holder = holder;
        this.position = position;
    }

    @Override
    public boolean onLongClick(View v)
    {

        adapter.allChecked = true;
        FileListAdapter.toggleSelection(adapter, holder, position);
        // Returning true consumes the long press, so no ordinary click follows it.
        return true;
    }
}
