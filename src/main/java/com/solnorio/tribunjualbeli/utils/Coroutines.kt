/*
 * Launches suspend blocks on the main or IO dispatcher, optionally after a delay or with an
 * exception handler, and returns the Job so callers can cancel the work.
 */
package com.solnorio.tribunjualbeli.utils

import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

object Coroutines {
    /**
     * Each call builds a new scope that no lifecycle owns, so the work keeps running until it
     * finishes or its returned Job is cancelled.
     */
    fun main(work: suspend (() -> Unit)) = CoroutineScope(Dispatchers.Main).launch {
        work()
    }

    /**
     * The handler receives exceptions thrown by the block in place of the default uncaught
     * handling.
     */
    fun mainWithHandler(work: suspend (() -> Unit), exceptionHandler: CoroutineExceptionHandler) = CoroutineScope(Dispatchers.Main).launch(exceptionHandler) {
        work()
    }

    fun io(work: suspend (() -> Unit)) = CoroutineScope(Dispatchers.IO).launch {
        work()
    }

    fun ioWithHandler(work: suspend (() -> Unit), exceptionHandler: CoroutineExceptionHandler) = CoroutineScope(Dispatchers.IO).launch(exceptionHandler) {
        work()
    }

    fun mainWithDelay(milis: Long, work: suspend (() -> Unit)) = CoroutineScope(Dispatchers.Main).launch {
        delay(milis)
        work()
    }
}
