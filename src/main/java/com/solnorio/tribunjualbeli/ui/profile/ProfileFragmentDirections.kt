/*
 * Builds the navigation action from profile to home, whose arguments carry the optional category,
 * possibly null, under the "category" key.
 */
package com.solnorio.tribunjualbeli.ui.profile

import android.os.Bundle

import androidx.navigation.NavDirections

import com.solnorio.tribunjualbeli.R

class ProfileFragmentDirections private constructor() {
  private data class ActionNavProfileToNavHome(val category: String?) : NavDirections {
    override fun getActionId() = R.id.action_nav_profile_to_nav_home

    override fun getArguments(): Bundle {
        val result = Bundle()
        result.putString("category", this.category)
        return result
      }
  }

  companion object {
    fun actionNavProfileToNavHome(category: String? = null): NavDirections =
        ActionNavProfileToNavHome(category)
  }
}
