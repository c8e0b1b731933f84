/*
 * Pages for choosing a fake cover. Each page shows an image and a switch labelled from
 * descriptions, and the switch is checked on the page whose position plus one equals the stored
 * pref_is_fake_cover_selected (3 by default, so the third page). Turning a switch on by touch
 * opens LockFakeCoverEgActivity for result on the first two pages, while the third page stores 3
 * directly and refreshes. Because getItemPosition returns POSITION_NONE, notifyDataSetChanged
 * rebuilds every page, so each switch reads the pref again.
 */
package app.applock;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.SwitchCompat;
import androidx.viewpager.widget.PagerAdapter;

import com.midaza.calculatorvault.R;
import com.midaza.calculatorvault.applock.LockFakeCoverEgActivity;

import app.prefs.PreferenceHelper;

public class FakeCoverPagerAdapter extends PagerAdapter {

    public Context context;
    /**
     * The page count comes from titles, so descriptions and images need at least as many entries.
     */
    public String[] titles, descriptions;
    public int[] images;
    public LayoutInflater inflater;
    public PreferenceHelper prefs;

    public FakeCoverPagerAdapter(Context context, String[] titles, String[] descriptions, int[] images) {

        this.context = context;
        this.titles = titles;
        this.descriptions = descriptions;
        this.images = images;
        prefs = new PreferenceHelper(this.context);
    }

    @Override
    public int getCount() {
        return titles.length;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {

        // Declare Variables
        ImageView imageViewFakeCoverPicture;

        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        View itemView = inflater.inflate(R.layout.view_pager_item_layout, container, false);

        imageViewFakeCoverPicture = itemView.findViewById(R.id.image_fake_cover);


        imageViewFakeCoverPicture.setImageResource(images[position]);


        SwitchCompat switchFakeCoverOnOff = itemView.findViewById(R.id.switch_on_off);

        switchFakeCoverOnOff.setText(descriptions[position]);
        switchFakeCoverOnOff.setTextColor(Color.WHITE);
        // Example: a stored value of 1 checks page 0; the default 3 checks page 2.
        if (prefs.getInt(R.string.pref_is_fake_cover_selected, 3) == (position + 1)) {
            switchFakeCoverOnOff.setChecked(true);
        } else {
            switchFakeCoverOnOff.setChecked(false);
        }
        switchFakeCoverOnOff.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Turning a switch off, or a change made by setChecked, does nothing.
                if (buttonView.isPressed() && isChecked) {

                    Intent intent;
                    // Cases 0 and 1 differ only in the POSITION extra and do not write the pref;
                    // the result returns to the context Activity's onActivityResult with request
                    // code 1200.
                    switch (position) {
                        case 0:
                            // configure the fake cover
                            intent = new Intent(context, LockFakeCoverEgActivity.class);
                            intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
                            intent.putExtra("POSITION", position);
                            ((Activity) context).startActivityForResult(intent, 1200);
                            break;
                        case 1:
                            // configure the fake cover
                            intent = new Intent(context, LockFakeCoverEgActivity.class);
                            intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
                            intent.putExtra("POSITION", position);
                            ((Activity) context).startActivityForResult(intent, 1200);
                            break;
                        case 2:
                            // No config required
                            prefs.putInt(R.string.pref_is_fake_cover_selected, 3).apply();
                            FakeCoverPagerAdapter.this.notifyDataSetChanged();
                            break;
                    }
                }
            }
        });

        container.addView(itemView);

        return itemView;
    }

    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The page root added in instantiateItem must be a RelativeLayout for this cast.
        container.removeView((RelativeLayout) object);
    }
}
