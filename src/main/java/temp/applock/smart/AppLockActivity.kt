/*
 * Shows the app list page full screen, placing the fragment only on a fresh start so a restored
 * instance keeps the one the fragment manager brings back.
 */
package temp.applock.smart

import android.os.Bundle
import version_3.BaseActivity

class AppLockActivity : BaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction().replace(android.R.id.content, AppLockFragment()).commit()
        }
    }
}
