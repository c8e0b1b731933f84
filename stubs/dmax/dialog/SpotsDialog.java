// Stand-in for SpotsDialog (dmax.dialog), not served by the registry: an AlertDialog with a spinning
// progress bar and a "Loading..." text. Only the members the app calls.
package dmax.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

public class SpotsDialog extends AlertDialog {

    /**
     * In this stub the dialog shows a plain ProgressBar beside fixed "Loading..." text, while the
     * library's SpotsDialog draws its row of animated spots.
     */
    SpotsDialog(Context context, int theme, boolean cancelable) {
        super(context, theme);
        setCancelable(cancelable);
        LinearLayout layout = new LinearLayout(context);
        layout.setPadding(48, 48, 48, 48);
        layout.addView(new ProgressBar(context));
        TextView text = new TextView(context);
        text.setText("Loading...");
        text.setPadding(48, 0, 0, 0);
        layout.addView(text);
        setView(layout);
    }

    public static class Builder {
        Context context;
        int theme;
        boolean cancelable = true;

        public Builder setContext(Context context) {
            this.context = context;
            return this;
        }

        public Builder setTheme(int theme) {
            this.theme = theme;
            return this;
        }

        public Builder setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        public AlertDialog build() {
            return new SpotsDialog(context, theme, cancelable);
        }
    }
}
