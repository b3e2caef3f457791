package com.solnorio.tribunjualbeli

import com.solnorio.tribunjualbeli.utils.DataPref
import org.kodein.di.TypeReference

/**
 * Subclassing captures the generic type so Kodein can resolve DataPref.
 */
class DataPrefReference : TypeReference<DataPref>()
