/*
 * Base for the app's fragments. It takes the shared view model factory, preferences and event
 * logger from the Kodein container and starts the Mobile Ads SDK on create. It registers with
 * RemoteConfigHelper once its view exists and tells MainActivity on each resume whether to show
 * search.
 */
package com.solnorio.tribunjualbeli.base

import android.os.Bundle
import android.view.View

import androidx.fragment.app.Fragment

import com.google.android.gms.ads.MobileAds
import com.solnorio.tribunjualbeli.MainActivity
import com.solnorio.tribunjualbeli.model.TJBConfig
import com.solnorio.tribunjualbeli.ui.search.SearchSuggestionFragment
import com.solnorio.tribunjualbeli.utils.DataPref
import com.solnorio.tribunjualbeli.utils.FirebaseLogEvent
import com.solnorio.tribunjualbeli.utils.RemoteConfigHelper

import org.kodein.di.KodeinAware
import org.kodein.di.android.x.kodein
import org.kodein.di.generic.instance

import timber.log.Timber

abstract class BaseFragment : Fragment(), KodeinAware, RemoteConfigHelper.RemoteConfigCallback {

    override val kodein by kodein()

    protected val factory: AppViewModelFactory by instance()
    protected val dataPref: DataPref by instance()
    protected val firebaseLogEvent: FirebaseLogEvent by instance()
    /**
     * This class never assigns this field itself, so it stays null until the setter below is
     * called.
     */
    private var tjbConfigBase: TJBConfig? = null

    fun getTjbConfigBase(): TJBConfig? {
        return tjbConfigBase
    }

    fun setTjbConfigBase(tjbConfigBase: TJBConfig?) {
        this.tjbConfigBase = tjbConfigBase
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        MobileAds.initialize(activity) {
            Timber.d("ADS INIT STATUS CALLED")
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Passes the fragment as the RemoteConfigCallback, so concrete subclasses must implement
        // that interface's members.
        RemoteConfigHelper(this)
    }

    override fun onResume() {
        super.onResume()
        // The host must be MainActivity, or the cast throws ClassCastException. Only
        // SearchSuggestionFragment shows search.
        when(this) {
            is SearchSuggestionFragment -> {
                (activity as MainActivity).showSearch()
            } else -> {
                (activity as MainActivity).hideSearch()
            }
        }
    }
}
