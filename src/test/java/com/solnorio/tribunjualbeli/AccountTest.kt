/*
 * Drives MainActivity's account screens under Robolectric: email, Google and Facebook login,
 * profile and settings logout, the settings extras, the registration checks, password recovery and
 * the session screen. Each test calls Backend.start, builds a fresh activity, clicks real views
 * and reads the resulting state through UserPreference. The helpers chain navigation: emailLogin
 * goes through login, and login goes through settings, which opens from the drawer. Asynchronous
 * outcomes are checked through waitUntil conditions on the foreground fragment, the destination or
 * the latest toast.
 */
package com.solnorio.tribunjualbeli

import android.app.Activity
import android.app.DatePickerDialog
import android.content.DialogInterface
import android.content.Context
import android.net.ConnectivityManager
import android.os.Looper
import android.text.Spanned
import android.text.style.ClickableSpan
import android.view.View
import android.view.inputmethod.EditorInfo
import android.webkit.WebSettings
import android.webkit.WebView
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.navigation.findNavController
import com.facebook.AccessToken
import com.solnorio.tribunjualbeli.registration.ForgotpasswordActivity
import com.solnorio.tribunjualbeli.stub.FacebookStandIn
import com.solnorio.tribunjualbeli.stub.GoogleSignInStandIn
import com.solnorio.tribunjualbeli.ui.about.AboutFragment
import com.solnorio.tribunjualbeli.ui.forgot.ForgotPasswordFragment
import com.solnorio.tribunjualbeli.ui.login.LoginFragment
import com.solnorio.tribunjualbeli.ui.profile.ProfileFragment
import com.solnorio.tribunjualbeli.ui.register.RegisterFragment
import com.solnorio.tribunjualbeli.ui.settings.SettingsFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.android.controller.ActivityController
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLog
import org.robolectric.shadows.ShadowToast
import java.text.SimpleDateFormat
import java.util.Date

@RunWith(RobolectricTestRunner::class)
class AccountTest {
    /**
     * Kept so a test can recreate the activity; main has to be reassigned after that.
     */
    private lateinit var controller: ActivityController<MainActivity>
    private lateinit var main: MainActivity

    @Before
    fun start() {
        // Called before the activity is built, so the order also holds for requests the activity
        // makes while it is being set up.
        Backend.start()
        controller = Robolectric.buildActivity(MainActivity::class.java).setup()
        main = controller.get()
    }

    /**
     * Clearing the active network info makes the connectivity service report no network for the
     * rest of the test.
     */
    private fun offline() =
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager).setActiveNetworkInfo(null)

    /**
     * Returns the root view of the foreground fragment once it is a T and has a view; reified T
     * makes that is-check possible at runtime.
     */
    private inline fun <reified T : Fragment> open(): View {
        waitUntil { main.foreground() is T && main.foreground().view != null }
        return main.foreground().requireView()
    }

    /**
     * True only while the nav host's current destination is nav_home.
     */
    private fun atHome() = main.findNavController(R.id.nav_host_fragment).currentDestination?.id == R.id.nav_home

    /**
     * Each call clicks the drawer's settings item again, so it starts a new navigation to
     * SettingsFragment.
     */
    private fun settings(): View {
        main.findViewById<View>(R.id.nav_drawer_menu_settings).performClick()
        return open<SettingsFragment>()
    }

    private fun login(): View {
        settings().findViewById<View>(R.id.login_btn).performClick()
        return open<LoginFragment>()
    }

    private fun emailLogin(email: String, password: String): View = login().apply {
        findViewById<EditText>(R.id.input_email).setText(email)
        findViewById<EditText>(R.id.input_password).setText(password)
        findViewById<View>(R.id.btn_login).performClick()
    }

    /**
     * Returns the latest toast text once one exists; if an earlier step already showed a toast,
     * that text is returned immediately.
     */
    private fun toast(): String? {
        waitUntil { ShadowToast.getTextOfLatestToast() != null }
        return ShadowToast.getTextOfLatestToast()
    }

    @Test
    fun emailLoginStoresTheSessionAndSettingsThenShowTheUser() {
        val before = settings()
        // Before login, the login layer is shown and the user layer is hidden.
        assertTrue(before.findViewById<View>(R.id.login_layer).isShown)
        assertFalse(before.findViewById<View>(R.id.user_layer).isShown)
        // the stand-in server accepts only the MD5 hex of the password, as the SSO backend does
        emailLogin("demo@tjb.local", "rahasia123")
        // Reaching home is taken as the sign that the login flow finished.
        waitUntil { atHome() }
        assertEquals("demo@tjb.local", UserPreference.getUser()!!.email)
        assertTrue(UserPreference.getToken()!!.isNotEmpty())
        // The stored expiry is in epoch seconds, so it is compared with the current milliseconds
        // divided by 1000.
        assertTrue(UserPreference.getExpiredAt()!! > System.currentTimeMillis() / 1000)
        val after = settings()
        assertFalse(after.findViewById<View>(R.id.login_layer).isShown)
        assertEquals(listOf("Demo Pengguna", "demo@tjb.local"), visibleTexts(after.findViewById(R.id.user_layer)))
        assertTrue(after.findViewById<View>(R.id.logout_btn).isShown)
    }

    @Test
    fun emptyFieldsDoNothingAndAWrongPasswordStoresNothing() {
        val form = login()
        // A click with both fields empty, followed by idling the main looper, must produce no
        // toast at all.
        form.findViewById<View>(R.id.btn_login).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertNull(ShadowToast.getLatestToast())
        emailLogin("demo@tjb.local", "salah123")
        // A wrong password gives the failure toast, keeps the login form in front and stores
        // neither a user nor a token.
        assertEquals("Status login tidak sukses", toast())
        assertTrue(main.foreground() is LoginFragment)
        assertNull(UserPreference.getUser())
        assertNull(UserPreference.getToken())
    }

    @Test
    fun googleAccountWithoutAFamilyNameAndAnOfflineLoginSayWhy() {
        val form = login()
        // The chosen account has a null family name, and the login must be refused with an
        // explanation.
        GoogleSignInStandIn.choose("g-2002", "tunggal.g@tjb.local", "Tunggal", null)
        form.findViewById<View>(R.id.btn_google).performClick()
        // The sign-in click starts an activity for a result; the test answers it with RESULT_OK
        // and the answer intent built for that request.
        val signIn = shadowOf(main).nextStartedActivityForResult.intent
        shadowOf(main).receiveResult(signIn, Activity.RESULT_OK, GoogleSignInStandIn.answer(signIn))
        assertEquals("Kesalahan : Data google tidak lengkap", toast())

        offline()
        form.findViewById<EditText>(R.id.input_email).setText("demo@tjb.local")
        form.findViewById<EditText>(R.id.input_password).setText("rahasia123")
        form.findViewById<View>(R.id.btn_login).performClick()
        // The wait is for this exact text because the earlier Google toast may still be the latest
        // one.
        waitUntil { ShadowToast.getTextOfLatestToast() == "Response server tidak sukses" }
        assertTrue(main.foreground() is LoginFragment)
        assertNull(UserPreference.getUser())
    }

    @Test
    fun profileShowsTheUserAndLogoutEndsTheSessionOnTheServer() {
        emailLogin("demo@tjb.local", "rahasia123")
        waitUntil { atHome() }
        val user = UserPreference.getUser()!!
        val token = UserPreference.getToken()!!
        settings().findViewById<View>(R.id.user_layer).performClick()
        val profile = open<ProfileFragment>()
        // The profile shows name, email and gender in that order.
        assertEquals(listOf("Demo Pengguna", "demo@tjb.local", "Laki-laki"),
            listOf(R.id.text_name, R.id.text_email, R.id.text_gender).map { profile.findViewById<TextView>(it).text.toString() })
        profile.findViewById<View>(R.id.text_logout).performClick()
        waitUntil { atHome() }
        assertNull(UserPreference.getUser())
        assertNull(UserPreference.getToken())

        // the old session again, which the server has ended
        UserPreference.save(user, token, 0, null)
        settings().findViewById<View>(R.id.user_layer).performClick()
        open<ProfileFragment>().findViewById<View>(R.id.text_logout).performClick()
        assertEquals("Logout status false", toast())
        // The failed logout must leave the stored token untouched.
        assertEquals(token, UserPreference.getToken())
    }

    @Test
    fun googleLoginSendsTheChosenAccountAndSettingsLogsOut() {
        val form = login()
        GoogleSignInStandIn.choose("g-2001", "sari.g@tjb.local", "Sari", "Wulandari")
        form.findViewById<View>(R.id.btn_google).performClick()
        val signIn = shadowOf(main).nextStartedActivityForResult.intent
        shadowOf(main).receiveResult(signIn, Activity.RESULT_OK, GoogleSignInStandIn.answer(signIn))
        waitUntil { atHome() }
        // loginWith records the sign-in method as google.
        assertEquals("google", UserPreference.getLoginWith())
        val user = UserPreference.getUser()!!
        assertEquals(listOf("sari.g@tjb.local", "Sari", "Wulandari"), listOf(user.email, user.firstName, user.lastName))

        // The settings logout button ends a Google session; the cleared user shows that it did.
        settings().findViewById<View>(R.id.logout_btn).performClick()
        waitUntil { atHome() }
        assertNull(UserPreference.getUser())
    }

    @Test
    fun facebookLoginSendsTheGraphProfileAndLogoutSignsOutOfFacebook() {
        val form = login()
        FacebookStandIn.choose("fb-3001", "Budi Santoso", "budi.fb@tjb.local")
        form.findViewById<View>(R.id.login_button).performClick()
        val logIn = shadowOf(main).nextStartedActivityForResult.intent
        shadowOf(main).receiveResult(logIn, Activity.RESULT_OK, FacebookStandIn.answer(logIn))
        waitUntil { atHome() }
        assertEquals("facebook", UserPreference.getLoginWith())
        val user = UserPreference.getUser()!!
        // The Graph profile's two-word name is stored as a first name and a last name.
        assertEquals(listOf("budi.fb@tjb.local", "Budi", "Santoso"), listOf(user.email, user.firstName, user.lastName))
        // The SDK's current access token carries the chosen user id; logout must clear that token
        // as well.
        assertEquals("fb-3001", AccessToken.getCurrentAccessToken()!!.userId)

        settings().findViewById<View>(R.id.user_layer).performClick()
        open<ProfileFragment>().findViewById<View>(R.id.text_logout).performClick()
        waitUntil { atHome() }
        assertNull(UserPreference.getUser())
        assertNull(AccessToken.getCurrentAccessToken())
    }

    @Test
    fun settingsShowInstallDaysAboutAndTheRegisterChecks() {
        val settings = settings()
        // A long click on the version button toasts the install-day count; the app was installed
        // during this run, so the count is 0 and the date is today's in dd/MM/yyyy.
        settings.findViewById<View>(R.id.btn_versi).performLongClick()
        val today = SimpleDateFormat("dd/MM/yyyy").format(Date())
        assertEquals("Jumlah hari instalasi: 0 hari, tanggal Install: $today", toast())

        settings.findViewById<View>(R.id.about_btn).performClick()
        val web = open<AboutFragment>().findViewById<WebView>(R.id.web_about)
        // The about page loads a bundled asset, and the next line checks that the asset exists and
        // is not empty.
        assertEquals("file:///android_asset/aboutus.html", shadowOf(web).lastLoadedUrl)
        assertTrue(main.assets.open("aboutus.html").use { it.available() > 0 })

        settings().findViewById<View>(R.id.register_btn).performClick()
        open<RegisterFragment>().findViewById<View>(R.id.input_dbo).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        controller.recreate()                 // the phone turns while the date picker shows
        // recreate gives a new activity object, so main is reassigned before any further lookup.
        main = controller.get()
        val register = open<RegisterFragment>()
        // After recreation, the latest dialog is taken to be the date picker.
        val picker = ShadowDialog.getLatestDialog() as DatePickerDialog
        // updateDate takes a zero-based month, so the field shows the month index plus one,
        // without zero padding.
        picker.updateDate(1999, 0, 5)
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals("5-1-1999", register.findViewById<EditText>(R.id.input_dbo).text.toString())
        register.findViewById<View>(R.id.btn_lanjut).performClick()
        // With only the birth date filled in, the form is rejected.
        assertEquals("Not Valid!", ShadowToast.getTextOfLatestToast())
        register.findViewById<EditText>(R.id.input_name).setText("Rina Ayu")
        register.findViewById<EditText>(R.id.input_gender).setText("Perempuan")
        register.findViewById<EditText>(R.id.input_phone).setText("08123")
        register.findViewById<View>(R.id.btn_lanjut).performClick()
        // After name, gender and phone are set as well, the same click passes the check.
        assertEquals("Good!", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun forgotPasswordOpensItsPageOrTheRefreshLayer() {
        val link = login().findViewById<TextView>(R.id.text_link)
        (link.text as Spanned).run { getSpans(0, length, ClickableSpan::class.java).single { getSpanStart(it) == 29 } }.onClick(link)
        val started = shadowOf(main).nextStartedActivity
        assertEquals(ForgotpasswordActivity::class.java.name, started.component!!.className)
        // The started intent is replayed into a freshly built activity, first while online and
        // then while offline.
        val online = Robolectric.buildActivity(ForgotpasswordActivity::class.java, started).setup().get()
        // Online, the recovery web view never allows mixed content.
        assertEquals(WebSettings.MIXED_CONTENT_NEVER_ALLOW, online.findViewById<WebView>(R.id.webview_forget).settings.mixedContentMode)
        offline()
        val offline = Robolectric.buildActivity(ForgotpasswordActivity::class.java, started).setup().get()
        // Offline, the refresh layer is shown in its place.
        assertTrue(offline.findViewById<View>(R.id.layer_refresh).isShown)

        // The forgot-password fragment is reached through its action id, independent of the link
        // above.
        main.findNavController(R.id.nav_host_fragment).navigate(R.id.action_nav_login_to_nav_forgot)
        val forgot = open<ForgotPasswordFragment>()
        val next = forgot.findViewById<View>(R.id.btn_lanjut)
        // The next button starts disabled and becomes enabled only after an id is entered and the
        // done action fires.
        assertFalse(next.isEnabled)
        forgot.findViewById<EditText>(R.id.input_id).apply { setText("demo@tjb.local"); onEditorAction(EditorInfo.IME_ACTION_DONE) }
        assertTrue(next.isEnabled)
    }

    @Test
    fun introReadsTheExpiryAndTestActivityShowsAndClearsTheSession() {
        // Built once with no stored session, so IntroActivity must start without a stored expiry.
        Robolectric.buildActivity(IntroActivity::class.java).setup()   // nobody logged in
        emailLogin("demo@tjb.local", "rahasia123")
        waitUntil { atHome() }
        val intro = Robolectric.buildActivity(IntroActivity::class.java).setup().get()
        // After login, the intro screen must show some text.
        assertTrue(visibleTexts(intro.window.decorView).isNotEmpty())

        val test = Robolectric.buildActivity(TestActivity::class.java).setup().get()
        // single() fails unless exactly one view has the given text.
        fun button(text: String) = ArrayList<View>().also { test.window.decorView.findViewsWithText(it, text, View.FIND_VIEWS_WITH_TEXT) }.single()
        button("Tampilkan sesi").performClick()
        // Showing the session logs the User's toString, with the first name present.
        assertTrue(ShadowLog.getLogs().any { it.msg.startsWith("Isi User -> User(") && it.msg.contains("firstName='Demo'") })
        // neither the email login nor the session screen puts the email or the phone in the log
        assertFalse(ShadowLog.getLogs().any { it.msg.contains("demo@tjb.local") || it.msg.contains("081234567890") })
        button("Hapus sesi").performClick()
        // Clearing the session removes both the user and the token.
        assertNull(UserPreference.getUser())
        assertNull(UserPreference.getToken())
    }
}
