/*
 * Shows the device's images, videos or both from MediaStore in a three-column grid and hands the
 * tapped ones to Picker.deliver. onCreate reads the extras that Picker puts on the intent and
 * fills entries once; the adapter then shows that same list. Taps go through togglePick, which
 * edits the shared picked list, refreshes the Done button and the grid, and in single mode closes
 * the screen at once. Done, a single-mode tap, Back and Up all end in finishWith, so the caller
 * always hears back in the same way, with an empty list meaning cancel.
 */
package net.fendanex.imagepicker.ui;

import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.midaza.calculatorvault.R;

import net.fendanex.imagepicker.model.ImageEntry;
import net.fendanex.imagepicker.util.Picker;

import java.io.File;
import java.util.ArrayList;

/**
 * Lists the device's images and/or videos from MediaStore in a grid; taps pick them, Done hands the
 * picks to the {@link Picker}'s listener, Back cancels.
 */
public class PickerActivity extends BaseActivity {

    /**
     * Extra keys that Picker.startActivity fills in; when an extra is missing, onCreate falls back
     * to the defaults it reads them with.
     */
    public static final String EXTRA_THEME = "picker_theme";
    public static final String EXTRA_MULTIPLE = "picker_multiple";
    public static final String EXTRA_VIDEOS = "picker_videos";
    public static final String EXTRA_IMAGES = "picker_images";
    public static final String EXTRA_BACK_BUTTON = "picker_back_button";

    /**
     * Every row loaded at creation, images first and then videos. The adapter indexes this list by
     * position, and nothing here reloads it later.
     */
    public final ArrayList<ImageEntry> entries = new ArrayList<>();
    /**
     * Current picks in tap order. It holds at most one entry in single mode, and only a copy of it
     * is ever delivered.
     */
    public final ArrayList<ImageEntry> picked = new ArrayList<>();
    public boolean multiple;
    public RecyclerView recyclerView;
    public Button doneButton;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // A theme of 0 means none was given, so the manifest theme stays. The theme must be set
        // before super.onCreate and setContentView so that the inflated views use it.
        int theme = getIntent().getIntExtra(EXTRA_THEME, 0);
        if (theme != 0) {
            setTheme(theme);
        }
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_picker);

        boolean videos = getIntent().getBooleanExtra(EXTRA_VIDEOS, false);
        // Images default to on and videos to off. With both turned off nothing loads and the empty
        // view shows.
        boolean images = getIntent().getBooleanExtra(EXTRA_IMAGES, true);
        multiple = getIntent().getBooleanExtra(EXTRA_MULTIPLE, false);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(getIntent().getBooleanExtra(EXTRA_BACK_BUTTON, false));
        // The videos title is used only for a videos-only picker; mixed and image-only pickers get
        // the images title.
        getSupportActionBar().setTitle(videos && !images ? R.string.picker_title_videos : R.string.picker_title_images);

        // Images load first, so in a mixed picker all images come before all videos instead of
        // being interleaved by date.
        if (images) {
            loadEntries(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, false);
        }
        if (videos) {
            loadEntries(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, true);
        }

        recyclerView = findViewById(R.id.picker_recyclerview);
        recyclerView.setLayoutManager(new GridLayoutManager(this, 3));
        recyclerView.addItemDecoration(new SpacesItemDecoration(getResources().getDimensionPixelSize(R.dimen.image_spacing)));
        recyclerView.setAdapter(new EntryAdapter());
        // Checked only once, after loading, because entries does not change while the screen is
        // open.
        findViewById(R.id.picker_empty).setVisibility(entries.isEmpty() ? View.VISIBLE : View.GONE);

        doneButton = findViewById(R.id.picker_done);
        doneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishWith(picked);
            }
        });
        // Starts disabled with a count of 0, since nothing is picked yet.
        updateDoneButton();
    }

    /**
     * Adds the MediaStore rows of the given collection whose files exist, newest first.
     */
    public void loadEntries(Uri uri, boolean isVideo) {
        Cursor cursor = getContentResolver().query(uri,
                new String[]{MediaStore.MediaColumns._ID, MediaStore.MediaColumns.DATA}, null, null,
                MediaStore.MediaColumns._ID + " DESC");
        if (cursor == null) {
            return;
        }
        try {
            while (cursor.moveToNext()) {
                // Column 1 is DATA and column 0 is _ID, following the order of the projection
                // above.
                String path = cursor.getString(1);
                // Rows with no path, or whose file is gone from disk, are skipped, so entries can
                // end up shorter than the cursor.
                if (path != null && new File(path).exists()) {
                    entries.add(new ImageEntry(cursor.getLong(0), path, isVideo));
                }
            }
        } finally {
            // Closed in finally so that an exception while reading does not leave the cursor open.
            cursor.close();
        }
    }

    /**
     * A tap on a picked entry unpicks it; any other tap adds the entry, first clearing the earlier
     * pick in single mode. Example in multiple mode with A picked: tapping B gives [A, B], then
     * tapping A again gives [B].
     */
    public void togglePick(ImageEntry entry) {
        if (picked.contains(entry)) {
            picked.remove(entry);
        } else {
            if (!multiple) {
                picked.clear();
            }
            picked.add(entry);
        }
        updateDoneButton();
        // A full refresh is needed because in single mode the check mark of the cleared earlier
        // pick sits in another cell and must disappear too.
        recyclerView.getAdapter().notifyDataSetChanged();
        // Single mode returns on the first pick. A tap on the entry that is already picked would
        // empty the list, and that would be delivered as a cancel.
        if (!multiple) {
            finishWith(picked);
        }
    }

    public void updateDoneButton() {
        // Done is disabled at zero picks, so Done cannot deliver an empty list; the pick count
        // fills the string's format argument.
        doneButton.setEnabled(!picked.isEmpty());
        doneButton.setText(getString(R.string.picker_done, picked.size()));
    }

    public void finishWith(ArrayList<ImageEntry> result) {
        // finish comes first, then the listener gets a fresh copy, so later changes to picked
        // cannot reach the list it received.
        finish();
        Picker.deliver(new ArrayList<>(result));
    }

    @Override
    public void onBackPressed() {
        // An empty list is what Picker.deliver reports as onCancel.
        finishWith(new ArrayList<ImageEntry>());
    }

    @Override
    public boolean onSupportNavigateUp() {
        // Up takes the Back path and so cancels.
        onBackPressed();
        return true;
    }

    public class EntryHolder extends RecyclerView.ViewHolder {
        public final ImageView thumbnail;
        public final ImageView checkImage;
        public final ImageView videoIcon;

        public EntryHolder(View view) {
            super(view);
            thumbnail = view.findViewById(R.id.image_thumbnail);
            checkImage = view.findViewById(R.id.image_check);
            videoIcon = view.findViewById(R.id.image_video_icon);
        }
    }

    public class EntryAdapter extends RecyclerView.Adapter<EntryHolder> {

        @Override
        public EntryHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.element_image, parent, false);
            // Each cell is a third of the grid's width tall, which makes square cells to match the
            // three columns.
            view.getLayoutParams().height = parent.getMeasuredWidth() / 3;
            return new EntryHolder(view);
        }

        @Override
        public void onBindViewHolder(EntryHolder holder, int position) {
            final ImageEntry entry = entries.get(position);
            // Glide loads the image straight from its file path and center-crops it into the cell.
            Glide.with(PickerActivity.this).load(entry.path).apply(new RequestOptions().centerCrop()).into(holder.thumbnail);
            holder.checkImage.setVisibility(picked.contains(entry) ? View.VISIBLE : View.GONE);
            holder.videoIcon.setVisibility(entry.isVideo ? View.VISIBLE : View.GONE);
            // The listener is replaced on every bind so that a recycled cell toggles the entry it
            // currently shows, not one it showed before.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    togglePick(entry);
                }
            });
        }

        @Override
        public int getItemCount() {
            return entries.size();
        }
    }
}
