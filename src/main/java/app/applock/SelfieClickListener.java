/*
 * Row tap handler that opens the detail screen for the selfie at its captured position. The
 * position is first checked against the current list size, so a stale index from a shrunken list
 * does nothing. The adapter's selectedPosition is set before the selfie and index are put into the
 * Intent.
 */
package app.applock;

import android.content.Intent;
import android.view.View;

import com.midaza.calculatorvault.intruderSelfie.IntruderSelfieDetailActivity;

public class SelfieClickListener implements View.OnClickListener {
    public final IntruderSelfieAdapter adapter;
    public final int position;


    public SelfieClickListener(IntruderSelfieAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        int size =adapter.selfies.size();
        if (size > position) {
            adapter.selectedPosition = position;
            Intent selfieDetailIntent = new Intent(adapter.context, IntruderSelfieDetailActivity.class);
            // The extra requires IntruderSelfie to be Parcelable or Serializable. The detail
            // activity reads it under this key.
            selfieDetailIntent.putExtra("intruderSelfiExtra", adapter.selfies.get(adapter.selectedPosition));
            selfieDetailIntent.putExtra("position", adapter.selectedPosition);
            // FLAG_ACTIVITY_NO_USER_ACTION suppresses the user-leaving callback on the activity
            // being left.
            selfieDetailIntent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
            adapter.context.startActivity(selfieDetailIntent);
        }
    }
}
