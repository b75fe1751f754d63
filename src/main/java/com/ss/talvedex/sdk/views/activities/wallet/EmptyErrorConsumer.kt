/*
 * Implements an RxJava error consumer that ignores every Throwable, with one shared instance.
 */
package com.ss.talvedex.sdk.views.activities.wallet

import io.reactivex.rxjava3.functions.Consumer

class EmptyErrorConsumer<T>: Consumer<Throwable> {
    override fun accept(t: Throwable) {
    }

    companion object {
        val instance = EmptyErrorConsumer<Throwable>()
    }
}
