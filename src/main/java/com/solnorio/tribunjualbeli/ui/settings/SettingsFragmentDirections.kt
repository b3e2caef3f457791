/*
 * Builds the NavDirections for the settings destination's outgoing actions. Four of them carry no
 * arguments and use ActionOnlyNavDirections; the home action carries an optional category string.
 */
package com.solnorio.tribunjualbeli.ui.settings

import android.os.Bundle

import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections

import com.solnorio.tribunjualbeli.R

class SettingsFragmentDirections private constructor() {
  /**
   * As a data class, two directions with the same category compare equal. The category key is
   * written even when it is null, so home receives a present key holding null.
   */
  private data class ActionNavSettingsToNavHome(val category: String?) : NavDirections {
    override fun getActionId(): Int = R.id.action_nav_settings_to_nav_home

    override fun getArguments(): Bundle = Bundle().apply { putString("category", category) }
  }

  companion object {
    fun actionNavSettingsToNavLogin(): NavDirections =
        ActionOnlyNavDirections(R.id.action_nav_settings_to_nav_login)

    fun actionNavSettingsToNavRegister(): NavDirections =
        ActionOnlyNavDirections(R.id.action_nav_settings_to_nav_register)

    fun actionNavSettingsToNavAbout(): NavDirections =
        ActionOnlyNavDirections(R.id.action_nav_settings_to_nav_about)

    fun actionNavSettingsToNavProfile(): NavDirections =
        ActionOnlyNavDirections(R.id.action_nav_settings_to_nav_profile)

    fun actionNavSettingsToNavHome(category: String? = null): NavDirections =
        ActionNavSettingsToNavHome(category)
  }
}
