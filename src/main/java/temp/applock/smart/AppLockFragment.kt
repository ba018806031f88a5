/*
 * Builds its view in code: a search box above a sorted list of the labels of every activity that
 * answers the launcher intent. The full label list is computed once per view creation, and each
 * change of the query refills the adapter with the labels containing the text, ignoring case. The
 * search view is kept in a field so callers can reach it through getSearchView.
 */
package temp.applock.smart

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.LinearLayout
import android.widget.ListView
import androidx.appcompat.widget.SearchView
import androidx.fragment.app.Fragment

/** The device's launchable apps, by name, with a search that filters them. */
class AppLockFragment : Fragment() {
    private var searchView: SearchView? = null

    /**
     * Null until onCreateView has run.
     */
    fun getSearchView() = searchView

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val context = requireContext()
        val pm = context.packageManager
        // Sorting uses plain String order, so upper-case labels come before lower-case ones, e.g.
        // "Zoom" before "alarm".
        val apps = pm.queryIntentActivities(Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER), 0)
            .map { it.loadLabel(pm).toString() }.sorted()
        // The adapter gets a mutable copy because clear and addAll change the list it holds; apps
        // itself stays whole for later filtering.
        val adapter = ArrayAdapter(context, android.R.layout.simple_list_item_1, apps.toMutableList())
        val search = SearchView(context)
        search.setOnQueryTextListener(object : SearchView.OnQueryTextListener {
            // Returning false leaves submit to the SearchView's default handling, since filtering
            // already happens on every change.
            override fun onQueryTextSubmit(query: String) = false

            override fun onQueryTextChange(newText: String): Boolean {
                adapter.clear()
                // An empty query matches every label, so clearing the box brings back the full
                // list; "MER" matches "Camera".
                adapter.addAll(apps.filter { it.contains(newText, ignoreCase = true) })
                return true
            }
        })
        searchView = search
        return LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            addView(search)
            addView(ListView(context).apply { this.adapter = adapter })
        }
    }
}
