package com.ss.talvedex.sdk.repository

import com.ss.talvedex.sdk.helpers.*
import com.ss.talvedex.sdk.model.*
import io.reactivex.rxjava3.core.*
import io.reactivex.rxjava3.schedulers.*
import java.util.*

class TalveDexRepository {
    fun putWallet(wallet: Wallet) = wallets.put(wallet.id, wallet)

    fun isWalletsExist() = wallets.isNotEmpty()

    fun getWallet(id: String?) = wallets[id]

    fun getWallets() = synchronized(wallets) { wallets.values.toList() }

    fun removeWallet(wallet: Wallet) = wallets.remove(wallet.id)

    fun createWallet(): Single<Wallet> = request { Wallet(SdkHelper.call("wallets", "POST")).also(::putWallet) }

    fun getBalance(walletId: String) = request { SdkHelper.call("wallets/$walletId").toLong() }

    fun sendCoins(from: String, to: String, amount: Long) =
        request { Transaction(SdkHelper.call("transfer/$from/$to/$amount", "POST"), from, to, amount) }

    private fun <T : Any> request(call: () -> T) = Single.fromCallable(call).subscribeOn(Schedulers.io())

    companion object {
        private val wallets = Collections.synchronizedMap(LinkedHashMap<String, Wallet>())

        fun create() = TalveDexRepository()
    }
}
