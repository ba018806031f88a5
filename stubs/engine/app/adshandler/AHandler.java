// Stand-in for the maker's engine SDK ad, billing and game handler, which no registry serves:
// it shows no ads, sells nothing (always unpaid) and knows only the game that Slave's config names.
package engine.app.adshandler;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.view.View;

import engine.app.serviceprovider.Utils;
import engine.app.server.v2.Slave;
import engine.app.utils.DebugLogger;

public class AHandler {
    private static AHandler instance;
    private String gameId;

    public static AHandler getInstance() {
        if (instance == null) instance = new AHandler();
        return instance;
    }

    public void showFullAds(Activity activity, boolean force) {
        DebugLogger.d("AHandler", "full ad asked (force " + force + "): the ad stand-in shows none");
    }

    public void showRemoveAdsPrompt(Context context) {
        new AlertDialog.Builder(context).setTitle("Remove ads")
                .setMessage("Purchases are not available.").setPositiveButton(android.R.string.ok, null).show();
    }

    public void showAboutUs(Activity activity) {
        PackageManager pm = activity.getPackageManager();
        try {
            PackageInfo info = pm.getPackageInfo(activity.getPackageName(), 0);
            new AlertDialog.Builder(activity).setTitle(info.applicationInfo.loadLabel(pm))
                    .setMessage("Version " + info.versionName).setPositiveButton(android.R.string.ok, null).show();
        } catch (PackageManager.NameNotFoundException e) {
            DebugLogger.d("AHandler", e.getMessage());
        }
    }

    public void showUpdateDialog(Activity activity) {
        new AlertDialog.Builder(activity).setTitle("Update available").setMessage("A new version is on the store.")
                .setPositiveButton("Update", (dialog, which) -> Utils.openStorePage(activity))
                .setNegativeButton("Later", null).show();
    }

    public void showExitPrompt(Activity activity, View view) {
        new AlertDialog.Builder(activity).setMessage("Do you want to exit?")
                .setPositiveButton("Yes", (dialog, which) -> activity.finish()).setNegativeButton("No", null).show();
    }

    public void handleMapperClick(Activity activity, String key) {
        switch (key) {
            case "gcm_rateapp": new PromptHander().showRatePrompt(true, activity); break;
            case "gcm_shareapp": new Utils().shareApp(activity); break;
            case "gcm_feedback": new Utils().sendFeedback(activity); break;
            case "gcm_force_appUpdate": new Utils().showForceUpdate(activity); break;
            case "gcm_removeads": showRemoveAdsPrompt(activity); break;
            case "gcm_moreapp": new Utils().showMoreApps(activity); break;
        }
    }

    public void prepareGame(String gameId) {
        this.gameId = gameId;
    }

    public boolean isGameAvailable() {
        return gameId != null && !gameId.isEmpty() && Slave.gameOpenMode != null && !Slave.gameOpenMode.isEmpty();
    }
}
