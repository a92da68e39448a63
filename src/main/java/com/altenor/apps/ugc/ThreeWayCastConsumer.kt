package com.altenor.apps.ugc

import io.reactivex.functions.Consumer

// One class for several call sites; classId tells them apart.
class ThreeWayCastConsumer(
    @JvmField val callback: Any?,
    @JvmField val classId: Int
) : Consumer<Any?> {

    @Suppress("UNCHECKED_CAST")
    override fun accept(value: Any?) {
        // Every branch casts callback to a Function1 and calls it with the value unchanged.
        when (classId) {
            0 -> {
                (callback as Function1<Any?, *>).invoke(value)
            }
            1 -> {
                (callback as Function1<Any?, *>).invoke(value)
            }
            else -> {
                (callback as Function1<Any?, *>).invoke(value)
            }
        }
    }
}
