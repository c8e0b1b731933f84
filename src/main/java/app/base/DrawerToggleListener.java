/*
 * Wraps ActionBarDrawerToggle so the toolbar's navigation icon opens and closes the given drawer.
 * The open and close callbacks keep the default behaviour, but slide events are swallowed.
 */
package app.base;

import android.app.Activity;
import android.view.View;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;

import com.midaza.calculatorvault.MainActivity;

public class DrawerToggleListener extends ActionBarDrawerToggle {


    public DrawerToggleListener(
            MainActivity mainActivity,
            Activity activity,
            DrawerLayout drawerLayout,
            Toolbar toolbar,
            int openDrawerContentDescRes,
            int closeDrawerContentDescRes
    ) {

        super(activity,
                drawerLayout,
                toolbar,
                openDrawerContentDescRes,
                closeDrawerContentDescRes);
    }

    @Override
    public void onDrawerOpened(View drawerView) {
        super.onDrawerOpened(drawerView);
    }


    @Override
    public void onDrawerClosed(View drawerView) {
        super.onDrawerClosed(drawerView);
    }

    /**
     * Without the super call the toggle icon does not follow the drag offset. It changes only when
     * the drawer finishes opening or closing.
     */
    @Override
    public void onDrawerSlide(View drawerView, float slideOffset) {
    }
}
