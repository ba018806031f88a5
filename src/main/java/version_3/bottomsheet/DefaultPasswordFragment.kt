/*
 * A bottom sheet with the default-password notice. Its OK button records the flag through
 * DataBaseHandler, so shouldShowDefaultPassword returns false from then on, and then closes the
 * sheet.
 */
package version_3.bottomsheet

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.ads.DataBaseHandler
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import pnd.app2.vault5.R

class DefaultPasswordFragment : BottomSheetDialogFragment() {
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.fragment_default_password, container, false)
        // The !! makes a layout without ok_button fail here, when the view is created.
        view.findViewById<View>(R.id.ok_button)!!.setOnClickListener {
            DataBaseHandler(requireContext()).setDefaultPasswordShown()
            dismiss()
        }
        return view
    }
}
