package com.solnorio.tribunjualbeli

import com.solnorio.tribunjualbeli.base.AppViewModelFactory
import org.kodein.di.TypeReference

/**
 * Subclassing captures the generic type so Kodein can resolve AppViewModelFactory.
 */
class AppViewModelFactoryReference : TypeReference<AppViewModelFactory>()
