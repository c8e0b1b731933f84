/*
 * Shows used and free space for the primary shared storage and, when one is reported, a secondary
 * volume, each as "Total"/"Available" text plus a percent-used progress bar. The two storage rows
 * get click listeners that are given this activity. openFilePicker opens ExFilePickerActivity
 * under request code 102, and onActivityResult hands the picked result to OtherActivity and closes
 * this screen. The back button also goes to OtherActivity, and each resume loads a square ad into
 * the ad frame.
 */
package com.midaza.calculatorvault.eldaTo;

import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.os.StatFs;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.facebook.ads.NativeAdLayout;
import com.midaza.calculatorvault.R;
import com.midaza.calculatorvault.ads.AdModel;
import com.midaza.calculatorvault.ads.AdsManager;

import app.base.SensorReviewActivity;
import app.eldato.InternalStorageClickListener;
import app.eldato.SdCardClickListener;
import app.prefs.VaultHelper;

import java.io.File;

import app.files.FileTypeFilter;
import app.files.SortOrder;

import ru.bartwell.exfilepicker.data.ExFilePickerResult;
import ru.bartwell.exfilepicker.ui.activity.ExFilePickerActivity;

public class StorageOptionsActivity extends SensorReviewActivity {


    public String storagePath;
    public ProgressBar externalProgress, internalProgress;
    public LinearLayout internalStorageLayout, sdCardLayout;
    public FrameLayout adFrame;
    public View storageOptionView;
    public TextView totalExternal, availableExternal, totalInternal, availableInternal;

    /**
     * Starts the picker at startPath, choosing files and sorted by name descending; request code
     * 102 must match the check in onActivityResult, or the result is dropped.
     */
    public void openFilePicker(String startPath) {

        FileTypeFilter type = FileTypeFilter.FILES;
        SortOrder sort = SortOrder.NAME_DESC;
        // The face-down settings are read from the inherited prefUtils and passed on unchanged;
        // when unset they default to false and -1.
        boolean isFaceDownEnable = prefUtils.getBoolean(R.string.pref_is_face_down_enable, false);
        int faceDownType = prefUtils.getInt(R.string.pref_face_down_type, -1);
        String bookmark_userInput = prefUtils.getString(R.string.pref_face_down_string);

        Intent intent = new Intent(StorageOptionsActivity.this, ExFilePickerActivity.class);
        intent.putExtra("IS_SORT_BUTTON_DISABLED",
                false);

        intent.putExtra("IS_QUIT_BUTTON_ENABLED",
                true);

        intent.putExtra("CHOICE_TYPE", type);
        intent.putExtra("SORTING_TYPE", sort);
        intent.putExtra("START_DIRECTORY", startPath);
        // FLAG_ACTIVITY_NO_USER_ACTION keeps onUserLeaveHint from firing on this activity as the
        // picker opens.
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
        intent.putExtra("pref_is_face_down_enable", isFaceDownEnable);
        intent.putExtra("pref_face_down_type", faceDownType);
        intent.putExtra("pref_face_down_string", bookmark_userInput);
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
        startActivityForResult(intent, 102);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the picker's reply with a non-null Intent moves on; resultCode is not checked, so a
        // reply that carries data is forwarded whatever its code.
        if (requestCode == 102 && data != null) {
            // If the "RESULT" extra is missing, result is null and is forwarded as null.
            ExFilePickerResult result = data != null ? (ExFilePickerResult) data.getParcelableExtra("RESULT") : null;
            Intent intent = new Intent(this, OtherActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
            intent.putExtra("result", result);
            startActivity(intent);
            // Finishing removes this screen from the back stack, so back from OtherActivity does
            // not return here.
            finish();
        }

    }

    @Override
    public void onBackPressed() {
        // super finishes this activity first; OtherActivity is then started from the finishing
        // activity.
        super.onBackPressed();
        Intent intent = new Intent(this, OtherActivity.class);
        startActivity(intent);
        finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_storage_options);
        VaultHelper.setStatusBarColor(this, R.color.colorPrimaryDark);
        VaultHelper.setupToolbar(this, getString(R.string.txt_select_storage));

        adFrame = findViewById(R.id.frameNativeAdmob);
        NativeAdLayout nativeAdLayout = findViewById(R.id.nativeAdLayoutFB);
        LinearLayout llSquareBanner = findViewById(R.id.llSquareBanner);
        TextView nativePlaceholderTextView = findViewById(R.id.tvNativePlaceholder);

        LinearLayout relativeFileExplorer = findViewById(R.id.relative_file_explorer);
        sdCardLayout = findViewById(R.id.linear_sd_card);

        LinearLayout layoutcard2 = findViewById(R.id.linear_sd_card_inner);

        internalStorageLayout = findViewById(R.id.linear_internal_storage);
        internalProgress = findViewById(R.id.internal_progressbar);
        externalProgress = findViewById(R.id.external_progressBar);
        storageOptionView = findViewById(R.id.storage_option_view);
        totalInternal = findViewById(R.id.total_internal);
        availableInternal = findViewById(R.id.available_internal);
        totalExternal = findViewById(R.id.total_extrnal);
        availableExternal = findViewById(R.id.available_extrnal);

        // The SD row and its separator view are shown only when a secondary storage path exists.
        if (VaultHelper.getSecondaryStorage() != null) {
            sdCardLayout.setVisibility(View.VISIBLE);
            storageOptionView.setVisibility(View.VISIBLE);

            try {
                // Example: 1,000,000 blocks of 4096 bytes give a total of 4,096,000,000 bytes, and
                // 250,000 free blocks give 1,024,000,000; used is (3,072,000,000 * 100) /
                // 4,096,000,000 = 75 percent. The block count is multiplied by a long, so the byte
                // totals are computed in long.
                StatFs statFs = new StatFs(VaultHelper.getSecondaryStorage());
                long blockSize = statFs.getBlockSize();
                long totalSize = statFs.getBlockCount() * blockSize;
                long availableSize = statFs.getAvailableBlocks() * blockSize;


                // A zero total throws ArithmeticException, which the catch below absorbs, leaving
                // the text and bar at their layout defaults.
                long percentageStorage = ((totalSize - availableSize) * 100) / totalSize;
                totalExternal.setText("Total : " + VaultHelper.formatFileSize(totalSize));
                availableExternal.setText("Available : " + VaultHelper.formatFileSize(availableSize));
                externalProgress.setProgress((int) percentageStorage);


            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            // Both the row and its separator are hidden, so no empty card or stray divider is
            // left.
            sdCardLayout.setVisibility(View.GONE);
            storageOptionView.setVisibility(View.GONE);
        }

        /*
         * Internal storage
         * */

        File file = Environment.getExternalStorageDirectory();
        try {
            // The internal figures use the same arithmetic, taken from the primary shared storage
            // directory.
            StatFs statFs = new StatFs(file.getPath());
            long blockSize = statFs.getBlockSize();
            long totalSize = statFs.getBlockCount() * blockSize;
            long avaiableSize = statFs.getAvailableBlocks() * blockSize;
            long percentageStorage = ((totalSize - avaiableSize) * 100) / totalSize;
            totalInternal.setText("Total : " + VaultHelper.formatFileSize(totalSize));
            availableInternal.setText("Available : " + VaultHelper.formatFileSize(avaiableSize));
            internalProgress.setProgress((int) percentageStorage);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Each listener gets a reference to this activity.
        internalStorageLayout.setOnClickListener(new InternalStorageClickListener(this));
        sdCardLayout.setOnClickListener(new SdCardClickListener(this));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // No menu is inflated here, so only the toolbar's home button produces items.
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        switch (id) {
            // The toolbar up arrow goes through onBackPressed, so it too lands on OtherActivity.
            case android.R.id.home:
                onBackPressed();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The ad is requested again on every resume, not only on first creation.
        FrameLayout frameLayout = findViewById(R.id.fl_ads);
        TextView placeholder = findViewById(R.id.tv_placeholder);
        AdModel adModel = new AdModel(this, frameLayout, placeholder);
        AdsManager.showSqureCommonAd(adModel);
    }
}
