/*
 * Opens the main activity's navigation drawer from its start edge on click; the activity's
 * drawerLayout must already be set when the click arrives.
 */
package app.base;

import android.view.View;

import androidx.core.view.GravityCompat;

import com.midaza.calculatorvault.MainActivity;

public class DrawerOpenListener implements View.OnClickListener {

    public final MainActivity activity;

    public DrawerOpenListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        this.activity.drawerLayout.openDrawer(GravityCompat.START);
    }
}
