/*
 * Four states, LOADING, LOADED, FAILED and EMPTY, for tagging the progress of a load.
 */
package com.solnorio.tribunjualbeli.networking

enum class Status{
    LOADING,
    LOADED,
    FAILED,
    EMPTY
}
