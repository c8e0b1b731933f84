// Stand-in for MaterialShowcaseView's MaterialShowcaseSequence (uk.co.deanwild.materialshowcaseview), not
// served by the registry: shows its showcase views one after another, the next when the previous is
// dismissed, once per sequence id. Only the members the app calls.
package uk.co.deanwild.materialshowcaseview;

import android.app.Activity;

import java.util.ArrayList;

public class MaterialShowcaseSequence {

    public interface OnSequenceItemShownListener {
        void onShow(MaterialShowcaseView itemView, int position);
    }

    final Activity activity;
    final String sequenceId;
    final ArrayList<MaterialShowcaseView> items = new ArrayList<>();
    ShowcaseConfig config;
    OnSequenceItemShownListener shownListener;
    int next;

    public MaterialShowcaseSequence(Activity activity, String sequenceId) {
        this.activity = activity;
        this.sequenceId = sequenceId;
    }

    public void setConfig(ShowcaseConfig config) {
        this.config = config;
    }

    public void setOnItemShownListener(OnSequenceItemShownListener listener) {
        shownListener = listener;
    }

    public MaterialShowcaseSequence addSequenceItem(MaterialShowcaseView view) {
        if (config != null && config.delay >= 0) view.delay = config.delay;
        items.add(view);
        return this;
    }

    public void start() {
        if (MaterialShowcaseView.hasFired(activity, sequenceId)) return;
        // The whole sequence is marked fired before any item shows, so a sequence cut short never
        // resumes, whereas the library saves the position reached and resumes there.
        MaterialShowcaseView.setFired(activity, sequenceId);
        showNext();
    }

    void showNext() {
        if (next >= items.size() || activity.isFinishing()) return;
        final int position = next++;
        MaterialShowcaseView view = items.get(position);
        view.onDismiss = new Runnable() {
            @Override
            public void run() {
                showNext();
            }
        };
        view.show(activity);
        if (shownListener != null) shownListener.onShow(view, position);
    }
}
