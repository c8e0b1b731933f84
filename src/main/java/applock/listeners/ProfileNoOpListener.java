/*
 * Showcase-sequence listener for when nothing should happen as each item is shown: onShow is empty
 * and the activity argument is ignored.
 */
package applock.listeners;

import com.midaza.calculatorvault.applock.AppLockEditProfileActivity;

import uk.co.deanwild.materialshowcaseview.MaterialShowcaseSequence;
import uk.co.deanwild.materialshowcaseview.MaterialShowcaseView;

public class ProfileNoOpListener implements MaterialShowcaseSequence.OnSequenceItemShownListener {
    public ProfileNoOpListener(AppLockEditProfileActivity activity){

    }
    @Override
    public void onShow(MaterialShowcaseView item, int position) {}
}
