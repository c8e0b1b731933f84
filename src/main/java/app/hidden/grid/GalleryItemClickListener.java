/*
 * Handles a plain tap on a HiddenItemAdapter grid item. While selectAllChecked is set, the tap
 * toggles the item's selection through the adapter's static toggleSelection. Otherwise, when the
 * adapter has no trash list, the tap opens the photo pager for photos or the movie player for
 * movies. The position and holder are the ones captured when the listener was built at bind time.
 */
package app.hidden.grid;

import android.content.Intent;
import android.view.View;

import com.midaza.calculatorvault.photovideomanager.MoviePlayerActivity;
import com.midaza.calculatorvault.photovideomanager.PhotoActivity;
import com.midaza.calculatorvault.photovideomanager.PhotosPagerActivity;

public class GalleryItemClickListener implements View.OnClickListener {

    public final HiddenItemAdapter adapter;
    public final int position;
    public final HiddenItemAdapter.ItemViewHolder holder;

    public GalleryItemClickListener(HiddenItemAdapter adapter, int position, HiddenItemAdapter.ItemViewHolder holder) {
        this.adapter = adapter;
        this.position = position;
        this.holder = holder;
    }

    // In selection mode a click toggles the item; otherwise it opens the photo pager or the movie player.
    @Override
    public void onClick(View v) {
        if (adapter.selectAllChecked) {
            if (position >= 0
                    || position < adapter.photos.size()
                    || position < adapter.movies.size()
                    || position < adapter.trash.size()) {
                HiddenItemAdapter.toggleSelection(adapter, holder, position);
            }
        } else {
            if (adapter.trash == null) {
                if (adapter.photos != null) {
                    // The pager receives the photo's parent directory and the tapped position, and
                    // it is started for a result with request code 1250 from the PhotoActivity
                    // context.
                    Intent intent = new Intent(adapter.context, PhotosPagerActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
                    intent.putExtra("image_file_path", adapter.photos.get(position).getParentDir());
                    intent.putExtra("position", position);
                    ((PhotoActivity) adapter.context).startActivityForResult(intent, 1250);
                }
                if (adapter.movies != null) {
                    // The player receives the whole HideMovies object under "uri" together with
                    // the position, which the putExtra overloads allow only for a Serializable or
                    // Parcelable value.
                    Intent intent = new Intent(adapter.context, MoviePlayerActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
                    intent.putExtra("position", position);
                    intent.putExtra("uri", adapter.movies.get(position));
                    adapter.context.startActivity(intent);

                }
            }
        }

    }
}
