/*
 * Robolectric tests of the category tree screen, driven through the Picker helpers against the
 * responses in tree. They check that collapsible headers expand in place, that a category with
 * children opens as its own list and a leaf opens its items, which sort tabs appear, how the name
 * and distance sorts order rows, that reused rows show icons, and that the search narrows both
 * rows and count.
 */
package fr.zenberel.modules.dynamictile

import android.view.View
import com.google.android.material.tabs.TabLayout
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class CategoryTreeViewFragmentTest {

    /**
     * Culture and Zoo carry positions, and beach is lower-case so that the A-Z sort must ignore
     * case; zoo is the only category with items.
     */
    private val tree = mapOf(
        "sources/1/configuration" to """{"title": "Leisure"}""",
        "sources/1/categories" to """[
            {"id": "culture", "name": "Culture", "displayMode": "COLLAPSIBLE", "latitude": 45.0, "longitude": 6.2, "children": [
                {"id": "museums", "name": "Museums", "children": [{"id": "art", "name": "Art"}, {"id": "history", "name": "History"}]},
                {"id": "cinemas", "name": "Cinemas"}]},
            {"id": "zoo", "name": "Zoo", "latitude": 45.5, "longitude": 6.0},
            {"id": "beach", "name": "beach", "latitude": 44.0, "longitude": 6.0}]""",
        "sources/1/categories/zoo/items" to """[{"id": "lions", "title": "Lions"}, {"id": "bears", "title": "Bears"}]""")

    private fun rows(activity: android.app.Activity) = Picker.column(activity.findViewById(R.id.recyclerView), R.id.name)

    private fun tabs(activity: android.app.Activity) = activity.findViewById<TabLayout>(R.id.tabs)

    @Test
    fun headersShowTheirChildrenWhichOpenAsAListAndLeavesOpenTheirItems() {
        Picker.serve(tree).use {
            val activity = Picker.open(1, null, 7).get()
            assertEquals(listOf("Culture", "Zoo", "beach"), rows(activity))
            Picker.tap(activity, "Culture")
            // Tapping a COLLAPSIBLE header inserts its children just below it instead of opening a
            // new screen.
            assertEquals(listOf("Culture", "Museums", "Cinemas", "Zoo", "beach"), rows(activity))
            Picker.tap(activity, "Museums")
            assertEquals(listOf("Art", "History"), rows(activity))
            assertTrue(Picker.texts(activity.window.decorView).contains("Museums"))

            // Back returns from the Museums list to the top tree, where Zoo, a leaf, opens its two
            // items with their count.
            activity.onBackPressed()
            Picker.settle(activity)
            Picker.tap(activity, "Zoo")
            assertTrue(Picker.texts(activity.window.decorView).containsAll(listOf("Zoo", "2 results", "Lions", "Bears")))
        }
    }

    @Test
    fun distanceAndMapTabsComeOnlyWithAPlacedCategory() {
        Picker.serve(tree).use {
            // A placed category brings all three tabs; in the second source neither category has a
            // position, so one tab is left and the bar is hidden.
            assertEquals(listOf("Distance", "A-Z", "Map"), Picker.tabNames(Picker.open(1, null, 7).get()))
        }
        Picker.serve(tree + ("sources/1/categories" to """[{"id": "a", "name": "A"}, {"id": "b", "name": "B"}]""")).use {
            val tabs = tabs(Picker.open(1, null, 7).get())
            assertEquals(1, tabs.tabCount)
            assertEquals(View.GONE, tabs.visibility)
        }
    }

    @Test
    fun sortsByNameWhateverTheCaseAndByDistanceFromTheUserWithTheDistanceShown() {
        Picker.grantLocation(44.0, 6.0)
        Picker.serve(tree).use {
            val activity = Picker.open(1, null, 7).get()
            // With the user at 44.0,6.0, beach lies on that very spot, Culture at 45.0,6.2 is
            // about 112.3 km away and Zoo at 45.5,6.0 about 166.7 km; under 1000 metres the
            // distance is written in whole metres, hence "0 m".
            assertEquals(listOf("beach", "Culture", "Zoo"), rows(activity))
            assertTrue(Picker.texts(activity.window.decorView).containsAll(listOf("0 m", "112.3 km", "166.7 km")))
            tabs(activity).getTabAt(1)!!.select()
            Picker.settle(activity)
            // The A-Z tab gives the same order because the collator's primary strength ignores
            // case, putting "beach" before "Culture".
            assertEquals(listOf("beach", "Culture", "Zoo"), rows(activity))
            Picker.grantLocation(45.5, 6.0)
            tabs(activity).getTabAt(0)!!.select()
            Picker.settle(activity)
            // Moving the user onto Zoo's spot and reselecting the distance tab reorders the rows
            // from the new position.
            assertEquals(listOf("Zoo", "Culture", "beach"), rows(activity))
        }
    }

    @Test
    fun rowsShowTheirIconsInViewsThatShowedNone() {
        val icon = "\"icon\": \"file:///none.png\""
        Picker.serve(tree + ("sources/1/categories" to """[
            {"id": "plain", "name": "Plain", "displayMode": "COLLAPSIBLE", "children": [{"id": "p1", "name": "P1"}, {"id": "p2", "name": "P2"}]},
            {"id": "pictured", "name": "Pictured", $icon, "displayMode": "COLLAPSIBLE", "children": [{"id": "q1", "name": "Q1", $icon}, {"id": "q2", "name": "Q2", $icon}]}]""")).use {
            val activity = Picker.open(1, null, 7).get()
            val icons = { Picker.views(activity.findViewById(R.id.recyclerView)).count { it.id == R.id.icon } }
            Picker.tap(activity, "Plain")
            // Expanding and then collapsing Plain first puts rows without icons through the list,
            // so Pictured and its two children may reuse views that showed none; all three must
            // still show an icon.
            Picker.tap(activity, "Plain")
            Picker.tap(activity, "Pictured")
            assertEquals(3, icons())
            Picker.search(activity, "Plain")
            Picker.search(activity, "Pict")
            assertEquals(1, icons())
        }
    }

    @Test
    fun theSearchNarrowsTheRowsAndTheCount() {
        Picker.serve(tree).use {
            val activity = Picker.open(1, null, 7).get()
            // Upper-case "ZO" matches "Zoo", so the search ignores case.
            Picker.search(activity, "ZO")
            assertEquals(listOf("Zoo"), rows(activity))
            assertTrue(Picker.texts(activity.window.decorView).contains("1 results"))
        }
    }
}
