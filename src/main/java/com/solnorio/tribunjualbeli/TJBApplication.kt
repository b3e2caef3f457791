/*
 * Builds the app-wide dependency graph and sets up the libraries when the process starts. The
 * Kodein container is lazy and every binding is a singleton, so each service, the database, each
 * repository and the view-model factory is created once, on first request, and then shared. Each
 * instance() call resolves a constructor argument by its type from this same container, so the
 * repositories receive the services and the database bound above them. onCreate does the library
 * setup separately from the container and does not read it.
 */
package com.solnorio.tribunjualbeli

import android.app.Application
import android.content.Context
import com.facebook.FacebookSdk
import com.google.firebase.FirebaseApp
import com.google.gson.Gson
import com.orhanobut.hawk.Hawk
import com.squareup.picasso.Picasso
import com.solnorio.tribunjualbeli.base.AppViewModelFactory
import com.solnorio.tribunjualbeli.database.AppDatabase
import com.solnorio.tribunjualbeli.networking.NetworkConnectionInterceptor
import com.solnorio.tribunjualbeli.networking.SSOApiService
import com.solnorio.tribunjualbeli.networking.SSOTwoApiService
import com.solnorio.tribunjualbeli.networking.TJBApiService
import com.solnorio.tribunjualbeli.repositories.BlogRepository
import com.solnorio.tribunjualbeli.repositories.CategoryRepository
import com.solnorio.tribunjualbeli.repositories.DetailRepository
import com.solnorio.tribunjualbeli.repositories.HomeRepository
import com.solnorio.tribunjualbeli.repositories.SearchRepository
import com.solnorio.tribunjualbeli.repositories.UserRepository
import com.solnorio.tribunjualbeli.utils.DataPref
import com.solnorio.tribunjualbeli.utils.FirebaseLogEvent
import org.kodein.di.Kodein
import org.kodein.di.KodeinAware
import org.kodein.di.generic.bind
import org.kodein.di.generic.instance
import org.kodein.di.generic.singleton
import timber.log.Timber

/**
 * Kodein container for every `by kodein()` in the app; also sets up Hawk, Timber, Firebase and
 * the Facebook SDK and Picasso (library manifests and their init providers may not run).
 */
open class TJBApplication : Application(), KodeinAware {

    /**
     * Kodein.lazy builds nothing until the container is first read, so this@TJBApplication is used
     * only after the Application object exists.
     */
    override val kodein = Kodein.lazy {
        // The application context is bound, not an Activity, so singletons that hold this Context
        // stay valid for the whole process.
        bind<Context>() with singleton { this@TJBApplication.applicationContext }
        bind<Gson>() with singleton { Gson() }
        bind<NetworkConnectionInterceptor>() with singleton { NetworkConnectionInterceptor(instance()) }
        // The explicit type argument fixes the first parameter as Context; the second is inferred
        // from the constructor's parameter type.
        bind<TJBApiService>() with singleton { TJBApiService(instance<Context>(), instance()) }
        bind<SSOApiService>() with singleton { SSOApiService(instance(), instance()) }
        bind<SSOTwoApiService>() with singleton { SSOTwoApiService(instance(), instance()) }
        bind<AppDatabase>() with singleton { AppDatabase.getDatabase(instance()) }
        bind<HomeRepository>() with singleton { HomeRepository(instance(), instance(), instance(), instance()) }
        bind<CategoryRepository>() with singleton { CategoryRepository(instance(), instance()) }
        bind<BlogRepository>() with singleton { BlogRepository(instance(), instance()) }
        bind<DetailRepository>() with singleton { DetailRepository(instance(), instance(), instance()) }
        bind<SearchRepository>() with singleton { SearchRepository(instance(), instance(), instance()) }
        bind<UserRepository>() with singleton { UserRepository(instance(), instance(), instance()) }
        bind<AppViewModelFactory>() with singleton {
            // The Application itself is passed directly in the third position; the other eight
            // arguments are resolved from the container.
            AppViewModelFactory(instance(), instance(), this@TJBApplication, instance(), instance(), instance(), instance(), instance(), instance())
        }
        bind<DataPref>() with singleton { DataPref(instance()) }
        bind<FirebaseLogEvent>() with singleton { FirebaseLogEvent(instance()) }
    }

    override fun onCreate() {
        super.onCreate()
        // Hawk needs init followed by build before its get and put calls work.
        Hawk.init(this).build()
        // The DebugTree is planted with no build check, so Timber output is logged in every build
        // type.
        Timber.plant(Timber.DebugTree())
        FirebaseApp.initializeApp(this)
        FacebookSdk.sdkInitialize(applicationContext)
        // Picasso accepts setSingletonInstance only once per process and throws on a second call,
        // so this must stay the only place it is set.
        Picasso.setSingletonInstance(Picasso.Builder(this).build())
    }
}
