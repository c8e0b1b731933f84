/*
 * A RecyclerView adapter that shows promoted apps as fixed-width cards. Each row shows an entry's
 * name and a logo, which Glide loads from SplashActivity.baseUrl with the entry's logo path
 * appended. Tapping a card opens that app's store page. The list is the caller's own and is held
 * by reference, and SplashActivity.welcomeMoreAppMax can cap the row count. mContext must be an
 * Activity, because binding casts it to read the window's display metrics.
 */
package com.midaza.calculatorvault.ads;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.midaza.calculatorvault.R;
import com.midaza.calculatorvault.SplashActivity;

import java.util.ArrayList;
import java.util.List;

public class AdAdapter extends RecyclerView.Adapter<AdAdapter.LogoImageListViewHolder> {

    /**
     * The initial empty list is replaced in the constructor by the caller's list, so changes the
     * caller makes show up at the next bind.
     */
    private List<ResponseAds.MoreApp> moreApp = new ArrayList<>();
    private Context mContext;

    public AdAdapter(Context mContext, List<ResponseAds.MoreApp> moreApp) {
        this.mContext = mContext;
        this.moreApp = moreApp;
    }

    @Override
    public int getItemCount() {
        // A positive SplashActivity.welcomeMoreAppMax caps the visible rows, but only when it does not
        // exceed the list size; zero, negative or oversized values show every entry. This keeps
        // get(position) in range.
        if (SplashActivity.welcomeMoreAppMax > 0 && SplashActivity.welcomeMoreAppMax <= moreApp.size()) {
            return SplashActivity.welcomeMoreAppMax;
        } else {
            return moreApp.size();
        }
    }

    @Override
    public void onBindViewHolder(@NonNull LogoImageListViewHolder holder, @SuppressLint("RecyclerView") final int position) {
        // Card width is the screen width divided by 1.3, truncated by the int cast. For a display
        // 1080 pixels wide this gives 830 pixels, about 77% of the screen.
        DisplayMetrics metrics = new DisplayMetrics();
        ((Activity) mContext).getWindowManager().getDefaultDisplay().getMetrics(metrics);
        float cardWidth = metrics.widthPixels / 1.3f;
        ViewGroup.LayoutParams params = holder.linearLayout.getLayoutParams();
        params.width = (int) cardWidth;
        holder.linearLayout.setLayoutParams(params);
        holder.txtAppName.setText(moreApp.get(position).getName());
        if (moreApp != null) {
            Glide.with(mContext)
                    .load(SplashActivity.baseUrl + moreApp.get(position).getLogo())
                    .into(holder.imgLogo);
        }

        // The listener uses the position captured at bind and reads the list at tap time, so it
        // opens whatever entry sits at that index when the card is tapped.
        holder.linearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String mPackage = moreApp.get(position).getPackageName();
                Uri uri = Uri.parse("market://details?id=" + mPackage);
                Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
                // NO_HISTORY drops the store screen from the back stack once the user leaves it.
                // NEW_DOCUMENT with MULTIPLE_TASK opens it as its own task instead of inside this
                // app's task.
                goToMarket.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_NEW_DOCUMENT | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
                // Fall back to the web store page when no store app can handle the link
                try {
                    mContext.startActivity(goToMarket);
                } catch (ActivityNotFoundException e) {
                    mContext.startActivity(new Intent(Intent.ACTION_VIEW,
                            Uri.parse("http://play.google.com/store/apps/details?id=" + mPackage)));
                }
            }
        });
    }

    @NonNull
    @Override
    public LogoImageListViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The row is inflated without attaching it to parent, because RecyclerView attaches rows
        // itself.
        View view = LayoutInflater.from(mContext).inflate(R.layout.ad_item_list, parent, false);
        return new LogoImageListViewHolder(view);
    }

    /**
     * Finds the row's views once per inflated layout; onBindViewHolder writes only txtAppName,
     * imgLogo and linearLayout.
     */
    public class LogoImageListViewHolder extends RecyclerView.ViewHolder {

        public TextView txtAppName, txtPlayStore, txt_download;
        public ImageView imgLogo;
        public RatingBar review_rating;
        public LinearLayout linearLayout;

        public LogoImageListViewHolder(View view) {
            super(view);
            txtAppName = view.findViewById(R.id.txtAppName);
            txtPlayStore = view.findViewById(R.id.txtPlayStore);
            review_rating = view.findViewById(R.id.review_rating);
            imgLogo = view.findViewById(R.id.imgLogo);
            txt_download = view.findViewById(R.id.txt_download);
            linearLayout = view.findViewById(R.id.linearLayout);
        }
    }
}
