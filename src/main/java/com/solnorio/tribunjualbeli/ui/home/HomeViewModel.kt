/*
 * Loads the home screen content and publishes it to observers as LiveData of Response states.
 * callHomeData posts LOADING, then fetches the home payload and the latest-viewed products in
 * parallel from HomeRepository on an IO coroutine. The payload becomes an ordered list of
 * HomeUIModel sections, posted as LOADED together with the latest views, or ERROR is posted
 * through the exception handler. The running load is held in job, which a new call and onCleared
 * cancel.
 */
package com.solnorio.tribunjualbeli.ui.home

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.google.android.gms.ads.admanager.AdManagerAdRequest
import com.solnorio.tribunjualbeli.base.HomeUIModel
import com.solnorio.tribunjualbeli.database.pojo.ProductLatest
import com.solnorio.tribunjualbeli.networking.Response
import com.solnorio.tribunjualbeli.repositories.HomeRepository
import com.solnorio.tribunjualbeli.utils.Constant
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.async
import kotlinx.coroutines.launch
import timber.log.Timber

class HomeViewModel(
        private val homeRepository: HomeRepository
) : ViewModel() {

    /**
     * Set only through postValue, because callHomeData updates it from IO threads as well as from
     * the caller's thread.
     */
    private val _dataHome = MutableLiveData<Response<HomeData>>()
    val dataHome: LiveData<Response<HomeData>>
        get() = _dataHome

    private var job: Job? = null

    /**
     * lastSearch carries whatever getLatestView returned, unchanged.
     */
    data class HomeData(
            val lsData: List<HomeUIModel>,
            val lastSearch: List<ProductLatest>?)

    fun callHomeData(){
        //Async loading data
        _dataHome.postValue(Response(status = Response.ResponseStatus.LOADING))

        val exceptionHandler = object : AbstractCoroutineContextElement(CoroutineExceptionHandler),
            CoroutineExceptionHandler{
            override fun handleException(context: CoroutineContext, exception: Throwable) {
                Timber.d("ERROR ${exception.message}")
                // A null message becomes the text "null" here, because toString is called on the
                // nullable value.
                _dataHome.postValue(Response(status = Response.ResponseStatus.ERROR,msg = exception.message.toString()))
            }
        }

        /**
         * Any exception thrown here, including one rethrown by await() from either async child,
         * reaches exceptionHandler, so observers get ERROR and LOADED is never posted.
         */
        // A load still running is cancelled, so only the newest one posts.
        job?.cancel()
        job = CoroutineScope(Dispatchers.IO).launch(exceptionHandler) {
            // Both requests start before either is awaited, so they run at the same time and the
            // wait is about as long as the slower one.
            val homeDeferred = async { homeRepository.getHome() }
            val latestViewDeferred = async {homeRepository.getLatestView()}

            val homeResponse = homeDeferred.await()
            val latestViews = latestViewDeferred.await()

            // One ad request is built per load and shared by the category group and the PROPERTY
            // product group.
            val adRequest = AdManagerAdRequest.Builder().build()

            // Sections are added in a fixed order: slider, category, blog, then the MOBIL, MOTOR,
            // PROPERTY and HANDPHONE product groups, then the footer.
            val lsHomeUiModel : MutableList<HomeUIModel> = mutableListOf()

            val sliderbox = HomeUIModel.SliderGroup(homeResponse.data.populer)
            lsHomeUiModel.add(sliderbox)

            val categorybox = HomeUIModel.CategoryGroup(homeResponse.data.categories, adRequest)
            lsHomeUiModel.add(categorybox)

            val blogbox = HomeUIModel.BlogGroup(homeResponse.data.blog)
            lsHomeUiModel.add(blogbox)

            lsHomeUiModel.add(HomeUIModel.ProductGroup(homeResponse.data.mobil, Constant.ProductType.MOBIL))
            lsHomeUiModel.add(HomeUIModel.ProductGroup(homeResponse.data.motor, Constant.ProductType.MOTOR))

            lsHomeUiModel.add(HomeUIModel.ProductGroup(homeResponse.data.property, Constant.ProductType.PROPERTY,adRequest))
            lsHomeUiModel.add(HomeUIModel.ProductGroup(homeResponse.data.handphone, Constant.ProductType.HANDPHONE))

            lsHomeUiModel.add(HomeUIModel.FooterGroup("© 2021 harborline.example Network, a subsidiary of Northwind Holdings. \nAll Right Reserved"))

            val homeData = HomeData(lsData = lsHomeUiModel, lastSearch = latestViews)

            _dataHome.postValue(Response(status = Response.ResponseStatus.LOADED,data = homeData))
        }
    }

    override fun onCleared() {
        // The coroutine runs in its own CoroutineScope rather than one bound to this ViewModel, so
        // it must be cancelled here to stop it once the ViewModel is cleared.
        job?.cancel()
    }
}
