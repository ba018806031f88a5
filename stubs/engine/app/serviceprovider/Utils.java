// Stand-in for the maker's engine SDK share, feedback and store helpers, which no registry serves.
package engine.app.serviceprovider;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

public class Utils {
    public static void openStorePage(Context context) {
        context.startActivity(new Intent(Intent.ACTION_VIEW,
                Uri.parse("https://play.google.com/store/apps/details?id=" + context.getPackageName())));
    }

    public void shareApp(Context context) {
        shareApp(context, "");
    }

    public void shareApp(Context context, String text) {
        Intent intent = new Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT,
                text + "\nhttps://play.google.com/store/apps/details?id=" + context.getPackageName());
        context.startActivity(Intent.createChooser(intent, "Share using"));
    }

    public void sendFeedback(Context context) {
        sendFeedback(context, "");
    }

    public void sendFeedback(Context context, String text) {
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:"))
                .putExtra(Intent.EXTRA_SUBJECT, "Feedback: " + context.getPackageName()).putExtra(Intent.EXTRA_TEXT, text);
        context.startActivity(Intent.createChooser(intent, "Send feedback"));
    }

    public void showMoreApps(Context context) {
        context.startActivity(new Intent(Intent.ACTION_VIEW,
                Uri.parse("https://play.google.com/store/apps/developer?id=Example+Studio")));
    }

    public void showForceUpdate(Activity activity) {
        new AlertDialog.Builder(activity).setTitle("Update required").setMessage("Please update the app to go on.")
                .setCancelable(false).setPositiveButton("Update", (dialog, which) -> openStorePage(activity)).show();
    }
}
