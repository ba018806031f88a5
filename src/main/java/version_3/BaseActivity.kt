/*
 * Serves as the base screen for the app's activities. It applies the stored night mode before the
 * activity is created. It also offers helpers for the phone-state permission check, for an
 * OK/Cancel dialog that reports the choice to a callback, and for opening this app's system
 * settings page.
 */
package version_3

import android.Manifest
import android.content.DialogInterface
import android.content.Intent
import android.content.SharedPreferences
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Bundle
import android.provider.Settings
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.app.AppCompatDelegate
import androidx.core.content.ContextCompat

open class BaseActivity : AppCompatActivity() {
    /**
     * Read anew on every access; the "theme" file holds one int under "theme", written by
     * ThemeActivity.
     */
    val themePreferences: SharedPreferences get() = getSharedPreferences("theme", MODE_PRIVATE)

    override fun onCreate(savedInstanceState: Bundle?) {
        // The theme page's choice, light, dark or the system's, applies to every screen.
        AppCompatDelegate.setDefaultNightMode(
            themePreferences.getInt("theme", AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM)
        )
        // The night mode is set before super.onCreate so that this activity is built with it from
        // the start.
        super.onCreate(savedInstanceState)
    }

    fun hasPhoneStatePermission() = ContextCompat.checkSelfPermission(
        this, Manifest.permission.READ_PHONE_STATE
    ) == PackageManager.PERMISSION_GRANTED

    /**
     * The callback gets true for OK and false for Cancel together with the dialog, leaving any
     * further action to the caller; dismissing with Back or an outside tap calls neither.
     */
    fun showPermissionDialog(title: String, message: String, callback: (Boolean, DialogInterface) -> Unit) {
        AlertDialog.Builder(this).setTitle(title).setMessage(message)
            .setPositiveButton(android.R.string.ok) { dialog, _ -> callback(true, dialog) }
            .setNegativeButton(android.R.string.cancel) { dialog, _ -> callback(false, dialog) }
            .show()
    }

    fun openAppSettings() {
        // The package: URI points the details screen at this app itself.
        startActivity(
            Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", packageName, null))
        )
    }
}
