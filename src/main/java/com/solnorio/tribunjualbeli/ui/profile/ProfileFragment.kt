/*
 * Shows the signed-in user's profile and handles logout. The fragment reads the stored user from
 * ProfileViewModel, fills in the name, email, gender and an avatar image, and wires the logout
 * label to the view model. It registers itself as the view model's ProfileListener, so logout
 * results come back through onSuccess or onFailure. On success it signs out of the matching social
 * SDK and navigates home; on failure it shows a toast.
 */
package com.solnorio.tribunjualbeli.ui.profile

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast

import androidx.lifecycle.ViewModelProviders
import androidx.navigation.fragment.findNavController

import com.bumptech.glide.Glide
import com.facebook.login.LoginManager
import com.google.android.gms.auth.api.signin.GoogleSignIn
import com.google.android.gms.auth.api.signin.GoogleSignInClient
import com.google.android.gms.auth.api.signin.GoogleSignInOptions
import com.solnorio.tribunjualbeli.R
import com.solnorio.tribunjualbeli.base.BaseFragment
import com.solnorio.tribunjualbeli.model.TJBConfig
import com.solnorio.tribunjualbeli.networking.User

import kotlinx.android.synthetic.main.fragment_profile.*

import timber.log.Timber

class ProfileFragment : BaseFragment(), ProfileListener {
    override fun configObjCallback(tjbConfig: TJBConfig) {
    }

    private lateinit var root: View
    private lateinit var gso: GoogleSignInOptions
    private lateinit var mGoogleSignInClient: GoogleSignInClient
    /**
     * Created on first access, so factory must be ready by then; the first access is in
     * onCreateView.
     */
    private val viewModel by lazy {
        ViewModelProviders.of(this, factory)
                .get(ProfileViewModel::class.java)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Built in onCreate because onSuccess needs this client to sign out of Google.
        gso = GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestEmail()
                .build()
        mGoogleSignInClient = GoogleSignIn.getClient(requireContext(), gso)
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // The inflated view is kept and returned again when the view is recreated, and the
        // listener is attached only on the first inflation.
        if (!::root.isInitialized) {
            root = inflater.inflate(R.layout.fragment_profile, container, false)
            viewModel.profileListener = this
        }
        return root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val user = viewModel.getUserData()
        // With no stored user, the fields keep their layout defaults and no logout click handler
        // is attached.
        if (user != null) {
            Timber.d("User -> $user")
            updateUI(user)
        }

    }

    private fun updateUI(user: User) {
        // name holds the avatar query value, with spaces turned into '+': a full name "A B"
        // becomes "A+B", and first name "A" with last name "B" also gives "A+B".
        val name = if (user.firstName.isNullOrEmpty() && user.lastName.isNullOrEmpty()){
            text_name.text = user.name
            user.name.replace(" ", "+")
        }else{
            text_name.text = user.firstName + " " + user.lastName
            user.firstName + "+" + user.lastName
        }
        text_email.text = user.email

        // Only "l" maps to the first label; "p" and any other non-null value show the second.
        if (user.gender != null) {
            when (user.gender) {
                "l" -> text_gender.text = "Laki-laki"
                "p" -> text_gender.text = "Perempuan"
                else -> text_gender.text = "Perempuan"
            }
        }

        // Generated avatar from the user's name, background color depends on gender
        var avatar = "https://ui-avatars.com/api/?name=${name}&background=9fe3e0"
        if (user.gender != null) {
            avatar = if (user.gender == "p") {
                "https://ui-avatars.com/api/?name=${name}&background=dc66fa"
            } else {
                "https://ui-avatars.com/api/?name=${name}&background=9fe3e0"
            }
        }


        Glide.with(this).load(avatar).placeholder(R.drawable.ic_tjb_grey).into(text_image)

        // Reassigned on every updateUI call, replacing the previous listener.
        text_logout.setOnClickListener {
            viewModel.logOut()
        }

    }

    override fun onSuccess(method: String, loginWith: String?) {
        // Only the "logout" method is handled. A loginWith other than "facebook" or "google" skips
        // the SDK sign-out but still navigates home with a null category.
        if (method == "logout") {
            when (loginWith) {
                "facebook" -> LoginManager.getInstance().logOut()
                "google" -> mGoogleSignInClient.signOut()
            }
            findNavController().navigate(ProfileFragmentDirections.actionNavProfileToNavHome(null))
        }

    }

    override fun onFailure(msg: String) {
        Toast.makeText(requireContext(), msg, Toast.LENGTH_SHORT).show()
    }
}
