/*
 * Lets the user swipe through three fake-cover choices (Force Close, Finger Print, None), with a
 * row of dots marking the current page. The first page comes from the 1-based
 * pref_is_fake_cover_selected value. A page-change listener redraws the dots on every swipe. The
 * adapter is refreshed whenever another activity returns a result. A banner ad is shown on each
 * resume, and Back shows a progress dialog and an interstitial ad.
 */
package com.midaza.calculatorvault.applock;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.MenuItem;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.midaza.calculatorvault.R;
import com.midaza.calculatorvault.ads.AdModel;
import com.midaza.calculatorvault.ads.AdsManager;

import app.base.SensorReviewActivity;
import app.applock.FakeCoverPagerAdapter;
import app.prefs.VaultHelper;

public class LockFakeCoverPagerActivity extends SensorReviewActivity {

    public PagerAdapter pagerAdapter;
    public ViewPager viewPager;
    public String[] pageTitles;
    public String[] pageNumbers;
    public int[] pageImages;
    public LinearLayout dotsLayout;
    public TextView[] dotViews;
    public static final int DEFAULT_PAGE = 0;
    
    public ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrollStateChanged(int state) {}

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {}

        @Override
        public void onPageSelected(int position) {
            // Every selection rebuilds the whole dot row rather than recoloring one dot.
            updateDots(position);
        }
    };

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The refresh happens for any request or result code, so the pages are redrawn after every
        // return.
        if (pagerAdapter != null) {
            pagerAdapter.notifyDataSetChanged();
        }
    }

    public final void updateDots(int position) {
        // There is one dot per title, so pageTitles must be set before the first call; onCreate
        // fills it first.
        dotViews = new TextView[pageTitles.length];

        int[] colorsActive = getResources().getIntArray(R.array.array_dot_active);
        int[] colorsInactive = getResources().getIntArray(R.array.array_dot_inactive);

        dotsLayout.removeAllViews();
        for (int i = 0; i < dotViews.length; i++) {
            dotViews[i] = new TextView(this);
            dotViews[i].setText(Html.fromHtml("&#8226;"));
            dotViews[i].setTextSize(35);
            // Every dot takes the inactive color for the current position, not its own index, so
            // the whole row shares one color per page. The selected dot is then recolored below.
            // For example, position 2 reads index 2 of both color arrays, so each array needs at
            // least as many entries as there are pages.
            dotViews[i].setTextColor(colorsInactive[position]);
            dotsLayout.addView(dotViews[i]);
        }

        // This guard only matters when there are no titles. Otherwise position must be a valid
        // page, or the array index fails.
        if (dotViews.length > 0) {
            dotViews[position].setTextColor(colorsActive[position]);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow goes through onBackPressed, so it also brings the progress dialog
        // and interstitial ad.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        VaultHelper.showProgressDialog(this);
        AdsManager.showInterstitialCommonAd(this, Boolean.FALSE, Boolean.TRUE, -1, null);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lock_fake_cover_pager);
        VaultHelper.setupToolbar(this, getString(R.string.title_activity_mobile_fake_cover_pager));
        dotsLayout = findViewById(R.id.layoutDots);
        pageNumbers = new String[]{"1", "2", "3"};
        pageTitles = new String[]{"Force Close", "Finger Print", "None"};
        pageImages = new int[]{R.drawable.dialog, R.drawable.ic_fingerprint, R.drawable.image_none};
        viewPager = findViewById(R.id.view_pager);
        pagerAdapter = new FakeCoverPagerAdapter(this, pageNumbers, pageTitles, pageImages);
        viewPager.setAdapter(pagerAdapter);
        // The stored cover selection is 1-based, pages are 0-based
        updateDots(prefUtils.getInt(R.string.pref_is_fake_cover_selected, 3) - 1);
        // The dots are drawn once above for the starting page. The listener is added before
        // setCurrentItem so that page changes from then on redraw them. With the default 3, the
        // screen opens on page 2, "None", and a stored 1 opens on page 0.
        viewPager.addOnPageChangeListener(pageChangeListener);
        viewPager.setCurrentItem(prefUtils.getInt(R.string.pref_is_fake_cover_selected, 3) - 1);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The ad container and placeholder are looked up again on every resume and passed to
        // AdsManager in a new AdModel.
        FrameLayout flAds = findViewById(R.id.fl_ads);
        TextView tvPlaceholder = findViewById(R.id.tv_placeholder);
        AdsManager.showBannerAd(new AdModel(this, flAds, tvPlaceholder));
    }
}
