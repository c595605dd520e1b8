/*
 * Robolectric tests of the tile picker screen, driven through the Picker helpers. Each test first
 * calls Picker.serve, which writes the given JSON under API paths, starts the stub server and
 * stores its root URL in a system property, then opens the picker for source 1 and widget 7 and
 * reads the settled screen. The tests cover the title, the error and empty states, a lone
 * category, the picked result, the article preview across a recreate, and back navigation.
 */
package fr.zenberel.modules.dynamictile

import android.app.Activity
import android.view.View
import fr.zenberel.modules.article.ui.ArticleActivity_
import fr.zenberel.modules.common.BaseCustomizableActivity
import fr.zenberel.modules.common.model.item.Article
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class TileConfigurationActivityTest {

    /**
     * Source 1 with two categories, where only shops has an items file; each key is served at that
     * path as PATH.json.
     */
    private val town = mapOf(
        "sources/1/configuration" to """{"title": "Town guide"}""",
        "sources/1/categories" to """[{"id": "shops", "name": "Shops"}, {"id": "parks", "name": "Parks"}]""",
        "sources/1/categories/shops/items" to """[{"id": "baker", "title": "Baker"}, {"id": "florist", "title": "Florist"}]""")

    @Test
    fun opensTheCategoryTreeUnderTheConfigurationTitle() {
        Picker.serve(town).use {
            val activity = Picker.open(1, "Tiles", 7).get()
            assertEquals("Tiles", activity.title)
            // "2 results" follows from the two categories in the fixture.
            assertTrue(Picker.texts(activity.window.decorView).containsAll(listOf("Town guide", "2 results", "Shops", "Parks")))
        }
    }

    @Test
    fun showsTheErrorStateWhenTheApiAnswersNothingOrIsDown() {
        // No categories file is served here, so that request gets a 404 and the error view shows.
        Picker.serve(mapOf("sources/1/configuration" to "{}")).use {
            assertTrue(Picker.open(1, null, 7).get().findViewById<View>(R.id.error).isShown)
        }
        // Closing the server leaves the property set to a stopped server, so every request fails.
        Picker.serve(town).close()
        assertTrue(Picker.open(1, null, 7).get().findViewById<View>(R.id.error).isShown)
    }

    @Test
    fun showsTheEmptyStateWithoutCategoriesAndOpensASingleOneDirectly() {
        Picker.serve(mapOf("sources/1/configuration" to "{}", "sources/1/categories" to "[]")).use {
            assertTrue(Picker.open(1, null, 7).get().findViewById<View>(R.id.empty).isShown)
        }
        // Adding a pair to the map replaces the categories entry, leaving one category whose items
        // show without a tap on it.
        Picker.serve(town + ("sources/1/categories" to """[{"id": "shops", "name": "Shops"}]""")).use {
            assertTrue(Picker.texts(Picker.open(1, null, 7).get().window.decorView).containsAll(listOf("Shops", "Baker", "Florist")))
        }
    }

    @Test
    fun pickingAnItemReturnsItsIdsAndFinishes() {
        Picker.serve(town).use {
            val activity = Picker.open(1, null, 7).get()
            // tap climbs from the matched text to its first clickable ancestor, then settles so
            // the next list loads.
            Picker.tap(activity, "Shops")
            Picker.tap(activity, "Florist")
            assertTrue(activity.isFinishing)
            assertEquals(BaseCustomizableActivity.RESPONSE_CODE_FINISHED, shadowOf(activity).resultCode)
            val result = shadowOf(activity).resultIntent
            assertEquals("florist", result.getStringExtra("responseItemIdArg"))
            assertEquals("shops", result.getStringExtra("responseCategoryIdArg"))
            // The widget id comes back as the 7 given to open; the 0 default would show it was
            // missing.
            assertEquals(7, result.getIntExtra("responseWidgetIdArg", 0))
        }
    }

    @Test
    fun anArticleIsPreviewedAndPickedOnlyWhenItsScreenSelectsIt() {
        Picker.serve(town + mapOf(
            "sources/1/configuration" to """{"displayArticle": true}""",
            "sources/1/categories/shops/items" to """[{"id": "a1", "title": "Sale", "data": {"type": "article", "title": "Big sale", "content": "All week"}},
                {"id": "a2", "title": "Fair"}]""")).use {
            val controller = Picker.open(1, null, 7)
            var picker = controller.get()
            Picker.tap(picker, "Shops")
            Picker.tap(picker, "Sale")
            // With displayArticle on, tapping an article item starts the article screen for a
            // result and the picker stays open.
            val started = shadowOf(picker).nextStartedActivityForResult.intent
            assertEquals(ArticleActivity_::class.java.name, started.component!!.className)
            assertEquals("Big sale", (started.getSerializableExtra("article") as Article).title)
            assertFalse(picker.isFinishing)

            val article = Robolectric.buildActivity(ArticleActivity_::class.java, started).setup().get()
            assertTrue(Picker.texts(article.window.decorView).containsAll(listOf("Big sale", "All week")))
            Picker.tap(article, "Select")
            assertEquals(1, shadowOf(article).resultCode)

            // The device turns while the article shows: the picker is made anew
            picker = controller.recreate().get()
            Picker.settle(picker)
            // A cancelled result keeps the picker open; result code 1 finishes it with a1, so the
            // recreated picker still knows which item was shown.
            shadowOf(picker).receiveResult(started, Activity.RESULT_CANCELED, null)
            assertFalse(picker.isFinishing)
            shadowOf(picker).receiveResult(started, 1, null)
            assertTrue(picker.isFinishing)
            assertEquals("a1", shadowOf(picker).resultIntent.getStringExtra("responseItemIdArg"))
        }
    }

    @Test
    fun backPopsToThePreviousListThenFinishes() {
        Picker.serve(town).use {
            val activity = Picker.open(1, null, 7).get()
            Picker.tap(activity, "Shops")
            // The first back returns to the category list and the second, at the root, finishes.
            activity.onBackPressed()
            Picker.settle(activity)
            assertTrue(Picker.texts(activity.window.decorView).contains("Parks"))
            assertFalse(activity.isFinishing)
            activity.onBackPressed()
            assertTrue(activity.isFinishing)
        }
    }
}
