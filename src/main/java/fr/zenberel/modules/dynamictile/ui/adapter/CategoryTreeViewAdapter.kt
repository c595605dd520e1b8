/*
 * Shows categories as expandable header rows in a FlexibleAdapter. A COLLAPSIBLE category with
 * more than one child also gets its children as sub-items. Each row shows the category name, an
 * optional icon loaded with Picasso, and a distance from the user's last known location when one
 * can be computed. Clicks report categories to an OnCategorySelectedListener, except on headers
 * that have sub-items, where the click toggles expansion. Each item copies the listener when
 * setCategories builds it, so setListener has to be called before setCategories for clicks to
 * reach it.
 */
package fr.zenberel.modules.dynamictile.ui.adapter

import android.content.Context
import android.location.Location
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.squareup.picasso.Picasso

import eu.davidea.flexibleadapter.FlexibleAdapter
import eu.davidea.flexibleadapter.items.AbstractExpandableHeaderItem
import eu.davidea.flexibleadapter.items.AbstractFlexibleItem
import eu.davidea.flexibleadapter.items.IFlexible
import eu.davidea.flexibleadapter.items.ISectionable
import eu.davidea.viewholders.ExpandableViewHolder
import eu.davidea.viewholders.FlexibleViewHolder

import fr.zenberel.modules.common.category.core.model.BaseCategory
import fr.zenberel.modules.common.category.core.model.DisplayMode
import fr.zenberel.modules.common.location.LocationManager_
import fr.zenberel.modules.common.utils.LocationUtils
import fr.zenberel.modules.common.utils.StringUtils
import fr.zenberel.modules.dynamictile.R
import fr.zenberel.modules.dynamictile.ui.listener.OnCategorySelectedListener

class CategoryTreeViewAdapter : FlexibleAdapter<AbstractFlexibleItem<*>>(ArrayList()) {

    /**
     * Read only in setCategories, where each built item takes its own copy.
     */
    private var listener: OnCategorySelectedListener? = null

    /**
     * Replaces the whole content. For example, a COLLAPSIBLE parent with 3 children becomes one
     * header with 3 sub-items, collapsed. A parent with a single child, or with any other display
     * mode, becomes a lone header whose click reports the parent itself.
     */
    fun setCategories(parents: List<BaseCategory>) {
        clear()

        for (category in parents) {
            val parentHeader = ParentItem(category, listener)
            if (category.displayMode == DisplayMode.COLLAPSIBLE
                    && category.children != null
                    && category.children!!.size > 1) {
                for (subCat in category.children!!) {
                    parentHeader.addSubItem(ChildItem(parentHeader, subCat, listener))
                }
            }
            addItem(parentHeader)
        }
    }

    fun setListener(listener: OnCategorySelectedListener) {
        this.listener = listener
    }

    inner class ParentItem(
        private val category: BaseCategory,
        private val listener: OnCategorySelectedListener?
    ) : AbstractExpandableHeaderItem<ParentItem.ParentViewHolder, ChildItem>() {

        init {
            // Headers start collapsed, so only the top-level categories are visible at first.
            setExpanded(false)
        }

        override fun getLayoutRes(): Int {
            return R.layout.lp_dynamictile_category_tree_parent_item
        }

        public override fun createViewHolder(view: View, adapter: FlexibleAdapter<IFlexible<RecyclerView.ViewHolder>>): ParentViewHolder {
            return ParentViewHolder(view, adapter)
        }

        public override fun bindViewHolder(adapter: FlexibleAdapter<IFlexible<*>>, vh: ParentViewHolder,
                                           position: Int, payloads: List<Any>) {

            vh.name.text = category.name

            // Both branches set the visibility because holders are recycled and may still show a
            // previous row's icon.
            if (StringUtils.hasLength(category.icon)) {
                vh.icon.visibility = View.VISIBLE
                Picasso.get()
                    .load(category.icon)
                    .resizeDimen(R.dimen.lp_common_list_item_icon_size, R.dimen.lp_common_list_item_icon_size)
                    .centerInside()
                    .onlyScaleDown()
                    .into(vh.icon)
            } else {
                vh.icon.visibility = View.GONE
            }

            vh.itemView.setOnClickListener {
                // With no sub-items the header acts as a selectable category; otherwise the click
                // goes to the expandable holder instead of the listener.
                if (subItemsCount == 0) {
                    listener?.onCategorySelected(category)
                } else {
                    vh.onClick(it)
                }
            }

            // Display distance from user
            val distanceFromUser = formatDistanceFromUser(vh.itemView.context, category)
            // The info line is hidden when no distance can be computed, for example when no
            // location is known.
            if (distanceFromUser != null) {
                vh.info.text = distanceFromUser
                vh.info.visibility = View.VISIBLE
            } else {
                vh.info.visibility = View.GONE
            }
        }

        /**
         * Hash and equality depend only on the category, so two headers built for equal categories
         * count as the same item to the adapter.
         */
        override fun hashCode(): Int {
            return category.hashCode()
        }

        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (javaClass != other?.javaClass) return false

            other as ParentItem

            if (category != other.category) return false

            return true
        }

        inner class ParentViewHolder(itemView: View, adapter: FlexibleAdapter<*>) : ExpandableViewHolder(itemView, adapter) {

            val name: TextView = itemView.findViewById(R.id.name)
            val info: TextView = itemView.findViewById(R.id.info)
            val icon: ImageView = itemView.findViewById(R.id.icon)
        }

    }

    inner class ChildItem(
            private val header: ParentItem,
            private val category: BaseCategory,
            private val listener: OnCategorySelectedListener?
    ) : AbstractFlexibleItem<ChildItem.ChildViewHolder>(), ISectionable<ChildItem.ChildViewHolder, ParentItem> {

        override fun getLayoutRes(): Int {
            return R.layout.lp_dynamictile_category_tree_child_item
        }

        public override fun createViewHolder(view: View, adapter: FlexibleAdapter<IFlexible<RecyclerView.ViewHolder>>): ChildViewHolder {
            return ChildViewHolder(view, adapter)
        }

        override fun bindViewHolder(adapter: FlexibleAdapter<IFlexible<*>>, vh: ChildViewHolder, position: Int, payloads: List<Any>) {

            vh.name.text = category.name

            if (StringUtils.hasLength(category.icon)) {
                vh.icon.visibility = View.VISIBLE
                Picasso.get()
                        .load(category.icon)
                    .resizeDimen(R.dimen.lp_common_list_item_icon_size, R.dimen.lp_common_list_item_icon_size)
                        .centerInside()
                        .onlyScaleDown()
                        .into(vh.icon)
            } else {
                vh.icon.visibility = View.GONE
            }

            // Child rows never expand, so a click always reports the child category.
            vh.itemView.setOnClickListener { listener?.onCategorySelected(category) }

            // Display distance from user
            val distanceFromUser = formatDistanceFromUser(vh.itemView.context, category)
            if (distanceFromUser != null) {
                vh.info.text = distanceFromUser
                vh.info.visibility = View.VISIBLE
            } else {
                vh.info.visibility = View.GONE
            }
        }

        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (javaClass != other?.javaClass) return false

            other as ChildItem

            if (category != other.category) return false

            return true
        }

        override fun hashCode(): Int {
            return category.hashCode()
        }

        override fun setHeader(header: ParentItem) {
            // The header is fixed at construction
        }

        /**
         * Returns the parent passed at construction, which keeps the child tied to the header it
         * was added under.
         */
        override fun getHeader(): ParentItem {
            return this.header
        }

        inner class ChildViewHolder(itemView: View, adapter: FlexibleAdapter<*>) : FlexibleViewHolder(itemView, adapter) {

            val name: TextView = itemView.findViewById(R.id.name)
            val info: TextView = itemView.findViewById(R.id.info)
            val icon: ImageView = itemView.findViewById(R.id.icon)
        }
    }

    // PRIVATE

    private fun formatDistanceFromUser(context: Context, category: BaseCategory): String? {
        // Last known location only: no new fix is requested, so this can be null until one exists.
        val lastLocation: Location? = LocationManager_.getInstance_(context)
                .lastKnownLocation
        // A coordinate of exactly 0.0 on either axis is treated as missing. A category at latitude
        // 0.0 therefore shows no distance even when the user's location is known.
        if (lastLocation != null
                && category.latitude != 0.0
                && category.longitude != 0.0) {

            // Distance from the user's position to the category, which formattedDistanceFromUser
            // turns into the displayed text.
            val distance = LocationUtils.distance(
                    lastLocation.latitude, lastLocation.longitude,
                    category.latitude, category.longitude)

            return LocationUtils.formattedDistanceFromUser(context, distance)
        }
        return null
    }
}
