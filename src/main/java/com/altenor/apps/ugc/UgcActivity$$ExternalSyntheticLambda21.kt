package com.altenor.apps.ugc

import io.reactivex.functions.Consumer

// Shared lambda class; classId selects the call site.
class `UgcActivity$$ExternalSyntheticLambda21`(
    @JvmField val `$r8$classId`: Int,
    @JvmField val `f$0`: Function1<Any?, *>
) : Consumer<Any?> {

    // io.reactivex.functions.Consumer
    override fun accept(value: Any?) {
        // Both branches call f$0. Lambda10 builds this with classId 0 to wrap the favorites-save
        // callback.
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
