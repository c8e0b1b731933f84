/*
 * Theme picker shown as a grid. onCreate sets up a three-column layout. Each onResume loads the
 * theme list from preferences, or on first use from a bundled resource that it then stores. It
 * marks the theme equal to the saved selection, binds a new ThemeAdapter and shows a square ad.
 */
package com.midaza.calculatorvault.applock;

import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.base.SensorReviewActivity;
import app.applock.ThemeAdapter;
import applock.listeners.ThemeListTypeToken;
import applock.listeners.ThemeSelectionTypeToken;
import app.prefs.PreferenceHelper;
import app.prefs.VaultHelper;

import com.google.gson.Gson;
import com.midaza.calculatorvault.R;
import com.midaza.calculatorvault.ads.AdModel;
import com.midaza.calculatorvault.ads.AdsManager;
import com.midaza.calculatorvault.data.Theme;

import java.lang.reflect.Type;
import java.util.ArrayList;

public class ChangeThemeActivity extends SensorReviewActivity {

    public RecyclerView themeRecyclerView;

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // A progress dialog is shown before the interstitial is requested as the screen closes.
        VaultHelper.showProgressDialog(this);
        AdsManager.showInterstitialCommonAd(ChangeThemeActivity.this, false, true, -1, null);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_theme);
        VaultHelper.setupToolbar(ChangeThemeActivity.this, "Change Theme");
        themeRecyclerView = findViewById(R.id.theme_recycler_view);
        themeRecyclerView.setHasFixedSize(true);

        // The theme grid has three columns.
        RecyclerView.LayoutManager layoutManager = new GridLayoutManager(this, 3);
        themeRecyclerView.setLayoutManager(layoutManager);
        themeRecyclerView.setVisibility(View.VISIBLE);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                break;

            default:
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onResume() {
        PreferenceHelper preferenceHelper = new PreferenceHelper(ChangeThemeActivity.this);
        Gson gson = new Gson();

        ArrayList<Theme> themeList;
        // When no theme list is stored, the bundled JSON is parsed and written back to
        // preferences, so later resumes read the stored copy. The two branches parse with
        // different type tokens.
        if (!preferenceHelper.getString(R.string.pref_themes).isEmpty()) {
            Type type = new ThemeListTypeToken(this).getType();
            themeList = gson.fromJson(preferenceHelper.getString(R.string.pref_themes), type);
        } else {
            String jsonText = VaultHelper.readThemeResource(ChangeThemeActivity.this);
            Type type = new ThemeSelectionTypeToken(this).getType();
            themeList = gson.fromJson(jsonText, type);

            preferenceHelper.put(R.string.pref_themes, gson.toJson(themeList));
            preferenceHelper.save();
        }

        // The saved selection is parsed from its own preference, separate from the list.
        Theme selectedTheme = gson.fromJson(preferenceHelper.getString(R.string.pref_theme), Theme.class);
        for (Theme theme : themeList) {
            // Flags are reset only when a selection parses. For example, if the selection equals
            // the second of three themes, the flags become false, true, false. With no selection,
            // each theme keeps the flag it was stored with.
            if (selectedTheme != null) {
                if(selectedTheme.equals(theme)){
                    theme.setSelected(true);
                }else{
                    theme.setSelected(false);
                }
            }
        }

        // A new adapter is built on every resume, so a theme picked on another screen shows as
        // selected on return.
        RecyclerView.Adapter<ThemeAdapter.ThemeViewHolder> themeAdapter = new ThemeAdapter(ChangeThemeActivity.this, themeList);
        themeRecyclerView.setAdapter(themeAdapter);
        themeAdapter.notifyDataSetChanged();
        FrameLayout fl_ads = findViewById(R.id.fl_ads);
        TextView tv_placeholder = findViewById(R.id.tv_placeholder);
        AdModel ad = new AdModel(this, fl_ads, tv_placeholder);
        AdsManager.showSqureCommonAd(ad);
        // The superclass onResume runs only after the list and the ad are set up.
        super.onResume();
    }
}
