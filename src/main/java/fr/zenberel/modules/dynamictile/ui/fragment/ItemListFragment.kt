/*
 * Shows one category's items as a searchable list with distance, alphabetical and map tabs, and
 * hands a tapped item to a listener together with the category. The category must be set before
 * the view is created. After the view exists, ItemManager is asked for that source and category's
 * items. When they arrive, refreshTabs builds tabs to match the items, and selecting a tab runs
 * reloadData. reloadData filters the stored items by the search query, sorts them by the selected
 * tab and sends the result to the list adapter and the child MapFragment. Search edits, a back
 * press that collapses the search, and location-permission results all run reloadData again.
 */
package fr.zenberel.modules.dynamictile.ui.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.View
import android.view.ViewGroup

import androidx.appcompat.widget.SearchView
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager

import com.google.android.material.tabs.TabLayout
import com.google.common.collect.Collections2
import com.google.common.collect.Lists

import fr.zenberel.modules.common.AbstractModuleFragment
import fr.zenberel.modules.common.cache.ApiCache
import fr.zenberel.modules.common.cache.CacheStrategy
import fr.zenberel.modules.common.category.core.model.BaseCategory
import fr.zenberel.modules.common.item.core.ItemManager
import fr.zenberel.modules.common.location.LocationManager
import fr.zenberel.modules.common.model.DynamicItem
import fr.zenberel.modules.common.ui.SearchViewDelegate
import fr.zenberel.modules.common.ui.UIStateDelegate
import fr.zenberel.modules.common.utils.CollectionUtils
import fr.zenberel.modules.common.utils.UiUtils
import fr.zenberel.modules.dynamictile.R
import fr.zenberel.modules.dynamictile.databinding.LpDynamictileItemListFragmentBinding
import fr.zenberel.modules.dynamictile.ui.adapter.ItemListAdapter
import fr.zenberel.modules.dynamictile.ui.listener.OnItemAndCategorySelectedListener
import fr.zenberel.modules.dynamictile.ui.listener.OnItemSelectedListener

import org.joda.time.DateTime

open class ItemListFragment : AbstractModuleFragment(), ApiCache.Callback<List<DynamicItem>>, OnItemSelectedListener  {

    private var _binding: LpDynamictileItemListFragmentBinding? = null
    /**
     * Valid only between onCreateView and onDestroyView; reading it outside that window throws.
     */
    private val binding get() = _binding!!

    /**
     * Public and replaceable, but it must be in place before onViewCreated, which sets its source
     * and category ids.
     */
    var itemManager = ItemManager()
    @JvmField
    protected var category: BaseCategory? = null
    /**
     * The full, unfiltered result of the last retrieval; reloadData does nothing while it is null.
     */
    private var items: List<DynamicItem>? = null
    /**
     * Overwritten by whichever tab refreshTabs selects first.
     */
    private var sorting = SortType.DISTANCE
    private var stateDelegate: UIStateDelegate? = null
    private var searchViewDelegate : SearchViewDelegate? = null
    private var listener: OnItemAndCategorySelectedListener? = null
    @JvmField
    protected var locationManager: LocationManager? = null
    /**
     * Kept across menu rebuilds so onCreateOptionsMenu can restore it; null and empty both mean no
     * filter.
     */
    private var searchQuery: String? = null
    private var searchView: SearchView? = null
    private var mapFragment: MapFragment? = null
    /**
     * Limits the single-item handoff to one per fragment instance, even though reloadData runs
     * again on every tab or query change.
     */
    private var singleItemHandedOn = false

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        _binding = LpDynamictileItemListFragmentBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding.subtitle.text = category!!.name
        stateDelegate = UIStateDelegate(view, R.id.content)
        // Stays LOADING until reloadData sets DATA or EMPTY, or a failure shows an error.
        stateDelegate!!.state = UIStateDelegate.UIState.LOADING

        // The map is created up front so the MAP tab only has to switch visibility, and reloadData
        // always has a map to feed.
        loadMap()
        binding.tabs.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab) {
                sorting = tab.tag as SortType
                if (sorting == SortType.MAP){
                    binding.mapContainer.visibility = View.VISIBLE
                    binding.recyclerView.visibility = View.GONE
                }else{
                    binding.mapContainer.visibility = View.GONE
                    binding.recyclerView.visibility = View.VISIBLE
                }
                // Only distance sorting needs a location. The result comes back through
                // onRequestLocationPermissionResult. Meanwhile reloadData still runs and, with no
                // known location, keeps the filtered order.
                if (sorting == SortType.DISTANCE && !checkLocationPermission()) {
                    requestLocationPermission()
                }
                reloadData()
            }

            override fun onTabUnselected(tab: TabLayout.Tab) {
                //Nothing to do
            }

            override fun onTabReselected(tab: TabLayout.Tab) {
                //Nothing to do
            }
        })
        UiUtils.addDivider(binding.recyclerView, R.drawable.lp_common_item_divider, DividerItemDecoration.VERTICAL)
        binding.recyclerView.layoutManager = LinearLayoutManager(activity)
        binding.recyclerView.setHasFixedSize(true)
        itemManager.sourceId = sourceId
        itemManager.categoryId = category!!.id
        // The results arrive in onDataRetrieved or onDataNotRetrieved.
        itemManager.retrieveItems(CacheStrategy.ASYNC_IF_NEEDED, this)
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        super.onCreateOptionsMenu(menu, inflater)
        // Detaches the old search view so its text changes stop triggering reloadData once the
        // menu is rebuilt.
        if (searchView != null) {
            searchView!!.setOnQueryTextListener(null)
        }

        searchViewDelegate = SearchViewDelegate()
        inflater.inflate(R.menu.search_menu, menu)

        val searchItem = menu.findItem(R.id.action_search)
        searchView = searchViewDelegate!!.addSearchViewToMenuItem(searchItem, menu)
        searchView!!.setOnQueryTextListener(object : SearchView.OnQueryTextListener {
            override fun onQueryTextSubmit(query: String): Boolean {
                // Clear focus from search view
                searchView!!.clearFocus()
                return true
            }

            override fun onQueryTextChange(query: String): Boolean {
                searchQuery = query
                reloadData()
                return true
            }
        })


        // Reopens the new search view with a query that survived the rebuild.
        if (searchQuery != null && searchQuery!!.length > 0) {
            searchView!!.isIconified = false
            searchView!!.setQuery(searchQuery, false)
        }
    }

    override fun onDataRetrieved(data: List<DynamicItem>, expirationDate: DateTime, wasInCache: Boolean, e: Exception?) {

        // The callback can arrive after the fragment has left its activity; in that case the data
        // is dropped.
        if (activity != null) {
            items = data
            // refreshTabs selects the first tab, which fires onTabSelected and loads the data
            // with that tab's sort.
            refreshTabs()
        }
    }

    override fun onDataNotRetrieved(e: Exception?) {
        stateDelegate!!.error(e)
    }

    //Filtering and sorting
    private fun reloadData() {
        if (activity != null && items != null) {
            val filteredItems = processFiltering(items!!)
            val sortedItems = processSorting(filteredItems)
            // EMPTY covers both an empty category and a query that matches nothing.
            if (sortedItems.isEmpty()) {
                stateDelegate!!.state = UIStateDelegate.UIState.EMPTY
            } else {
                // This tests the unfiltered count: when the category holds exactly one item, it is
                // opened directly whatever the search query, and only by the first reload.
                if (items!!.size == 1){
                    if (listener != null && !singleItemHandedOn) {
                        singleItemHandedOn = true
                        listener!!.onItemAndCategorySelected(items!!.first(), category!!)
                    }
                }else{
                    // The count is the filtered size, which equals the sorted size because sorting
                    // drops nothing.
                    binding.itemCount.text =  requireContext().getString(R.string.lp_dynamictile_result_description, filteredItems.size)
                    binding.recyclerView.adapter = ItemListAdapter(sortedItems, this)
                    // The map gets the filtered items in their unsorted order, so the tab's sort
                    // has no effect on it.
                    mapFragment!!.setItems(filteredItems)
                    stateDelegate!!.state = UIStateDelegate.UIState.DATA
                }
            }
        }
    }

    private fun processFiltering(items: List<DynamicItem>): List<DynamicItem> {
        var filtered: List<DynamicItem> = items
        if (searchQuery != null && searchQuery!!.length > 0) {
            val predicate = DynamicItem.getPredicateContains(searchQuery!!)
            // Collections2.filter returns a live view over the input; copying it into an ArrayList
            // fixes the result.
            filtered = Lists.newArrayList(Collections2.filter(items, predicate))
        }
        return filtered
    }

    private fun processSorting(items: List<DynamicItem>): List<DynamicItem> {
        var sorted = items
        // The MAP tab falls through both branches and keeps the filtered order.
        if (sorting == SortType.DISTANCE) {
            val lastKnownLocation = locationManager!!.lastKnownLocation
                    ?: return sorted
            sorted = CollectionUtils.sortByNearestElements(lastKnownLocation, items)
        } else if (sorting == SortType.ALPHA) {
            sorted = CollectionUtils.sortByAlpha(items)
        }
        return sorted
    }


    override fun onBackPressed(): Boolean {
        if(searchViewDelegate != null){
            // When the search was open, collapsing it clears the query, restores the full list and
            // consumes the back press.
            if (searchViewDelegate!!.doCollapse()) {
                searchQuery = null
                reloadData()
                return true
            }
        }
        return super.onBackPressed()
    }

    /**
     * Stored as each tab's tag; onTabSelected casts the tag back to pick the sort.
     */
    private enum class SortType {
        DISTANCE, ALPHA, MAP
    }

    override fun openWithAnimation(): Boolean {
        return false
    }

    override fun onItemSelected(item: DynamicItem) {
        if (listener != null) listener!!.onItemAndCategorySelected(item, category!!)
    }

    fun setListener(listener: OnItemAndCategorySelectedListener?){
        this.listener = listener
    }

    override fun onRequestLocationPermissionResult(granted: Boolean) {
        if (granted) {
            reloadData()
        } else {
            // For example, with tabs DISTANCE, ALPHA and MAP, denial on position 0 moves to ALPHA
            // at position 1. With the DISTANCE tab elsewhere, it falls back to position 0.
            val tabSelected = binding.tabs.selectedTabPosition
            val currentTab = binding.tabs.getTabAt(tabSelected)
            if (currentTab != null && currentTab.tag == SortType.DISTANCE) {
                if (tabSelected == 0) {
                    val alphaTab = binding.tabs.getTabAt(1)
                    if (alphaTab != null) {
                        alphaTab.select()
                    }
                } else {
                    val firstTab = binding.tabs.getTabAt(0)
                    if (firstTab != null) {
                        firstTab.select()
                    }
                }
            }
        }
    }

    fun refreshTabs(){
        binding.tabs.removeAllTabs()
        var hasCoordinate = false
        var hasGeoJSON = false

        for (item in items!!){
            // Both coordinates must be non-zero, so an item with a latitude of exactly 0.0 counts
            // as having no coordinate.
            if (item.latitude != 0.0 && item.longitude != 0.0){
                hasCoordinate = true
            }
            if(item.params != null){
                if (item.params!!.geoJson != null){
                    hasGeoJSON = true
                }

            }
        }

        // Items with coordinates and no GeoJSON get DISTANCE, ALPHA and MAP. Any GeoJSON leaves
        // only MAP. Neither coordinates nor GeoJSON leaves only ALPHA.
        if (hasCoordinate && !hasGeoJSON) binding.tabs.addTab(binding.tabs.newTab().setTag(SortType.DISTANCE).setText(R.string.lp_dynamictile_distance_sort))
        if (!hasGeoJSON) binding.tabs.addTab(binding.tabs.newTab().setTag(SortType.ALPHA).setText(R.string.lp_dynamictile_alpha_sort))
        if (hasCoordinate || hasGeoJSON) binding.tabs.addTab(binding.tabs.newTab().setTag(SortType.MAP).setText(R.string.item_list_map))

        // A lone tab offers no choice, so the bar is hidden.
        binding.tabs.visibility = if (binding.tabs.tabCount > 1) View.VISIBLE else View.GONE

        // At least one tab always exists, ALPHA without GeoJSON and MAP with it, so index 0 is
        // filled.
        binding.tabs.getTabAt(0)?.select()
    }

    fun loadMap() {
        if (mapFragment == null) {
            // Built with askLocationPermission(false); location permission is requested from this
            // fragment's DISTANCE tab instead.
            mapFragment = MapFragment_.builder().overrideTitle(overrideTitle).askLocationPermission(false).build()
            mapFragment!!.setItemSelectedListener(this)
            // The null check means the map is created and committed only once per fragment
            // instance.
            childFragmentManager.beginTransaction().replace(R.id.map_container, mapFragment!!).commit()
        }
    }
}
