/*
 * Runnable that applies the stored click listener to the stored view when run, so the assignment
 * can be queued for later.
 */
package app.survey.overlay;

import android.view.View;

public final class SetClickListenerTask implements Runnable
{
    public final View view;
    public final View.OnClickListener onClickListener;

    public SetClickListenerTask(View view, View.OnClickListener onClickListener)
    {
        this.view = view;
        this.onClickListener = onClickListener;
    }

    @Override
    public void run()
    {
        view.setOnClickListener(onClickListener);
    }
}
