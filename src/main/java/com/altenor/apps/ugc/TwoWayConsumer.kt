package com.altenor.apps.ugc

import io.reactivex.functions.Consumer

// One class for several call sites; classId tells them apart.
class TwoWayConsumer(
    @JvmField val classId: Int,
    @JvmField val callback: Function1<Any?, *>
) : Consumer<Any?> {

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
