/*
 * Shows a list whose data comes from the view model's dataHome stream, with a Lottie progress view
 * while loading and a retry button on error. onViewCreated wires pull-to-refresh and asks for data
 * after a one-second delay. configObjCallback, given the config, starts observing the responses
 * and builds the list adapter from that config and an ads flag. onResume and onPause start and
 * stop the slider in the first row when that row is a HomeSliderVH with pages.
 */
package com.solnorio.tribunjualbeli.ui.home

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast

import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.airbnb.lottie.LottieAnimationView
import com.google.android.material.floatingactionbutton.ExtendedFloatingActionButton
import com.solnorio.tribunjualbeli.R
import com.solnorio.tribunjualbeli.adapters.HomeFragmentAdapter
import com.solnorio.tribunjualbeli.base.BaseFragment
import com.solnorio.tribunjualbeli.base.HomeUIModel
import com.solnorio.tribunjualbeli.model.Category
import com.solnorio.tribunjualbeli.model.TJBConfig
import com.solnorio.tribunjualbeli.networking.Response
import com.solnorio.tribunjualbeli.utils.Coroutines
import com.solnorio.tribunjualbeli.viewholders.home.HomeSliderVH

import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.delay

import timber.log.Timber

class HomeFragment : BaseFragment() {

    /**
     * Created on first access from factory and scoped to this fragment.
     */
    private val viewModel: HomeViewModel by lazy {
        ViewModelProviders.of(this, factory).get(HomeViewModel::class.java)
    }

    private lateinit var recyclerview: RecyclerView
    private lateinit var lottieView: LottieAnimationView
    private lateinit var retryBtn: ExtendedFloatingActionButton
    private var lsCategory: List<Category>? = null


    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        Timber.d("STATE: onCreateView")
        // The lateinit view references are reassigned on each call, so they always point at the
        // current view hierarchy.
        val root =  inflater.inflate(R.layout.fragment_home, container, false)
        recyclerview = root.findViewById(R.id.home_recyclerview)
        lottieView = root.findViewById(R.id.lottie_progress)
        retryBtn = root.findViewById(R.id.reload_btn)
        return root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        Timber.d("STATE: onViewCreated")
        requireView().findViewById<SwipeRefreshLayout>(R.id.swipe_home).let {
            it.setColorSchemeResources(R.color.colorPrimary)
            it.setOnRefreshListener {
                viewModel.callHomeData()
                // The swipe spinner is hidden at once; progress is shown by the Lottie view when
                // the LOADING status arrives.
                requireView().findViewById<SwipeRefreshLayout>(R.id.swipe_home).isRefreshing = false
            }
        }

        // The first load waits one second before asking the view model for data.
        Coroutines.main {
            delay(1000)
            viewModel.callHomeData()
        }
    }

    override fun onResume() {
        super.onResume()

        // After a four-second wait, row 0's slider starts only if that row is bound and has pages;
        // an exception, such as requireView failing once the view is gone, is logged instead of
        // thrown.
        Coroutines.mainWithHandler({
            delay(4000)
            val holder = requireView().findViewById<RecyclerView>(R.id.home_recyclerview).findViewHolderForAdapterPosition(0)

            if(holder is HomeSliderVH){
                if(holder.pageExist){
                    holder.playSlide()
                }
            }
        }, CoroutineExceptionHandler { _, exception ->
            Timber.e(exception)
        })
    }

    override fun onPause() {
        super.onPause()

        // findViewHolderForAdapterPosition returns null when row 0 is not laid out, and the type
        // check then skips the stop.
        val holder = requireView().findViewById<RecyclerView>(R.id.home_recyclerview).findViewHolderForAdapterPosition(0)
        if(holder is HomeSliderVH){
            if(holder.pageExist){
                holder.stopSlide()
            }
        }
    }

    override fun configObjCallback(tjbConfig: TJBConfig) {
        setTjbConfigBase(tjbConfig)
        Timber.d("CONFIG HOME: $tjbConfig")

        Timber.d("ADS DIFF : ${dataPref.diffFromFirstinstallation}")

        // The ads flag depends on the time since first installation kept in dataPref and is worked
        // out once per config callback.
        val adsEnabled = tjbConfig.displayAdsInThisPeriod(dataPref.diffFromFirstinstallation)

        viewModel.dataHome.observe(this){ response ->
            when(response.status){
                Response.ResponseStatus.LOADED -> {
                    // A LOADED response without data is ignored.
                    val data = response.data ?: return@observe
                    // Index 1 is taken as the category group; the type check skips any other
                    // entry, but a list with fewer than two entries throws.
                    val categoryGroup = data.lsData[1]

                    if(categoryGroup is HomeUIModel.CategoryGroup) {
                        lsCategory = categoryGroup.lsCategory
                    }

                    lottieView.visibility = View.GONE
                    retryBtn.visibility = View.GONE
                    val lsData: List<HomeUIModel> = data.lsData
                    // A new adapter is built on every load, with the config and ads flag captured
                    // in this callback.
                    recyclerview.adapter = HomeFragmentAdapter(requireActivity(), lsData, tjbConfig, adsEnabled)
                }
                Response.ResponseStatus.LOADING -> {
                    lottieView.visibility = View.VISIBLE
                }
                Response.ResponseStatus.ERROR -> {

                    retryBtn.visibility = View.VISIBLE
                    lottieView.visibility = View.GONE

                    // The listener is set again on each error; a click reloads and hides the
                    // button until the next error.
                    retryBtn.setOnClickListener {
                        viewModel.callHomeData()
                        retryBtn.visibility = View.GONE
                    }
                    Timber.d("ERROR -> ${response.msg}")
                    Toast.makeText(requireContext(), "${response.msg}", Toast.LENGTH_SHORT).show()

                }
                else -> {}
            }
        }
    }

}
