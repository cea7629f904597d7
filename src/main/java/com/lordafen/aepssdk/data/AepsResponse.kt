package com.lordafen.aepssdk.data

/**
 * The server's reply to a transaction: statuscode "TXN" on success, status the message, data the details.
 */
data class AepsResponse(val statuscode: String, val status: String, val data: Any?)
