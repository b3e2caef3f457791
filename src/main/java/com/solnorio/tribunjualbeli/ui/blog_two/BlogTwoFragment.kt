/*
 * Shows the latest blog articles as a vertical list of cards built by hand in a LinearLayout. In
 * onViewCreated the fragment gets a BlogViewModel from the shared factory, observes its
 * latestBlogTwo LiveData with the inner BlogObserver, and then requests page 1. Each list the
 * LiveData emits is turned into a fresh set of item_blog_two views, with the thumbnail loaded by
 * Glide and the title and relative date set as text.
 */
package com.solnorio.tribunjualbeli.ui.blog_two

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders

import com.bumptech.glide.Glide
import com.solnorio.tribunjualbeli.R
import com.solnorio.tribunjualbeli.base.BaseFragment
import com.solnorio.tribunjualbeli.model.Article
import com.solnorio.tribunjualbeli.model.TJBConfig
import com.solnorio.tribunjualbeli.ui.blog.BlogViewModel

import timber.log.Timber

class BlogTwoFragment : BaseFragment() {

    private var root: View? = null

    /**
     * Created on first access, which happens in onViewCreated, so factory must already hold a
     * value by then.
     */
    private val viewModel by lazy {
        ViewModelProviders.of(this, factory)
            .get(BlogViewModel::class.java)

    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // The view is inflated only once per fragment instance and the same view is returned on
        // every later onCreateView call, so cards already added stay in content_list until the
        // next emission replaces them.
        if (root == null) {
            root = inflater.inflate(R.layout.fragment_blog_two, container, false)
        }
        return root
    }

    override fun configObjCallback(tjbConfig: TJBConfig) {
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The observer is bound to the view's lifecycle, so it stops receiving lists once the view
        // is destroyed; the null config argument is not used by the observer.
        viewModel.latestBlogTwo.observe(viewLifecycleOwner, BlogObserver(requireContext(), null))
        // The result is not returned here; it arrives later through the observer registered on the
        // line above.
        viewModel.callLatestBlogTwo(1)
    }

    inner class BlogObserver(
        private val context: Context,
        tjbConfig: TJBConfig?
    ) :
        Observer<List<Article>> {

        /**
         * A null emission is ignored, so the cards already shown stay in place.
         */
        override fun onChanged(articles: List<Article>?) {
            articles?.let { constructCards(articles) }
        }

        private fun constructCards(articles: List<Article>) {
            // Each emission is the whole list, so content_list is cleared first.
            view?.findViewById<LinearLayout>(R.id.content_list)?.removeAllViews()
            articles.forEach { article ->
                Timber.d("ARTICLE $article")
                // Passing content_list as parent with attachToRoot false gives the card the list's
                // layout params without adding it; it is added explicitly after its fields are
                // filled.
                val lsItemArtikel = LayoutInflater.from(context).inflate(
                    R.layout.item_blog_two,
                    view?.findViewById(R.id.content_list),
                    false
                )
                val textBlog = lsItemArtikel.findViewById<TextView>(R.id.title)
                val imageBlog = lsItemArtikel.findViewById<ImageView>(R.id.image)
                val date = lsItemArtikel.findViewById<TextView>(R.id.tv_date)

                // The placeholder shows while the thumbnail loads, and car_sample replaces it if
                // loading fails.
                Glide.with(context).load(article?.thumb)
                    .placeholder(R.drawable.ic_tjb_colored)
                    .error(R.drawable.car_sample).into(imageBlog)
                textBlog.text = article?.title

                date.text = article?.dateAgo

                view?.findViewById<LinearLayout>(R.id.content_list)!!.addView(lsItemArtikel)
            }
        }
    }
}
