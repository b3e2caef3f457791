/*
 * Walks the sign-up chain under Robolectric against Backend. The chain runs RegisterActivity,
 * RegisterNextActivity, PasswordActivity, OTPActivity and ResultActivity. next waits for each
 * screen's outgoing intent, checks its target and builds the next activity from that intent. Data
 * therefore flows between screens only through intent extras, as on a device. Other tests enter
 * the chain midway with hand-made extras and check the local checks, the server's refusals, a
 * wrong OTP, a date picker surviving recreation and offline behaviour.
 */
package com.solnorio.tribunjualbeli

import android.app.Activity
import android.app.DatePickerDialog
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.net.ConnectivityManager
import android.os.Looper
import android.widget.AutoCompleteTextView
import android.widget.Button
import android.widget.CheckBox
import android.widget.EditText
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.google.android.material.navigation.NavigationView
import com.solnorio.tribunjualbeli.registration.OTPActivity
import com.solnorio.tribunjualbeli.registration.PasswordActivity
import com.solnorio.tribunjualbeli.registration.RegisterActivity
import com.solnorio.tribunjualbeli.registration.RegisterNextActivity
import com.solnorio.tribunjualbeli.registration.ResultActivity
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
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowListPopupWindow
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class RegistrationTest {

    @Before
    fun startBackend() = Backend.start()

    private fun uniqueEmail() = "daftar${System.nanoTime()}@tjb.local"

    /** Waits for the activity to start the next screen, checks its class and opens it as the system would. */
    private fun <T : Activity> next(from: Activity, type: Class<T>): T {
        var intent: Intent? = null
        // nextStartedActivity removes the intent it returns, so it is kept in a local variable the
        // first time it is non-null.
        waitUntil { intent = shadowOf(from).nextStartedActivity; intent != null }
        assertEquals(type.name, intent!!.component!!.className)
        // Building the activity from the captured intent passes on every extra the earlier screen
        // added.
        return Robolectric.buildActivity(type, intent).setup().get()
    }

    private fun Activity.type(id: Int, text: String) = findViewById<EditText>(id).setText(text)
    private fun Activity.click(id: Int) = findViewById<Button>(id).performClick()

    /** Sign-up extras as RegisterNextActivity hands them to PasswordActivity. */
    private fun passwordScreen(email: String) = Robolectric.buildActivity(PasswordActivity::class.java,
        Intent().putExtra("registration_name", "Sari Dewi").putExtra("registration_gender", "p")
            .putExtra("registration_dob", "1999-3-9").putExtra("registration_phone", "0812000111")
            .putExtra("registration_email", email).putExtra("registration_shorturl", "sari dewi12345")).setup().get()

    @Test
    fun signUpFromTheDrawerThroughOtpEndsLoggedInOnMain() {
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // Runs the drawer's register item as if it had been tapped, which must start
        // RegisterActivity.
        main.findViewById<NavigationView>(R.id.nav_view).menu.performIdentifierAction(R.id.nav_register, 0)
        val register = next(main, RegisterActivity::class.java)

        register.type(R.id.input_name, "Budi Santoso")
        val gender = register.findViewById<AutoCompleteTextView>(R.id.input_gender)
        gender.showDropDown()
        // The first entry of the gender dropdown is expected to be "Laki-laki".
        ShadowListPopupWindow.getLatestListPopupWindow().performItemClick(0)
        assertEquals("Laki-laki", gender.text.toString())
        register.findViewById<EditText>(R.id.input_dbo).performClick()
        // The click only queues the dialog, so the main looper is idled before the latest dialog
        // is read.
        shadowOf(Looper.getMainLooper()).idle()
        val picker = ShadowDialog.getLatestDialog() as DatePickerDialog
        // DatePicker months are zero-based, so index 6 is written as month 7. Month and day appear
        // without zero padding.
        picker.updateDate(1995, 6, 17)
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals("1995-7-17", register.findViewById<EditText>(R.id.input_dbo).text.toString())
        register.type(R.id.input_phone, "081234567890")
        register.click(R.id.btn_lanjut)

        val email = uniqueEmail()
        val registerNext = next(register, RegisterNextActivity::class.java)
        registerNext.type(R.id.input_email, email)
        registerNext.findViewById<CheckBox>(R.id.deal_btn).performClick()
        registerNext.click(R.id.btn_lanjut)

        val password = next(registerNext, PasswordActivity::class.java)
        password.type(R.id.input_password, "rahasia456")
        password.type(R.id.input_confirm_password, "rahasia456")
        password.click(R.id.btn_lanjut)

        val otpScreen = next(password, OTPActivity::class.java)
        // Typing the code is enough to advance; no button is pressed on this screen.
        otpScreen.type(R.id.otp_et, Backend.otpFor(email)!!)

        val result = next(otpScreen, ResultActivity::class.java)
        assertTrue(result.findViewById<TextView>(R.id.text_berhasil).text.endsWith("email $email berhasil didaftarkan"))
        // A successful OTP also stores the user, with the address used for sign-up.
        assertEquals(email, UserPreference.getUser()!!.email)
        var toMain: Intent? = null
        waitUntil { toMain = shadowOf(result).nextStartedActivity; toMain != null }
        assertEquals(MainActivity::class.java.name, toMain!!.component!!.className)
        // The flags must be exactly NEW_TASK and CLEAR_TASK, so the registration screens are
        // dropped from the back stack.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK, toMain!!.flags)
        val loggedIn = Robolectric.buildActivity(MainActivity::class.java, toMain).setup().get()
        // The settings page of the logged-in main screen must show the new user's email and name.
        loggedIn.findViewById<TextView>(R.id.nav_drawer_menu_settings).performClick()
        waitUntil { visibleTexts(loggedIn.findViewById(R.id.nav_host_fragment)).contains(email) }
        assertTrue(visibleTexts(loggedIn.findViewById(R.id.nav_host_fragment)).contains("Budi Santoso"))
    }

    @Test
    fun eachStepRefusesWhatItCannotSend() {
        val register = Robolectric.buildActivity(RegisterActivity::class.java).setup().get()
        register.type(R.id.input_name, "Budi")
        register.click(R.id.btn_lanjut)
        // With only a name filled in, the first step refuses at once with this toast and starts
        // nothing.
        assertEquals("Not Valid!", ShadowToast.getTextOfLatestToast())
        assertNull(shadowOf(register).nextStartedActivity)

        val registerNext = Robolectric.buildActivity(RegisterNextActivity::class.java,
            Intent().putExtra("registration_name", "Budi")).setup().get()
        // An address without a dot in its domain part is rejected locally, so the toast is there
        // without waiting.
        registerNext.type(R.id.input_email, "budi@tjb")
        registerNext.click(R.id.btn_lanjut)
        assertEquals("Email tidak valid", ShadowToast.getTextOfLatestToast())
        registerNext.type(R.id.input_email, "demo@tjb.local")
        registerNext.click(R.id.btn_lanjut)
        // A well-formed address still stops here until the policy box is checked.
        assertEquals("Belum menyetujui Policy diatas", ShadowToast.getTextOfLatestToast())
        registerNext.findViewById<CheckBox>(R.id.deal_btn).performClick()
        registerNext.click(R.id.btn_lanjut)
        // Only now does a request go out, and the server's refusal arrives asynchronously.
        waitUntil { ShadowToast.getTextOfLatestToast() == "Kesalahan Email sudah terdaftar" }
        assertNull(shadowOf(registerNext).nextStartedActivity)
    }

    @Test
    fun passwordsMustMatchAndAWrongOtpOffersToRegisterAgain() {
        val email = uniqueEmail()
        val password = passwordScreen(email)
        val button = password.findViewById<Button>(R.id.btn_lanjut)
        password.type(R.id.input_password, "rahasia456")
        password.type(R.id.input_confirm_password, "rahasia45")
        // The button is re-checked after either field changes, and it is enabled only while both
        // fields are equal.
        assertFalse(button.isEnabled)
        password.type(R.id.input_confirm_password, "rahasia456")
        assertTrue(button.isEnabled)
        password.type(R.id.input_password, "rahasia4567")
        assertFalse(button.isEnabled)
        password.type(R.id.input_password, "rahasia456")
        button.performClick()

        val otpScreen = next(password, OTPActivity::class.java)
        // Adds one and wraps within six digits, so the code is always different and still six
        // characters. For example, 999999 becomes 000000 and 012345 becomes 012346.
        val wrong = (Backend.otpFor(email)!!.toInt() + 1).rem(1000000).toString().padStart(6, '0')
        otpScreen.type(R.id.otp_et, wrong)

        // A wrong code still opens ResultActivity, but in its failure state with red text and a
        // button to register again.
        val result = next(otpScreen, ResultActivity::class.java)
        assertEquals("Terjadi kesalahan, Kode OTP salah", ShadowToast.getTextOfLatestToast())
        val text = result.findViewById<TextView>(R.id.text_berhasil)
        assertTrue(text.text.contains("email $email gagal diaktivasi"))
        assertEquals(ContextCompat.getColor(result, R.color.colorRed), text.currentTextColor)
        result.click(R.id.btn_ulang)
        assertEquals(RegisterActivity::class.java.name, shadowOf(result).nextStartedActivity.component!!.className)
        // Nothing is stored as the logged-in user after the failed activation.
        assertNull(UserPreference.getUser())
    }

    @Test
    fun theDatePickerSurvivesTurningThePhone() {
        val controller = Robolectric.buildActivity(RegisterActivity::class.java).setup()
        controller.get().findViewById<EditText>(R.id.input_dbo).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        // Recreated with the picker open; the restored dialog is then the latest one and must
        // still write into the new activity's field. Month index 0 is written as 1.
        controller.recreate()
        val picker = ShadowDialog.getLatestDialog() as DatePickerDialog
        picker.updateDate(1990, 0, 5)
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals("1990-1-5", controller.get().findViewById<EditText>(R.id.input_dbo).text.toString())
    }

    @Test
    fun offlineStepsSayWhyTheyStay() {
        // With no active network, both server steps fail. The test checks that each one says why
        // with a toast and stays on its screen.
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager).setActiveNetworkInfo(null)
        val registerNext = Robolectric.buildActivity(RegisterNextActivity::class.java,
            Intent().putExtra("registration_name", "Budi")).setup().get()
        registerNext.type(R.id.input_email, uniqueEmail())
        registerNext.findViewById<CheckBox>(R.id.deal_btn).performClick()
        registerNext.click(R.id.btn_lanjut)
        waitUntil { ShadowToast.getTextOfLatestToast() == "Kesalahan Response tidak berhasil" }
        // The button is enabled again after the failure, so the user can retry.
        assertTrue(registerNext.findViewById<Button>(R.id.btn_lanjut).isEnabled)

        val password = passwordScreen(uniqueEmail())
        password.type(R.id.input_password, "rahasia456")
        password.type(R.id.input_confirm_password, "rahasia456")
        password.click(R.id.btn_lanjut)
        waitUntil { ShadowToast.getTextOfLatestToast() == "Terjadi kesalahan, Response tidak berhasil" }
        assertNull(shadowOf(registerNext).nextStartedActivity)
        assertNull(shadowOf(password).nextStartedActivity)
    }
}
