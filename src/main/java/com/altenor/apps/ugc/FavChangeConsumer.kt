package com.altenor.apps.ugc

import io.reactivex.functions.Consumer

// One class for several call sites; classId tells them apart.
class FavChangeConsumer(
    @JvmField val classId: Int,
    @JvmField val callback: Function1<Any?, *>
) : Consumer<Any?> {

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
