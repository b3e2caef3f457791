/*
 * Final onboarding slide: its button records that onboarding is finished, then opens MainActivity
 * and closes the onboarding activity.
 */
package com.solnorio.tribunjualbeli.fragments

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import com.google.android.material.button.MaterialButton
import com.solnorio.tribunjualbeli.MainActivity
import com.solnorio.tribunjualbeli.OnBoardingActivity
import com.solnorio.tribunjualbeli.R

class SlideFiveFragment: Fragment() {
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? = inflater.inflate(R.layout.fragment_onboarding_five, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.findViewById<MaterialButton>(R.id.next_slide_one).setOnClickListener {
            // Remember that onboarding is done, then open the main screen
            requireActivity().getSharedPreferences(OnBoardingActivity.PREF_ONBOARDING_FINISHED, Context.MODE_PRIVATE).edit().apply {
                // The flag is stored under the key "Finished" in the PREF_ONBOARDING_FINISHED
                // file; the first apply is Kotlin's scope function, which stages the value, and
                // the trailing .apply() is the editor's, which saves it in the background.
                putBoolean("Finished", true)
            }.apply()

            startActivity(Intent(requireContext(), MainActivity::class.java))
            // Finishing removes the onboarding screen from the back stack, so Back from
            // MainActivity does not return to it.
            requireActivity().finish()
        }
    }
}
