/*
 * Base activity for login screens. It joins the application's Kodein container and lazily injects
 * the shared FirebaseLogEvent for subclasses.
 */
package com.solnorio.tribunjualbeli.base

import androidx.appcompat.app.AppCompatActivity

import com.solnorio.tribunjualbeli.utils.FirebaseLogEvent

import org.kodein.di.KodeinAware
import org.kodein.di.android.kodein
import org.kodein.di.generic.instance

abstract class BaseLoginActivity : AppCompatActivity(), KodeinAware {
    override val kodein by kodein()
    protected val firebaseLogEvent: FirebaseLogEvent by instance()
}
