package com.lordafen.aepssdk.data

/**
 * The details of a successful transaction reply.
 */
data class ResponseData(val amount: String?, val balance: String?, val wallet_txn_id: String?)
