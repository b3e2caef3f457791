package com.solnorio.tribunjualbeli

import android.app.Activity
import android.os.Looper
import com.solnorio.tribunjualbeli.stub.MapsStandIn
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/**
 * The app's start command (README): starts the stand-in backend and, as a phone's Play services would,
 * the maps stand-in; launches the manifest's launcher activity as a phone would, runs the main looper for
 * some seconds, follows the activities it starts and prints what the screen shows. Not a test: surefire runs it only when named with -Dtest=AppStart.
 */
@RunWith(RobolectricTestRunner::class)
class AppStart {
    @Test
    fun start() {
        Backend.start()
        MapsStandIn.install()
        val context = RuntimeEnvironment.getApplication()
        var intent = context.packageManager.getLaunchIntentForPackage(context.packageName)!!
        var activity: Activity
        do {
            @Suppress("UNCHECKED_CAST")
            val type = Class.forName(intent.component!!.className) as Class<Activity>
            activity = Robolectric.buildActivity(type, intent).setup().get()
            repeat(System.getProperty("start.seconds", "6").toInt() * 10) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
                Thread.sleep(20)
            }
            println("Activity: ${activity.javaClass.name}")
            intent = shadowOf(activity).nextStartedActivity ?: break
        } while (true)
        println("Screen shows:")
        visibleTexts(activity.window.decorView).forEach { println("  $it") }
    }
}
