package com.altenor.apps.ugc

import io.reactivex.functions.Consumer

// One class for several call sites; classId tells them apart.
class FavStatusConsumer(
    @JvmField val classId: Int,
    @JvmField val callback: Function1<Any?, *>
) : Consumer<Any?> {

    override fun accept(value: Any?) {
        // Both branches invoke callback the same way, so the classId value never changes what accept
        // does.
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
