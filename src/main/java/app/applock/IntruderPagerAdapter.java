/*
 * Pager adapter that builds one full-size page per intruder selfie in a shared list. Each page
 * shows the photo, the name of the app it was taken for, its capture time and that app's launcher
 * icon. The inflated layout itself serves as the page key, so adding and removing pages works
 * directly on that view. The list is held by reference, so the count follows any changes made to
 * it by its owner.
 */
package app.applock;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.gif.GifOptions;
import com.bumptech.glide.request.RequestOptions;
import com.midaza.calculatorvault.R;
import com.midaza.calculatorvault.data.IntruderSelfie;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class IntruderPagerAdapter extends PagerAdapter {
    public ArrayList<IntruderSelfie> selfies;
    public Context context;
    public PackageManager packageManager;

    public IntruderPagerAdapter(Context c, ArrayList<IntruderSelfie> selfies) {
        this.context = c;
        this.selfies = selfies;
        // Cached so that each page can look up app icons without fetching the PackageManager
        // again.
        packageManager = c.getPackageManager();
    }

    public boolean isViewFromObject(View view, Object object) {
        // The key object returned by instantiateItem is the inflated page layout itself, so
        // identity comparison is enough.
        return view == object;
    }

    public Object instantiateItem(ViewGroup container, int position) {
        ViewGroup layout = (ViewGroup) LayoutInflater.from(this.context).inflate(R.layout.intruderselfie_detail_item, container, false);
        // Animation is disabled so GIF files show a still frame. The launcher icon replaces images
        // that fail to load.
        Glide.with(this.context).load(selfies.get(position).getFilePath()).apply(new RequestOptions().set(GifOptions.DISABLE_ANIMATION, true).error(R.mipmap.ic_launcher)).into((ImageView) layout.findViewById(R.id.intruderSelfie_imageView));
        ((TextView) layout.findViewById(R.id.intruderSelfie_appText)).setText(selfies.get(position).getAppName());
        // Date(long) treats getTime() as milliseconds since the epoch. The pattern is then
        // rendered in the device's default time zone and locale.
        Date date = new Date(selfies.get(position).getTime());
        SimpleDateFormat format = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
        ((TextView) layout.findViewById(R.id.intruderSelfie_time)).setText(format.format(date));


        ApplicationInfo info = null;
            try {
                info = this.packageManager.getApplicationInfo(selfies.get(position).getAppPackageName(), 0);
                Drawable image = null;
                if (info != null) {
                    // A null icon hides the icon view, so the page never shows an empty
                    // placeholder.
                    image = info.loadIcon(this.packageManager);
                }
                if (image == null) {
                    layout.findViewById(R.id.intruderSelfie_appIcon).setVisibility(View.GONE);
                } else {
                    ((ImageView) layout.findViewById(R.id.intruderSelfie_appIcon)).setImageDrawable(image);
                }
            } catch (PackageManager.NameNotFoundException e) {
                // If the package is not installed, the icon view keeps its layout default, while
                // the photo, name and time are still shown.
                e.printStackTrace();
            }

        // The pager requires the page to be attached to the container before it is returned.
        container.addView(layout);
        return layout;
    }

    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    public int getCount() {
        return selfies.size();
    }
}
