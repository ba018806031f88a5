/*
 * Holds the shared keys that tell FragmentContainerActivity which page to show, along with small
 * helpers: one checks whether a service class is among the running ones, one checks whether any
 * break-in item is unseen, and two show or collapse an indicator view.
 */
package info.androidhive.slidingmenu.service

import android.app.ActivityManager
import android.content.Context
import android.view.View
import version_3.breakalert.BreakInItem

const val fragmentTypeKey = "fragment_type"
const val settingsType = "settings"
const val breakInAlertType = "break_in_alert"

@Suppress("DEPRECATION") // Still lists the app's own services.
fun isServiceRunning(context: Context, serviceClass: Class<*>) =
    (context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager)
        .getRunningServices(Int.MAX_VALUE).any { it.service.className == serviceClass.name }

/**
 * True as soon as one item has seen false; an empty list gives false.
 */
fun hasHiddenItems(items: List<BreakInItem>) = items.any { !it.seen }

fun showIndicator(view: View) {
    view.visibility = View.VISIBLE
}

fun hideIndicator(view: View) {
    // GONE rather than INVISIBLE, so the hidden view takes no layout space.
    view.visibility = View.GONE
}
