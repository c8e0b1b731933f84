package app.base;

import android.app.Activity;
import android.view.View;

import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;

import com.midaza.calculatorvault.MainActivity;

public class DrawerToggleListener extends f.b.c.c {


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
    public void a(View drawerView) {
        f(1.0F);
        if (e) {
            a.e(g);
        }
    }


    @Override
    public void b(View drawerView) {
        f(0.0F);
        if (e) {
            a.e(f);
        }
    }

    @Override
    public void d(View drawerView, float slideOffset) {
    }
}
