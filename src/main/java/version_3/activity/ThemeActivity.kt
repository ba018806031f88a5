/*
 * Lets the user pick light, dark or follow-system, with one radio button each, and checks the
 * button matching the current default night mode. A tap stores the choice for BaseActivity to read
 * on later screens and also applies it at once.
 */
package version_3.activity

import android.os.Bundle
import android.widget.RadioButton
import android.widget.RadioGroup
import androidx.appcompat.app.AppCompatDelegate
import pnd.app2.vault5.R
import version_3.BaseActivity

class ThemeActivity : BaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val group = RadioGroup(this)
        val current = AppCompatDelegate.getDefaultNightMode()
        // Each pair is a night mode and its label resource; the order here is the order on screen.
        for ((mode, label) in listOf(
            AppCompatDelegate.MODE_NIGHT_NO to R.string.theme_light,
            AppCompatDelegate.MODE_NIGHT_YES to R.string.theme_dark,
            AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM to R.string.theme_system
        )) {
            group.addView(RadioButton(this).apply {
                setText(label)
                isChecked = mode == current
                setOnClickListener {
                    // commit writes synchronously, so the choice is on disk before
                    // setDefaultNightMode recreates the started activities.
                    themePreferences.edit().putInt("theme", mode).commit()
                    AppCompatDelegate.setDefaultNightMode(mode)
                }
            })
        }
        setContentView(group)
    }
}
