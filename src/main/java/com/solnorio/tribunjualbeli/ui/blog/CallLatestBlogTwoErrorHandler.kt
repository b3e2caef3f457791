/*
 * Coroutine exception handler for callLatestBlogTwo. It logs the exception message through Timber
 * at debug level and posts that message, which may be null, to the view model's _errorLiveData.
 */
package com.solnorio.tribunjualbeli.ui.blog

import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineExceptionHandler
import timber.log.Timber

class CallLatestBlogTwoErrorHandler (key: CoroutineContext.Key<*>, private val viewModel: BlogViewModel) : AbstractCoroutineContextElement(key), CoroutineExceptionHandler {
    override fun handleException(context: CoroutineContext, exception: Throwable) {
        Timber.d("ERROR ${exception.message}")
        viewModel._errorLiveData.postValue(exception.message)
    }
}
