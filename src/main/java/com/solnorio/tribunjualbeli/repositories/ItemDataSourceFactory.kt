/*
 * Only stores a TJBApiService in a private property; the class has no body.
 */
package com.solnorio.tribunjualbeli.repositories

import com.solnorio.tribunjualbeli.networking.TJBApiService

class ItemDataSourceFactory (private val tjbApiService: TJBApiService)
