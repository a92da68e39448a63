/*
 * Drives the login and registration screens under Robolectric by typing into their fields and
 * clicking their buttons, then checks toasts, alert dialogs, activity results and the e-mail saved
 * in default shared preferences. register opens LoginActivity, types an address and clicks its
 * register button. It then builds RegisterActivity from the intent that the login screen started
 * for a result, and keeps that intent in request so a test can hand the result back to the login
 * screen. onServer posts a registration directly to the API base read from the ytapp.api.base
 * system property, so the account exists without the app having created it.
 */
package com.altenor.apps.member

import android.app.Activity
import android.app.AlertDialog
import android.content.Intent
import android.view.View
import android.widget.EditText
import androidx.preference.PreferenceManager
import com.altenor.apps.xuefeng.Global
import com.altenor.apps.xuefeng.md5
import com.altenor.chinesevideo.R
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowToast
import stubs.server.Host

@RunWith(RobolectricTestRunner::class)
class MemberTest {

    @Before
    fun reset() {
        Host.reset()
    }

    /**
     * Reads the "Email" key with an empty-string fallback, so assertEquals("", email()) means no
     * address was stored.
     */
    private fun email() = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).getString("Email", "")

    /**
     * Message of the most recently shown platform AlertDialog; refusals from the server are read
     * through this rather than as toasts.
     */
    private fun alert() = shadowOf(ShadowAlertDialog.getLatestAlertDialog()).message.toString()

    private fun Activity.type(id: Int, text: String) = findViewById<EditText>(id).setText(text)

    private fun Activity.click(id: Int) {
        findViewById<View>(id).performClick()
        // Settling after every click lets the assertions that follow see whatever the click set
        // off, such as a server reply.
        Host.settle()
    }

    /** A user registered from another device. */
    private fun onServer(email: String, password: String) = OkHttpClient().newCall(
        Request.Builder().url(System.getProperty("ytapp.api.base") + "user")
            .post("{\"action\":\"reg\",\"email\":\"$email\",\"password\":\"${password.md5()}\"}".toRequestBody("application/json".toMediaType())).build()
    ).execute().close()

    /** As the Saved tab starts it. */
    private fun login() = Robolectric.buildActivity(LoginActivity::class.java, Intent(RuntimeEnvironment.getApplication(), LoginActivity::class.java)).setup().get()

    /**
     * Set by register and reused by the first test, which passes the same intent to receiveResult
     * so the result matches the request.
     */
    private lateinit var request: Intent

    /** As the login screen's register button starts it, with the typed e-mail. */
    private fun register(typed: String): Pair<LoginActivity, RegisterActivity> {
        val login = login()
        login.type(R.id.edt_name, typed)
        login.click(R.id.btn_register)
        // Takes the intent the login screen started for a result; the register screen is built
        // from it, so it sees the typed address.
        request = shadowOf(login).nextStartedActivityForResult.intent
        return login to Robolectric.buildActivity(RegisterActivity::class.java, request).setup().get()
    }

    /**
     * repeat defaults to password, so send("x") fills both fields alike and only the mismatch case
     * passes two values.
     */
    private fun RegisterActivity.send(password: String, repeat: String = password) {
        type(R.id.edt_password, password)
        type(R.id.edt_re_password, repeat)
        click(R.id.btn_register)
    }

    @Test
    fun registerStoresTheEmailAndLogsInThroughTheLoginScreen() {
        val (login, reg) = register("cy@example.com")
        // The address typed on the login screen is carried into the register screen's own e-mail
        // field.
        assertEquals("cy@example.com", reg.findViewById<EditText>(R.id.edt_name).text.toString())
        reg.send("secret3")
        assertTrue(reg.isFinishing)
        assertEquals(Activity.RESULT_OK, shadowOf(reg).resultCode)
        assertEquals("cy@example.com", email())

        // Hands RESULT_OK for the saved request back to the login screen, which in turn finishes
        // with RESULT_OK.
        shadowOf(login).receiveResult(request, Activity.RESULT_OK, null)
        assertTrue(login.isFinishing)
        assertEquals(Activity.RESULT_OK, shadowOf(login).resultCode)
    }

    @Test
    fun registerChecksTheEmailAndPasswordsFirst() {
        // without a typed e-mail it first offers to fill one in; declining leaves
        val (_, bare) = register("")
        val offer = ShadowAlertDialog.getLatestAlertDialog()
        assertEquals(bare.getString(R.string.text_autofillinemail), shadowOf(offer).message.toString())
        // Declining the offer with the negative button closes the register screen.
        offer.getButton(AlertDialog.BUTTON_NEGATIVE).performClick()
        Host.settle()
        assertTrue(bare.isFinishing)

        val (_, reg) = register("dee@example.com")
        // An address without '@' is refused by toast before the passwords are looked at.
        reg.type(R.id.edt_name, "dee.example.com")
        reg.send("secret4")
        assertEquals(reg.getString(R.string.msg_invalidemail), ShadowToast.getTextOfLatestToast())
        reg.type(R.id.edt_name, "dee@example.com")
        // "abc" is refused as too simple; the two different seven-character passwords below get
        // past that check and fail only on the mismatch.
        reg.send("abc")
        assertEquals(reg.getString(R.string.msg_passwordtoosimple), ShadowToast.getTextOfLatestToast())
        reg.send("secret4", "secret5")
        assertEquals(reg.getString(R.string.msg_twopasswordnotmatch), ShadowToast.getTextOfLatestToast())
        // None of the three refusals finishes the screen or stores an address.
        assertFalse(reg.isFinishing)
        assertEquals("", email())
    }

    @Test
    fun registerOfAnExistingEmailIsRefused() {
        // The account is created first, so the app's own registration of the same address meets an
        // existing user.
        onServer("eve@example.com", "secret6")
        val reg = register("eve@example.com").second
        reg.send("other66")
        assertEquals(reg.getString(R.string.msg_userexists), alert())
        assertFalse(reg.isFinishing)
        assertEquals("", email())
    }

    @Test
    fun wrongLoginShowsTheServersMessage() {
        // Registered with secret7; logging in with secret8 gets the server's own text, which the
        // screen shows unchanged.
        onServer("fay@example.com", "secret7")
        val login = login()
        login.type(R.id.edt_name, "fay@example.com")
        login.type(R.id.edt_password, "secret8")
        login.click(R.id.btn_login)
        assertEquals("wrong password", alert())
        assertFalse(login.isFinishing)
        assertEquals("", email())
    }
}
