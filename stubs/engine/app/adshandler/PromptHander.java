// Stand-in for the maker's engine SDK rate prompt, which no registry serves.
package engine.app.adshandler;

import android.app.Activity;
import android.app.AlertDialog;

import engine.app.serviceprovider.Utils;

public class PromptHander {
    public void showRateApp(boolean force, Activity activity) {
        showRatePrompt(force, activity);
    }

    public void showRatePrompt(boolean force, Activity activity) {
        new AlertDialog.Builder(activity).setTitle("Rate us").setMessage("Enjoying the app? Rate it on the store.")
                .setPositiveButton("Rate", (dialog, which) -> Utils.openStorePage(activity))
                .setNegativeButton("Later", null).show();
    }
}
