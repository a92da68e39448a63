package com.altenor.apps.ugc

import io.reactivex.functions.Consumer

// Shared lambda class; classId selects the call site.
class TwoWayCastConsumer(
    @JvmField val callback: Any?,
    @JvmField val classId: Int
) : Consumer<Any?> {

    // io.reactivex.functions.Consumer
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
