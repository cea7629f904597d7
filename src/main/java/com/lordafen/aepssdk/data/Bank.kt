package com.lordafen.aepssdk.data

/**
 * A bank from the "bank.json" asset; iin is the bank's AEPS identification number.
 */
data class Bank(val bank_name: String, val bank_sort_name: String, val iin: String)
