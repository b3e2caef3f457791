/*
 * Shows the settings screen, which offers login, registration, about and profile links when signed
 * out, and profile details and logout when signed in. The root view is inflated once and then
 * reused, while onViewCreated re-binds listeners and refreshes the user section on every call.
 * Logout goes through the view model, which must already hold this fragment as its
 * SettingsListener (set in onCreate). It reports back through onSuccess or onFailure, and both of
 * those navigate home. onSuccess also ends the Facebook or Google session named by its argument,
 * using the Google client built in onCreate.
 */
package com.solnorio.tribunjualbeli.ui.settings

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import androidx.lifecycle.ViewModelProviders
import androidx.navigation.fragment.findNavController
import com.facebook.login.LoginManager
import com.google.android.gms.auth.api.signin.GoogleSignIn
import com.google.android.gms.auth.api.signin.GoogleSignInClient
import com.google.android.gms.auth.api.signin.GoogleSignInOptions
import com.google.android.material.switchmaterial.SwitchMaterial
import com.solnorio.tribunjualbeli.R
import com.solnorio.tribunjualbeli.base.BaseFragment
import com.solnorio.tribunjualbeli.model.TJBConfig
import com.solnorio.tribunjualbeli.networking.User

class SettingsFragment : BaseFragment(), SettingsListener {
    /**
     * Created on first access, which happens in onCreate, using the factory inherited from
     * BaseFragment.
     */
    private val viewModel: SettingsViewModel by lazy {
        ViewModelProviders.of(this, factory).get(SettingsViewModel::class.java)
    }
    private lateinit var mGoogleSignInClient: GoogleSignInClient
    private lateinit var gso: GoogleSignInOptions


    private var root: View? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // This must be set before logoutData() can run, because logout results reach the fragment
        // only through this listener.
        viewModel.settingsListener = this

        // The Google client is built here so that onSuccess can call signOut() when the login came
        // from Google.
        gso = GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
            .requestEmail()
            .build()

        mGoogleSignInClient = GoogleSignIn.getClient(requireContext(), gso)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // The view is inflated only on the first call. Later calls return the same view, so state
        // set on it earlier, such as visibility and text, carries over until onViewCreated updates
        // it.
        if (root == null) {
            root = inflater.inflate(R.layout.fragment_settings, container, false)
        }
        return root
    }

    override fun onResume() {
        super.onResume()
        // The safe call skips the title change when the activity has no framework action bar.
        requireActivity().actionBar?.title = ""
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Runs before the listeners are bound. A null user shows the logged-out layout.
        updateUI(viewModel.getUserData())
        requireView().findViewById<LinearLayout>(R.id.login_btn).setOnClickListener {
            val action = SettingsFragmentDirections.actionNavSettingsToNavLogin()
            findNavController().navigate(action)
        }

        requireView().findViewById<LinearLayout>(R.id.register_btn).setOnClickListener {
            val action = SettingsFragmentDirections.actionNavSettingsToNavRegister()
            findNavController().navigate(action)
        }

        // Shows the install day count and install date from dataPref. Returning true consumes the
        // long press, so no normal click follows it.
        requireView().findViewById<LinearLayout>(R.id.btn_versi).setOnLongClickListener {
            Toast.makeText(
                requireContext(),
                "Jumlah hari instalasi: ${dataPref.diffFromFirstinstallation} hari, tanggal Install: ${dataPref.dateFirstInstallation}",
                Toast.LENGTH_SHORT
            ).show()
            true
        }
        requireView().findViewById<SwitchMaterial>(R.id.switch_notif)
            .setOnCheckedChangeListener { _, _ ->

            }

        requireView().findViewById<LinearLayout>(R.id.about_btn).setOnClickListener {
            val action = SettingsFragmentDirections.actionNavSettingsToNavAbout()
            findNavController().navigate(action)
        }

        // The result arrives later in onSuccess or onFailure, and either one navigates away from
        // this screen.
        requireView().findViewById<LinearLayout>(R.id.logout_btn).setOnClickListener {
            viewModel.logoutData()
        }

        // This code-set text replaces whatever the layout gives txt_versi.
        requireView().findViewById<TextView>(R.id.txt_versi).text = "1.0.1"

    }

    /**
     * The logged-out and logged-in states swap the visibility of the same three views. The
     * user_layer click to the profile is bound only in the signed-in branch.
     */
    private fun updateUI(user: User?) {
        if (user == null) {
            requireView().findViewById<LinearLayout>(R.id.login_layer).visibility = View.VISIBLE
            requireView().findViewById<LinearLayout>(R.id.user_layer).visibility = View.GONE
            requireView().findViewById<LinearLayout>(R.id.logout_btn).visibility = View.GONE
        } else {
            requireView().findViewById<LinearLayout>(R.id.login_layer).visibility = View.GONE
            requireView().findViewById<LinearLayout>(R.id.user_layer).visibility = View.VISIBLE
            requireView().findViewById<LinearLayout>(R.id.logout_btn).visibility = View.VISIBLE
            requireView().findViewById<LinearLayout>(R.id.user_layer).setOnClickListener {
                val action = SettingsFragmentDirections.actionNavSettingsToNavProfile()
                findNavController().navigate(action)
            }
            val firstName = user.firstName
            val lastName = user.lastName
            // user.name is used only when both name parts are null or empty. Otherwise both parts
            // are joined with a space, a null part as empty, so "Budi" and null give "Budi ".
            if (firstName.isNullOrEmpty() && lastName.isNullOrEmpty()) {
                requireView().findViewById<TextView>(R.id.name).text = user.name
            } else {
                requireView().findViewById<TextView>(R.id.name).text = "${firstName.orEmpty()} ${lastName.orEmpty()}"
            }
            requireView().findViewById<TextView>(R.id.email).text = user.email
        }
    }

    /**
     * "facebook" and "google" end the matching provider session. Null or any other value skips
     * that step. Navigation home happens in every case.
     */
    override fun onSuccess(loginWith: String?) {
        if (loginWith != null) {
            when (loginWith) {
                "facebook" -> LoginManager.getInstance().logOut()
                "google" -> mGoogleSignInClient.signOut()
            }
        }
        // The home action is given a null argument.
        val action =
            SettingsFragmentDirections.actionNavSettingsToNavHome(null)
        findNavController().navigate(action)
    }

    /**
     * With a null msg, the string template shows "Kesalahan null". The user is still sent home,
     * just as after a successful logout.
     */
    override fun onFailure(msg: String?) {
        Toast.makeText(requireContext(), "Kesalahan $msg", Toast.LENGTH_SHORT).show()
        val action =
            SettingsFragmentDirections.actionNavSettingsToNavHome(null)
        findNavController().navigate(action)
    }

    override fun configObjCallback(tjbConfig: TJBConfig) {

    }
}
