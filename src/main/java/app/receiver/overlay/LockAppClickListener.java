/*
 * On click, marks the package named by the receiver's installedPackageName as locked in the lock
 * list table, restarts SecureApplicationService, then removes the overlay view.
 */
package app.receiver.overlay;

import android.view.View;

import com.midaza.calculatorvault.data.ApplicationListInfo;
import com.midaza.calculatorvault.receiver.ManagePackageReceiver;
import com.midaza.calculatorvault.receiver.SecureApplicationService;
import com.j256.ormlite.stmt.UpdateBuilder;

import java.sql.SQLException;

public class LockAppClickListener implements View.OnClickListener {

    public final ManagePackageReceiver receiver;

    public LockAppClickListener(ManagePackageReceiver receiver) {
        this.receiver = receiver;
    }

    @Override
    public void onClick(View view) {
        try {
            UpdateBuilder<ApplicationListInfo, Integer> updateBuilder = receiver.getDatabaseHelper()
                    .getLockApplicationListInfosDao().updateBuilder();

            // Updates every row whose package_name equals the package; if no row matches, nothing
            // changes and no error is raised.
            updateBuilder.where().eq("package_name", receiver.installedPackageName);
            updateBuilder.updateColumnValue("islocked", true);
            updateBuilder.update();

            // Skipped when the update throws SQLException, though the overlay is still removed
            // below.
            SecureApplicationService.restartService(receiver.context);

        } catch (SQLException e) {
            e.printStackTrace();
        }

        // Removal happens only while the view is attached; an IllegalArgumentException from it is
        // ignored.
        if (receiver.dialogView.getWindowToken() != null) {
            try {
                receiver.windowManager.removeView(receiver.dialogView);
            } catch (IllegalArgumentException ignore) {
            }

        }
    }
}
