package fr.zenberel.modules.dynamictile

import android.Manifest
import android.app.Activity
import android.location.Location
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.widget.SearchView
import androidx.appcompat.widget.Toolbar
import com.google.android.material.tabs.TabLayout
import org.robolectric.RuntimeEnvironment
import com.squareup.picasso.PicassoProvider
import fr.zenberel.modules.common.cache.ApiCache
import fr.zenberel.modules.dynamictile.ui.TileConfigurationActivity_
import fr.zenberel.stub.ApiStubServer
import java.nio.file.Files
import java.nio.file.Path
import java.time.Duration
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController

/**
 * Starts the picker as the app does, against the stub API server, and reads its screen.
 */
object Picker {

    /** Serves the given API paths' JSON from a new data folder. */
    fun serve(files: Map<String, String>): ApiStubServer {
        // New folder per call, so only the given files are served.
        val folder = Files.createTempDirectory("api")
        for ((path, json) in files) {
            // The server answers PATH with PATH.json.
            val file = folder.resolve("$path.json")
            Files.createDirectories(file.parent)
            Files.writeString(file, json)
        }
        return serve(folder)
    }

    /**
     * Port 0 takes a free port. The property is global: the app calls the last server started,
     * even once it is closed.
     */
    fun serve(folder: Path): ApiStubServer =
        ApiStubServer(folder, 0).also { System.setProperty(ApiCache.ROOT_URL_PROPERTY, it.rootUrl()) }

    fun open(sourceId: Long, title: String?, widgetId: Int): ActivityController<TileConfigurationActivity_> {
        // What the device does from Picasso's manifest entry
        Robolectric.setupContentProvider(PicassoProvider::class.java, "fr.zenberel.modules.dynamictile.com.squareup.picasso")
        val intent = TileConfigurationActivity_.intent(RuntimeEnvironment.getApplication())
            .sourceId(sourceId).overidedTitle(title).widgetId(widgetId).get()
        val controller = Robolectric.buildActivity(TileConfigurationActivity_::class.java, intent).setup()
        settle(controller.get())
        return controller
    }

    /** Runs the main thread until no loading view shows (the API answered), then a little more. */
    fun settle(activity: Activity) {
        // Real-time cap of 10 s, so a loading view that never leaves can't hang the test.
        val deadline = System.currentTimeMillis() + 10_000
        var quiet = 0
        // Stops after 5 passes in a row with no loading view; the 10 ms sleep gives real time to
        // threads off the main looper.
        while (quiet < 5 && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
            Thread.sleep(10)
            quiet = if (views(activity.window.decorView).any { it.id == R.id.loading }) 0 else quiet + 1
        }
    }

    /** The shown views, in drawing order. */
    fun views(view: View): List<View> {
        // A hidden view hides its whole subtree.
        if (!view.isShown) return emptyList()
        val children = (view as? ViewGroup)?.let { group -> (0 until group.childCount).flatMap { views(group.getChildAt(it)) } }
        return listOf(view) + children.orEmpty()
    }

    fun texts(root: View): List<String> =
        views(root).filterIsInstance<TextView>().map { it.text.toString() }.filter { it.isNotEmpty() }

    /** The texts of the shown views of the given id, such as a list's row titles. */
    fun column(root: View, id: Int): List<String> = views(root).filter { it.id == id }.map { (it as TextView).text.toString() }

    fun tabNames(activity: Activity): List<String> =
        activity.findViewById<TabLayout>(R.id.tabs).let { tabs -> (0 until tabs.tabCount).map { tabs.getTabAt(it)!!.text.toString() } }

    /** Taps the shown text as a user does: on the clickable view that holds it. */
    fun tap(activity: Activity, text: String) {
        // Exact text match; throws when no shown TextView has it.
        var view: View = views(activity.window.decorView).filterIsInstance<TextView>().first { it.text.toString() == text }
        // Climbs to the nearest clickable ancestor; with none, the cast fails at the top.
        while (!view.isClickable) view = view.parent as View
        view.performClick()
        settle(activity)
    }

    fun search(activity: Activity, query: String) {
        val item = activity.findViewById<Toolbar>(R.id.toolbar).menu.findItem(R.id.action_search)
        // false fills in the query without submitting it.
        item.expandActionView()
        (item.actionView as SearchView).setQuery(query, false)
        settle(activity)
    }

    fun grantLocation(latitude: Double, longitude: Double) {
        val application = RuntimeEnvironment.getApplication()
        shadowOf(application).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
        val location = Location("gps").apply {
            this.latitude = latitude
            this.longitude = longitude
            time = System.currentTimeMillis()
        }
        shadowOf(application.getSystemService(android.location.LocationManager::class.java)).setLastKnownLocation("gps", location)
    }
}

/** Reads a field of a stand-in or a screen that the program keeps to itself. */
@Suppress("UNCHECKED_CAST")
fun <T> Any.field(name: String): T {
    // Private fields of a superclass aren't in a subclass's declaredFields, hence the walk; an
    // unknown name throws once it passes Object.
    var type: Class<*> = javaClass
    while (type.declaredFields.none { it.name == name }) type = type.superclass
    return type.getDeclaredField(name).apply { isAccessible = true }.get(this) as T
}
