package com.altenor.apps.ugc

import io.reactivex.functions.Consumer

// Shared lambda class; classId selects the call site.
class ThreeWayConsumer(
    @JvmField val classId: Int,
    @JvmField val callback: Function1<Any?, *>
) : Consumer<Any?> {

    // io.reactivex.functions.Consumer
    override fun accept(value: Any?) {
        // All three branches invoke callback with the value unchanged, so classId never changes what
        // accept does here.
        when (classId) {
            0 -> {
                callback.invoke(value)
            }
            1 -> {
                callback.invoke(value)
            }
            else -> {
                callback.invoke(value)
            }
        }
    }
}
