package com.altenor.apps.ugc

import io.reactivex.functions.Consumer

// One class for several call sites; classId tells them apart.
class TwoWayCastConsumer(
    @JvmField val callback: Any?,
    @JvmField val classId: Int
) : Consumer<Any?> {

    @Suppress("UNCHECKED_CAST")
    override fun accept(value: Any?) {
        // Every classId casts callback to a Function1 and invokes it, so callback must hold a
        // function when accept runs, or the cast throws.
        when (classId) {
            0 -> {
                (callback as Function1<Any?, *>).invoke(value)
            }
            else -> {
                (callback as Function1<Any?, *>).invoke(value)
            }
        }
    }
}
