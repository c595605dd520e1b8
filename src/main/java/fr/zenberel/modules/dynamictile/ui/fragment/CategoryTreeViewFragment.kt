/*
 * Lists categories with tabs for a distance sort, an alphabetical sort and a map, plus a search
 * box that filters by name. Every change goes through reloadData. It filters by the search query,
 * then sorts by the selected tab, then pushes the result to the map child fragment and the list
 * adapter. It also updates the result count and the empty/data state. `categories` must be set
 * before the view is created, because reloadData and refreshTabs dereference it with !!.
 * Selections from both the list and the map are forwarded to one outer listener.
 */
package fr.zenberel.modules.dynamictile.ui.fragment

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.SearchView
import androidx.recyclerview.widget.DividerItemDecoration
import com.google.android.material.tabs.TabLayout
import com.google.common.collect.Collections2
import com.google.common.collect.Lists
import fr.zenberel.modules.common.AbstractModuleFragment
import fr.zenberel.modules.common.category.core.model.BaseCategory
import fr.zenberel.modules.common.location.LocationManager
import fr.zenberel.modules.common.ui.SearchViewDelegate
import fr.zenberel.modules.common.ui.UIStateDelegate
import fr.zenberel.modules.common.utils.CollectionUtils
import fr.zenberel.modules.common.utils.UiUtils
import fr.zenberel.modules.dynamictile.R
import fr.zenberel.modules.dynamictile.databinding.LpDynamictileCategoryTreeViewFragmentBinding
import fr.zenberel.modules.dynamictile.ui.adapter.CategoryTreeViewAdapter
import fr.zenberel.modules.dynamictile.ui.listener.OnCategorySelectedListener

open class CategoryTreeViewFragment : AbstractModuleFragment(), OnCategorySelectedListener {

    private var adapter: CategoryTreeViewAdapter? = null

    private var searchViewDelegate: SearchViewDelegate? = null
    private var searchView: SearchView? = null
    private var searchQuery: String? = null
    /**
     * Starts as DISTANCE for the first reloadData. After that it is overwritten from the selected
     * tab's tag.
     */
    private var sorting = SortType.DISTANCE
    private var listener: OnCategorySelectedListener? = null

    /**
     * Must be non-null before onViewCreated. Both reloadData and refreshTabs use `categories!!`.
     */
    @JvmField
    var categories: ArrayList<BaseCategory>? = null

    @JvmField
    var subtitle: String? = null

    /**
     * Read with !! only while sorting is DISTANCE, so it must be set before that sort runs.
     */
    @JvmField
    protected var locationManager: LocationManager? = null
    private var stateDelegate: UIStateDelegate? = null

    private var mapFragment: MapFragment? = null

    private enum class SortType {
        DISTANCE,
        ALPHA,
        MAP
    }

    private var _binding: LpDynamictileCategoryTreeViewFragmentBinding? = null
    /**
     * Throws if read before onCreateView has assigned _binding.
     */
    private val binding get() = _binding!!
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = LpDynamictileCategoryTreeViewFragmentBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun setupTopBarConfig(context: Context) {
        super.setupTopBarConfig(context)
        topBarConfig.setTitle(null)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        binding.subtitle.text = subtitle

        // A new map fragment is built on each view creation. It uses this fragment as its
        // listener, so map selections reach onCategorySelected.
        mapFragment = MapFragment_.builder().overrideTitle(overrideTitle).build()
        mapFragment?.setCategorySelectedListener(this)

        val ft = childFragmentManager.beginTransaction()
        ft.replace(R.id.map_container, mapFragment!!).commit()

        // The map stays hidden until the MAP tab is selected.
        binding.mapContainer.visibility = View.GONE

        UiUtils.addDivider(
            binding.recyclerView,
            R.drawable.lp_common_item_divider, DividerItemDecoration.VERTICAL
        )

        adapter = CategoryTreeViewAdapter()
        adapter!!.setListener(this)
        adapter!!.setDisplayHeadersAtStartUp(true)
        adapter!!.setStickyHeaders(true)

        binding.recyclerView.adapter = adapter

        binding.tabs.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab) {
                // Tabs built in refreshTabs always carry a SortType tag, so this cast relies on
                // tabs only being added there.
                sorting = tab.tag as SortType
                if (sorting == SortType.MAP) {
                    binding.mapContainer.visibility = View.VISIBLE
                    binding.recyclerView.visibility = View.GONE
                } else {
                    binding.mapContainer.visibility = View.GONE
                    binding.recyclerView.visibility = View.VISIBLE
                }

                // Permission is requested only for the distance sort. The reload still runs, and
                // without a known location processSorting leaves the order unchanged.
                if ((sorting == SortType.DISTANCE) && !checkLocationPermission()) {
                    requestLocationPermission()
                }

                reloadData()
            }

            override fun onTabUnselected(tab: TabLayout.Tab) {
                // Nothing
            }

            override fun onTabReselected(tab: TabLayout.Tab) {
                // Nothing
            }
        })

        stateDelegate = UIStateDelegate(view, R.id.content)
        stateDelegate!!.setState(UIStateDelegate.UIState.DATA)

        // This first load uses the default DISTANCE sort. refreshTabs then selects the first tab,
        // so the listener sets the real sort and reloads again.
        reloadData()

        refreshTabs()
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        super.onCreateOptionsMenu(menu, inflater)

        // Detaches the previous SearchView's listener before a new one replaces it. This stops the
        // old view from triggering reloads.
        if (null != searchView) {
            searchView!!.setOnQueryTextListener(null)
        }

        searchViewDelegate = SearchViewDelegate()
        inflater.inflate(R.menu.search_menu, menu)

        val searchItem = menu.findItem(R.id.action_search)
        searchView = searchViewDelegate!!.addSearchViewToMenuItem(searchItem, menu)
        searchView!!.setOnQueryTextListener(object : SearchView.OnQueryTextListener {
            override fun onQueryTextSubmit(s: String): Boolean {
                searchView!!.clearFocus()
                return true
            }

            override fun onQueryTextChange(s: String): Boolean {
                searchQuery = s
                reloadData()
                return true
            }
        })

        // When the menu is re-created, any non-empty query is restored into the new SearchView so
        // the box matches the filtered list.
        if ((null != searchQuery) && (searchQuery!!.isNotEmpty())) {
            searchView!!.isIconified = false
            searchView!!.setQuery(searchQuery, false)
        }
    }


    /**
     * Does nothing when the fragment is not attached to an activity.
     */
    fun reloadData() {
        if (null == activity) {
            return
        }

        val sortedCategories = processSorting(processFiltering(categories!!))

        binding.categoryCount.text = requireContext().getString(R.string.lp_dynamictile_result_description, sortedCategories.size)

        // The map receives the list even when it is empty, so its markers follow the filter.
        mapFragment?.setCategories(sortedCategories)

        // When nothing matches, only the state switches to EMPTY, and the adapter keeps its
        // previous list. For example, the query "zz" matching no name shows a count of 0 and the
        // empty state.
        if (sortedCategories.isEmpty()) {
            stateDelegate!!.setState(UIStateDelegate.UIState.EMPTY)
        } else {
            adapter!!.setCategories(sortedCategories)
            stateDelegate!!.setState(UIStateDelegate.UIState.DATA)
        }
    }

    private fun processFiltering(categories: List<BaseCategory>): List<BaseCategory> {
        var result = categories
        // Filters only for a non-empty query. Clearing the box to "" restores the full list.
        if ((null != searchQuery) && (searchQuery!!.length > 0)) {
            val predicate = BaseCategory.getPredicateNameContains(searchQuery)
            // Collections2.filter returns a live view, so the result is copied into its own list.
            result = Lists.newArrayList(Collections2.filter(result, predicate))
        }

        return result
    }

    private fun processSorting(categories: List<BaseCategory>): List<BaseCategory> {
        var result = categories
        if (sorting == SortType.DISTANCE) {
            val myLocation = locationManager!!.getLastKnownLocation()
            // Without a known location the list keeps its order
            if (myLocation != null) {
                result = CollectionUtils.sortByNearestElements(myLocation, result)
            }
        } else if (sorting == SortType.ALPHA) {
            // The alphabetical sort applies only when more than one tab exists. With ALPHA as the
            // sole tab (no locatable category), the categories keep their given order.
            if (binding.tabs.tabCount > 1) {
                result = CollectionUtils.sortByAlpha(result)
            }
        }

        return result
    }

    fun setListener(listener: OnCategorySelectedListener?) {
        this.listener = listener
    }

    /**
     * Forwards list and map selections. It is ignored when no outer listener has been set.
     */
    override fun onCategorySelected(category: BaseCategory) {
        listener?.onCategorySelected(category)
    }

    /**
     * Rebuilds the tabs in the order DISTANCE, ALPHA, MAP. DISTANCE and MAP exist only if at least
     * one category has both coordinates non-zero.
     */
    fun refreshTabs() {
        binding.tabs.removeAllTabs()

        var atLeast1LocatableCategory = false
        for (category in categories!!) {
            if (category.latitude != 0.0 && category.longitude != 0.0) {
                atLeast1LocatableCategory = true
            }
        }

        if (atLeast1LocatableCategory) {
            binding.tabs.addTab(binding.tabs.newTab().setTag(SortType.DISTANCE).setText(R.string.lp_dynamictile_distance_sort))
        }

        binding.tabs.addTab(binding.tabs.newTab().setTag(SortType.ALPHA).setText(R.string.lp_dynamictile_alpha_sort))

        if (atLeast1LocatableCategory) {
            binding.tabs.addTab(binding.tabs.newTab().setTag(SortType.MAP).setText(R.string.item_list_map))
        }

        // A single ALPHA tab offers no choice, so the tab bar is hidden. For example, when every
        // category sits at (0.0, 0.0), no tab bar is shown.
        if (binding.tabs.tabCount > 1) {
            binding.tabs.visibility = View.VISIBLE
        } else {
            binding.tabs.visibility = View.GONE
        }

        // Index 0 is DISTANCE when any category is locatable, and ALPHA otherwise. This selection
        // drives the listener, which sets the sort and reloads.
        binding.tabs.getTabAt(0)?.select()
    }

    override fun openWithAnimation(): Boolean {
        return false
    }
}
