package com.solnorio.tribunjualbeli

import android.os.Looper
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import android.widget.TextView
import androidx.core.view.children
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.admanager.AdManagerAdView
import com.solnorio.tribunjualbeli.stub.StubServer
import org.robolectric.Shadows.shadowOf
import java.io.ByteArrayOutputStream
import java.io.PrintStream
import java.time.Duration
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull

/** The stand-in backend on the port the app's base URLs name, started once per test sandbox. */
object Backend {
    val log = ByteArrayOutputStream()
    private var server: StubServer? = null

    fun start() {
        if (server == null) server = StubServer.start(System.getProperty("stub.port", "8089").toInt(), PrintStream(log, true))
    }

    /** The OTP the backend "mailed" to this address: read from its log, as a person reads their mail. */
    fun otpFor(email: String): String? =
        Regex("OTP for ${Regex.escape(email)}: (\\d+)").findAll(log.toString()).lastOrNull()?.groupValues?.get(1)
}

/** Runs the main looper (and its clock) until [condition] holds; real I/O threads go on meanwhile. */
fun waitUntil(timeoutMs: Long = 20000, condition: () -> Boolean) {
    val end = System.currentTimeMillis() + timeoutMs
    while (!condition()) {
        if (System.currentTimeMillis() > end) throw AssertionError("condition not met in $timeoutMs ms")
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
        Thread.sleep(20)
    }
}

/** The destination in front: the fragment the nav host shows now. */
fun MainActivity.foreground(): Fragment =
    supportFragmentManager.findFragmentById(R.id.nav_host_fragment)!!.childFragmentManager.fragments[0]

/** Scrolls [list] to [position] and returns that row's view once laid out. */
fun row(list: RecyclerView, position: Int): View {
    list.scrollToPosition(position)
    waitUntil { list.findViewHolderForAdapterPosition(position) != null }
    return list.findViewHolderForAdapterPosition(position)!!.itemView
}

/** The texts a person sees on screen, in view order. */
fun visibleTexts(view: View): List<String> = when {
    !view.isShown -> emptyList()
    view is ViewGroup -> (0 until view.childCount).flatMap { visibleTexts(view.getChildAt(it)) }
    view is TextView && view.text.isNotBlank() -> listOf(view.text.toString())
    else -> emptyList()
}

/** Binds a row with ads on, then [again]: [layer] then holds one ad, and the earlier one is destroyed. */
fun assertReboundDestroysTheEarlierAd(layer: ViewGroup, bind: () -> Unit, again: () -> Unit = bind) {
    bind()
    val ads = { layer.children.filterIsInstance<AdManagerAdView>().toList() }
    val earlier = ads().single().apply { adListener = object : AdListener() {} } // the ad stand-in's destroy drops it
    again()
    assertEquals(1, ads().size)
    assertNull(earlier.adListener)
}
