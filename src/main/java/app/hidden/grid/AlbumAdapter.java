/*
 * Shows one tile per album in a grid built from one of three lists (hidden photos, hidden movies
 * or trash entries), chosen by which list is non-null. Each bound tile is sized from the list
 * width. It shows the item's parent directory as its name, a centre-cropped Glide thumbnail, and a
 * count taken from a database query for rows with that directory. Tapping the thumbnail hands the
 * item to PhotoOpenClickListener, MovieOpenClickListener or TrashOpenClickListener, each of which
 * starts PhotoActivity for that album.
 */
package app.hidden.grid;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.midaza.calculatorvault.R;
import com.midaza.calculatorvault.data.DatabaseHelper;
import com.midaza.calculatorvault.data.HideMovies;
import com.midaza.calculatorvault.data.HidePhotos;
import com.midaza.calculatorvault.data.Trash;

import java.sql.SQLException;
import java.util.ArrayList;

public class AlbumAdapter extends RecyclerView.Adapter {

    public RecyclerView recyclerView;
    /**
     * The InAlbum fields hold the result of the latest count query and are overwritten on every
     * bind, so they reflect only the most recently bound tile.
     */
    public ArrayList<HidePhotos> photos, photosInAlbum;
    public ArrayList<HideMovies> movies, moviesInAlbum;
    public ArrayList<Trash> trash, trashInAlbum = new ArrayList<>();
    /**
     * Supplies the DAOs whose query builders count the items in each album.
     */
    public DatabaseHelper databaseHelper = null;
    public Context context;

    /**
     * Constructor
     * Keep a reference to activity and initialize the member variable for HiddenItems
     */
    public AlbumAdapter(Context context, ArrayList<HidePhotos> photos, ArrayList<HideMovies> movies, ArrayList<Trash> trash
            , RecyclerView recyclerView, DatabaseHelper databaseHelper) {
        // Keeps the given lists without copying them, so later changes to them appear in the next
        // count or bind.
        this.context = context;
        this.databaseHelper = databaseHelper;
        this.movies = movies;
        this.photos = photos;
        this.trash = trash;
        this.recyclerView = recyclerView;
    }

    // VIEW HOLDERS
    // ******------------------------------------------------------------------------------******
    public class AlbumViewHolder extends RecyclerView.ViewHolder {
        public final ImageView thumbnail;
        public final TextView countText;
        public final TextView nameText;
        public final ImageView iconView;

        public AlbumViewHolder(View itemView) {
            super(itemView);
            thumbnail = itemView.findViewById(R.id.album_thumbnail);
            countText = itemView.findViewById(R.id.album_count);
            nameText = itemView.findViewById(R.id.album_name);
            RelativeLayout relativeLayout = itemView.findViewById(R.id.album_detail_layout);
            iconView = itemView.findViewById(R.id.image_video_icon);
        }
    }

    // ******------------------------------------------------------------------------------******
    /**
     * Inflate the layout for the view holders
     */
    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        @SuppressLint("WrongConstant") View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.element_album, parent, false);
        return new AlbumViewHolder(view);
    }

    /**
     * Get the number of items in the adapter
     */
    @Override
    public int getItemCount() {
        // Photos are checked before movies, and trash is the fallback, so the trash list must be
        // non-null whenever both other lists are null.
        if (photos != null) {
            return photos.size();
        } else if (movies != null) {
            return movies.size();
        } else {
            return trash.size();
        }
    }

    /**
     * Bind the album's name, thumbnail, item count and click listener.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        AlbumViewHolder viewHolder = (AlbumViewHolder) holder;
        View view = viewHolder.itemView;
        // Row height is the measured list width divided by the album column count; for example, a
        // 1080 px wide list with 3 columns gives 360 px tall rows.
        int size = recyclerView.getMeasuredWidth() / recyclerView.getResources().getInteger(R.integer.num_columns_albums);
        view.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, size));
        HidePhotos photo = null;
        HideMovies movie = null;
        Trash trashItem = null;
        // Movies are tried before photos, and trash only when both are null, so exactly one of the
        // three locals below is set.
        if (movies != null) {
            movie = movies.get(position);
        } else if (photos != null) {
            photo = photos.get(position);
        } else {
            trashItem = trash.get(position);
        }
        if (photo != null) {
            viewHolder.nameText.setText(photo.getParentDir());
            loadThumbnail(photo.getNewPathUrl(), viewHolder.thumbnail);
            String parentPath = photo.getParentDir();
            try {
                // Loads every HidePhotos row whose parentDir equals this photo's directory, and
                // its size becomes the tile's count; SQL and state errors are printed rather than
                // thrown.
                photosInAlbum = (ArrayList<HidePhotos>) databaseHelper.getHidePicturesDao().queryBuilder().where()
                        .eq("parentDir", parentPath).query();
            } catch (SQLException e) {
                e.printStackTrace();
            } catch (IllegalStateException e) {
                e.printStackTrace();
            }
            // The count and the thumbnail listener are set only when a result list exists; the
            // listener opens PhotoActivity for this directory.
            if (photosInAlbum != null) {
                viewHolder.countText.setText(photosInAlbum.size() + "");
                viewHolder.thumbnail.setOnClickListener(new PhotoOpenClickListener(this, photo));
            }
            // The icon visibility is set in every branch because holders are recycled: it is
            // hidden for photos and shown for movies and for trash items whose vault is not
            // "Photo".
            viewHolder.iconView.setVisibility(View.GONE);
        } else if (movie != null) {
            viewHolder.iconView.setVisibility(View.VISIBLE);
            viewHolder.nameText.setText(movie.getParentDir());
            loadThumbnail(movie.getNewPathUrl(), viewHolder.thumbnail);
            String parentPath = movie.getParentDir();
            try {
                // Same count query as for photos, run against the movies DAO and matched on
                // parentDir only.
                moviesInAlbum = (ArrayList<HideMovies>) databaseHelper.getHideMoviesDao().queryBuilder().where()
                        .eq("parentDir", parentPath).query();
            } catch (SQLException e1) {
                e1.printStackTrace();
            } catch (IllegalStateException e1) {
                e1.printStackTrace();
            }
            if (moviesInAlbum != null) {
                viewHolder.countText.setText(moviesInAlbum.size() + "");
                viewHolder.thumbnail.setOnClickListener(new MovieOpenClickListener(this, movie));
            }
        } else {
            if (trash != null) {
                if (trashItem != null) {
                    if (trashItem.getWhichVault().equals("Photo")) {
                        viewHolder.iconView.setVisibility(View.GONE);
                    } else {
                        viewHolder.iconView.setVisibility(View.VISIBLE);
                    }
                    viewHolder.nameText.setText(trashItem.getParentDir());
                    // Trash thumbnails load from the file's trash path rather than from a new path
                    // URL.
                    loadThumbnail(trashItem.getTrashPath(), viewHolder.thumbnail);
                    String parentPath = trashItem.getParentDir();
                    try {
                        // Trash rows are counted by parentDir and whichVault together, so
                        // same-named directories from different vaults are counted separately.
                        trashInAlbum = (ArrayList<Trash>) databaseHelper.getTrashDao().queryBuilder().where()
                                .eq("parentDir", parentPath).and().eq("whichVault", trashItem.getWhichVault()).query();
                    } catch (SQLException e) {
                        e.printStackTrace();
                    } catch (IllegalStateException e) {
                        e.printStackTrace();
                    }
                    // The listener gets the whole trash item so that both the directory and the
                    // vault reach the opened view.
                    if (trashInAlbum != null) {
                        viewHolder.countText.setText(trashInAlbum.size() + "");
                        viewHolder.thumbnail.setOnClickListener(new TrashOpenClickListener(this, trashItem));
                    }
                }
            }
        }
    }

    /**
     * Called on each bind with a path from getNewPathUrl or getTrashPath; Glide loads that file as
     * a bitmap into the thumbnail.
     */
    @SuppressLint("CheckResult")
    public final void loadThumbnail(String path, ImageView imageView) {
        // Square album tiles get a centre-cropped bitmap; CheckResult is suppressed because the
        // into() result is unused.
        Glide.with(context)
                .asBitmap()
                .load(path)
                .apply(new RequestOptions().
                        centerCrop())
                .into(imageView);
    }

}
