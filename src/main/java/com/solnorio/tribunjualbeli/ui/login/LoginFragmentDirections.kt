/*
 * Builds the NavDirections for the three navigation actions that leave the login destination. Only
 * the home action carries an argument, a nullable category string. The other two carry none.
 */
package com.solnorio.tribunjualbeli.ui.login

import android.os.Bundle

import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections

import com.solnorio.tribunjualbeli.R

class LoginFragmentDirections private constructor() {
  companion object {
    fun actionNavLoginToNavHome(category: String? = null): NavDirections =
        ActionNavLoginToNavHome(category)

    fun actionNavLoginToNavForgot(): NavDirections =
        ActionOnlyNavDirections(R.id.action_nav_login_to_nav_forgot)

    fun actionNavLoginToNavRegister(): NavDirections =
        ActionOnlyNavDirections(R.id.action_nav_login_to_nav_register)
  }

  private data class ActionNavLoginToNavHome(
    val category: String?
  ) : NavDirections {
    override fun getActionId(): Int = R.id.action_nav_login_to_nav_home

    /**
     * The category key is always written, even when its value is null.
     */
    override fun getArguments(): Bundle = Bundle().apply {
      putString("category", this@ActionNavLoginToNavHome.category)
    }
  }
}
