/*
 * Collects the picker settings in a builder, starts the picker screen with those settings as
 * intent extras, and passes its result back. The only link between the screen and the caller is
 * the static pickListener. startActivity stores the caller's listener there, and PickerActivity
 * later calls deliver, which reads it, clears it and reports either the picks or a cancel.
 * Starting a second picker before the first has delivered replaces the stored listener, so the
 * first caller is then told nothing.
 */
package net.fendanex.imagepicker.util;

import android.content.Context;
import android.content.Intent;

import net.fendanex.imagepicker.model.ImageEntry;
import net.fendanex.imagepicker.ui.PickerActivity;

import java.util.ArrayList;

/**
 * Opens the picker screen over the device's images or videos. The picks, or the cancel, go to the
 * listener of the picker that was started last.
 */
public class Picker {

    /**
     * Only MULTIPLE_IMAGES turns on the multiple extra. Neither mode decides whether videos are
     * listed; videosEnabled alone does.
     */
    public enum PickMode {
        SINGLE_IMAGE, MULTIPLE_IMAGES
    }

    public interface PickListener {
        void onPickedSuccessfully(ArrayList<ImageEntry> images);

        void onCancel();
    }

    /**
     * Listener of the running picker screen; cleared once it has been told the result.
     */
    public static PickListener pickListener;

    public final Context context;
    public final PickListener listener;
    public final int themeResId;
    /**
     * These initial values are always overwritten by the constructor with the builder's values.
     */
    public PickMode pickMode = PickMode.SINGLE_IMAGE;
    public boolean videosEnabled;
    public boolean imagesEnabled = true;
    public boolean backBtnInMainActivity;

    Picker(Builder builder) {
        context = builder.context;
        listener = builder.listener;
        themeResId = builder.themeResId;
        pickMode = builder.pickMode;
        videosEnabled = builder.videosEnabled;
        imagesEnabled = builder.imagesEnabled;
        backBtnInMainActivity = builder.backBtnInMainActivity;
    }

    /**
     * Starts the picker screen, passing the face-down settings that its base activity reads.
     */
    public void startActivity(boolean faceDownEnabled, int faceDownType, String faceDownString) {
        // Stored before the screen starts, so the listener is in place before any result can come
        // back.
        pickListener = listener;
        Intent intent = new Intent(context, PickerActivity.class);
        intent.putExtra(PickerActivity.EXTRA_THEME, themeResId);
        // Any mode other than MULTIPLE_IMAGES gives single-pick behaviour.
        intent.putExtra(PickerActivity.EXTRA_MULTIPLE, pickMode == PickMode.MULTIPLE_IMAGES);
        intent.putExtra(PickerActivity.EXTRA_VIDEOS, videosEnabled);
        intent.putExtra(PickerActivity.EXTRA_IMAGES, imagesEnabled);
        intent.putExtra(PickerActivity.EXTRA_BACK_BUTTON, backBtnInMainActivity);
        // These keys are literal strings rather than shared constants, so they must match the
        // reading side exactly.
        intent.putExtra("pref_is_face_down_enable", faceDownEnabled);
        intent.putExtra("pref_face_down_type", faceDownType);
        intent.putExtra("pref_face_down_string", faceDownString);
        context.startActivity(intent);
    }

    /**
     * Hands the result of the picker screen to the waiting listener: the picks, or a cancel when
     * there are none.
     */
    public static void deliver(ArrayList<ImageEntry> picked) {
        PickListener listener = pickListener;
        // Cleared before calling out. A second deliver is then ignored, and a listener that starts
        // a new picker from inside its callback keeps that new listener instead of having it
        // wiped.
        pickListener = null;
        if (listener == null) {
            return;
        }
        // A null list is handled like an empty one, as a cancel.
        if (picked == null || picked.isEmpty()) {
            listener.onCancel();
        } else {
            listener.onPickedSuccessfully(picked);
        }
    }

    public static class Builder {
        public final Context context;
        public final PickListener listener;
        public final int themeResId;
        /**
         * These defaults match PickerActivity's fallbacks: single pick, images on, videos off, no
         * back arrow.
         */
        public PickMode pickMode = PickMode.SINGLE_IMAGE;
        public boolean videosEnabled;
        public boolean imagesEnabled = true;
        public boolean backBtnInMainActivity;

        public Builder(Context context, PickListener listener, int themeResId) {
            this.context = context;
            this.listener = listener;
            this.themeResId = themeResId;
        }

        public Builder setPickMode(PickMode pickMode) {
            this.pickMode = pickMode;
            return this;
        }

        public Builder setVideosEnabled(boolean videosEnabled) {
            this.videosEnabled = videosEnabled;
            return this;
        }

        public Builder setImagesEnabled(boolean imagesEnabled) {
            this.imagesEnabled = imagesEnabled;
            return this;
        }

        public Builder setBackBtnInMainActivity(boolean backBtnInMainActivity) {
            this.backBtnInMainActivity = backBtnInMainActivity;
            return this;
        }

        public Picker build() {
            return new Picker(this);
        }
    }
}
