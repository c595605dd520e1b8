/*
 * Robolectric tests of the item list of a source whose only category holds the served items. They
 * cover the count, tabs and both sorts, the map-only layout for GeoJSON items, the search over
 * title and description and how back closes it first, the automatic pick of a lone item, the
 * fallback tab when location is refused, and the error state.
 */
package fr.zenberel.modules.dynamictile

import android.app.Activity
import android.content.pm.PackageManager
import android.view.View
import com.google.android.material.tabs.TabLayout
import fr.zenberel.modules.article.ui.ArticleActivity_
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class ItemListFragmentTest {

    /**
     * Builds a source with one category, Shops, whose items response is the given text; the tests
     * find its items on opening.
     */
    private fun shop(items: String) = mapOf(
        "sources/1/configuration" to "{}",
        "sources/1/categories" to """[{"id": "shops", "name": "Shops"}]""",
        "sources/1/categories/shops/items" to items)

    /**
     * The three shops share longitude 6.1 and differ only in latitude, so their distance order
     * follows latitude; only Baker and Butcher have descriptions.
     */
    private val shops = shop("""[
        {"id": "florist", "title": "Florist", "latitude": 45.1, "longitude": 6.1},
        {"id": "baker", "title": "Baker", "description": "Fresh bread", "latitude": 45.9, "longitude": 6.1},
        {"id": "butcher", "title": "Butcher", "description": "Meat and cheese", "latitude": 45.5, "longitude": 6.1}]""")

    private fun rows(activity: Activity) = Picker.column(activity.findViewById(R.id.recycler_view), R.id.title)

    @Test
    fun listsTheItemsWithTheirCountTabsAndSorts() {
        Picker.grantLocation(45.0, 6.1)
        Picker.serve(shops).use {
            val activity = Picker.open(1, null, 7).get()
            assertEquals(listOf("Distance", "A-Z", "Map"), Picker.tabNames(activity))
            assertTrue(Picker.texts(activity.window.decorView).containsAll(listOf("Shops", "3 results", "11.1 km")))
            // From 45.0,6.1, Florist at 45.1 is about 11.1 km away, Butcher at 45.5 and Baker at
            // 45.9 farther; tab 1, A-Z, then sorts by title.
            assertEquals(listOf("Florist", "Butcher", "Baker"), rows(activity))
            activity.findViewById<TabLayout>(R.id.tabs).getTabAt(1)!!.select()
            Picker.settle(activity)
            assertEquals(listOf("Baker", "Butcher", "Florist"), rows(activity))
        }
    }

    @Test
    fun geoJsonItemsGiveTheMapTabAlone() {
        val square = """{"type": "Polygon", "coordinates": [[[6.0, 45.0], [6.1, 45.0], [6.1, 45.1], [6.0, 45.0]]]}"""
        Picker.serve(shop("""[{"id": "p1", "title": "Park", "latitude": 45.0, "longitude": 6.0, "params": {"geoJson": $square}},
            {"id": "p2", "title": "Garden"}]""")).use {
            val activity = Picker.open(1, null, 7).get()
            // An item with GeoJSON leaves the Map tab alone, though Park also has a position; a
            // single tab hides the bar and shows the map container.
            assertEquals(listOf("Map"), Picker.tabNames(activity))
            assertEquals(View.GONE, activity.findViewById<View>(R.id.tabs).visibility)
            assertTrue(activity.findViewById<View>(R.id.map_container).isShown)
        }
    }

    @Test
    fun theSearchMatchesTitleOrDescriptionAndBackClosesItFirst() {
        Picker.serve(shops).use {
            val activity = Picker.open(1, null, 7).get()
            // "BREAD" is in no title but matches Baker's description, whatever the case.
            Picker.search(activity, "BREAD")
            assertEquals(listOf("Baker"), rows(activity))
            assertTrue(Picker.texts(activity.window.decorView).contains("1 results"))
            Picker.search(activity, "flor")
            assertEquals(listOf("Florist"), rows(activity))
            Picker.search(activity, "nothing")
            assertTrue(activity.findViewById<View>(R.id.empty).isShown)

            // The first back only closes the search and restores all three rows; the second
            // finishes the activity.
            activity.onBackPressed()
            Picker.settle(activity)
            assertFalse(activity.isFinishing)
            assertEquals(3, rows(activity).size)
            activity.onBackPressed()
            assertTrue(activity.isFinishing)
        }
    }

    @Test
    fun aCategoryOfOneItemIsPickedAtOnce() {
        Picker.serve(shop("""[{"id": "baker", "title": "Baker"}]""")).use {
            val activity = Picker.open(1, null, 7).get()
            // A category holding a single item is picked on opening: the activity finishes with
            // that item's id as its result.
            assertTrue(activity.isFinishing)
            assertEquals("baker", shadowOf(activity).resultIntent.getStringExtra("responseItemIdArg"))
        }
        Picker.serve(shop("""[{"id": "sale", "title": "Sale", "data": {"type": "article", "title": "Big sale"}}]""") +
                ("sources/1/configuration" to """{"displayArticle": true}""")).use {
            val activity = Picker.open(1, null, 7).get()
            // When the configuration sets displayArticle and the lone item carries article data,
            // the article screen opens instead of a result being returned.
            assertEquals(ArticleActivity_::class.java.name, shadowOf(activity).nextStartedActivityForResult.intent.component!!.className)
            Picker.search(activity, "Sa")
            // nextStartedActivityForResult removes the start it returns, so null here shows that
            // narrowing the search to one item does not open the article again.
            assertNull(shadowOf(activity).nextStartedActivityForResult)
        }
    }

    @Test
    fun refusingLocationLeavesTheDistanceTab() {
        Picker.serve(shops).use {
            val activity = Picker.open(1, null, 7).get()
            val tabs = activity.findViewById<TabLayout>(R.id.tabs)
            assertEquals(0, tabs.selectedTabPosition)
            val request = shadowOf(activity).lastRequestedPermission
            // Denying every requested permission moves the selection from the distance tab to A-Z.
            activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                IntArray(request.requestedPermissions.size) { PackageManager.PERMISSION_DENIED })
            Picker.settle(activity)
            assertEquals("A-Z", tabs.getTabAt(tabs.selectedTabPosition)!!.text)
        }
    }

    @Test
    fun showsTheErrorStateWhenTheItemsCannotBeRead() {
        Picker.serve(shop("not json")).use {
            val activity = Picker.open(1, null, 7).get()
            // Items that are not JSON show the error view.
            assertTrue(Picker.views(activity.window.decorView).any { it.id == R.id.error })
        }
    }
}
