/*
 * Reports a click on a list item: its view, position and long-press flag.
 */
package app.itemtouch;

import android.view.View;

public interface ItemClickListener
{
    void onItemClick(final View view, final int position, final boolean isLongClick);
}
