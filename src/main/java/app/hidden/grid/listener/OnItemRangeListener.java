/*
 * Reports a changed run of items by start position and count.
 */
package app.hidden.grid.listener;

public interface OnItemRangeListener {

    void onItemRangeChanged(int positionStart, int itemCount);
}
