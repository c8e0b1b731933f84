/*
 * A RecyclerView adapter for the more-apps list that AdsListActivity shows. Each row shows an
 * entry's name and a Glide-loaded logo from SplashActivity.baseUrl plus the logo path. Tapping the
 * card opens the app's store page, or the web page when no store app responds. Unlike AdAdapter,
 * it leaves row width to the ad_list_layout layout, and its cap comes from
 * SplashActivity.moreAppListMax.
 */
package com.midaza.calculatorvault.ads;

import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.midaza.calculatorvault.R;
import com.midaza.calculatorvault.SplashActivity;

import java.util.ArrayList;
import java.util.List;

public class AdListAdapter extends RecyclerView.Adapter<AdListAdapter.LogoImageListViewHolder> {

    /**
     * The list is held by reference. AdsListActivity passes SplashActivity.moreApps right after
     * shuffling it, so rows appear in that shuffled order.
     */
    private List<ResponseAds.MoreApp> moreApp = new ArrayList<>();
    private Context mContext;

    public AdListAdapter(Context mContext, List<ResponseAds.MoreApp> moreApp) {
        this.mContext = mContext;
        this.moreApp = moreApp;
    }

    @Override
    public int getItemCount() {
        // Same cap as the card adapter, but driven by SplashActivity.moreAppListMax. Values that are
        // not positive, or that exceed the list size, show the full list.
        if (SplashActivity.moreAppListMax > 0 && SplashActivity.moreAppListMax <= moreApp.size()) {
            return SplashActivity.moreAppListMax;
        } else {
            return moreApp.size();
        }
    }

    @Override
    public void onBindViewHolder(@NonNull LogoImageListViewHolder holder, @SuppressLint("RecyclerView") final int position) {
        holder.txtAppName.setText(moreApp.get(position).getName());
        // Logs the full logo URL at error level under the tag TAG on every bind, including rebinds
        // while scrolling.
        Log.e("TAG", "IMAGE_LINK==>>>: " + SplashActivity.baseUrl + moreApp.get(position).getLogo());
        if (moreApp != null) {
            // Glide loads the image off the main thread and clears any earlier request on the same
            // recycled imgLogo, so a reused row does not end up with a stale logo.
            Glide.with(mContext)
                    .load(SplashActivity.baseUrl + moreApp.get(position).getLogo())
                    .into(holder.imgLogo);
        }

        // The bind-time position is captured and the list is read again on each tap, so the
        // package opened is the one at that index when the user taps.
        holder.linearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String mPackage = moreApp.get(position).getPackageName();
                Uri uri = Uri.parse("market://details?id=" + mPackage);
                Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
                // NO_HISTORY keeps the store screen out of the back stack, and NEW_DOCUMENT with
                // MULTIPLE_TASK starts it as a separate task.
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
        View view = LayoutInflater.from(mContext).inflate(R.layout.ad_list_layout, parent, false);
        return new LogoImageListViewHolder(view);
    }

    public class LogoImageListViewHolder extends RecyclerView.ViewHolder {

        public TextView txtAppName, txtPlayStore, txt_download;
        public ImageView imgLogo;
        public RatingBar review_rating;
        /**
         * Named linearLayout but typed CardView, so the view with id linearLayout in
         * ad_list_layout must be a CardView or the assignment fails with a cast error.
         */
        public CardView linearLayout;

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
