/*
 * Hosts one of two full-screen pages, chosen by the fragment type extra of the launching intent:
 * the break-in alert type gives the break-in list, and any other value, or none, gives settings.
 */
package info.androidhive.slidingmenu

import android.os.Bundle
import info.androidhive.slidingmenu.service.breakInAlertType
import info.androidhive.slidingmenu.service.fragmentTypeKey
import version_3.BaseActivity
import version_3.breakalert.BreakInAlertFragment
import version_3.settings.SettingsFragment

class FragmentContainerActivity : BaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Only on a fresh start, because after recreation the fragment manager restores the page
        // already placed, and replacing it again would build a second copy.
        if (savedInstanceState == null) {
            val fragment = if (intent.getStringExtra(fragmentTypeKey) == breakInAlertType) {
                BreakInAlertFragment()
            } else {
                SettingsFragment()
            }
            supportFragmentManager.beginTransaction().replace(android.R.id.content, fragment).commit()
        }
    }
}
