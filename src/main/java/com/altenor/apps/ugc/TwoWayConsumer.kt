package com.altenor.apps.ugc

import io.reactivex.functions.Consumer

// Shared lambda class; classId selects the call site.
class TwoWayConsumer(
    @JvmField val classId: Int,
    @JvmField val callback: Function1<Any?, *>
) : Consumer<Any?> {

    // io.reactivex.functions.Consumer
    override fun accept(value: Any?) {
        // Cases 0 and else both invoke callback directly.
        when (classId) {
            0 -> {
                callback.invoke(value)
            }
            else -> {
                callback.invoke(value)
            }
        }
    }
}
