package com.altenor.apps.ugc

import io.reactivex.functions.Consumer

// Shared lambda class; classId selects the call site.
class FavChangeConsumer(
    @JvmField val classId: Int,
    @JvmField val callback: Function1<Any?, *>
) : Consumer<Any?> {

    // io.reactivex.functions.Consumer
    override fun accept(value: Any?) {
        // Both branches call the callback. AddToFavoritesClickListener builds this with classId 0 to
        // wrap the favorites-save callback.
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
