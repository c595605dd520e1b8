/*
 * Drives a panel view that shows a DynamicItem's or BaseCategory's title, adds an item's
 * description only when it has text, and wires the select view to a caller-supplied action. Each
 * display call reuses the same child views and makes the panel visible. The close view hides the
 * panel and then notifies OnClose.
 */
package fr.zenberel.modules.dynamictile.ui.viewdelegate

import android.view.View
import android.widget.TextView
import fr.zenberel.modules.common.category.core.model.BaseCategory
import fr.zenberel.modules.common.model.DynamicItem
import fr.zenberel.modules.common.utils.StringUtils
import fr.zenberel.modules.dynamictile.R

class MapBlockDelegate(private val root: View, private val callback: OnClose) {

    /**
     * Child views are looked up once at construction, so root must already contain every id used
     * here.
     */
    private val title: TextView = root.findViewById(R.id.title)

    private val description: TextView = root.findViewById(R.id.description)

    private val select: View = root.findViewById(R.id.select)

    init {
        root.findViewById<View>(R.id.close).setOnClickListener { hide() }
    }

    fun displayItem(item: DynamicItem, onClick: () -> Unit) {
        title.text = item.title
        if (StringUtils.hasLength(item.description)) {
            description.text = item.description
            description.visibility = View.VISIBLE
        } else {
            description.visibility = View.GONE
        }
        // Replaces any earlier listener, so only the latest onClick runs.
        select.setOnClickListener { onClick() }
        show()
    }

    fun displayCategory(category: BaseCategory, onClick: () -> Unit) {
        title.text = category.name
        // Categories have no description, so any text left from an earlier item is hidden.
        description.visibility = View.GONE
        select.setOnClickListener { onClick() }
        show()
    }

    private fun show() {
        root.visibility = View.VISIBLE
    }

    private fun hide() {
        root.visibility = View.GONE
        // Runs only from the close view; displaying or replacing content never triggers it.
        callback.onClose()
    }

    interface OnClose {
        fun onClose()
    }
}
