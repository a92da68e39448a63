/*
 * Drives the Saved tab (CollectFragment) of MainActivity. Favourites are read from the Fav.json
 * preference as a JSON feed, shown in items_list, and a tap starts a player chosen by the
 * extractor failure count. The sync button needs an Email preference; without one, the tab starts
 * LoginActivity for a result and syncs when that result arrives. Server state is seeded through
 * the app's own HTTP API at the base URL in the ytapp.api.base property. After each test,
 * YTAppHttpManager gets a default Retrofit again, because one test points it at an unreachable
 * port.
 */
package com.altenor.apps.collect

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.view.View
import android.widget.EditText
import androidx.navigation.fragment.NavHostFragment
import androidx.preference.PreferenceManager
import androidx.recyclerview.widget.RecyclerView
import com.altenor.apps.apis.YTAppHttpManager
import com.altenor.apps.framework.MainActivity
import com.altenor.apps.member.LoginActivity
import com.altenor.apps.model.FeedBean
import com.altenor.apps.utils.Common
import com.altenor.apps.xuefeng.Global
import com.altenor.apps.xuefeng.Historyservice
import com.altenor.apps.xuefeng.md5
import com.altenor.chinesevideo.R
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.After
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowAlertDialog
import retrofit2.Retrofit
import stubs.server.Host

@RunWith(RobolectricTestRunner::class)
class CollectFragmentTest {

    @Before
    fun reset() {
        Host.reset()
    }

    @After
    fun api() {
        // Replaces the singleton's Retrofit with a freshly built default one, undoing the
        // unreachable base URL from the failure test so later tests reach the server again.
        YTAppHttpManager.getInstance()!!.mRetrofit = YTAppHttpManager().mRetrofit
    }

    private lateinit var controller: ActivityController<MainActivity>
    private val main get() = controller.get()
    private val app get() = RuntimeEnvironment.getApplication()
    private fun prefs() = PreferenceManager.getDefaultSharedPreferences(app)

    /**
     * Builds a feed in the form the app stores and the server returns, keeping the ids' order. For
     * example, feed("a", "b") gives {"items":[{"id":"a","title":"t-a"},{"id":"b","title":"t-b"}]}.
     */
    private fun feed(vararg ids: String) = "{\"items\":[" + ids.joinToString(",") { "{\"id\":\"$it\",\"title\":\"t-$it\"}" } + "]}"

    /** The app's own API as another device uses it. */
    private fun api(path: String, json: String) = OkHttpClient().newCall(
        Request.Builder().url(System.getProperty("ytapp.api.base") + path).post(json.toRequestBody("application/json".toMediaType())).build()
    ).execute().use { it.body!!.string() }

    /**
     * The password is sent as its md5 hash. The login in the sync test types the plain password
     * and still succeeds, so the app must send the same hash.
     */
    private fun register(email: String, password: String) =
        api("user", "{\"action\":\"reg\",\"email\":\"$email\",\"password\":\"${password.md5()}\"}")

    /** The app's start: the main page's deep link, then the Saved tab of the bottom navigation. */
    private fun openTab(): CollectFragment {
        // Keeps the controller so that tests can later pause, resume or destroy the activity.
        controller = Robolectric.buildActivity(MainActivity::class.java, Intent(Intent.ACTION_VIEW, Uri.parse("com.altenor.chinesevideoaltenor://main"))).setup()
        main.findViewById<View>(R.id.nav_collect).performClick()
        Host.settle()
        // After the nav_collect click has settled, the navigation host's primary fragment is the
        // Saved tab's CollectFragment.
        val host = main.supportFragmentManager.findFragmentById(R.id.nav_host_fragment) as NavHostFragment
        return host.childFragmentManager.primaryNavigationFragment as CollectFragment
    }

    /**
     * mData holds the list's items in display order; each is cast to FeedBean.
     */
    private fun ids(tab: CollectFragment) = tab.mData.map { (it as FeedBean).id }

    /**
     * Message of the most recent alert dialog, which is where logout and sync results are
     * reported.
     */
    private fun alert() = shadowOf(ShadowAlertDialog.getLatestAlertDialog()).message.toString()

    private fun sync() {
        main.findViewById<View>(R.id.iv_title_right).performClick()
        Host.settle()
    }

    @Test
    fun savedTabShowsFavouritesOnEveryResumeAndOpensThePlayer() {
        // Fav.json is stored before the tab opens, so the first load already shows both ids in
        // stored order.
        prefs().edit().putString("Fav.json", feed("jk0Dumpl1ng", "sr3HuangSh0")).commit()
        val tab = openTab()
        assertEquals(listOf("jk0Dumpl1ng", "sr3HuangSh0"), ids(tab))
        assertEquals(View.GONE, main.findViewById<View>(R.id.tv_logout).visibility)

        prefs().edit().putString("Fav.json", feed("jk2NoodleHx", "jk0Dumpl1ng", "sr3HuangSh0")).commit()
        // A pause and resume reloads Fav.json, so the new id appears at the top without reopening
        // the tab.
        controller.pause().resume()
        Host.settle()
        assertEquals(listOf("jk2NoodleHx", "jk0Dumpl1ng", "sr3HuangSh0"), ids(tab))

        val list = main.findViewById<RecyclerView>(R.id.items_list)
        // The tapped position, 1, is passed to the player as the position extra along with the
        // video's watch URL.
        list.findViewHolderForAdapterPosition(1)!!.itemView.performClick()
        var started = shadowOf(main).nextStartedActivity
        assertEquals("com.altenor.chinesevideoaltenor://ugc", started.dataString)
        assertEquals("https://www.youtube.com/watch?v=jk0Dumpl1ng", started.getStringExtra("url"))
        assertEquals(1, started.getIntExtra("position", -1))
        // after more than one extractor failure the tab plays in the YouTube player
        Global.instance().extractorFailedCount = 2
        // With extractorFailedCount at 2 the ytplayer deep link is used, while at its earlier
        // value the ugc one was.
        list.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        started = shadowOf(main).nextStartedActivity
        assertEquals("com.altenor.chinesevideoaltenor://ytplayer", started.dataString)
    }

    @Test
    fun logoutShowsWithAStoredEmailAndClearsIt() {
        // A stored Email makes the logout entry visible.
        prefs().edit().putString("Email", "lu@example.com").commit()
        openTab()
        val logout = main.findViewById<View>(R.id.tv_logout)
        assertEquals(View.VISIBLE, logout.visibility)
        logout.performClick()
        // Logout writes an empty string rather than removing the key, which is why this reads ""
        // and not null.
        assertEquals("", prefs().getString("Email", null))
        assertEquals(View.GONE, logout.visibility)
        assertEquals(main.getString(R.string.logoutsuccess), alert())
    }

    @Test
    fun syncWithoutEmailLogsInThenReplacesTheListWithTheServers() {
        register("ann@example.com", "secret1")
        // favourites saved from another device
        api("favs?email=ann%40example.com", feed("sr1Guilin0R"))
        // One local favourite the server lacks. After sync the list holds this id first, then the
        // server's sr1Guilin0R.
        prefs().edit().putString("Fav.json", feed("jk0Dumpl1ng")).commit()
        val tab = openTab()

        sync()
        // Without an Email the sync click starts LoginActivity for a result instead of syncing.
        // The request is kept so the result can be handed back later.
        val request = shadowOf(main).nextStartedActivityForResult.intent
        assertEquals(LoginActivity::class.java.name, request.component!!.className)
        // The login screen is built from that same intent and driven by hand, because Robolectric
        // records started activities without launching them.
        val login = Robolectric.buildActivity(LoginActivity::class.java, request).setup().get()
        login.findViewById<EditText>(R.id.edt_name).setText("ann@example.com")
        login.findViewById<EditText>(R.id.edt_password).setText("secret1")
        login.findViewById<View>(R.id.btn_login).performClick()
        Host.settle()
        assertEquals(Activity.RESULT_OK, shadowOf(login).resultCode)
        assertEquals("ann@example.com", prefs().getString("Email", null))

        // Delivers RESULT_OK to MainActivity as the finished login would, and the sync then runs
        // with the Email that login stored.
        shadowOf(main).receiveResult(request, Activity.RESULT_OK, null)
        Host.settle()
        assertEquals(main.getString(R.string.syncsuccess), alert())
        assertEquals(listOf("jk0Dumpl1ng", "sr1Guilin0R"), ids(tab))
        // Historyservice reads the stored favourites from Common.localFavorite, showing that the
        // merged list was saved and not only shown.
        assertEquals(listOf("jk0Dumpl1ng", "sr1Guilin0R"), Historyservice(app, Common.localFavorite).readFile().items.map { it.id })
    }

    @Test
    fun syncShowsAnEmptyListTheServersMessageOrAFailure() {
        register("bo@example.com", "secret2")
        prefs().edit().putString("Email", "bo@example.com").commit()
        openTab()
        sync()
        // A registered user with no favourites on the server gets the empty-favourites message.
        assertEquals(main.getString(R.string.text_favIsEmpty), alert())

        // For an e-mail the server does not know, the server's own error text is shown unchanged.
        prefs().edit().putString("Email", "nobody@example.com").commit()
        sync()
        assertEquals("no user with the e-mail nobody@example.com", alert())

        // Port 1 on localhost has nothing listening, so the request fails and the generic failure
        // text shows. The After method restores the client.
        YTAppHttpManager.getInstance()!!.mRetrofit = Retrofit.Builder().baseUrl("http://127.0.0.1:1/").build()
        sync()
        assertEquals(main.getString(R.string.syncFailed), alert())
    }

    @Test
    fun leavingDuringASyncDropsItsAnswerAndClosesItsDialog() {
        register("di@example.com", "secret4")
        prefs().edit().putString("Email", "di@example.com").commit()
        val tab = openTab()
        // Starts a sync and destroys the activity before settling, so the answer arrives after the
        // tab is gone.
        main.findViewById<View>(R.id.iv_title_right).performClick()
        controller.pause().stop().destroy()
        Host.settle()
        // The progress dialog the sync opened must no longer be showing after the destroy.
        assertFalse(tab.progressDialog!!.isShowing)
    }
}
