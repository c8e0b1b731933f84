package app.eldato;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.DrawableCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.midaza.calculatorvault.R;
import com.midaza.calculatorvault.data.HideOthers;
import com.midaza.calculatorvault.data.Trash;
import com.midaza.calculatorvault.eldaTo.OtherActivity;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.DecimalFormat;
import java.util.ArrayList;

/**
 * Lists one of two sources: a non-null othersList is shown, otherwise trashList, and every method
 * branches the same way.
 */
public class FileListAdapter extends RecyclerView.Adapter {

    public RecyclerView recyclerView;
    public ArrayList<Trash> trashList;
    // Drawable shown on checked items
    public static Drawable checkDrawable;
    // Define member variable to store HiddenItems that are currently selected
    public static ArrayList<HideOthers> selectedOthers = new ArrayList<>();
    /**
     * Static selections persist across adapter instances; binds rebuild them except during a
     * long-press selection.
     */
    public static ArrayList<Trash> selectedTrash = new ArrayList<>();
    public boolean isSelectionMode = false, allChecked = false, showChecks = false;
    public Context context;
    public ArrayList<HideOthers> othersList = new ArrayList<>();

    /**
     * Constructor
     * Keep a reference to activity and initialize the member variable for HiddenItems
     */
    public FileListAdapter(ArrayList<HideOthers> othersList, ArrayList<Trash> trashList, RecyclerView recyclerView, Context context) {
        this.context = context;
        this.recyclerView = recyclerView;
        this.othersList = othersList;
        this.trashList = trashList;
        // Loaded from the RecyclerView's context, so the RecyclerView must be non-null here.
        checkDrawable = ContextCompat.getDrawable(recyclerView.getContext(), R.drawable.ic_check_red);
        if (checkDrawable != null) {
            checkDrawable = DrawableCompat.wrap(checkDrawable);
        }
    }

    // VIEW HOLDERS
    // ******------------------------------------------------------------------------------******

    public class FileViewHolder extends RecyclerView.ViewHolder {
        public TextView fileName, fileSize;
        public ImageView checkImage, propertiesButton;

        public FileViewHolder(View itemView) {
            super(itemView);
            fileName = itemView.findViewById(R.id.file_name);
            fileSize = itemView.findViewById(R.id.file_size);
            checkImage = itemView.findViewById(R.id.image_check);
            propertiesButton = itemView.findViewById(R.id.ic_properties);
        }
    }

    // ******------------------------------------------------------------------------------******

    /**
     * Inflate the layout for the view holders
     */
    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        @SuppressLint("WrongConstant") View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.files_list_item, parent, false);
        return new FileViewHolder(view);
    }

    /**
     * Get the number of items in the adapter
     */
    @Override
    public int getItemCount() {
        // othersList takes precedence; when it is null, trashList must be non-null or this throws.
        if (othersList != null) {
            return othersList.size();
        } else {
            return trashList.size();
        }
    }

    /**
     * Bind the item's name, size, listeners and selection state.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        FileViewHolder fileHolder = (FileViewHolder) holder;
        if (othersList != null) {
            HideOthers others = othersList.get(position);
            // Set the filename of the item
            fileHolder.fileName.setText(others.getTitle());
            // Format and set the file size
            long fileSizeBytes = others.getSize();
            String fileSize = formatSize(fileSizeBytes);
            fileHolder.fileSize.setText(fileSize);
            fileHolder.propertiesButton.setOnClickListener(new OldPathClickListener(FileListAdapter.this, others));
        } else {
            Trash trash = trashList.get(position);
            // Set the filename of the item
            fileHolder.fileName.setText(trash.getTitle());
            // Format and set the file size
            long fileSizeBytes = trash.getSize();
            String fileSize = formatSize(fileSizeBytes);
            fileHolder.fileSize.setText(fileSize);
            fileHolder.propertiesButton.setOnClickListener(new TrashPathClickListener(FileListAdapter.this, trash));
        }
        // Captures the selection mode before the showChecks branch below may clear
        // isSelectionMode; a long-press selection (allChecked without select-all) is kept.
        boolean manualSelection = allChecked && !isSelectionMode;
        boolean allCheckedBoolean;
        if (isSelectionMode) {
            allCheckedBoolean = true;
        } else {
            allCheckedBoolean = false;
        }
        if (showChecks) {
            allChecked = true;
            fileHolder.checkImage.setImageDrawable(checkDrawable);
            fileHolder.checkImage.setVisibility(View.VISIBLE);
        } else {
            allChecked = false;
            isSelectionMode = false;
            fileHolder.checkImage.setVisibility(View.GONE);
        }
        // Restores the selection mode captured before the showChecks branch.
        isSelectionMode = allCheckedBoolean;
        // Select-all fills the shared selections with the whole list once; later binds keep it as
        // a tapped selection. Outside any selection they are cleared.
        if (isSelectionMode) {
            allChecked = allCheckedBoolean;
            isSelectionMode = false;
            if (othersList != null) {
                selectedOthers.clear();
                selectedOthers.addAll(othersList);
            } else {
                selectedTrash.clear();
                selectedTrash.addAll(trashList);
            }
            markItemChecked(fileHolder);
        } else if (manualSelection) {
            allChecked = true;
            if (othersList != null ? selectedOthers.contains(othersList.get(position)) : selectedTrash.contains(trashList.get(position)))
                markItemChecked(fileHolder);
            else resetItemView(fileHolder);
        } else {
            selectedOthers.clear();
            selectedTrash.clear();
            resetItemView(fileHolder);
        }
        // Called on each bind, so the activity's options menu is invalidated once per bound row.
        updateToolbar();
        fileHolder.itemView.setOnClickListener(new OtherItemClickListener(FileListAdapter.this, fileHolder, position));
        // Long click listener for FileItem
        fileHolder.itemView.setOnLongClickListener(new OtherItemLongClickListener(FileListAdapter.this, fileHolder, position));
    }

    /**
     * Toggle the selection state of an item.
     *
     * @param position Position of the item to toggle the selection state
     */
    public static void toggleSelection(FileListAdapter adapter, FileViewHolder holder, int position) {
        // Selection is tracked by list membership, so contains and remove depend on how HideOthers
        // and Trash define equality.
        if (adapter.othersList != null) {
            // Item is already selected, so it is removed from the list and marked unchecked
            if (selectedOthers.contains(adapter.othersList.get(position))) {
                selectedOthers.remove(adapter.othersList.get(position));
                adapter.resetItemView(holder);
            } else {
                // Item not selected, so add it to the list and mark it checked
                selectedOthers.add(adapter.othersList.get(position));
                adapter.markItemChecked(holder);
            }
        } else {
            if (selectedTrash.contains(adapter.trashList.get(position))) {
                selectedTrash.remove(adapter.trashList.get(position));
                adapter.resetItemView(holder);
            } else {
                // Item not selected, so add it to the list and mark it checked
                selectedTrash.add(adapter.trashList.get(position));
                adapter.markItemChecked(holder);
            }
        }
        adapter.updateToolbar();
    }

    // OTHER METHODS
    // ******------------------------------------------------------------------------------******

    /**
     * Take a file size as a long and return it as a string formatted for display.
     *
     * @param fileSize Filesize in bytes to format
     * @return the file size as a string formatted for display
     */
    public final String formatSize(long fileSize) {
        // The ".##" pattern keeps up to two decimals and drops trailing zeros; a locale's decimal
        // comma becomes a point before parsing.
        DecimalFormat df = new DecimalFormat(".##");
        String fileSizeString;
        String extension;
        double sizeInBytes = 1024;
        double fileSizeFormatted;

        // Strictly greater, so exactly 1024 bytes shows as "1024B", and 2048 bytes shows as
        // "2.0KB".
        if (fileSize > sizeInBytes) {
            // Each step divides by 1024, e.g. 5,242,880 bytes becomes 5120 KB, then "5.0MB".
            fileSizeFormatted = fileSize / sizeInBytes;
            if (fileSizeFormatted > sizeInBytes) {
                fileSizeFormatted = fileSizeFormatted / sizeInBytes;
                if (fileSizeFormatted > sizeInBytes) {
                    fileSizeFormatted = fileSizeFormatted / sizeInBytes;
                    extension = "GB";
                    try {
                        // Parsing to a double and concatenating gives at least one decimal, e.g.
                        // "1.5GB" or "3.0GB".
                        fileSizeString = Double.parseDouble(df.format(fileSizeFormatted).replace(",", ".")) + extension;
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                        // If the formatted text cannot be parsed, the raw byte count is shown
                        // instead.
                        fileSizeString = fileSize + "B";
                    }
                } else {
                    extension = "MB";
                    try {
                        fileSizeString = Double.parseDouble(df.format(fileSizeFormatted).replace(",", ".")) + extension;
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                        fileSizeString = fileSize + "B";
                    }
                }
            } else {
                extension = "KB";
                try {
                    fileSizeString = Double.parseDouble(df.format(fileSizeFormatted)
                            .replace(",", ".")) + extension;
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                    fileSizeString = fileSize + "B";
                }
            }
        } else {
            fileSizeString = fileSize + "B";
        }
        return fileSizeString;
    }

    // OTHER METHODS
    // ******------------------------------------------------------------------------------******

    /**
     * Resets the background and padding to the default values and hides the check mark.
     *
     * @param holder The view holder to reload the view
     */
    public final void resetItemView(final FileViewHolder holder) {
        holder.itemView.setBackgroundColor(Color.TRANSPARENT);
        // Uses the same padding as markItemChecked, so toggling selection never shifts the layout.
        int padding = recyclerView.getContext().getResources().getDimensionPixelSize(R.dimen.image_unChecked_padding);
        holder.itemView.setPadding(padding, padding, padding, padding);
        holder.checkImage.setVisibility(View.GONE);
    }

    /**
     * Change the color of the item to look marked as selected.
     *
     * @param holder The View Holder to reload the view
     */
    public final void markItemChecked(final FileViewHolder holder) {
        int padding = recyclerView.getContext().getResources().getDimensionPixelSize(R.dimen.image_unChecked_padding);
        holder.itemView.setPadding(padding, padding, padding, padding);
        holder.itemView.setBackgroundColor(context.getResources().getColor(R.color.shadow_color));
        holder.checkImage.setImageDrawable(checkDrawable);
        holder.checkImage.setVisibility(View.VISIBLE);
    }

    /**
     * Updates the activity's view visibility for the current selection and refreshes the options menu.
     */
    public void updateToolbar() {
        if (othersList != null) {
            // emptyView shows only for an empty list, in trash mode as well.
            ((OtherActivity) context).emptyView.setVisibility(othersList.size() > 0 ? View.GONE : View.VISIBLE);
            if (selectedOthers.size() == 0) {
                if (showChecks) {
                    allChecked = true;
                } else {
                    allChecked = false;
                }
            }
        } else {
            ((OtherActivity) context).emptyView.setVisibility(trashList != null && trashList.size() == 0 ? View.VISIBLE : View.GONE);
        }
        ((OtherActivity) context).invalidateOptionsMenu();
    }

    /**
     * Copies the content of one file to another. If destination file doesn't exist, it is created.
     *
     * @param srcFile  File to read
     * @param destFile File to copy into
     * @throws IOException if reading or writing fails
     */
    public static void copyFile(File srcFile, File destFile) throws IOException {
        // Opening the output stream creates or truncates destFile.
        InputStream is = new FileInputStream(srcFile);
        OutputStream os = new FileOutputStream(destFile);

        byte[] buf = new byte[1024];
        int length;
        // Copies in 1 KB chunks until read returns -1 at end of stream.
        while ((length = is.read(buf)) != -1) {
            os.write(buf, 0, length);
        }

        // Streams are closed only on success; an IOException in the loop leaves both open.
        is.close();
        os.flush();
        os.close();
    }

}
