/*
 * Configures Firebase Remote Config as soon as it is constructed, fetches and activates values,
 * then passes a TJBConfig built from no_ads_period to the callback. The callback runs once per
 * instance, after the fetch task completes, whether it succeeded or failed. Without an executor,
 * Tasks listeners run on the main thread.
 */
package com.solnorio.tribunjualbeli.utils

import com.google.firebase.ktx.Firebase
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.google.firebase.remoteconfig.ktx.remoteConfig
import com.google.firebase.remoteconfig.ktx.remoteConfigSettings
import com.solnorio.tribunjualbeli.R
import com.solnorio.tribunjualbeli.model.TJBConfig
import timber.log.Timber

class RemoteConfigHelper(remoteConfigCallback: RemoteConfigCallback) {

    var remoteConfig: FirebaseRemoteConfig = Firebase.remoteConfig

    companion object {
        const val KEY_NO_ADS_PERIOD = "no_ads_period"
    }

    init {
        val configSettings = remoteConfigSettings {
            // A fetch within 3600 seconds of the last successful one is served from the cache
            // instead of the network.
            minimumFetchIntervalInSeconds = 3600
        }
        remoteConfig.setConfigSettingsAsync(configSettings)

        // Defaults from XML let getString return a value even when the fetch fails.
        remoteConfig.setDefaultsAsync(R.xml.remote_config_defaults)

        remoteConfig.fetchAndActivate()
            .addOnCompleteListener { task ->
                if (task.isSuccessful) {
                    Timber.d(" REMOTE CONFIG FETCH OKE ")
                }else{
                    Timber.d(" REMOTE CONFIG FETCH NOT OKE ")
                }

                collectingData(remoteConfig, remoteConfigCallback)
            }
    }

    private fun collectingData(
        remoteConfig: FirebaseRemoteConfig,
        remoteConfigCallback: RemoteConfigCallback
    ) {
        val noAdsPeriod = remoteConfig.getString(KEY_NO_ADS_PERIOD)

        // toInt needs a decimal integer string: "7" gives 7, while "7d" throws
        // NumberFormatException inside the completion listener.
        remoteConfigCallback.configObjCallback(TJBConfig(noAdsPeriod.toInt()))
    }

    interface RemoteConfigCallback {
        fun configObjCallback(tjbConfig: TJBConfig)
    }
}
