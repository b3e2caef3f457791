package com.solnorio.tribunjualbeli

import com.squareup.picasso.Picasso

/**
 * Robolectric's stand-in for TJBApplication in tests (found by its name): every test makes a new
 * Application in this one JVM, so the last one's Picasso singleton is dropped before it is set again.
 */
class TestTJBApplication : TJBApplication() {
    override fun onCreate() {
        Picasso::class.java.getDeclaredField("singleton").run { isAccessible = true; set(null, null) }
        super.onCreate()
    }
}
