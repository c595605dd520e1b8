/*
 * Robolectric tests of shared helpers: the distance sort, GeoJSON parsing, the item search
 * predicate and the category cache. Answer records each cache callback as one string, and ask
 * spins the main looper until one arrives.
 */
package fr.zenberel.modules.dynamictile

import android.location.Location
import android.os.Looper
import fr.zenberel.modules.common.cache.ApiCache
import fr.zenberel.modules.common.cache.CacheStrategy
import fr.zenberel.modules.common.category.core.CategoryManager
import fr.zenberel.modules.common.category.core.model.BaseCategory
import fr.zenberel.modules.common.model.DynamicItem
import fr.zenberel.modules.common.utils.CollectionUtils
import fr.zenberel.modules.common.utils.geojson.GeoJsonParser
import org.joda.time.DateTime
import org.joda.time.DateTimeUtils
import org.json.JSONArray
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/**
 * The common rules the jobs rest on, where the jobs' own tests leave a branch untried.
 */
@RunWith(RobolectricTestRunner::class)
class CommonRulesTest {

    /**
     * Puts Joda-Time back on the system clock, undoing the fixed time the cache test sets.
     */
    @After
    fun resetClock() = DateTimeUtils.setCurrentMillisSystem()

    @Test
    fun theDistanceSortPutsTheUnplacedLast() {
        val categories = BaseCategory.listFromJson(JSONArray("""[{"id": "none", "name": "None"},
            {"id": "far", "name": "Far", "latitude": 48.0, "longitude": 2.0}, {"id": "near", "name": "Near", "latitude": 45.0, "longitude": 6.0}]"""))
        val here = Location("gps").apply { latitude = 45.1; longitude = 6.0 }
        // From 45.1,6.0, Near is about 11 km away and Far several hundred; None has no position,
        // so distance gives it Double.MAX_VALUE and it sorts last.
        assertEquals(listOf("near", "far", "none"), CollectionUtils.sortByNearestElements(here, categories).map { it.id })
    }

    @Test
    fun geoJsonCollectionsAndMultiPolygonsAreReadLongitudeFirst() {
        val parser = GeoJsonParser("""{"type": "FeatureCollection", "features": [
            {"type": "Feature", "geometry": {"type": "Point", "coordinates": [2.0, 48.0]}},
            {"type": "Feature", "geometry": {"type": "MultiPolygon", "coordinates": [[[[6.0, 45.0], [6.5, 45.5], [6.0, 45.5], [6.0, 45.0]]]]}}]}""")
        val box = parser.boundingBox
        // The point adds latitude 48.0 and longitude 2.0, the ring latitudes 45.0 to 45.5 and
        // longitudes 6.0 to 6.5, so the box runs from 45.0,2.0 to 48.0,6.5.
        assertEquals(listOf(45.0, 2.0, 48.0, 6.5), listOf(box.southwest.latitude, box.southwest.longitude, box.northeast.latitude, box.northeast.longitude))
        // "not json" fails in the JSONObject constructor and "Circle" in the unsupported-type
        // branch; both reach the caller as IllegalArgumentException.
        for (invalid in listOf("not json", """{"type": "Circle"}""")) {
            assertTrue(runCatching { GeoJsonParser(invalid) }.exceptionOrNull() is IllegalArgumentException)
        }
    }

    @Test
    fun anItemMatchesTheSearchOnItsTitleOrDescription() {
        val item = DynamicItem.fromJson(JSONObject("""{"id": "1", "title": "Baker", "description": "Fresh Bread"}"""))
        val untitled = DynamicItem.fromJson(JSONObject("""{"id": "2"}"""))
        val predicate = DynamicItem.getPredicateContains("bread")
        // "bread" matches the description "Fresh Bread" whatever the case; an item without title
        // or description and a null item both give false rather than throwing.
        assertEquals(listOf(true, false, false), listOf(item, untitled, null).map { predicate.apply(it) })
    }

    private class Answer<T> : ApiCache.Callback<T> {
        val answers = mutableListOf<String>()
        override fun onDataRetrieved(data: T, expirationDate: DateTime, wasInCache: Boolean, e: Exception?) {
            // Records whether the data came from the cache and whether an error came with it, so
            // each outcome compares as one string.
            answers += "data cached=$wasInCache error=${e != null}"
        }

        override fun onDataNotRetrieved(e: Exception?) {
            answers += "none"
        }
    }

    private fun <T> ask(request: (ApiCache.Callback<T>) -> Unit): String {
        val answer = Answer<T>()
        request(answer)
        // Sleeping lets the background fetch run in real time, and idling the main looper runs any
        // callback posted to it.
        while (answer.answers.isEmpty()) {
            Thread.sleep(10)
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10))
        }
        // single fails the test if more than one callback arrived before the loop saw the first.
        return answer.answers.single()
    }

    @Test
    fun theCacheAnswersWhileValidThenFetchesAndGivesExpiredDataWithTheError() {
        val manager = CategoryManager().apply { sourceId = 3 }
        val categories = { callback: ApiCache.Callback<List<BaseCategory>> -> manager.retrieveCategories(CacheStrategy.ASYNC_IF_NEEDED, callback) }
        // The first call fetches the served response; the second is answered from the cache.
        Picker.serve(mapOf("sources/3/categories" to "[]")).use {
            assertEquals("data cached=false error=false", ask(categories))
            assertEquals("data cached=true error=false", ask(categories))
        }
        // Sixteen minutes on, with nothing served, the entry is past its expiry: the fetch fails
        // and the expired data comes back with the error.
        DateTimeUtils.setCurrentMillisFixed(System.currentTimeMillis() + Duration.ofMinutes(16).toMillis())
        assertEquals("data cached=true error=true", ask(categories))
        // Source 4 has no cached entry and nothing to fetch, so no data is retrieved.
        assertEquals("none", ask { callback: ApiCache.Callback<List<BaseCategory>> -> manager.apply { sourceId = 4 }.retrieveCategories(CacheStrategy.ASYNC_IF_NEEDED, callback) })
    }
}
