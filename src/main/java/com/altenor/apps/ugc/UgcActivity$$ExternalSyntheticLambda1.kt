package com.altenor.apps.ugc

import io.reactivex.functions.Consumer

// Shared lambda class; classId selects the call site.
class `UgcActivity$$ExternalSyntheticLambda1`(
    @JvmField val `f$0`: Any?,
    @JvmField val `$r8$classId`: Int
) : Consumer<Any?> {

    // io.reactivex.functions.Consumer
    @Suppress("UNCHECKED_CAST")
    override fun accept(value: Any?) {
        // Every classId casts f$0 to a Function1 and invokes it, so f$0 must hold a function when
        // accept runs, or the cast throws.
        when (`$r8$classId`) {
            0 -> {
                val function = `f$0` as Function1<Any?, *>
                function.invoke(value)
            }
            else -> {
                val function = `f$0` as Function1<Any?, *>
                function.invoke(value)
            }
        }
    }
}
