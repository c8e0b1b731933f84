/*
 * Lists installed packages as rows showing the app label and icon, both loaded from each
 * PackageInfo's applicationInfo through the PackageManager.
 */
package app.applock;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.midaza.calculatorvault.R;

import java.util.List;

public class InstalledAppAdapter extends ArrayAdapter<PackageInfo> {
    /**
     * Holds the item of the most recent getView call, so it follows the last row drawn rather than
     * a tap.
     */
    public PackageInfo selectedPackage;

    public InstalledAppAdapter(Context context, List<PackageInfo> packageInfos) {
        super(context, R.layout.select_application_list_item, packageInfos);
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A new row is inflated on every call, and the passed convertView is ignored.
        convertView = ((LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                .inflate(R.layout.select_application_list_item, parent, false);

        selectedPackage = getItem(position);
        TextView appTextView = convertView.findViewById(R.id.text_app_name);
        appTextView.setText(selectedPackage.applicationInfo.loadLabel(getContext()
                .getPackageManager()).toString());
        Drawable appIcon = selectedPackage.applicationInfo.loadIcon(getContext().getPackageManager());
        ImageView appIconView = convertView.findViewById(R.id.image_app_icon);
        appIconView.setImageDrawable(appIcon);
        // 12 dp converted to pixels for the current screen, for example 24 px at density 2.0; this
        // pads any compound drawable on the label.
        appTextView.setCompoundDrawablePadding((int)
                TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12,
                        getContext().getResources().getDisplayMetrics()));

        return convertView;
    }
}
