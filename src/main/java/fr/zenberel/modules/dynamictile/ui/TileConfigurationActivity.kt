/*
 * Lets the user pick an item from a category tree and returns the item, category and widget ids as
 * this activity's result. On create it loads a configuration, then the categories, through two
 * chained CategoryManager callbacks, while a UIStateDelegate switches between loading, empty,
 * error and data views. Selecting a category descends into its children until a leaf is reached,
 * which shows an item list fragment. Picking an item either finishes at once or, when the
 * configuration asks for it and the item holds an Article, first opens an article screen for a
 * result. The pending item and category are kept in fields and saved with the instance state so
 * the pick can complete when that screen returns.
 */
package fr.zenberel.modules.dynamictile.ui

import android.content.Intent
import android.os.Bundle
import android.widget.TextView

import androidx.appcompat.widget.Toolbar

import fr.zenberel.modules.common.AbstractModuleFragment
import fr.zenberel.modules.common.BaseCustomizableActivity
import fr.zenberel.modules.common.cache.ApiCache
import fr.zenberel.modules.common.cache.CacheStrategy
import fr.zenberel.modules.common.category.core.CategoryManager
import fr.zenberel.modules.common.category.core.model.BaseCategory
import fr.zenberel.modules.common.category.core.model.Configuration
import fr.zenberel.modules.common.model.DynamicItem
import fr.zenberel.modules.common.model.item.Article
import fr.zenberel.modules.common.ui.ToolbarDelegate
import fr.zenberel.modules.common.ui.UIStateDelegate
import fr.zenberel.modules.common.ui.UIStateDelegate.UIState
import fr.zenberel.modules.common.utils.CollectionUtils
import fr.zenberel.modules.common.utils.IntentUtils
import fr.zenberel.modules.dynamictile.R
import fr.zenberel.modules.dynamictile.ui.fragment.CategoryTreeViewFragment_
import fr.zenberel.modules.dynamictile.ui.fragment.ItemListFragment_
import fr.zenberel.modules.dynamictile.ui.listener.OnCategorySelectedListener
import fr.zenberel.modules.dynamictile.ui.listener.OnItemAndCategorySelectedListener

import org.joda.time.DateTime

open class TileConfigurationActivity : BaseCustomizableActivity(), OnCategorySelectedListener, OnItemAndCategorySelectedListener {

    companion object {
        /**
         * Request code that lets onActivityResult tell the article screen's answer apart from any
         * other result.
         */
        private const val REQUEST_ARTICLE = 6546
    }

    /**
     * Kept across the article screen, and saved with the state, so the pick can be completed when
     * it returns.
     */
    private var selectedItem: DynamicItem? = null
    private var selectedCategory: BaseCategory? = null

    private lateinit var stateDelegate: UIStateDelegate
    private lateinit var subTitle: TextView

    /**
     * Set only in configurationCallback, which is also what starts the category fetch, so it is
     * filled in before any category or item list is shown.
     */
    private var configuration: Configuration? = null

    private val categoryManager = CategoryManager()
    /**
     * First step of the load chain: a configuration success triggers the category fetch, and a
     * failure at either step ends in the error state.
     */
    private val configurationCallback = object : ApiCache.Callback<Configuration> {
        override fun onDataRetrieved(data: Configuration, expirationDate: DateTime, wasInCache: Boolean, e: Exception?) {
            configuration = data
            categoryManager.retrieveCategories(CacheStrategy.ASYNC_IF_NEEDED, categoriesCallback)
        }

        override fun onDataNotRetrieved(e: Exception?) {
            stateDelegate.setState(UIState.ERROR)
        }
    }
    private val categoriesCallback = object : ApiCache.Callback<List<BaseCategory>> {
        override fun onDataRetrieved(data: List<BaseCategory>, expirationDate: DateTime, wasInCache: Boolean, e: Exception?) {
            // The configuration title becomes the subtitle of the top-level category list.
            showCategoryListFragment(configuration?.title, data)
        }

        override fun onDataNotRetrieved(e: Exception?) {
            stateDelegate.setState(UIState.ERROR)
        }
    }

    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Restores a pick that was waiting on the article screen; both fields stay null on a first
        // launch.
        selectedItem = savedInstanceState?.getSerializable("selectedItem") as DynamicItem?
        selectedCategory = savedInstanceState?.getSerializable("selectedCategory") as BaseCategory?

        setContentView(R.layout.lp_dynamictile_configuration_activity)

        // Set toolbar
        val toolbarDelegate = ToolbarDelegate(findViewById<Toolbar>(R.id.toolbar))
        toolbarDelegate.init(this)
        title = overidedTitle

        subTitle = findViewById(R.id.subtitle)

        stateDelegate = UIStateDelegate(
                findViewById(R.id.loading),
                findViewById(R.id.content),
                findViewById(R.id.empty),
                findViewById(R.id.error),
                null)
        // Loading stays visible until one of the callbacks or showCategoryListFragment sets the
        // final state.
        stateDelegate.setState(UIState.LOADING)

        // Assigned before the configuration fetch starts, so the manager works with this
        // activity's sourceId.
        categoryManager.sourceId = sourceId
        categoryManager.getConfiguration(configurationCallback)
    }

    /**
     * Chooses the screen from the number of categories: none shows the empty state, exactly one is
     * treated as if the user had selected it, and more open the tree fragment. For example, a root
     * list holding one category with three children goes through onCategorySelected and back here,
     * showing those three children with the single category's name as subtitle.
     */
    protected open fun showCategoryListFragment(subTitle: String?, categories: List<BaseCategory>) {
        when {
            categories.isEmpty() ->  // Nothing
                stateDelegate.setState(UIState.EMPTY)
            categories.size == 1 ->  // Display items list
                onCategorySelected(categories[0])
            else -> {
                // Display subcategory list
                val fragment = CategoryTreeViewFragment_.builder()
                        .overrideTitle(overidedTitle)
                        .sourceId(sourceId)
                        .subtitle(subTitle)
                        .categories(ArrayList(categories))
                        .build()
                fragment.setListener(this)
                openFragment(fragment)

                stateDelegate.setState(UIState.DATA)
            }
        }
    }

    /**
     * Used for leaf categories, where the user picks an item instead of a subcategory.
     */
    protected open fun showItemListFragment(category: BaseCategory) {
        val fragment = ItemListFragment_.builder()
                .overrideTitle(overidedTitle)
                .sourceId(sourceId)
                .category(category)
                .build()
        fragment.setListener(this)
        openFragment(fragment)

        stateDelegate.setState(UIState.DATA)
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putSerializable("selectedItem", selectedItem)
        outState.putSerializable("selectedCategory", selectedCategory)
    }

    /**
     * The visible fragment may consume Back first. If it does not, the back stack is popped only
     * when it holds more than one entry; otherwise the activity finishes rather than popping its
     * first fragment and leaving an empty container.
     */
    override fun onBackPressed() {
        val currentFragment = supportFragmentManager.findFragmentById(R.id.container) as AbstractModuleFragment?
        if (currentFragment != null) {
            if (!currentFragment.onBackPressed()) {
                if (supportFragmentManager.backStackEntryCount > 1) {
                    super.onBackPressed()
                } else {
                    finish()
                }
            }
        } else {
            super.onBackPressed()
        }
    }

    ////////////////////////////////
    // OnCategorySelectedListener //
    ////////////////////////////////

    override fun onCategorySelected(category: BaseCategory) {
        // A category whose children CollectionUtils reports as empty is a leaf. Otherwise its
        // children are listed, which is why the non-null assertion below holds on that branch.
        if (CollectionUtils.isEmpty(category.children)) {
            // Display items list
            showItemListFragment(category)
        } else {
            // Display subcategory list
            showCategoryListFragment(category.name, category.children!!)
        }
    }

    override fun onItemAndCategorySelected(item: DynamicItem, category: BaseCategory) {

        // Items can only be picked after the categories were shown, which happens after
        // configuration was set.
        val configuration = this.configuration!!
        // The article detour is taken only when the configuration enables it and the item's data
        // really is an Article; every other item is returned straight away.
        if (configuration.isDisplayArticle
                && item.getData() is Article) {
            val article = item.getData() as Article

            // Open article to finalise selection
            selectedItem = item
            selectedCategory = category
            val intent = IntentUtils.getIntentForClass(this, "fr.zenberel.modules.article.ui.ArticleActivity_")
            intent.putExtra("article", article)
            // Tells the article screen it is opened to confirm a pick.
            intent.putExtra("picker", true)
            startActivityForResult(intent, REQUEST_ARTICLE)
        } else {
            // Select item id
            selectItem(item, category)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // A result code of 1 means the article was picked. Any other code keeps the user on the
        // current list with the stored pick left in place.
        if (requestCode == REQUEST_ARTICLE) {
            // The article screen returns 1 when the article was picked
            if (resultCode == 1) {
                // Select item id
                selectItem(selectedItem, selectedCategory)
            }
        } else {
            super.onActivityResult(requestCode, resultCode, data)
        }
    }


    /**
     * Called directly for plain items, or from onActivityResult with the stored fields once the
     * article screen confirms.
     */
    private fun selectItem(item: DynamicItem?, category: BaseCategory?) {
        val intent = Intent()

        // Widget configuration
        // Add needed extras for the widget configuration.
        intent.putExtra("responseItemIdArg", item!!.id)
        intent.putExtra("responseCategoryIdArg", category!!.id)
        intent.putExtra("responseWidgetIdArg", widgetId)
        // Returns the ids with the base class's finished code and closes the picker.
        setResult(BaseCustomizableActivity.RESPONSE_CODE_FINISHED, intent)
        finish()
    }

}
