/*
 * Opens a trashed album from AlbumAdapter's trash grid by starting PhotoActivity. Unlike the photo
 * and movie listeners, it also passes which_vault, since trash entries are counted by directory
 * and vault together.
 */
package app.hidden.grid;

import android.content.Intent;
import android.view.View;

import com.midaza.calculatorvault.data.Trash;
import com.midaza.calculatorvault.photovideomanager.PhotoActivity;

public class TrashOpenClickListener implements View.OnClickListener {

    public final AlbumAdapter adapter;
    public final Trash trash;

    public TrashOpenClickListener(AlbumAdapter adapter, Trash trash) {
        this.adapter = adapter;
        this.trash = trash;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(adapter.context, PhotoActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
        // "trash" selects the trash vault; parent_dir and which_vault pick the trashed album.
        intent.putExtra("image_file_path", "trash");
        intent.putExtra("parent_dir", trash.getParentDir());
        intent.putExtra("which_vault", trash.getWhichVault());
        adapter.context.startActivity(intent);

    }
}
