/*
 * Opens a movie album by starting PhotoActivity with "movie" as image_file_path and the movie's
 * parent directory as parent_dir; AlbumAdapter attaches this listener to each movie album
 * thumbnail.
 */
package app.hidden.grid;

import android.content.Intent;
import android.view.View;

import com.midaza.calculatorvault.data.HideMovies;
import com.midaza.calculatorvault.photovideomanager.PhotoActivity;

public class MovieOpenClickListener implements View.OnClickListener {

    public final AlbumAdapter adapter;
    public final HideMovies movie;

    public MovieOpenClickListener(AlbumAdapter adapter, HideMovies movie) {
        this.adapter = adapter;
        this.movie = movie;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(adapter.context, PhotoActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
        intent.putExtra("image_file_path", "movie");
        intent.putExtra("parent_dir", movie.getParentDir());
        adapter.context.startActivity(intent);

    }
}
