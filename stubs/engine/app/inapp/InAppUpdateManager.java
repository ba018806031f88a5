// Stand-in for the maker's engine SDK in-app update, which no registry serves: the app store is
// not here, so it holds no newer version unless a test sets availableVersionCode.
package engine.app.inapp;

import android.app.Activity;
import android.content.pm.PackageManager;

import androidx.core.content.pm.PackageInfoCompat;

import engine.app.listener.InAppUpdateListener;

public class InAppUpdateManager {
    public static long availableVersionCode;
    private final Activity activity;

    public InAppUpdateManager(Activity activity) {
        this.activity = activity;
    }

    public void checkForUpdate(InAppUpdateListener listener) {
        try {
            long installed = PackageInfoCompat.getLongVersionCode(
                    activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0));
            if (availableVersionCode > installed) listener.onInAppUpdateAvailable();
        } catch (PackageManager.NameNotFoundException e) {
            listener.onInAppUpdateFailed();
        }
    }

    public void onResume() {
        // No update is ever downloading in the stand-in, so there is nothing to resume.
    }
}
