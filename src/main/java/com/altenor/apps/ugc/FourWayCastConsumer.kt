package com.altenor.apps.ugc

import io.reactivex.functions.Consumer

// One class for several call sites; classId tells them apart.
class FourWayCastConsumer(
    @JvmField val callback: Any?,
    @JvmField val classId: Int
) : Consumer<Any?> {

    @Suppress("UNCHECKED_CAST")
    override fun accept(value: Any?) {
        // Every classId casts callback to a Function1 and calls it with the value. The cast fails if
        // callback holds anything else.
        when (classId) {
            0 -> {
                (callback as Function1<Any?, *>).invoke(value)
            }
            1 -> {
                (callback as Function1<Any?, *>).invoke(value)
            }
            2 -> {
                (callback as Function1<Any?, *>).invoke(value)
            }
            else -> {
                (callback as Function1<Any?, *>).invoke(value)
            }
        }
    }
}
