package com.ss.talvedex.sdk.model

import com.google.gson.*

data class Wallet(val id: String, val alias: String = "") {
    override fun toString(): String = Gson().toJson(this)
}

data class RefWallet(val id: String, val alias: String = "")

data class Transaction(val id: String, val from: String, val to: String, val amount: Long) {
    fun toString(pretty: Boolean): String = (if (pretty) GsonBuilder().setPrettyPrinting() else GsonBuilder()).create().toJson(this)
}
