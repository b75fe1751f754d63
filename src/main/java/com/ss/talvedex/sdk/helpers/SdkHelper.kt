package com.ss.talvedex.sdk.helpers

import android.content.*
import com.ss.talvedex.sdk.*
import io.reactivex.rxjava3.android.schedulers.*
import io.reactivex.rxjava3.core.*
import io.reactivex.rxjava3.schedulers.*
import java.net.*

object SdkHelper {
    private var initialized = false
    private var nodeUrl = ""

    fun isInitialized() = initialized

    fun init(context: Context, createWalletIfEmpty: Boolean, callback: InitializeCallback) {
        nodeUrl = context.getString(R.string.talvedex_node_url)
        Single.fromCallable { call("") }.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe({
            initialized = true
            callback.onComplete(true)
        }, { callback.onComplete(false) })
    }

    internal fun call(path: String, method: String = "GET") = (URL(nodeUrl + path).openConnection() as HttpURLConnection).run {
        requestMethod = method
        inputStream.bufferedReader().use { it.readText() }
    }

    interface InitializeCallback {
        fun onComplete(success: Boolean)
    }
}
