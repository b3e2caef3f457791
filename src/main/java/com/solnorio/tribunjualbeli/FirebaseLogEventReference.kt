package com.solnorio.tribunjualbeli

import com.solnorio.tribunjualbeli.utils.FirebaseLogEvent
import org.kodein.di.TypeReference

/**
 * Subclassing captures the generic type so Kodein can resolve FirebaseLogEvent.
 */
class FirebaseLogEventReference : TypeReference<FirebaseLogEvent>()
