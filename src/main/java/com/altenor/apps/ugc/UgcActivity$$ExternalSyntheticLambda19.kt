package com.altenor.apps.ugc

import io.reactivex.functions.Consumer

// Shared lambda class; classId selects the call site.
class `UgcActivity$$ExternalSyntheticLambda19`(
    @JvmField val `f$0`: Any?,
    @JvmField val `$r8$classId`: Int
) : Consumer<Any?> {

    // io.reactivex.functions.Consumer
    @Suppress("UNCHECKED_CAST")
    override fun accept(value: Any?) {
        // Every classId casts f$0 to a Function1 and calls it with the value. The cast fails if
        // f$0 holds anything else.
        when (`$r8$classId`) {
            0 -> {
                val function = `f$0` as Function1<Any?, *>
                function.invoke(value)
            }
            1 -> {
                val function = `f$0` as Function1<Any?, *>
                function.invoke(value)
            }
            2 -> {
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
