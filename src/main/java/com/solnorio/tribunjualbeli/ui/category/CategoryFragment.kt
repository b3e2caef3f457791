/*
 * Shows the category list once BaseFragment supplies a TJBConfig through configObjCallback. That
 * callback calls CategoryViewModel.callCategory and observes allCategory. The progress indicator
 * follows the response status, and a CategoryAdapter is built from the loaded categories and the
 * config.
 */
package com.solnorio.tribunjualbeli.ui.category

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.ViewModelProviders
import com.solnorio.tribunjualbeli.R
import com.solnorio.tribunjualbeli.adapters.CategoryAdapter
import com.solnorio.tribunjualbeli.base.BaseFragment
import com.solnorio.tribunjualbeli.model.TJBConfig
import com.solnorio.tribunjualbeli.networking.Response
import kotlinx.android.synthetic.main.fragment_category.*

class CategoryFragment : BaseFragment() {
    // This is lazy, so the ViewModel is fetched with the inherited factory only on first use, and
    // later reads reuse the same instance scoped to this fragment.
    private val viewModel: CategoryViewModel by lazy {
        ViewModelProviders.of(this, factory).get(CategoryViewModel::class.java)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_category, container, false)
    }

    override fun onViewCreated(
        view: View,
        savedInstanceState: Bundle?
    ) {
        super.onViewCreated(view, savedInstanceState)
    }

    override fun configObjCallback(tjbConfig: TJBConfig) {
        viewModel.callCategory()
        // The observer is tied to viewLifecycleOwner, so updates stop when the view is destroyed.
        // Each call to configObjCallback registers another observer.
        viewModel.allCategory.observe(viewLifecycleOwner) {
            when (it.status) {
                Response.ResponseStatus.LOADING -> progress_circular.visibility = View.VISIBLE
                Response.ResponseStatus.ERROR -> progress_circular.visibility = View.GONE
                Response.ResponseStatus.LOADED -> {
                    progress_circular.visibility = View.GONE
                    it.data?.let { allCategory ->
                        list_category.adapter =
                            CategoryAdapter(allCategory.categories, tjbConfig)
                    }
                }
                else -> return@observe
            }
        }
    }
}
