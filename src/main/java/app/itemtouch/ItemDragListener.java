package app.itemtouch;

import android.view.View;

public interface ItemDragListener
{
    void onItemDragged(final View view, final int position, final boolean isSelected);
}
