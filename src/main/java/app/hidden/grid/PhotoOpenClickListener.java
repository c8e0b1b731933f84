/*
 * Opens a photo album by starting PhotoActivity with "photo" as image_file_path and the photo's
 * parent directory as parent_dir. FLAG_ACTIVITY_NO_USER_ACTION keeps the launch from counting as
 * the user leaving the current activity.
 */
package app.hidden.grid;

import android.content.Intent;
import android.view.View;

import com.midaza.calculatorvault.data.HidePhotos;
import com.midaza.calculatorvault.photovideomanager.PhotoActivity;

public class PhotoOpenClickListener implements View.OnClickListener {

    public final AlbumAdapter adapter;
    public final HidePhotos photo;

    public PhotoOpenClickListener(AlbumAdapter adapter, HidePhotos photo) {
        this.adapter = adapter;
        this.photo = photo;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(adapter.context, PhotoActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
        intent.putExtra("image_file_path", "photo");
        intent.putExtra("parent_dir", photo.getParentDir());
        adapter.context.startActivity(intent);

    }
}
