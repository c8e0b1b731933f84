/*
 * Pages through a list of hidden photos, one zoomable subsampling image view per page, each loaded
 * from the photo's new path. The context must be a PhotosPagerActivity, because tapping a page
 * casts it to show that activity's controls and post its hide runnable. Pages are added to the
 * container when instantiated and removed when destroyed. isViewFromObject works because the
 * returned key is the page view itself.
 */
package app.applock;

import android.content.Context;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import com.davemorrissey.labs.subscaleview.ImageSource;
import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView;
import com.midaza.calculatorvault.data.HidePhotos;
import com.midaza.calculatorvault.photovideomanager.PhotosPagerActivity;

import java.util.ArrayList;

public class PhotoPagerAdapter extends PagerAdapter {

    public Context context;
    public ArrayList<HidePhotos> photos;

    public PhotoPagerAdapter(Context context, ArrayList<HidePhotos> photos) {
        this.context = context;
        this.photos = photos;
    }

    @Override
    public int getCount() {
        return photos.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return (view == object);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        SubsamplingScaleImageView imageView = new SubsamplingScaleImageView(context);
        imageView.setImage(ImageSource.uri(photos.get(position).getNewPathUrl()));
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.LOLLIPOP_MR1) {
            // Take the orientation from the image's EXIF data
            imageView.setOrientation(SubsamplingScaleImageView.ORIENTATION_USE_EXIF);
        }
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((PhotosPagerActivity) context).controlsView.setVisibility(View.VISIBLE);
                PhotosPagerActivity temp = ((PhotosPagerActivity) context);
                if (temp.controlsView.getVisibility() == View.VISIBLE) {
                    temp.handler.postDelayed(temp.hideRunnable, 3000);
                }
            }
        });
        // The tag is built from the position, such as "view_tag2" for position 2, so a page's view
        // can be found by tag.
        imageView.setTag("view_tag" + position);
        container.addView(imageView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        return imageView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((SubsamplingScaleImageView) object);
    }
}
