/*
 * Reads the Firestore query result at splash start and looks for the document with id "app_data".
 * That document's fields become SplashActivity.adsStoreModel, baseUrl and adsBaseUrl. When
 * adsBaseUrl is non-empty, an ads request for this package name is enqueued and
 * AdsResponseCallback handles the reply; otherwise the splash moves on. A failed task or a result
 * without "app_data" also calls proceedToNextScreen, so each outcome either hands off to
 * AdsResponseCallback or moves on.
 */
package app.base;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.QueryDocumentSnapshot;
import com.google.firebase.firestore.QuerySnapshot;
import com.google.firebase.firestore.util.Assert;
import com.midaza.calculatorvault.SplashActivity;
import com.midaza.calculatorvault.ads.AdsManager;
import com.midaza.calculatorvault.ads.DigiApiClientAds;
import com.midaza.calculatorvault.ads.FStoreModel;
import com.midaza.calculatorvault.interfaces.RetrofitServiceAds;

import java.util.Iterator;

public class SplashConfigListener implements OnCompleteListener<QuerySnapshot> {

    public final SplashActivity activity;

    public SplashConfigListener(SplashActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onComplete(Task<QuerySnapshot> task) {
        AdsManager.showLog("=========onComplete=======");

        if (task.isSuccessful()) {
            AdsManager.showLog("=========task.isSuccessful()=======");

            QuerySnapshot result = task.getResult();
            Iterator<QueryDocumentSnapshot> iterator = result.iterator();
            // Tracks whether any document matched, so the fallback after the loop runs only when
            // none did.
            boolean configFound = false;

            while (iterator.hasNext()) {
                QueryDocumentSnapshot document = iterator.next();
                // Other documents are skipped; each document with this id starts its own request.
                if (!document.getId().equals("app_data")) continue;
                configFound = true;

                Object modelObject = document.toObject(FStoreModel.class,
                        DocumentSnapshot.ServerTimestampBehavior.NONE);
                boolean modelLoaded = modelObject != null;

                // A null model fails the hard assertion and throws rather than being stored.
                Assert.hardAssert(modelLoaded, "Object in a QueryDocumentSnapshot should be non-null");

                SplashActivity.adsStoreModel = (FStoreModel) modelObject;

                AdsManager.showLog("FStoreModel.tostring() = " + SplashActivity.adsStoreModel.toString());

                SplashActivity.baseUrl = SplashActivity.adsStoreModel.getBase_url();
                SplashActivity.adsBaseUrl = SplashActivity.adsStoreModel.getBase_url_live();

                AdsManager.showLog("BASE_URL = " + SplashActivity.baseUrl);

                AdsManager.showLog("BASE_URL_PRODUCTION = " + SplashActivity.adsBaseUrl);

                String baseUrl = SplashActivity.adsBaseUrl;
                // Both null and the empty string count as no ads URL and move the splash on.
                if (baseUrl != null && !baseUrl.equals("")) {
                    String packageName = activity.getPackageName();

                    SplashActivity.adsService = DigiApiClientAds.getClient().create(RetrofitServiceAds.class);
                    SplashActivity.adsService
                            .getAds(packageName)
                            .enqueue(new AdsResponseCallback(activity));
                } else {
                    activity.proceedToNextScreen();
                }

            }
            // Without an "app_data" document the splash goes on as it does without an ads base URL.
            if (!configFound) {
                activity.proceedToNextScreen();
            }
        } else {
            AdsManager.showLog("Error getting documents." + task.getException());

            activity.proceedToNextScreen();
        }
    }
}
