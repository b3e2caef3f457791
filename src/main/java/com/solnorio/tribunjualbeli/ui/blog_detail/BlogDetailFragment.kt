/*
 * Shows one blog article as a list of typed rows in a RecyclerView, with a Lottie progress view.
 * onCreateView reads idBlog from the navigation arguments and asks the view model to load it.
 * configObjCallback then observes the view model's article LiveData. It toggles the progress view
 * by status and, on LOADED, installs a ReadAdapter built from the rows, the received config and an
 * ad flag. The observer uses viewLifecycleOwner, so configObjCallback has to run after the view
 * exists.
 */
package com.solnorio.tribunjualbeli.ui.blog_detail

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.ViewModelProviders
import androidx.navigation.fragment.navArgs
import androidx.recyclerview.widget.RecyclerView
import com.airbnb.lottie.LottieAnimationView
import com.solnorio.tribunjualbeli.R
import com.solnorio.tribunjualbeli.adapters.ReadAdapter
import com.solnorio.tribunjualbeli.base.BaseFragment
import com.solnorio.tribunjualbeli.model.TJBConfig
import com.solnorio.tribunjualbeli.networking.Response
import timber.log.Timber

class BlogDetailFragment : BaseFragment() {

    /**
     * Scoped to this fragment, so the same instance survives view recreation. Each onCreateView
     * still calls callArticle again, which reloads the article.
     */
    private val viewModel: BlogDetailViewModel by lazy {
        ViewModelProviders.of(this, factory).get(
            BlogDetailViewModel::class.java
        )
    }

    private var root: View? = null
    private var idArticle: String? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        root = inflater.inflate(R.layout.fragment_blog_detail, container, false)

        // When idBlog is null no request is made, nothing is posted to article, and the list stays
        // empty.
        val id = navArgs<BlogDetailFragmentArgs>().value.idBlog
        idArticle = id
        id?.let {
            viewModel.callArticle(it)
        }
        return root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
    }

    override fun configObjCallback(tjbConfig: TJBConfig) {
        var isEnabledAds = false
        Timber.d("ADS DIFF : ${dataPref.diffFromFirstinstallation}")
        // The flag is fixed at the moment this callback runs; the adapter created later captures
        // that value rather than re-checking it.
        if(tjbConfig.displayAdsInThisPeriod(dataPref.diffFromFirstinstallation)) {
            isEnabledAds = true
        }

        // LiveData hands a new observer the latest value, so a LOADING or LOADED posted before
        // this registration is still delivered, though only the most recent one.
        viewModel.article.observe(viewLifecycleOwner) {
            when (it.status) {
                Response.ResponseStatus.ERROR -> {
                    root?.findViewById<LottieAnimationView>(R.id.lottie_progress)?.visibility =
                        View.GONE
                }
                Response.ResponseStatus.LOADING -> {
                    root?.findViewById<LottieAnimationView>(R.id.lottie_progress)?.visibility =
                        View.VISIBLE
                }
                Response.ResponseStatus.LOADED -> {
                    root?.findViewById<LottieAnimationView>(R.id.lottie_progress)?.visibility =
                        View.GONE

                    // A LOADED response with null data hides the progress view but leaves whatever
                    // adapter was there before.
                    it.data?.let { result ->
                        val adapter = ReadAdapter(requireActivity(), result, tjbConfig, isEnabledAds)
                        adapter.setHasStableIds(true)
                        root?.findViewById<RecyclerView>(R.id.content_artikel)?.adapter = adapter
                    }
                }
            }
        }
    }
}
