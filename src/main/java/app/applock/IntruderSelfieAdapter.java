/*
 * Binds a list of intruder selfies to RecyclerView rows, each showing a square thumbnail and the
 * capture date. Tapping a row hands off to SelfieClickListener, which records selectedPosition and
 * opens the detail screen. Long-pressing a row shows a trash confirmation dialog: "yes" goes to
 * SelfieDeleteListener and "no" goes to DialogRefreshListener. These listeners reach back into the
 * public selfies list, DAO, database helper and context, and they mutate the list and fire change
 * notifications themselves. Row count always follows the current size of selfies.
 */
package app.applock;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import app.itemtouch.ItemTouchMarker;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.gif.GifOptions;
import com.bumptech.glide.request.RequestOptions;
import com.midaza.calculatorvault.R;
import com.midaza.calculatorvault.data.DatabaseHelper;
import com.midaza.calculatorvault.data.IntruderSelfie;
import com.j256.ormlite.dao.Dao;

import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class IntruderSelfieAdapter extends RecyclerView.Adapter implements ItemTouchMarker {

    /**
     * Written by SelfieClickListener just before the detail screen opens.
     */
    public int selectedPosition;
    public Context context;
    public ArrayList<IntruderSelfie> selfies = new ArrayList<>();

    public int thumbSize;
    /**
     * Stays null if fetching the DAO throws. In that case SelfieDeleteListener's delete step
     * cannot complete.
     */
    public Dao<IntruderSelfie, Integer> selfieDao;
    public DatabaseHelper dbHelper;


    public IntruderSelfieAdapter(Context context, ArrayList<IntruderSelfie> selfies, DatabaseHelper databaseHelper) {
        this.context = context;
        this.selfies = selfies;
        // Thumbnails are decoded at this square pixel size, which is the gallery item height in
        // both dimensions.
        this.thumbSize = context.getResources().getDimensionPixelSize(R.dimen.gallery_item_height);
        dbHelper = databaseHelper;
        try {
            // A SQLException here is only logged, so construction always succeeds.
            selfieDao = databaseHelper.getIntruderSelfieDao();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        context.getPackageManager();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.intuderselfie_list_item, parent, false);
        // A single view type exists, so viewType is ignored.
        return new SelfieViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int posn) {
        SelfieViewHolder selfieHolder=((SelfieViewHolder) holder);
        // Each thumbnail is decoded at thumbSize by thumbSize. Animation is disabled so GIF files
        // show a still frame. The launcher icon replaces failed loads, and ImageLoadListener logs
        // the failure.
        Glide
                .with(context)
                .load(selfies.get(posn).getFilePath())
                .apply(new RequestOptions().override(thumbSize, thumbSize).set(GifOptions.DISABLE_ANIMATION, true).error(R.mipmap.ic_launcher))
                .listener(new ImageLoadListener(this))
                .into(selfieHolder.imageView);
        Date date = new Date(selfies.get(posn).getTime());
        // Only the day, month and year appear in the row. The full timestamp is shown on the
        // detail page.
        SimpleDateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy");
        selfieHolder.dateView.setText(dateFormat.format(date));
        new SimpleDateFormat("HH:mm:ss");
        // Each bind attaches fresh listeners that capture this bind's position. A recycled holder
        // therefore always acts on the row it currently displays.
        selfieHolder.layout.setOnClickListener(new SelfieClickListener(this, posn));
        selfieHolder.layout.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // The dialog is shown with the adapter's context, so that context must be able to
                // host an AlertDialog.
                new AlertDialog.Builder(context).setTitle(R.string.app_name).setMessage(R.string.files_intruder_trash_msg)
                        .setPositiveButton(R.string.yes, new SelfieDeleteListener(IntruderSelfieAdapter.this, posn))
                        .setNegativeButton(R.string.no, new DialogRefreshListener(IntruderSelfieAdapter.this)).show();
                // Returning true consumes the long press so that the row's click listener does not
                // also fire.
                return true;
            }
        });
    }



    @Override
    public int getItemCount() {
        // Follows the live list, so removals made by SelfieDeleteListener are reflected
        // immediately.
        return selfies.size();
    }

    public class SelfieViewHolder extends RecyclerView.ViewHolder {
        public TextView dateView;
        public ImageView imageView;
        public RelativeLayout layout;

        public SelfieViewHolder(View itemView) {
            super(itemView);
            // These IDs must exist in the list item layout, or the casts and later setters fail.
            this.dateView = (TextView) itemView.findViewById(R.id.intruderSelfie_date);
            this.imageView = (ImageView) itemView.findViewById(R.id.intruderSelfie_imageView);
            this.layout = (RelativeLayout) itemView.findViewById(R.id.intruderSelfie_layout);
        }
    }


}
