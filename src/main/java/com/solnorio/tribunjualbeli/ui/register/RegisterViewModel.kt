/*
 * Empty view model that holds no state for the registration screen.
 */
package com.solnorio.tribunjualbeli.ui.register

import androidx.lifecycle.ViewModel

class RegisterViewModel : ViewModel()
