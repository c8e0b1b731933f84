/*
 * Supplies an ItemTouchHelper callback that allows neither drag nor swipe, because its movement
 * flags are zero. It still defines how a touched row is drawn and restored. onChildDraw fades and
 * slides a row that is being swiped, and lifts a picked-up row above its siblings while saving its
 * old elevation in a view tag. clearView reads that tag to undo the changes and notifies any
 * SwipeStateListener view holder.
 */
package app.itemtouch;

import android.graphics.Canvas;
import android.view.View;

import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import androidx.recyclerview.R;

public class ElevationTouchCallback extends ItemTouchHelper.Callback
{
    public final ItemTouchMarker callback;

    public ElevationTouchCallback(final ItemTouchMarker callback)
    {
        this.callback = callback;
    }

    @Override
    public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder)
    {
        // Zero flags in both the drag and the swipe position enable no movement.
        return makeMovementFlags(0, 0);
    }

    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target)
    {
        return false;
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction)
    {
    }


    @Override
    public void clearView(final RecyclerView recyclerView,
                          final RecyclerView.ViewHolder viewHolder)
    {
        // Revert any changes we made when the item view was
        // selected. This will be called when the item view is
        // drag over.
        final View view = viewHolder.itemView;

        final Object prevElevationProp;
        prevElevationProp = view.getTag(R.id.item_touch_helper_previous_elevation);
        // The tag holds a Float only when onChildDraw raised this view; otherwise the elevation is
        // left as it is.
        if (prevElevationProp instanceof Float)
        {
            final float prevElevation = (Float) prevElevationProp;
            ViewCompat.setElevation(view, prevElevation);
        }

        
        // Clearing the tag lets the next pickup save the elevation again.
        view.setTag(R.id.item_touch_helper_previous_elevation, null);
        view.setTranslationX(0.0f);
        view.setTranslationY(0.0f);
        viewHolder.itemView.setAlpha(1.0f);

        // A view holder that implements SwipeStateListener is told that its item's state has been
        // reset.
        if (viewHolder instanceof SwipeStateListener)
        {
            SwipeStateListener swipeStateListener = (SwipeStateListener) viewHolder;
            swipeStateListener.onClear();
        }
    }

    @Override
    public void onChildDraw(final Canvas c,
                            final RecyclerView recyclerView,
                            final RecyclerView.ViewHolder viewHolder,
                            final float dx,
                            final float dy,
                            final int actionState,
                            final boolean isCurrentlyActive)
    {
        if (actionState == ItemTouchHelper.ACTION_STATE_SWIPE)
        {
            // Fade out the view as it is swiped out of the parent's
            // bounds.
            final float alpha = 1.0f - Math.abs(dx) / viewHolder.itemView.getWidth();
            viewHolder.itemView.setAlpha(alpha);
            viewHolder.itemView.setTranslationX(dx);
        }
        else
        {
            // Elevate the view above everything else while it is
            // picked up.
            final View view = viewHolder.itemView;
            // The elevation is saved only once per pickup, so later frames cannot overwrite the
            // original with the raised value.
            if (isCurrentlyActive &&
                    (view.getTag(R.id.item_touch_helper_previous_elevation ) == null))
            {
                // Boxed as Float so that the instanceof check in clearView recognizes the stored
                // tag.
                final Float prevElevation = ViewCompat.getElevation(view);

                float maxElevation = 0.0f;
                final int childCount = recyclerView.getChildCount();
                for (int i = 0; i < childCount; i++)
                {
                    final View child = recyclerView.getChildAt(i);
                    if (child == view)
                    {
                        continue;
                    }


                    final float elevation = ViewCompat.getElevation(child);
                    if (elevation > maxElevation)
                    {
                        maxElevation = elevation;
                    }
                }

                // Example: siblings with elevations 2 and 4 make this view 5, one above the
                // highest of them.
                ViewCompat.setElevation(view, maxElevation + 1.0f);

                view.setTag(R.id.item_touch_helper_previous_elevation, prevElevation);
            }

            viewHolder.itemView.setTranslationX(dx);
            viewHolder.itemView.setTranslationY(dy);
        }
    }
}
