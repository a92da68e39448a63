package com.altenor.apps.ugc

import io.reactivex.functions.Consumer

// Shared lambda class; classId selects the call site.
class `UgcActivity$$ExternalSyntheticLambda20`(
    @JvmField val `f$0`: Any?,
    @JvmField val `$r8$classId`: Int
) : Consumer<Any?> {

    // io.reactivex.functions.Consumer
    @Suppress("UNCHECKED_CAST")
    override fun accept(value: Any?) {
        // Every branch casts f$0 to a Function1 and calls it with the value unchanged.
        when (`$r8$classId`) {
            0 -> {
                val function = `f$0` as Function1<Any?, *>
                function.invoke(value)
            }
            1 -> {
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
