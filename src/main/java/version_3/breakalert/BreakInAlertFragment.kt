/*
 * Lists the stored break-in pictures, newest first, each as an image loaded from its file path
 * followed by its time in the default locale's date-time format. Once the list is built, every
 * stored row is marked seen.
 */
package version_3.breakalert

import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TextView
import androidx.fragment.app.Fragment
import pnd.app2.vault5.R
import java.io.File
import java.text.DateFormat
import java.util.Date

class BreakInAlertFragment : Fragment() {
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val context = requireContext()
        val dataBase = MyDataBase(context)
        val list = LinearLayout(context).apply { orientation = LinearLayout.VERTICAL }
        // A failed read returns null, which is shown the same way as having no pictures.
        val items = dataBase.getHiddenItems().orEmpty()
        if (items.isEmpty()) list.addView(TextView(context).apply { setText(R.string.no_break_in) })
        for (item in items) {
            list.addView(ImageView(context).apply { setImageURI(Uri.fromFile(File(item.path))) })
            // Date reads the stored time as epoch milliseconds.
            list.addView(TextView(context).apply { text = DateFormat.getDateTimeInstance().format(Date(item.time)) })
        }
        // Opening the page is seeing the pictures, so the main screen's indicator goes out.
        dataBase.markAllSeen()
        // ScrollView accepts a single child, hence the inner LinearLayout holding every row.
        return ScrollView(context).apply { addView(list) }
    }
}
