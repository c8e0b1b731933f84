/*
 * Binds each Trash from trashList to a grid cell: Glide loads its trashPath as a center-cropped
 * thumbnail, and a check mark shows for selected items. Selection lives in selectedItems, which
 * only changes through taps while editMode is set; checkboxVisible only decides whether the mark
 * is drawn. After each change the activity's options menu is invalidated so that it is built
 * again.
 */
package app.vault.base.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.midaza.calculatorvault.R;
import com.midaza.calculatorvault.data.Trash;

import java.util.ArrayList;

/**
 * Grid of trashed items shown by their trashPath. In edit mode a tap toggles an item in
 * selectedItems and rebuilds the activity's menu.
 */
public class TrashGridAdapter extends RecyclerView.Adapter<TrashGridAdapter.TrashViewHolder> {

    public Activity activity;
    public ArrayList<Trash> trashList;
    public RecyclerView recyclerView;
    /**
     * Membership is tested with Trash's equals, and a tap removes an item that is already present,
     * so the list never holds the same item twice.
     */
    public ArrayList<Trash> selectedItems = new ArrayList<>();
    public boolean checkboxVisible = false;
    public boolean deleteVisible = false;
    public boolean editMode = false;

    public TrashGridAdapter(Activity activity, ArrayList<Trash> trashList, RecyclerView recyclerView) {
        this.activity = activity;
        this.trashList = trashList;
        this.recyclerView = recyclerView;
    }

    public class TrashViewHolder extends RecyclerView.ViewHolder {
        public ImageView thumbnail, checkImage;

        public TrashViewHolder(View itemView) {
            super(itemView);
            thumbnail = itemView.findViewById(R.id.image_thumbnail);
            checkImage = itemView.findViewById(R.id.image_check);
        }
    }

    @NonNull
    @Override
    public TrashViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.trash_grid_item, parent, false);
        return new TrashViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final TrashViewHolder holder, int position) {
        final Trash trash = trashList.get(position);
        Glide.with(activity).load(trash.getTrashPath()).apply(new RequestOptions().centerCrop().error(R.mipmap.ic_launcher)).into(holder.thumbnail);
        // The mark is set on every bind because holders are reused; without this a recycled cell
        // would keep the previous item's mark.
        holder.checkImage.setVisibility(checkboxVisible && selectedItems.contains(trash) ? View.VISIBLE : View.GONE);
        // A new listener is set on each bind, so the item a tap acts on is always the one now
        // bound to this holder.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!editMode) return;
                // With editMode on but checkboxVisible off, taps still change the selection while
                // no mark appears.
                if (selectedItems.contains(trash)) selectedItems.remove(trash);
                else selectedItems.add(trash);
                holder.checkImage.setVisibility(checkboxVisible && selectedItems.contains(trash) ? View.VISIBLE : View.GONE);
                activity.invalidateOptionsMenu();
            }
        });
    }

    @Override
    public int getItemCount() {
        return trashList.size();
    }
}
