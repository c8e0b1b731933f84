/*
 * Shows a grid of thumbnails for one of three item lists (hidden photos, hidden movies or trash)
 * and tracks which items the user has selected. Each method picks its list by testing for null, in
 * an order that differs between methods, so they agree only when a single list is non-null.
 * onBindViewHolder sizes the cell, loads its thumbnail through Glide, applies the shared flags
 * selectionEnabled, selectAll and selectAllChecked, and attaches click and long-click listeners
 * that hold this adapter. toggleSelection and every bind finish with updateSelectionMenu, which
 * asks the host PhotoActivity to rebuild its options menu.
 */
package app.hidden.grid;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.DrawableCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.midaza.calculatorvault.R;
import com.midaza.calculatorvault.data.HideMovies;
import com.midaza.calculatorvault.data.HidePhotos;
import com.midaza.calculatorvault.data.Trash;
import com.midaza.calculatorvault.photovideomanager.PhotoActivity;

import java.util.ArrayList;

public class HiddenItemAdapter extends RecyclerView.Adapter {

    /**
     * Wrapped once here and reused by every cell that shows the play overlay; null if the drawable
     * cannot be loaded.
     */
    public final Drawable videoIconDrawable;
    /**
     * Static, so all adapter instances share one check drawable and each new adapter replaces it.
     */
    public static Drawable checkIcon;
    /**
     * Selection mode flag; each bind passes it to setSelectAll, which shows or hides the check
     * mark.
     */
    public boolean selectionEnabled = false;
    /**
     * Both start false, because the chained assignment in selectAll's initializer also sets
     * selectAllChecked. selectAll asks the next bind to copy the whole source list into the
     * selection; selectAllChecked tells binds to keep marks on picked items.
     */
    public Boolean selectAllChecked, selectAll = selectAllChecked = false;
    /**
     * One selection list per mode; only the one matching the active source list is read or
     * changed, and matching uses the items' equals.
     */
    public ArrayList<HidePhotos> selectedPhotos = new ArrayList<>();
    public ArrayList<HideMovies> selectedMovies = new ArrayList<>();
    public ArrayList<Trash> selectedTrash = new ArrayList<>();
    /**
     * Source lists are kept by reference, so changes made through them show at the next bind or
     * count.
     */
    public ArrayList<HidePhotos> photos;
    public ArrayList<HideMovies> movies;
    public ArrayList<Trash> trash;
    public Context context;
    public final RecyclerView recyclerView;

    public HiddenItemAdapter(Context context, ArrayList<HidePhotos> photos, ArrayList<HideMovies> movies, ArrayList<Trash> trash, RecyclerView mRecyclerView) {
        this.context = context;
        this.photos = photos;
        this.movies = movies;
        this.trash = trash;
        this.recyclerView = mRecyclerView;

        // A missing drawable leaves the field null instead of failing; both drawables come from
        // the RecyclerView's context.
        checkIcon = ContextCompat.getDrawable(recyclerView.getContext(), R.drawable.ic_check_red);
        if (checkIcon != null) checkIcon = DrawableCompat.wrap(checkIcon);

        Drawable videoIcon = ContextCompat.getDrawable(recyclerView.getContext(), R.drawable.ic_video_player);
        videoIconDrawable = videoIcon != null ? DrawableCompat.wrap(videoIcon) : videoIcon;
    }

    /**
     * Looks up the three image views of an element_image cell once, so binds of a recycled cell
     * skip findViewById.
     */
    public class ItemViewHolder extends RecyclerView.ViewHolder {
        public final ImageView thumbnail;
        public final ImageView checkImage;
        public final ImageView videoIcon;

        public ItemViewHolder(View view) {
            super(view);
            thumbnail = view.findViewById(R.id.image_thumbnail);
            checkImage = view.findViewById(R.id.image_check);
            videoIcon = view.findViewById(R.id.image_video_icon);
        }
    }

    /**
     * Glide loads asynchronously and decodes as a bitmap; centerCrop fills the image view and
     * crops the longer side.
     */
    public void loadThumbnail(ItemViewHolder viewHolder, String url) {
        Glide.with(context).asBitmap()
                .load(url)
                .apply(new RequestOptions().centerCrop()).into(viewHolder.thumbnail);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the view itself; one layout serves every
        // position.
        View view = LayoutInflater.from(recyclerView.getContext()).inflate(R.layout.element_image, parent, false);
        return new ItemViewHolder(view);
    }

    /**
     * Selected look: the image_checked_padding inset around the thumbnail, a shadow tint and the
     * red check mark. resetItem reverses each of these.
     */
    public final void markChecked(ItemViewHolder viewHolder) {
        int unCheckPadding = recyclerView.getContext().getResources().getDimensionPixelSize(R.dimen.image_checked_padding);
        viewHolder.itemView.setPadding(unCheckPadding, unCheckPadding, unCheckPadding, unCheckPadding);
        viewHolder.thumbnail.setColorFilter(context.getResources().getColor(R.color.shadow_color));
        viewHolder.checkImage.setVisibility(View.VISIBLE);
        viewHolder.checkImage.setImageDrawable(checkIcon);
    }

    /**
     * Color 0 is fully transparent, so the tint stops showing; GONE also removes the check from
     * layout, not just from view.
     */
    public final void resetItem(ItemViewHolder viewHolder) {
        viewHolder.thumbnail.setColorFilter(0);
        int unCheckPadding = recyclerView.getContext().getResources().getDimensionPixelSize(R.dimen.image_unChecked_padding);
        viewHolder.itemView.setPadding(unCheckPadding, unCheckPadding, unCheckPadding, unCheckPadding);
        viewHolder.checkImage.setVisibility(View.GONE);
    }

    /**
     * Shows or hides the check mark of one item and sets selectAllChecked to match.
     */
    public void setSelectAll(boolean isSelect, ItemViewHolder viewHolder) {
        if (isSelect) {
            selectAllChecked = true;
            viewHolder.checkImage.setVisibility(View.VISIBLE);
            viewHolder.checkImage.setImageDrawable(checkIcon);

        } else {
            // Unmarking also clears selectAll, which is why onBindViewHolder saves and restores
            // that flag around its call.
            selectAllChecked = selectAll = false;
            viewHolder.checkImage.setVisibility(View.GONE);
        }
    }

    /**
     * Flips the item at position in the active mode's selection and restyles the cell to match,
     * testing movies, then photos, then trash. An out-of-range position is ignored, yet the menu
     * is still refreshed.
     */
    public static void toggleSelection(HiddenItemAdapter myAdapter, ItemViewHolder viewHolder, int position) {
        try {
            if (myAdapter.movies != null) {
                // The item is added only when absent, so toggling never puts the same item in
                // twice.
                if (myAdapter.selectedMovies.contains(myAdapter.movies.get(position))) {
                    myAdapter.selectedMovies.remove(myAdapter.movies.get(position));
                    myAdapter.resetItem(viewHolder);
                } else {
                    myAdapter.selectedMovies.add(myAdapter.movies.get(position));
                    myAdapter.markChecked(viewHolder);
                }
            } else {
                if (myAdapter.photos != null) {
                    if (myAdapter.selectedPhotos.contains(myAdapter.photos.get(position))) {
                        myAdapter.selectedPhotos.remove(myAdapter.photos.get(position));
                        myAdapter.resetItem(viewHolder);
                    } else {
                        myAdapter.selectedPhotos.add(myAdapter.photos.get(position));
                        myAdapter.markChecked(viewHolder);
                    }
                } else {
                    if (myAdapter.selectedTrash.contains(myAdapter.trash.get(position))) {
                        myAdapter.selectedTrash.remove(myAdapter.trash.get(position));
                        myAdapter.resetItem(viewHolder);
                    } else {
                        myAdapter.selectedTrash.add(myAdapter.trash.get(position));
                        myAdapter.markChecked(viewHolder);
                    }
                }
            }
        } catch (IndexOutOfBoundsException ignored) {
        }
        myAdapter.updateSelectionMenu();
    }


    /**
     * Number of selected items in the active mode, testing photos, then movies, then trash; 0 when
     * all three lists are null.
     */
    public int countItems() {
        int getTotalItems;
        if (photos != null) {
            getTotalItems = selectedPhotos.size();
        } else if (movies != null) {
            getTotalItems = selectedMovies.size();
        } else if (trash != null) {
            getTotalItems = selectedTrash.size();
        } else {
            // No items have to check.
            getTotalItems = 0;
        }
        return getTotalItems;
    }

    /**
     * Tests trash first, then movies, then photos. In trash mode the done image is always hidden;
     * otherwise only when nothing is selected. With an empty selection, selectAllChecked copies
     * selectionEnabled, so selection mode keeps its marks even with no picks. The context must be
     * a PhotoActivity or the casts throw ClassCastException.
     */
    public final void updateSelectionMenu() {
        if (trash != null) {
            ((PhotoActivity) context).doneImage.setVisibility(View.GONE);
            if (selectedTrash.size() == 0) {
                Log.i("TAG", "showHideFabDone1: " + selectionEnabled);
                if (selectionEnabled) {
                    selectAllChecked = true;
                } else {
                    selectAllChecked = false;
                }
            }
        } else {
            int getSelectedImageCount = 0;
            if (movies != null) {
                if (selectedMovies.size() > 0) {
                    getSelectedImageCount = selectedMovies.size();
                }
            } else {
                if (selectedPhotos.size() > 0) {
                    getSelectedImageCount = selectedPhotos.size();
                }
            }

            if (getSelectedImageCount <= 0) {
                ((PhotoActivity) context).doneImage.setVisibility(View.GONE);
                Log.i("TAG", "showHideFabDone2: " + selectionEnabled);
                if (selectionEnabled) {
                    selectAllChecked = true;
                } else {
                    selectAllChecked = false;
                }
            }
        }
        ((PhotoActivity) context).invalidateOptionsMenu();
    }

    /**
     * Size of the first non-null list in the order photos, movies, trash; 0 when all are null,
     * giving an empty grid.
     */
    @Override
    public int getItemCount() {
        int size = 0;
        if (photos != null) {
            size = photos.size();
        } else if (movies != null) {
            size = movies.size();
        } else if (trash != null) {
            size = trash.size();
        }
        return size;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder viewHolder, int position) {
        ItemViewHolder holder = ((ItemViewHolder) viewHolder);
        // Any exception in binding is caught and dropped, so a failing cell keeps whatever was set
        // before the failure.
        try {
            View view = holder.itemView;
            int screenWidth = recyclerView.getMeasuredWidth();
            // Cell height is the RecyclerView's measured width divided by the num_columns_images
            // integer; for example 1080 px over 3 columns gives 360 px.
            int requiredItemSize = screenWidth / recyclerView.getResources().getInteger(R.integer.num_columns_images);
            view.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, requiredItemSize));

            // Movies always show the play overlay and photos always hide it.
            if (movies != null) {
                loadThumbnail(holder, movies.get(position).getNewPathUrl());
                holder.videoIcon.setImageDrawable(videoIconDrawable);
                holder.videoIcon.setVisibility(View.VISIBLE);
            } else {
                if (photos != null) {
                    loadThumbnail(holder, photos.get(position).getNewPathUrl());
                    holder.videoIcon.setVisibility(View.GONE);

                } else {
                    loadThumbnail(holder, trash.get(position).getTrashPath());
                    // The icon follows the vault type of the item at this position.
                    if (trash.size() > 0) {
                        String type = trash.get(position).getWhichVault();
                        // Only the exact string "Photo" hides the overlay; any other vault type
                        // shows it.
                        if (type.equals("Photo")) {
                            holder.videoIcon.setVisibility(View.GONE);
                        } else {
                            holder.videoIcon.setImageDrawable(videoIconDrawable);
                            holder.videoIcon.setVisibility(View.VISIBLE);
                        }
                    }
                }
            }

            // setSelectAll(false) clears selectAll and setSelectAll overwrites selectAllChecked,
            // so both are read first: wasSelectAll is put back right after, and isSelecting keeps
            // the state from before this bind to choose the branch below.
            boolean wasSelectAll = selectAll;
            boolean isSelecting = selectAllChecked;
            setSelectAll(selectionEnabled, holder);
            selectAll = wasSelectAll;

            // Select-all fills the selection list with the whole list once; later binds keep it
            // as a tapped selection.
            if (selectAll) {
                // Trace with selectionEnabled and selectAll true: this bind copies the whole list
                // into the selection, clears selectAll and leaves selectAllChecked true. Later
                // binds then take the isSelecting branch and mark every cell, since each item is
                // now selected. Cells already on screen keep their look until they are bound
                // again.
                selectAllChecked = selectAll;
                selectAll = false;
                if (movies != null) {
                    selectedMovies.clear();
                    selectedMovies.addAll(movies);
                } else {
                    if (photos != null) {
                        selectedPhotos.clear();
                        selectedPhotos.addAll(photos);
                    } else {
                        selectedTrash.clear();
                        selectedTrash.addAll(trash);
                    }
                }

                holder.checkImage.setImageDrawable(checkIcon);
                markChecked(holder);
            } else if (isSelecting) {
                // In selection mode the items picked by taps stay selected and keep their mark.
                selectAllChecked = true;
                // Reset first, so a recycled cell that was marked for another item loses the mark
                // unless this item is selected.
                resetItem(holder);
                if (movies != null ? selectedMovies.contains(movies.get(position))
                        : photos != null ? selectedPhotos.contains(photos.get(position))
                        : selectedTrash.contains(trash.get(position))) {
                    markChecked(holder);
                }
            } else {
                // Outside selection mode each bind empties all selections.
                selectedMovies.clear();
                selectedPhotos.clear();
                selectedTrash.clear();
                resetItem(holder);
            }

            // Runs on every bind, so the options menu is invalidated once per bound cell.
            updateSelectionMenu();

            // New listeners are made on each bind and hold this position and holder, so they act
            // on the item bound here.
            holder.thumbnail.setOnClickListener(new GalleryItemClickListener(this, position, holder));
            holder.thumbnail.setOnLongClickListener(new GalleryItemLongClickListener(this, holder, position));
        } catch (Exception ignored) {

        }

    }

}
