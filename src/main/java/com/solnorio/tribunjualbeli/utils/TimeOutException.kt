/*
 * Subtype of SocketTimeoutException that carries no message.
 */
package com.solnorio.tribunjualbeli.utils

import java.net.SocketTimeoutException

class TimeOutException : SocketTimeoutException()
