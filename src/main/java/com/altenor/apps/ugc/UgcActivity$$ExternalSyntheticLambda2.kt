package com.altenor.apps.ugc

import io.reactivex.functions.Consumer

// Shared lambda class; classId selects the call site.
class `UgcActivity$$ExternalSyntheticLambda2`(
    @JvmField val `$r8$classId`: Int,
    @JvmField val `f$0`: Function1<Any?, *>
) : Consumer<Any?> {

    // io.reactivex.functions.Consumer
    override fun accept(value: Any?) {
        // Both branches invoke f$0 the same way, so the classId value never changes what accept
        // does.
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
