/*
 * Runs as a started, unbound foreground service: each start command makes sure the notification
 * channel exists, then posts a low-importance notification with id 1 and asks to be restarted if
 * killed.
 */
package temp.app.galleryv2

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.Service
import android.content.Intent
import android.os.Build
import android.os.IBinder
import androidx.core.app.NotificationCompat
import pnd.app2.vault5.R

/** Keeps the app lock running in the foreground, with its notification. */
class LockService : Service() {
    override fun onBind(intent: Intent?): IBinder? = null

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        // Channels exist only from API 26; creating a channel whose id already exists does not
        // fail, so repeating this on every start is allowed.
        if (Build.VERSION.SDK_INT >= 26) {
            (getSystemService(NOTIFICATION_SERVICE) as NotificationManager).createNotificationChannel(
                NotificationChannel("lock", getString(R.string.app_name), NotificationManager.IMPORTANCE_LOW)
            )
        }
        startForeground(
            1, NotificationCompat.Builder(this, "lock").setSmallIcon(R.drawable.ic_lock)
                .setContentTitle(getString(R.string.lock_active)).build()
        )
        // START_STICKY has the system recreate the service after it is killed and call this again,
        // possibly with a null intent, which this method never reads.
        return START_STICKY
    }
}
