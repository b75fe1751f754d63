/*
 * Keeps the node's base URL and turns node requests into Singles. init reads the URL from
 * resources, then requests the node's root path. It reports the result to the callback on the main
 * thread, and isInitialized turns true only after success.
 */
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
        call("").observeOn(AndroidSchedulers.mainThread()).subscribe({
            initialized = true
            callback.onComplete(true)
        }, { callback.onComplete(false) })
    }

    // Every node request runs off the main thread.
    internal fun call(path: String, method: String = "GET") = Single.fromCallable {
        (URL(nodeUrl + path).openConnection() as HttpURLConnection).run {
            requestMethod = method
            // HttpURLConnection throws on error statuses such as 404, so node refusals reach
            // subscribers as errors; on success the whole body is the result.
            inputStream.bufferedReader().use { it.readText() }
        }
    }.subscribeOn(Schedulers.io())

    interface InitializeCallback {
        fun onComplete(success: Boolean)
    }
}
