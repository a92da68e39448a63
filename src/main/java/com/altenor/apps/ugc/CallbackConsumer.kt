package com.altenor.apps.ugc

import io.reactivex.functions.Consumer

class CallbackConsumer(
    @JvmField val callback: Any?
) : Consumer<Any?> {

    @Suppress("UNCHECKED_CAST")
    override fun accept(value: Any?) {
        // accept needs callback to be a Function1, or the cast fails.
        (callback as Function1<Any?, *>).invoke(value)
    }
}
