/*
 * Shows dynamic items, or categories when there are no items, as markers and GeoJSON shapes on a
 * Google map, and opens a detail block when one is tapped. setItems, setCategories, onViewCreated
 * and onMapReady all lead into showMarkers, which draws nothing until the map is ready and then
 * calls makeZoom. makeZoom fits the camera to the drawn locations only once the map is ready and
 * the camera has gone idle for the first time; otherwise it tries to center on the user. The
 * selected id is shared state: taps set it, redraws enlarge the matching icon, and closing the
 * block clears it.
 */
package fr.zenberel.modules.dynamictile.ui.fragment

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.MapsInitializer
import com.google.android.gms.maps.model.BitmapDescriptor
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.LatLngBounds
import com.google.android.gms.maps.model.Marker
import com.google.android.gms.maps.model.MarkerOptions
import com.google.android.gms.maps.model.Polygon

import fr.zenberel.modules.common.category.core.model.BaseCategory
import fr.zenberel.modules.common.map.MapFragment as BaseMapFragment
import fr.zenberel.modules.common.model.DynamicItem
import fr.zenberel.modules.common.utils.CollectionUtils
import fr.zenberel.modules.common.utils.MapUtils
import fr.zenberel.modules.common.utils.StringUtils
import fr.zenberel.modules.common.utils.geojson.GeoJsonParser
import fr.zenberel.modules.dynamictile.R
import fr.zenberel.modules.dynamictile.databinding.LpDynamictileItemMapBinding
import fr.zenberel.modules.dynamictile.ui.listener.OnCategorySelectedListener
import fr.zenberel.modules.dynamictile.ui.listener.OnItemSelectedListener
import fr.zenberel.modules.dynamictile.ui.viewdelegate.MapBlockDelegate

open class MapFragment : BaseMapFragment(), GoogleMap.OnMarkerClickListener, MapBlockDelegate.OnClose,
    GoogleMap.OnCameraIdleListener, GoogleMap.OnPolygonClickListener {

    companion object {
        /**
         * Scale for the selected marker icon, e.g. a 40 px base marker is drawn at 80 px when
         * selected.
         */
        private const val SELECTED_ICON_ZOOM = 2f
    }

    private var categories: List<BaseCategory>? = null
    private var items: List<DynamicItem>? = null

    private var itemSelectedListener: OnItemSelectedListener? = null
    private var categorySelectedListener: OnCategorySelectedListener? = null

    /**
     * Id of the item or category drawn with the enlarged icon, compared on every redraw; null
     * means nothing is selected.
     */
    private var selectedMarkerId: String? = null

    private var mapBlockDelegate: MapBlockDelegate? = null

    private var _binding: LpDynamictileItemMapBinding? = null
    /**
     * Usable only between onCreateView and onDestroyView; outside that window the non-null
     * assertion throws.
     */
    private val binding get() = _binding!!

    private var normalDefaultIcon: BitmapDescriptor? = null
    private var selectedDefaultIcon: BitmapDescriptor? = null
    /**
     * Set by the first camera idle; makeZoom needs both this and mapReady before it fits bounds.
     */
    private var cameraReady = false
    private var mapReady = false

    override fun setupTopBarConfig(context: Context) {
        super.setupTopBarConfig(context)
        // Keeps the base top bar setup but removes its title.
        topBarConfig.title = null
    }

    override fun onMapReady(googleMap: GoogleMap) {
        super.onMapReady(googleMap)
        map.setOnMarkerClickListener(this)
        map.setOnPolygonClickListener(this)
        map.setOnCameraIdleListener(this)
        MapsInitializer.initialize(requireActivity())
        mapReady = true
        // Draws data passed in before the map existed, since showMarkers does nothing until
        // mapReady is true.
        showMarkers()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // Inflate the layout for this fragment
        _binding = LpDynamictileItemMapBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        normalDefaultIcon = MapUtils.getPrimaryColoredLocationIcon(requireContext(), resources.getDimensionPixelSize(R.dimen.lp_common_map_marker_size))
        // Same icon at SELECTED_ICON_ZOOM times the size, truncated to whole pixels.
        selectedDefaultIcon = MapUtils.getPrimaryColoredLocationIcon(requireContext(), (resources.getDimensionPixelSize(R.dimen.lp_common_map_marker_size) * SELECTED_ICON_ZOOM).toInt())

        // The delegate calls onClose here when the detail block is dismissed.
        mapBlockDelegate = MapBlockDelegate(binding.itemBlock.itemBlock, this)

        // Redraws so markers use the icons just created; this is a no-op if the map is not ready
        // yet.
        showMarkers()
    }

    /**
     * Items take priority over categories, as in showMarkers: GeoJSON items add their bounding box
     * and the others add their point. Points at exactly 0,0 are treated as unset and skipped.
     * hasItem guards build(), which throws when no point was included.
     */
    protected open fun makeZoom() {
        if (cameraReady && mapReady) {
            val builder = LatLngBounds.Builder()
            var hasItem = false
            if (CollectionUtils.hasItems(items)) {
                items?.forEach { item ->
                    item.params?.geoJson?.let {
                        val geoJsonParser = GeoJsonParser(it)
                        hasItem = true
                        MapUtils.include(builder, geoJsonParser.boundingBox)
                    } ?: run {
                        if (item.latitude != 0.0 || item.longitude != 0.0) {
                            hasItem = true
                            builder.include(LatLng(item.latitude, item.longitude))
                        }
                    }
                }
            } else if (CollectionUtils.hasItems(categories)) {
                categories?.forEach { category ->
                    if (category.latitude != 0.0 || category.longitude != 0.0) {
                        hasItem = true
                        builder.include(LatLng(category.latitude, category.longitude))
                    }
                }
            }

            if (hasItem) {
                // 30 is the padding in pixels kept between the bounds and the map edge.
                animateCamera(CameraUpdateFactory.newLatLngBounds(builder.build(), 30))
                return
            }
        }

        // try center on user
        if (checkLocationPermission()) {
            // Reached when either readiness flag is still false, or when no entry had a usable
            // location.
            centerOnUserLocation(false)
        }
    }

    open fun setItemSelectedListener(listener: OnItemSelectedListener?) {
        this.itemSelectedListener = listener
    }

    open fun setCategorySelectedListener(listener: OnCategorySelectedListener) {
        this.categorySelectedListener = listener
    }

    open fun setItems(items: List<DynamicItem>) {
        this.items = items
        showMarkers()
    }

    open fun setCategories(categories: List<BaseCategory>) {
        this.categories = categories
        showMarkers()
    }

    /**
     * Clears the whole map and redraws from scratch, so every selection change rebuilds all
     * markers. Categories are drawn only when items is null or empty. Each plain marker's tag
     * holds its model, which onMarkerClick reads back to decide what to show.
     */
    protected open fun showMarkers(zoom: Boolean = true) {
        if (mapReady) {
            map.clear()
            if (items.isNullOrEmpty()) {
                categories?.let {
                    if (categories?.isNotEmpty() == true) {
                        categories?.forEach { category ->
                            // some categories do not have marker set as 0,0
                            if (category.latitude != 0.0 || category.longitude != 0.0) {
                                val markerOptions = MarkerOptions()
                                    .position(LatLng(category.latitude, category.longitude))
                                    .visible(true)
                                    .icon(if (StringUtils.equals(category.id, selectedMarkerId)) selectedDefaultIcon else normalDefaultIcon)
                                val marker = map.addMarker(markerOptions)!!
                                marker.tag = category
                            }
                        }
                    }
                }
            } else {
                items?.forEach { item ->
                    item.params?.geoJson?.let {
                        val geoJsonParser = GeoJsonParser(it)
                        // GeoJSON items are drawn by the parser with the item's own color and the
                        // selection-dependent icon instead of a single marker.
                        geoJsonParser.styleWithColor(item.params?.geoJsonColor)
                        geoJsonParser.setMarkerIcon(if (StringUtils.equals(item.id, selectedMarkerId)) selectedDefaultIcon else normalDefaultIcon)
                        // The item is handed to the parser along with the map.
                        geoJsonParser.addToMap(map, item, null)
                    } ?: run {
                        if (item.latitude != 0.0 || item.longitude != 0.0) {
                            val markerOptions = MarkerOptions()
                                .position(LatLng(item.latitude, item.longitude))
                                .visible(true)
                                .icon(if (StringUtils.equals(item.id, selectedMarkerId)) selectedDefaultIcon else normalDefaultIcon)
                            val marker = map.addMarker(markerOptions)!!
                            marker.tag = item
                        }
                    }
                }
            }
            // A redraw for the selection alone leaves the camera where the user put it.
            if (zoom) makeZoom()
        }
    }

    /**
     * The tag's type decides whether the item block or the category block is shown, and the
     * callback given to the delegate forwards the choice to the matching listener. Returning false
     * also lets the map run its default marker click handling.
     */
    override fun onMarkerClick(marker: Marker): Boolean {
        (marker.tag as? DynamicItem)?.let {
            selectedMarkerId = it.id
            mapBlockDelegate!!.displayItem(it) {
                itemSelectedListener?.onItemSelected(it)
            }
        }
        (marker.tag as? BaseCategory)?.let {
            selectedMarkerId = it.id
            mapBlockDelegate!!.displayCategory(it) {
                categorySelectedListener?.onCategorySelected(it)
            }
        }
        // Redraws so the tapped marker gets the enlarged icon.
        showMarkers(false)
        return false
    }

    /**
     * Only DynamicItem tags open a block here, and no redraw follows, so icons keep their current
     * size.
     */
    override fun onPolygonClick(polygon: Polygon) {
        (polygon.tag as? DynamicItem)?.let {
            selectedMarkerId = it.id
            mapBlockDelegate!!.displayItem(it) {
                itemSelectedListener?.onItemSelected(it)
            }
        }
    }

    /**
     * Clears the selection and redraws with normal icons, keeping the camera still.
     */
    override fun onClose() {
        selectedMarkerId = null
        showMarkers(false)
    }

    override fun onCameraIdle() {
        // Only the first idle triggers the fit, so later idles caused by the user panning never
        // move the camera back.
        if (!cameraReady) {
            cameraReady = true
            makeZoom()
        }
    }
}
