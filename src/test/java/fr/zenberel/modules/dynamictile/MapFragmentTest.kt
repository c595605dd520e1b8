/*
 * Robolectric tests of the map tab, reading the map's state through the field helper: added
 * markers, each marker's icon bitmap, the last camera update, polygons and registered click
 * listeners. They check item markers and the block a tap shows, category markers that open their
 * category, coloured and tappable GeoJSON shapes framed by the camera, and the camera falling back
 * to the user when nothing is placed.
 */
package fr.zenberel.modules.dynamictile

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Color
import android.view.View
import com.google.android.gms.maps.CameraUpdate
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.MapView
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.LatLngBounds
import com.google.android.gms.maps.model.Marker
import com.google.android.gms.maps.model.Polygon
import com.google.android.material.tabs.TabLayout
import fr.zenberel.modules.common.category.core.model.BaseCategory
import fr.zenberel.modules.common.model.DynamicItem
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class MapFragmentTest {

    /**
     * Reads the map field of the MapView by name, as the helpers below read fields of that object,
     * so all of them depend on those names.
     */
    private fun map(activity: Activity) = activity.findViewById<MapView>(R.id.map_view).field<GoogleMap>("map")

    private fun markers(activity: Activity) = map(activity).field<List<Marker>>("markers")

    /**
     * Follows the marker's options to its icon's bitmap, whose width tells a highlighted marker
     * from a plain one.
     */
    private fun iconWidth(marker: Marker) = marker.field<Any>("options").field<Any>("icon").field<Bitmap>("bitmap").width

    private fun camera(activity: Activity) = map(activity).field<CameraUpdate>("camera")

    private fun tapMarker(activity: Activity, id: String) {
        // Markers are tagged with the item or category they show, so the tag's id finds the
        // marker.
        val marker = markers(activity).first { (it.tag as? DynamicItem)?.id == id || (it.tag as? BaseCategory)?.id == id }
        // Calls the registered listener directly, as a tap on the map would.
        map(activity).field<GoogleMap.OnMarkerClickListener>("onMarkerClickListener").onMarkerClick(marker)
        Picker.settle(activity)
    }

    private fun showMap(activity: Activity) {
        val tabs = activity.findViewById<TabLayout>(R.id.tabs)
        (0 until tabs.tabCount).map { tabs.getTabAt(it)!! }.first { it.text == "Map" }.select()
        Picker.settle(activity)
    }

    private fun shop(items: String) = mapOf(
        "sources/1/configuration" to "{}",
        "sources/1/categories" to """[{"id": "shops", "name": "Shops"}]""",
        "sources/1/categories/shops/items" to items)

    @Test
    fun itemMarkersShowTheirBlockWhichClosesOrPicksTheItem() {
        Picker.serve(shop("""[{"id": "florist", "title": "Florist", "latitude": 45.1, "longitude": 6.1},
            {"id": "baker", "title": "Baker", "description": "Fresh bread", "latitude": 45.9, "longitude": 6.1},
            {"id": "online", "title": "Online shop"}]""")).use {
            val activity = Picker.open(1, null, 7).get()
            showMap(activity)
            val framed = camera(activity)
            // Online shop has no position and gets no marker, leaving two.
            assertEquals(2, markers(activity).size)
            val block = activity.findViewById<View>(R.id.item_block)
            assertFalse(block.isShown)

            tapMarker(activity, "florist")
            assertTrue(block.isShown)
            assertEquals(listOf("Florist", "Select"), Picker.texts(block))
            val (florist, baker) = markers(activity).partition { (it.tag as DynamicItem).id == "florist" }
            // The tapped marker's icon is twice as wide as the others.
            assertEquals(2 * iconWidth(baker[0]), iconWidth(florist[0]))

            activity.findViewById<View>(R.id.close).performClick()
            Picker.settle(activity)
            assertFalse(block.isShown)
            // Closing the block brings the tapped marker back to the common size, and the camera
            // keeps the same update, so closing does not reframe the map.
            assertEquals(1, markers(activity).map { iconWidth(it) }.distinct().size)
            assertSame(framed, camera(activity))

            tapMarker(activity, "baker")
            assertEquals(listOf("Baker", "Fresh bread", "Select"), Picker.texts(block))
            Picker.tap(activity, "Select")
            assertTrue(activity.isFinishing)
            // Select in the block picks the item and finishes with its id as the result.
            assertEquals("baker", shadowOf(activity).resultIntent.getStringExtra("responseItemIdArg"))
        }
    }

    @Test
    fun categoryMarkersOpenTheirCategory() {
        Picker.serve(mapOf(
            "sources/1/configuration" to "{}",
            "sources/1/categories" to """[{"id": "zoo", "name": "Zoo", "latitude": 45.5, "longitude": 6.0},
                {"id": "beach", "name": "Beach", "latitude": 44.0, "longitude": 6.0}, {"id": "news", "name": "News"}]""",
            "sources/1/categories/zoo/items" to """[{"id": "lions", "title": "Lions"}, {"id": "bears", "title": "Bears"}]""")).use {
            val activity = Picker.open(1, null, 7).get()
            showMap(activity)
            // News has no position, so only Zoo and Beach get markers, in the served order.
            assertEquals(listOf("zoo", "beach"), markers(activity).map { (it.tag as BaseCategory).id })
            tapMarker(activity, "zoo")
            assertEquals(listOf("Zoo", "Select"), Picker.texts(activity.findViewById(R.id.item_block)))
            Picker.tap(activity, "Select")
            // Select on a category marker opens that category's items instead of finishing.
            assertTrue(Picker.texts(activity.window.decorView).containsAll(listOf("Lions", "Bears")))
        }
    }

    @Test
    fun geoJsonShapesAreColouredTappableAndFramed() {
        val park = """{"type": "Polygon", "coordinates": [[[6.0, 45.0], [6.2, 45.0], [6.2, 45.1], [6.0, 45.0]]]}"""
        val fountain = """{"type": "Feature", "geometry": {"type": "Point", "coordinates": [6.4, 44.9]}}"""
        Picker.serve(shop("""[{"id": "park", "title": "Park", "params": {"geoJson": $park, "geoJsonColor": "#2E7D32"}},
            {"id": "fountain", "title": "Fountain", "params": {"geoJson": $fountain}}]""")).use {
            val activity = Picker.open(1, null, 7).get()
            // No tab is selected here: GeoJSON items leave the Map tab alone, so the map shows on
            // opening.
            val polygon = map(activity).field<List<Polygon>>("polygons").single()
            assertEquals(Color.parseColor("#2E7D32"), polygon.field<Any>("options").field<Int>("strokeColor"))
            // The Point geometry becomes a marker tagged with its item, while the polygon adds
            // none.
            assertEquals("fountain", (markers(activity).single().tag as DynamicItem).id)
            val bounds = camera(activity).field<LatLngBounds>("bounds")
            // The frame covers both shapes: the park spans latitudes 45.0 to 45.1 and longitudes
            // 6.0 to 6.2, and the fountain adds 44.9,6.4, giving 44.9,6.0 to 45.1,6.4.
            assertEquals(listOf(44.9, 6.0, 45.1, 6.4), listOf(bounds.southwest.latitude, bounds.southwest.longitude, bounds.northeast.latitude, bounds.northeast.longitude))

            // Polygons are clickable and tagged with their item, so a click opens that item's
            // block as a marker tap does.
            map(activity).field<GoogleMap.OnPolygonClickListener>("onPolygonClickListener").onPolygonClick(polygon)
            Picker.settle(activity)
            assertEquals(listOf("Park", "Select"), Picker.texts(activity.findViewById(R.id.item_block)))
        }
    }

    @Test
    fun withoutPositionsTheCameraCentresOnTheUserAsItsButtonDoes() {
        Picker.grantLocation(44.5, 5.5)
        Picker.serve(mapOf(
            "sources/1/configuration" to "{}",
            "sources/1/categories" to """[{"id": "news", "name": "News"}, {"id": "events", "name": "Events"}]""")).use {
            val activity = Picker.open(1, null, 7).get()
            val target = camera(activity).field<LatLng>("target")
            // With no placed category the camera targets the granted user position.
            assertEquals(listOf(44.5, 5.5), listOf(target.latitude, target.longitude))

            Picker.grantLocation(43.0, 5.0)
            // The user location button recentres on the position granted since, 43.0,5.0.
            activity.findViewById<View>(R.id.userLocation).performClick()
            assertEquals(43.0, camera(activity).field<LatLng>("target").latitude, 0.0)
        }
    }
}
