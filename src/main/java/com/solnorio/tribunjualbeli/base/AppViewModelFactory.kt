/*
 * Builds each view model the app asks ViewModelProvider for, handing it dependencies from the one
 * set held by this factory. The provider calls create with the requested class. The when chain
 * tests candidates from top to bottom and returns a new instance of the first match, cast to the
 * requested type. Each repository is a constructor field, so all view models built by one factory
 * share the same repository instances.
 */
package com.solnorio.tribunjualbeli.base

import android.app.Application
import android.content.Context

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

import com.google.gson.Gson
import com.solnorio.tribunjualbeli.MainViewModel
import com.solnorio.tribunjualbeli.registration.OTPViewModel
import com.solnorio.tribunjualbeli.registration.PasswordViewModel
import com.solnorio.tribunjualbeli.registration.RegisterNextViewModal
import com.solnorio.tribunjualbeli.repositories.BlogRepository
import com.solnorio.tribunjualbeli.repositories.CategoryRepository
import com.solnorio.tribunjualbeli.repositories.DetailRepository
import com.solnorio.tribunjualbeli.repositories.HomeRepository
import com.solnorio.tribunjualbeli.repositories.SearchRepository
import com.solnorio.tribunjualbeli.repositories.UserRepository
import com.solnorio.tribunjualbeli.ui.blog.BlogViewModel
import com.solnorio.tribunjualbeli.ui.blog_detail.BlogDetailViewModel
import com.solnorio.tribunjualbeli.ui.bookmark.BookmarkViewModel
import com.solnorio.tribunjualbeli.ui.category.CategoryViewModel
import com.solnorio.tribunjualbeli.ui.detail.DetailViewModel
import com.solnorio.tribunjualbeli.ui.finder.FinderViewModel
import com.solnorio.tribunjualbeli.ui.home.HomeViewModel
import com.solnorio.tribunjualbeli.ui.login.LoginViewModel
import com.solnorio.tribunjualbeli.ui.profile.ProfileViewModel
import com.solnorio.tribunjualbeli.ui.search.SearchSuggestionViewModel
import com.solnorio.tribunjualbeli.ui.search.SearchViewModel
import com.solnorio.tribunjualbeli.ui.settings.SettingsViewModel
import com.solnorio.tribunjualbeli.ui.subcategory.SubCategoryViewModel

/**
 * One instance of this factory is injected into every BaseFragment from the Kodein container, so
 * its fields are the shared dependency set.
 */
class AppViewModelFactory(
    private val ctx: Context,
    private val gson: Gson,
    private val application: Application,
    private val homeRepository: HomeRepository,
    private val categoryRepository: CategoryRepository,
    private val blogRepository: BlogRepository,
    private val detailRepository: DetailRepository,
    private val searchRepository: SearchRepository,
    private val userRepository: UserRepository
) : ViewModelProvider.NewInstanceFactory() {
    /**
     * The unchecked cast holds for each branch: the matched branch builds an object of a class
     * that modelClass is assignable from, so the object is a T.
     */
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel?> create(modelClass: Class<T>): T {
        // Branch order matters because isAssignableFrom is also true when modelClass is a
        // supertype of the listed class. A request for ViewModel itself matches the first branch
        // and returns a HomeViewModel.
        return when {
            modelClass.isAssignableFrom(HomeViewModel::class.java) -> {
                HomeViewModel(homeRepository)
            }
            modelClass.isAssignableFrom(FinderViewModel::class.java) -> {
                FinderViewModel(homeRepository)
            }
            // SubCategoryViewModel and CategoryViewModel get the same categoryRepository instance.
            modelClass.isAssignableFrom(SubCategoryViewModel::class.java) -> {
                SubCategoryViewModel(categoryRepository)
            }
            modelClass.isAssignableFrom(CategoryViewModel::class.java) -> {
                CategoryViewModel(categoryRepository)
            }
            modelClass.isAssignableFrom(BlogViewModel::class.java) -> {
                BlogViewModel(blogRepository)
            }
            modelClass.isAssignableFrom(BlogDetailViewModel::class.java) -> {
                BlogDetailViewModel(blogRepository)
            }
            modelClass.isAssignableFrom(DetailViewModel::class.java) -> {
                DetailViewModel(detailRepository)
            }
            // SearchViewModel and SearchSuggestionViewModel share the one searchRepository.
            modelClass.isAssignableFrom(SearchViewModel::class.java) -> {
                SearchViewModel(searchRepository)
            }
            modelClass.isAssignableFrom(SearchSuggestionViewModel::class.java) -> {
                SearchSuggestionViewModel(searchRepository)
            }
            // MainViewModel is the only view model given three repositories, and it also gets the
            // Application and Gson.
            modelClass.isAssignableFrom(MainViewModel::class.java) -> {
                MainViewModel(application, gson, homeRepository, userRepository, categoryRepository)
            }
            // The three registration view models here each take the Application together with
            // homeRepository rather than userRepository.
            modelClass.isAssignableFrom(RegisterNextViewModal::class.java) -> {
                RegisterNextViewModal(application, homeRepository)
            }
            modelClass.isAssignableFrom(PasswordViewModel::class.java) -> {
                PasswordViewModel(application, homeRepository)
            }
            modelClass.isAssignableFrom(OTPViewModel::class.java) -> {
                OTPViewModel(application, homeRepository)
            }
            modelClass.isAssignableFrom(ProfileViewModel::class.java) -> {
                ProfileViewModel(userRepository)
            }
            modelClass.isAssignableFrom(SettingsViewModel::class.java) -> {
                SettingsViewModel(userRepository)
            }
            modelClass.isAssignableFrom(LoginViewModel::class.java) -> {
                LoginViewModel(gson,userRepository)
            }
            // BookmarkViewModel is built on detailRepository, the same instance that
            // DetailViewModel receives.
            modelClass.isAssignableFrom(BookmarkViewModel::class.java) -> {
                BookmarkViewModel(detailRepository)
            }
            else -> throw IllegalArgumentException("Unknown ViewModel Class")
        } as T
    }
}
