package com.altenor.apps.ugc

import io.reactivex.functions.Consumer

// Shared lambda class; classId selects the call site.
class `UgcActivity$$ExternalSyntheticLambda0`(
    @JvmField val `$r8$classId`: Int,
    @JvmField val `f$0`: Function1<Any?, *>
) : Consumer<Any?> {

    // io.reactivex.functions.Consumer
    override fun accept(value: Any?) {
        // Cases 0 and else both invoke f$0 directly.
        when (`$r8$classId`) {
            0 -> {
                val function = `f$0`
                function.invoke(value)
            }
            else -> {
                val function = `f$0`
                function.invoke(value)
            }
        }
    }
}
