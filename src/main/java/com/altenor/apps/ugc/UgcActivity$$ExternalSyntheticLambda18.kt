package com.altenor.apps.ugc

import io.reactivex.functions.Consumer

// Shared lambda class; classId selects the call site.
class `UgcActivity$$ExternalSyntheticLambda18`(
    @JvmField val `$r8$classId`: Int,
    @JvmField val `f$0`: Function1<Any?, *>
) : Consumer<Any?> {

    // io.reactivex.functions.Consumer
    override fun accept(value: Any?) {
        // All three branches invoke f$0 with the value unchanged, so classId never changes what
        // accept does here.
        when (`$r8$classId`) {
            0 -> {
                val function = `f$0`
                function.invoke(value)
            }
            1 -> {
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
