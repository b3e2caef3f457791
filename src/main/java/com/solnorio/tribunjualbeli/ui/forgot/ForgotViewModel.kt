/*
 * Empty ViewModel with no state or behaviour of its own.
 */
package com.solnorio.tribunjualbeli.ui.forgot

import androidx.lifecycle.ViewModel

class ForgotViewModel : ViewModel()
