/*
 * Shows a fixed list of DynamicItem rows in a RecyclerView, with each row's title, an optional
 * description, an optional distance from the user and an icon. The distance comes from the last
 * known location and is formatted through LocationUtils. Icons load through Picasso from a URL
 * chosen by screen density. Clicks on a row go to an optional listener. Every optional view's
 * visibility is set on each bind, because recycled holders keep the previous row's state.
 */
package fr.zenberel.modules.dynamictile.ui.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.squareup.picasso.Picasso
import fr.zenberel.modules.common.location.LocationManager_
import fr.zenberel.modules.common.model.DynamicItem
import fr.zenberel.modules.common.utils.LocationUtils
import fr.zenberel.modules.common.utils.ServerUtils
import fr.zenberel.modules.common.utils.StringUtils
import fr.zenberel.modules.dynamictile.R
import fr.zenberel.modules.dynamictile.databinding.LpDynamictileItemListItemBinding
import fr.zenberel.modules.dynamictile.ui.listener.OnItemSelectedListener

/**
 * The listener may be null; clicks on rows then do nothing.
 */
class ItemListAdapter(
    private val data: List<DynamicItem>,
    private val listener: OnItemSelectedListener?) :
    RecyclerView.Adapter<ItemListAdapter.ViewHolder>() {

    override fun getItemCount(): Int {
        return data.size
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val inflater = LayoutInflater.from(parent.context)

        val binding = LpDynamictileItemListItemBinding.inflate(inflater, parent, false)
        return ViewHolder(binding)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {

        val item = data[position]

        holder.binding.title.text = item.title

        holder.binding.desc.text = item.description
        // Both branches are needed. A recycled row that hid its description for an earlier item
        // would otherwise stay hidden.
        if (StringUtils.isEmpty(item.description)) {
            holder.binding.desc.visibility = View.GONE
        } else {
            holder.binding.desc.visibility = View.VISIBLE
        }

        // If item locatable ==> show distance to item
        val distance = formatDistanceFromUser(holder.binding.info.context, item)
        // The info view is shown only when a distance could be computed, and hidden otherwise for
        // the same recycling reason.
        if (distance != null) {
            holder.binding.info.text = distance
            holder.binding.info.visibility = View.VISIBLE

        } else {
            holder.binding.info.visibility = View.GONE
        }

        if (!StringUtils.isEmpty(item.icon)) {
            Picasso.get()
                .load(ServerUtils.getIconUrlDependingOnScreenDPI(holder.binding.icon.context, item.icon!!))
                .resizeDimen(R.dimen.lp_common_list_item_icon_size, R.dimen.lp_common_list_item_icon_size)
                .onlyScaleDown()
                .centerCrop()
                .into(holder.binding.icon)
        } else {
            // Recycled rows must reset the icon and drop a pending load, or a previous item's image
            // would show on an item without one.
            Picasso.get().cancelRequest(holder.binding.icon)
            holder.binding.icon.setImageResource(R.drawable.widget_placeholder)
        }

        // The lambda captures the item bound now, so a recycled holder reports whichever item it
        // was last bound to.
        holder.binding.root.setOnClickListener { listener?.onItemSelected(item) }
    }

    /**
     * Returns null when the user has no last known location, or when the item's latitude or
     * longitude is exactly 0.0. A coordinate of 0.0 is treated as "not locatable". For example, an
     * item at (48.8, 0.0) shows no distance.
     */
    private fun formatDistanceFromUser(context:Context, item: DynamicItem): String? {
        val locationManager = LocationManager_.getInstance_(context)
        val userLocation = locationManager.getLastKnownLocation()

        if (userLocation != null && item.latitude != 0.0 && item.longitude != 0.0) {
            val distanceFromUser = LocationUtils.distance(
                userLocation.latitude,
                userLocation.longitude,
                item.latitude!!,
                item.longitude!!
            )
            return LocationUtils.formattedDistanceFromUser(context, distanceFromUser)
        }
        return null
    }
    inner class ViewHolder(val binding: LpDynamictileItemListItemBinding) : RecyclerView.ViewHolder(binding.root)
}
