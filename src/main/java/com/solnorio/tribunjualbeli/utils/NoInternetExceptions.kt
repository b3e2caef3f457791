/*
 * Adds no behavior to IOException; only the type and message distinguish it.
 */
package com.solnorio.tribunjualbeli.utils

import java.io.IOException

class NoInternetExceptions(msg: String) : IOException(msg) {
}
