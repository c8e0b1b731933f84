/*
 * Lists app-lock user profiles in a RecyclerView shown inside a dialog, and records the row the
 * user taps. Each row is inflated from profile_item and bound with the profile's name and an icon.
 * Binding installs a click listener on the view holder. The holder's own onClick forwards to that
 * listener, which stores the profile in the public selectedProfile field and dismisses the shared
 * dialog. A holder must therefore be bound before a click can reach it.
 */
package app.applock;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.midaza.calculatorvault.R;
import com.midaza.calculatorvault.data.ApplockUserProfile;
import com.midaza.calculatorvault.data.DatabaseHelper;

import java.util.List;

import app.itemtouch.ItemClickListener;
import common.helpers.LayoutInflaters;

public class ProfileSelectAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Held as given, not copied, so the item count and bound rows follow any later changes to this
     * list.
     */
    public List<ApplockUserProfile> profiles;
    /**
     * Stays null until a row is clicked; afterwards it holds the last profile picked.
     */
    public ApplockUserProfile selectedProfile;
    public Dialog dialog;

    public ProfileSelectAdapter(Context context, List<ApplockUserProfile> profiles, DatabaseHelper mDatabaseHelper, Dialog dialog) {
        super();
        this.profiles = profiles;
        this.dialog = dialog;
    }

    @Override
    public int getItemCount() {
        return this.profiles.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View v = LayoutInflaters.inflate(parent, R.layout.profile_item, parent, false);
        return new ProfileSelectAdapter.ProfileViewHolder(v);

    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        // Kept final so the listener built below refers to this row's profile; rebinding the
        // holder to another position replaces the listener.
        final ApplockUserProfile profile = profiles.get(position);
        ((ProfileSelectAdapter.ProfileViewHolder) holder).nameView.setText(profile.getProfileName());
        // Only the "Unlock All" and "Guest" names get their own icons; any other profile shows
        // the layout's profile icon.
        if (profile.profileName.equals("Unlock All")) {
            ((ProfileSelectAdapter.ProfileViewHolder) holder).iconView.setImageResource(R.drawable.ic_unlock);
        } else if (profile.profileName.equals("Guest")) {
            ((ProfileSelectAdapter.ProfileViewHolder) holder).iconView.setImageResource(R.drawable.ic_guest);
        } else {
            ((ProfileSelectAdapter.ProfileViewHolder) holder).iconView.setImageResource(R.drawable.ic_profile2);
        }
        // Picking a profile stores it and closes the selection dialog
        ((ProfileSelectAdapter.ProfileViewHolder) holder).listener = new ItemClickListener() {
            @Override
            public void onItemClick(View v, int position, boolean isLongClick) {
                // Stored before dismissing, so the choice is already set by the time the dialog
                // closes.
                selectedProfile = profile;
                dialog.dismiss();
            }
        };
    }

    public class ProfileViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public TextView nameView;
        public ItemClickListener listener;
        public ImageView iconView;

        public ProfileViewHolder(View v) {
            super(v);
            nameView = v.findViewById(R.id.txt_profile_name);
            iconView = v.findViewById(R.id.img_profile);
            v.setTag(v);
            v.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            // The listener ignores the position passed here and uses the profile captured at bind
            // time.
            listener.onItemClick(view, getPosition(), false);
        }
    }
}
