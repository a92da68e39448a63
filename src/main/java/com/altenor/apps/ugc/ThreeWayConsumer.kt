package com.altenor.apps.ugc

import io.reactivex.functions.Consumer

// One class for several call sites; classId tells them apart.
class ThreeWayConsumer(
    @JvmField val classId: Int,
    @JvmField val callback: Function1<Any?, *>
) : Consumer<Any?> {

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
