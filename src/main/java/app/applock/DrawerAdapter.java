/*
 * Builds navigation drawer rows from a DrawerModel array: each row shows a name, an optional icon
 * and optional version text, and the row at position 5 also hosts a native ad loaded through
 * AdsManager. Each getView call inflates a new view, so convertView is never reused.
 */
package app.applock;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.midaza.calculatorvault.MyApp;
import com.midaza.calculatorvault.R;
import com.midaza.calculatorvault.ads.AdsManager;
import com.midaza.calculatorvault.data.DrawerModel;

public class DrawerAdapter extends ArrayAdapter<DrawerModel> {

    public Context context;
    public int layoutId;
    public DrawerModel[] items = null;
    public Activity activity;
    /**
     * Overwritten by each getView call, so these point at the views of the last row built.
     */
    public TextView adPlaceholder;
    public FrameLayout adContainer;

    public DrawerAdapter(final Context context, final int layoutResourceId, final DrawerModel[] items, Activity mActivity) {
        super(context, layoutResourceId, items);
        this.layoutId = layoutResourceId;
        this.context = context;
        this.items = items;
        activity = mActivity;

    }

    @Override
    public View getView(final int position, final View convertView, final ViewGroup parent) {

        LayoutInflater inflater = ((Activity) context).getLayoutInflater();
        View v = inflater.inflate(layoutId, parent, false);

        final TextView label = (TextView) v.findViewById(R.id.textViewName);
        final TextView versionInfoText = (TextView) v.findViewById(R.id.versionInfoText);

        final ImageView icon = (ImageView) v.findViewById(R.id.imageViewIcon);
        adContainer = v.findViewById(R.id.fl_ads);
        adPlaceholder = v.findViewById(R.id.tv_placeholder);
        final DrawerModel item = items[position];

        label.setText(item.name);

        // An icon of -1 means none, and the layout's own image stays.
        if (item.icon != -1) {
            icon.setImageResource(item.icon);
        }
        // Names containing "Version" are aligned to the end of the view.
        if (item.name.contains("Version")) {
            Log.i("TAG", "getView:==> " + item.name.contains("Version"));
            label.setTextAlignment(View.TEXT_ALIGNMENT_VIEW_END);
        }
        // Without versionInfo the text keeps the layout's default visibility.
        if (item.versionInfo != null) {
            versionInfoText.setVisibility(View.VISIBLE);
            versionInfoText.setText(item.versionInfo);
        }

        // Only row 5 shows an ad, with the unit id read from the native_menu pref; every other row
        // hides both the container and the placeholder.
        if (position==5){
            AdsManager.showLog("getView ");
            adContainer.setVisibility(View.VISIBLE);
            AdsManager.loadAndShowNativeAll(activity, adContainer, adPlaceholder, MyApp.getPref("native_menu"), "anMenu");
        }else {
            AdsManager.showLog("getView else ");
            adContainer.setVisibility(View.GONE);
            adPlaceholder.setVisibility(View.GONE);
        }

        return v;
    }
}
