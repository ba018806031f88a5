/*
 * Holds static app-wide values and helpers that turn string keys into actions such as prompts,
 * sharing, store pages or opening MainActivity with extras, launch a game according to the mode
 * that Slave exposes, and keep settings in SharedPreferences. Static methods are called directly;
 * the flag getters and setters and the store and share helpers are instance methods, so callers
 * such as handleDeeplink create a Utils first. The static packageName is read by openAppStorePage
 * and shareApp. openGameUrl calls AHandler.prepareGame before it reads Slave's game fields, and it
 * can hand a key back to handleDeeplink.
 */
package app.ads;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.util.Log;

import androidx.browser.customtabs.CustomTabsIntent;
import androidx.core.content.ContextCompat;

import engine.app.adshandler.AHandler;
import engine.app.adshandler.PromptHander;
import engine.app.server.v2.Slave;

import info.androidhive.slidingmenu.MainActivity;

import pnd.app2.vault5.R;

import temp.applock.smart.AppLockActivity;

public class Utils {


    /**
     * Read by openAppStorePage and shareApp when they build store links, so changing it changes
     * both.
     */
    public static String packageName = "pnd.app2.vault5";
    public static boolean adsEnabled;
    public static String secretCode = "*999#";

    public static int batteryLevelLimit = 70;

    /**
     * A null path does nothing, and a key that matches no case is ignored without logging beyond
     * the first line.
     */
    public static void handleDeeplink(Context context, String deeplinkPath) {

        Log.d("Utils", "Hello DeeplinkingwithGame hi new test data " + deeplinkPath);

        if (deeplinkPath != null) {
            // A String switch compares with equals, so matching is case-sensitive; for example
            // "Settings_page" matches nothing and no action runs.
            switch (deeplinkPath) {
                case "gcm_rateapp":
                    // The cast needs an Activity context; any other Context throws
                    // ClassCastException here, as it does in the force-update case.
                    new PromptHander().showRatePrompt(true, (Activity) context);
                    break;
                case "gcm_moreapp":
                    // openDeveloperPage is an instance method, so a Utils instance is made just
                    // for this call.
                    new Utils().openDeveloperPage(context);
                    break;
                case "gcm_removeads":
                    AHandler.getInstance().showRemoveAdsPrompt(context);
                    break;

                case "gcm_shareapp":
                    // The fully qualified name is needed because that class has the same simple
                    // name as this one.
                    new engine.app.serviceprovider.Utils().shareApp(context, "Share this cool & fast performance app with friends & family");
                    break;


                case "gcm_feedback":
                    new engine.app.serviceprovider.Utils().sendFeedback(context, "Please share your valuable feedback.");
                    break;

                case "gcm_force_appUpdate":
                    new engine.app.serviceprovider.Utils().showForceUpdate((Activity) context);

                    break;

                // All page keys open MainActivity as a "deeplink" click_type with the key itself as
                // click_value, which MainActivity.handleDeepLink turns into the page.
                case "home_page":
                    new AppLockActivity();
                    context.startActivity(new Intent(context, MainActivity.class).putExtra("click_type", "deeplink").putExtra("click_value", "home_page"));

                    break;

                case "settings_page":
                    context.startActivity(new Intent(context, MainActivity.class).putExtra("click_type", "deeplink").putExtra("click_value", "settings_page"));
                    break;

                case "theme_page":
                    context.startActivity(new Intent(context, MainActivity.class).putExtra("click_type", "deeplink").putExtra("click_value", "theme_page"));
                    break;

                case "Break_in_alert":
                    context.startActivity(new Intent(context, MainActivity.class).putExtra("click_type", "deeplink").putExtra("click_value", "Break_in_alert"));

                    break;

            }
        }

    }


    public static String getLocaleId(Context context) {
        // The same mode setLocaleId writes with. With no stored value, the result is "en_GB".
        SharedPreferences preferences = context.getSharedPreferences("locale_id", Context.MODE_MULTI_PROCESS);
        return preferences.getString("locale_id", "en_GB");
    }

    /**
     * Nothing is opened unless isGameAvailable is true after prepareGame has run for this gameID.
     */
    public static void openGameUrl(Context context, String gameID) {

        AHandler.getInstance().prepareGame(gameID);
        if (AHandler.getInstance().isGameAvailable()) {
            Log.d("Utils", "Hello openGameUrl hi test  url " + Slave.gameOpenMode + " " + Slave.gameDeeplink);

            // The modes are compared ignoring case, and the three checks are separate ifs; since
            // one string equals at most one of the modes, at most one branch runs, and an unknown
            // mode opens nothing.
            if (Slave.gameOpenMode.equalsIgnoreCase("open_with_custom_tab")) {

                CustomTabsIntent.Builder builder = new CustomTabsIntent.Builder();
                // Colours the custom tab toolbar with the app theme colour resource.
                builder.setToolbarColor(ContextCompat.getColor(context, R.color.app_theme_color));
                CustomTabsIntent customTabsIntent = builder.build();

                // With a null or empty gameUrl the custom-tab branch ends without launching
                // anything.
                if (Slave.gameUrl != null && !Slave.gameUrl.equalsIgnoreCase(""))
                    customTabsIntent.launchUrl(context, Uri.parse(Slave.gameUrl));
            }

            if (Slave.gameOpenMode.equalsIgnoreCase("open_with_chrome")) {

                // ACTION_VIEW lets the system choose which installed app handles the game URL.
                context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(Slave.gameUrl)));
            }

            // Slave.gameDeeplink only has an effect if it is one of the keys handleDeeplink
            // recognises, for example "theme_page".
            if (Slave.gameOpenMode.equalsIgnoreCase("open_with_deeplink")) {
                handleDeeplink(context, Slave.gameDeeplink);
            }
        }
    }

    /**
     * Writes the same file, mode and key that getLocaleId reads; commit writes synchronously
     * before returning.
     */
    public static void setLocaleId(Context context,String localeId){

        SharedPreferences.Editor editor = context.getSharedPreferences("locale_id", Context.MODE_MULTI_PROCESS).edit();
        editor.putString("locale_id", localeId);
        editor.commit();
    }


    /**
     * Each flag below has its own preferences file, and inside it a key of the same name, both
     * opened with MODE_PRIVATE. The defaults differ per flag. For example, defaultpin,
     * fullscreen, get_img1 and screen read as true until they are first written.
     */
    public boolean isFingerPrintEnabled(Context context)
    {
        SharedPreferences preferences = context.getSharedPreferences("finger_print", Context.MODE_PRIVATE);
        return preferences.getBoolean("finger_print", false);
    }

    /**
     * Returns 0 until setAdstock has stored a value.
     */
    public int getAdstock(Context context)
    {
        SharedPreferences preferences = context.getSharedPreferences("adstock", Context.MODE_PRIVATE);
        return preferences.getInt("adstock", 0);
    }

    public boolean isDefaultPinEnabled(Context context)
    {
        SharedPreferences preferences = context.getSharedPreferences("defaultpin", Context.MODE_PRIVATE);
        return preferences.getBoolean("defaultpin", true);
    }

    public boolean isDualPwdEnabled(Context context)
    {
        SharedPreferences preferences = context.getSharedPreferences("dualpwd", Context.MODE_PRIVATE);
        return preferences.getBoolean("dualpwd", false);
    }

    public boolean isFullScreenEnabled(Context context)
    {
        SharedPreferences preferences = context.getSharedPreferences("fullscreen", Context.MODE_PRIVATE);
        return preferences.getBoolean("fullscreen", true);
    }

    public boolean isGetImg1Enabled(Context context)
    {
        SharedPreferences preferences = context.getSharedPreferences("get_img1", Context.MODE_PRIVATE);
        return preferences.getBoolean("get_img1", true);
    }

    public boolean isNotificationEnabled(Context context)
    {
        SharedPreferences preferences = context.getSharedPreferences("notification", Context.MODE_PRIVATE);
        return preferences.getBoolean("notification", false);
    }

    public boolean isPatternEnabled(Context context)
    {
        SharedPreferences preferences = context.getSharedPreferences("pattern", Context.MODE_PRIVATE);
        return preferences.getBoolean("pattern", false);
    }

    public boolean isScreenEnabled(Context context)
    {
        SharedPreferences preferences = context.getSharedPreferences("screen", Context.MODE_PRIVATE);
        return preferences.getBoolean("screen", true);
    }

    public boolean isVibrationEnabled(Context context)
    {
        SharedPreferences preferences = context.getSharedPreferences("vibration", Context.MODE_PRIVATE);
        return preferences.getBoolean("vibration", false);
    }

    public void openDeveloperPage(Context context)
    {
        // NEW_TASK lets this start from a non-Activity context such as a service or receiver.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/developer?id=Example+Studio"));
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public void openAppStorePage(Context context)
    {
        // The store page id is packageName, so the page opened follows that static field.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + packageName));
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * A null context makes this a no-op; this is the only setter here that checks for null.
     */
    public void setFingerPrintEnabled(Context context, boolean enabled)
    {
        if (context != null)
        {
            SharedPreferences.Editor editor = context.getSharedPreferences("finger_print", Context.MODE_PRIVATE).edit();
            editor.putBoolean("finger_print", enabled);
            editor.commit();
        }
    }

    public void setAdstock(Context context, int adstock)
    {
        SharedPreferences.Editor editor = context.getSharedPreferences("adstock", Context.MODE_PRIVATE).edit();
        editor.putInt("adstock", adstock);
        editor.commit();
    }

    public void setDefaultPinEnabled(Context context, boolean enabled)
    {
        SharedPreferences.Editor editor = context.getSharedPreferences("defaultpin", Context.MODE_PRIVATE).edit();
        editor.putBoolean("defaultpin", enabled);
        editor.commit();
    }

    public void setNotificationEnabled(Context context, boolean enabled)
    {
        SharedPreferences.Editor editor = context.getSharedPreferences("notification", Context.MODE_PRIVATE).edit();
        editor.putBoolean("notification", enabled);
        editor.commit();
    }

    public void setPatternEnabled(Context context, boolean enabled)
    {
        SharedPreferences.Editor editor = context.getSharedPreferences("pattern", Context.MODE_PRIVATE).edit();
        editor.putBoolean("pattern", enabled);
        editor.commit();
    }

    /**
     * Stores the value in its own "reeboot" file under the same key.
     */
    public void setReebootEnabled(Context context, boolean enabled)
    {
        SharedPreferences.Editor editor = context.getSharedPreferences("reeboot", Context.MODE_PRIVATE).edit();
        editor.putBoolean("reeboot", enabled);
        editor.commit();
    }

    public void setScreenEnabled(Context context, boolean enabled)
    {
        SharedPreferences.Editor editor = context.getSharedPreferences("screen", Context.MODE_PRIVATE).edit();
        editor.putBoolean("screen", enabled);
        editor.commit();
    }

    /**
     * The value is printed to standard output and then stored as a long in the "timeout" file.
     */
    public void setTimeout(Context context, long timeout)
    {
        System.out.println("Diffrence setting time " + timeout);
        SharedPreferences.Editor editor = context.getSharedPreferences("timeout", Context.MODE_PRIVATE).edit();
        editor.putLong("timeout", timeout);
        editor.commit();
    }

    public void setVibrationEnabled(Context context, boolean enabled)
    {
        SharedPreferences.Editor editor = context.getSharedPreferences("vibration", Context.MODE_PRIVATE).edit();
        editor.putBoolean("vibration", enabled);
        editor.commit();
    }

    /**
     * With the default packageName the text becomes the greeting line, a download line, then the
     * store details URL ending in the package id and the search-result feature parameter.
     */
    public void shareApp(Context context) {
        String message = "Hi,\n" + "Download this cool app \n";
        message += "https://play.google.com/store/apps/details?id=";
        message += packageName;
        message += "&feature=search_result";
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setType("text/plain");
        shareIntent.putExtra(Intent.EXTRA_TEXT, message);
        shareIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // The chooser is the Intent actually started, so it also carries FLAG_ACTIVITY_NEW_TASK to
        // allow starting from a non-Activity context.
        context.startActivity(Intent.createChooser(shareIntent, "Share using").addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }
}
