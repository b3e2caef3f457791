/*
 * Logs Firebase Analytics sign-up and login events, each tagged with a METHOD parameter.
 */
package com.solnorio.tribunjualbeli.utils

import android.content.Context
import android.os.Bundle
import com.google.firebase.analytics.FirebaseAnalytics

public class FirebaseLogEvent(context: Context) {
    /**
     * With lazy, the analytics instance is fetched on the first logged event, not at construction.
     */
    private val firebaseAnalytics : FirebaseAnalytics by lazy {
        FirebaseAnalytics.getInstance(context)
    }

    fun eventSignUp(){
        val bundle = Bundle()
        bundle.putString(FirebaseAnalytics.Param.METHOD, "signup")
        firebaseAnalytics.logEvent(FirebaseAnalytics.Event.SIGN_UP, bundle)
    }

    fun eventLogin(){
        val bundle = Bundle()
        bundle.putString(FirebaseAnalytics.Param.METHOD, "login")
        firebaseAnalytics.logEvent(FirebaseAnalytics.Event.LOGIN, bundle)
    }
}
