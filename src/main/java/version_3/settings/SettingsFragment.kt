/*
 * Builds one switch per lock option, each bound by function reference to a getter and setter pair
 * on Utils. A switch starts from the getter's value for this context, and every toggle writes
 * straight back through the setter, so reopening the page shows the stored state.
 */
package version_3.settings

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.fragment.app.Fragment
import app.ads.Utils
import com.google.android.material.switchmaterial.SwitchMaterial
import pnd.app2.vault5.R

class SettingsFragment : Fragment() {
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val context = requireContext()
        val utils = Utils()
        val list = LinearLayout(context).apply { orientation = LinearLayout.VERTICAL }
        // Each Triple is label, getter, setter; the destructuring relies on that order, and the
        // list order is the order of the switches.
        for ((label, get, set) in listOf(
            Triple(R.string.fingerprint, utils::isFingerPrintEnabled, utils::setFingerPrintEnabled),
            Triple(R.string.default_pin, utils::isDefaultPinEnabled, utils::setDefaultPinEnabled),
            Triple(R.string.notification, utils::isNotificationEnabled, utils::setNotificationEnabled),
            Triple(R.string.pattern, utils::isPatternEnabled, utils::setPatternEnabled),
            Triple(R.string.screen, utils::isScreenEnabled, utils::setScreenEnabled),
            Triple(R.string.vibration, utils::isVibrationEnabled, utils::setVibrationEnabled)
        )) {
            list.addView(SwitchMaterial(context).apply {
                setText(label)
                // isChecked is set before the listener is attached, so the initial state never
                // calls the setter.
                isChecked = get(context)
                setOnCheckedChangeListener { _, checked -> set(context, checked) }
            })
        }
        return list
    }
}
