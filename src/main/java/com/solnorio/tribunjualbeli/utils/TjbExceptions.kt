/*
 * IOException subtype that carries a caller-supplied message.
 */
package com.solnorio.tribunjualbeli.utils

import java.io.IOException

class TjbExceptions(msg: String) : IOException(msg)
