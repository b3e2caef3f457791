/*
 * Drives the login screen: email and password fields that are checked on blur or on an editor
 * action, a password login that hands both strings to LoginViewModel, Google sign-in through an
 * activity result, and a Facebook button that delegates to the hosting MainActivity. onCreate must
 * run before the Google button is clicked, because it builds the client that the click uses. The
 * view model reports back through this fragment's LoginListener methods, which navigate home on
 * success or show a toast on failure. A two-part link text opens either the registration activity
 * or the forgot-password activity.
 */
package com.solnorio.tribunjualbeli.ui.login

import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableString
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast

import androidx.lifecycle.ViewModelProviders
import androidx.navigation.fragment.findNavController

import com.facebook.login.widget.LoginButton
import com.google.android.gms.auth.api.signin.GoogleSignIn
import com.google.android.gms.auth.api.signin.GoogleSignInAccount
import com.google.android.gms.auth.api.signin.GoogleSignInClient
import com.google.android.gms.auth.api.signin.GoogleSignInOptions
import com.google.android.gms.common.api.ApiException
import com.google.android.gms.tasks.Task
import com.google.android.material.button.MaterialButton
import com.google.android.material.textfield.TextInputEditText
import com.solnorio.tribunjualbeli.MainActivity
import com.solnorio.tribunjualbeli.R
import com.solnorio.tribunjualbeli.base.BaseFragment
import com.solnorio.tribunjualbeli.model.TJBConfig
import com.solnorio.tribunjualbeli.registration.ForgotpasswordActivity
import com.solnorio.tribunjualbeli.registration.RegisterActivity
import com.solnorio.tribunjualbeli.utils.TjbExceptions

import timber.log.Timber

class LoginFragment : BaseFragment(), LoginListener, View.OnFocusChangeListener {

    /**
     * Built once in onCreate. The Google button's click reads it, so it has to exist before the
     * view can be used.
     */
    private lateinit var mGoogleSignInClient: GoogleSignInClient
    /**
     * Holds the inflated view so that onCreateView returns the same instance whenever the view is
     * recreated.
     */
    private var root: View? = null
    /**
     * Created on first access, which happens in onViewCreated, using the factory inherited from
     * BaseFragment.
     */
    private val viewModel by lazy {
        ViewModelProviders.of(this, factory).get(LoginViewModel::class.java)
    }

    companion object {
        /**
         * Request code that onActivityResult matches to recognise the Google sign-in result.
         * Results with any other code are passed to super and otherwise ignored.
         */
        const val RC_SIGN_IN: Int = 999

    }


    private lateinit var gso: GoogleSignInOptions

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Configure Google Sign In
        gso = GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
            .requestEmail()
            .build()
        mGoogleSignInClient = GoogleSignIn.getClient(requireContext(), gso)


    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {


        // Inflates only the first time. Later calls return the same view with the text already
        // typed into its fields, and onViewCreated then attaches its listeners again.
        if (root == null)
            root = inflater.inflate(R.layout.fragment_login, container, false)



        return root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Makes this fragment the receiver of the view model's onSuccess and onFailure results.
        viewModel.loginListener = this
        val spannable = SpannableString("Tidak punya KG Media ID? atau lupa password?")
        val clickableSpanRegister = object : ClickableSpan() {

            override fun onClick(widget: View) {
                startActivity(Intent(requireActivity(), RegisterActivity::class.java))
            }
        }
        val clickableSpanForgot = object : ClickableSpan() {

            override fun onClick(widget: View) {
                startActivity(Intent(requireActivity(), ForgotpasswordActivity::class.java))
            }
        }
        // The first span covers indices 0 to 23, the first 23 characters, and stops just before
        // the first question mark. The second span runs from index 29, the space before the second
        // phrase, to the end of the string.
        spannable.setSpan(clickableSpanRegister, 0, 23, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        spannable.setSpan(clickableSpanForgot, 29, spannable.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        requireView().findViewById<TextView>(R.id.text_link).text = spannable
        // Without LinkMovementMethod the ClickableSpans would not respond to taps.
        requireView().findViewById<TextView>(R.id.text_link).movementMethod = LinkMovementMethod.getInstance()
        requireView().findViewById<TextView>(R.id.text_link).setHintTextColor(Color.TRANSPARENT)

        requireView().findViewById<TextInputEditText>(R.id.input_email).onFocusChangeListener = this
        requireView().findViewById<TextInputEditText>(R.id.input_password).onFocusChangeListener = this
        // A done or search action, or an Enter key-down, runs validation unless Shift is held.
        // Returning false lets the default editor handling continue.
        requireView().findViewById<TextInputEditText>(R.id.input_password).setOnEditorActionListener { v, actionId, event ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH || actionId == EditorInfo.IME_ACTION_DONE ||
                event != null && event.action == KeyEvent.ACTION_DOWN &&
                event.keyCode == KeyEvent.KEYCODE_ENTER
            ) {
                if (event == null || !event.isShiftPressed) {
                    checkValid()
                }
            }
            false
        }

        requireView().findViewById<MaterialButton>(R.id.btn_login).setOnClickListener {
            val email = requireView().findViewById<TextInputEditText>(R.id.input_email).text.toString()
            val password = requireView().findViewById<TextInputEditText>(R.id.input_password).text.toString()
            // If either field is empty the click does nothing and no message is shown.
            if (email.isNotEmpty() && password.isNotEmpty()) {
                viewModel.login(email, password)
            }
        }
        requireView().findViewById<LinearLayout>(R.id.btn_google).setOnClickListener {
            val signInIntent = mGoogleSignInClient.signInIntent

            // The result comes back in onActivityResult under RC_SIGN_IN.
            startActivityForResult(signInIntent, RC_SIGN_IN)
        }

        // This cast throws ClassCastException if any other activity hosts the fragment.
        val activity = requireActivity() as MainActivity

        requireView().findViewById<LoginButton>(R.id.login_button).setOnClickListener {
            activity.loginWithFb()
        }


    }


    override fun onSuccess() {
        firebaseLogEvent.eventLogin()
        // Called after the login event is logged. It navigates home with a null category argument.
        val action = LoginFragmentDirections.actionNavLoginToNavHome(null)
        findNavController().navigate(action)
    }

    override fun onFailure(msg: String) {
        Toast.makeText(requireContext(), msg, Toast.LENGTH_SHORT).show()
    }

    /**
     * When either input loses focus, validation runs again, so the login button can become enabled
     * without submitting.
     */
    override fun onFocusChange(view: View?, hasFocus: Boolean) {
        if (!hasFocus) {
            if (view?.id == R.id.input_email || view?.id == R.id.input_password) {
                checkValid()
            }
        }
    }

    override fun configObjCallback(tjbConfig: TJBConfig) {}


    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)


        if (requestCode == RC_SIGN_IN) {
            // getSignedInAccountFromIntent wraps the result in a Task. A failed sign-in surfaces
            // as an ApiException when handleSignInResult reads that result.
            val task = GoogleSignIn.getSignedInAccountFromIntent(data)
            handleSignInResult(task)
        }
    }

    /**
     * A null task leaves all four fields null. That case falls into the incomplete-data exception
     * and its toast instead of crashing.
     */
    private fun handleSignInResult(completedTask: Task<GoogleSignInAccount>?) {
        try {
            val account = completedTask?.getResult(ApiException::class.java)

            val email = account?.email
            val idUser = account?.id
            val lastName = account?.familyName
            val firstname = account?.givenName

            Timber.d("LOGIN EMAIL YG TERDAFTAR $email")
            Timber.d("LOGIN account $account")
            Timber.d("LOGIN ID YG TERDAFTAR $idUser")
            Timber.d("LOGIN familyname $lastName given $firstname")
            // All four fields are required; a missing one is reported like a sign-in failure.
            if (email.isNullOrEmpty() || idUser.isNullOrEmpty() || lastName.isNullOrEmpty() || firstname.isNullOrEmpty()) {
                throw TjbExceptions("Data google tidak lengkap")
            }
            viewModel.loginGoogle(email, idUser, lastName, firstname)


        } catch (e: ApiException) {
            // The ApiException status code indicates the detailed failure reason.
            // Please refer to the GoogleSignInStatusCodes class reference for more information.
            Toast.makeText(requireContext(), "Kesalahan : ${e.message}", Toast.LENGTH_SHORT).show()
            // Only the status code is logged here. The toast shows the exception message.
            Timber.d("ERROR LOGIN googlesignin ${e.statusCode}")

        } catch (e: TjbExceptions) {
            Toast.makeText(requireContext(), "Kesalahan : ${e.message}", Toast.LENGTH_SHORT).show()
        }
    }

    /**
     * Returns false as soon as either field is empty and leaves the button state unchanged. When
     * both fields are filled it enables the login button. This method only ever sets the button to
     * enabled.
     */
    private fun checkValid(): Boolean {
        val email = requireView().findViewById<TextInputEditText>(R.id.input_email).text.toString()
        if (email.isEmpty()) return false
        val password = requireView().findViewById<TextInputEditText>(R.id.input_password).text.toString()
        if (password.isEmpty()) return false
        requireView().findViewById<MaterialButton>(R.id.btn_login).isEnabled = true
        return true
    }


}
