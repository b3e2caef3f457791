/*
 * Shows the blog article list: when configObjCallback runs, it builds the paged article pipeline
 * in BlogViewModel and wires its paged list and network state into a BlogPagingAdapter with ads
 * turned on.
 */
package com.solnorio.tribunjualbeli.ui.blog

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.RecyclerView
import com.solnorio.tribunjualbeli.R
import com.solnorio.tribunjualbeli.base.BaseFragment
import com.solnorio.tribunjualbeli.model.TJBConfig

class BlogFragment : BaseFragment() {

    /**
     * Created on first access, so `factory` must already be set by the time configObjCallback
     * reads `viewModel`.
     */
    private val viewModel: BlogViewModel by lazy {
        ViewModelProviders.of(this, factory).get(BlogViewModel::class.java)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View?{
        return inflater.inflate(R.layout.fragment_blog, container, false)
    }

    override fun configObjCallback(tjbConfig: TJBConfig) {

        val blogPagingAdapter = BlogPagingAdapter(requireContext(), requireActivity(), true)

        // Must run before the observers below, because it assigns blogList and the lateinit
        // backing field of networkState; reading networkState first would throw
        // UninitializedPropertyAccessException.
        viewModel.getLatestBlog()

        // blogList stays null until getLatestBlog runs, and the safe call would then skip
        // observing without any error.
        viewModel.blogList?.observe(viewLifecycleOwner, Observer(blogPagingAdapter::submitList))

        viewModel.networkState.observe(viewLifecycleOwner, Observer(blogPagingAdapter::setNetworkState))
        view?.findViewById<RecyclerView>(R.id.ls_artikel)!!.adapter = blogPagingAdapter



    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

    }
}
