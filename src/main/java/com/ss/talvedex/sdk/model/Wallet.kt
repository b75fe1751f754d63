/*
 * Wallet and transaction records that print as JSON, e.g. Wallet("w1", "Alice") gives
 * {"id":"w1","alias":"Alice"}.
 */
package com.ss.talvedex.sdk.model

import com.google.gson.*

data class Wallet(val id: String, val alias: String = "") {
    override fun toString(): String = Gson().toJson(this)
}

typealias RefWallet = Wallet

data class Transaction(val id: String, val from: String, val to: String, val amount: Long) {
    fun toString(pretty: Boolean): String = GsonBuilder().apply { if (pretty) setPrettyPrinting() }.create().toJson(this)
}
