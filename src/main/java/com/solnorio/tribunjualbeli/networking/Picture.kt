package com.solnorio.tribunjualbeli.networking

/**
 * Graph API picture shape: {"data":{"height","is_silhouette","url","width"}}.
 */
data class Picture(val data: Data)
