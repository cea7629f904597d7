package com.lordafen.aepssdk.data

/**
 * The retailer the SDK works for, known to the server by the host app's API token.
 */
data class RetailerDetail(val apiToken: String)
