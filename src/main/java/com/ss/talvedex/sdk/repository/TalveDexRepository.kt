/*
 * Keeps wallets in one static, insertion-ordered map that every instance shares, and wraps node
 * calls. Creating a wallet stores the id that the node returns, a balance is the response body
 * parsed as a Long, and a transfer uses the node's reply as the transaction id.
 */
package com.ss.talvedex.sdk.repository

import com.ss.talvedex.sdk.helpers.*
import com.ss.talvedex.sdk.model.*
import io.reactivex.rxjava3.core.*
import java.util.*

class TalveDexRepository {
    fun putWallet(wallet: Wallet) = wallets.put(wallet.id, wallet)

    fun isWalletsExist() = wallets.isNotEmpty()

    fun getWallet(id: String?) = wallets[id]

    // Iterating a synchronized map needs its lock; the copy can then be read without the lock.
    fun getWallets() = synchronized(wallets) { wallets.values.toList() }

    fun removeWallet(wallet: Wallet) = wallets.remove(wallet.id)

    fun createWallet(): Single<Wallet> = SdkHelper.call("wallets", "POST").map { Wallet(it).also(::putWallet) }

    fun getBalance(walletId: String) = SdkHelper.call("wallets/$walletId").map { it.toLong() }

    fun sendCoins(from: String, to: String, amount: Long) =
        SdkHelper.call("transfer/$from/$to/$amount", "POST").map { Transaction(it, from, to, amount) }

    companion object {
        private val wallets = Collections.synchronizedMap(LinkedHashMap<String, Wallet>())

        fun create() = TalveDexRepository()
    }
}
