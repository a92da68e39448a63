package com.altenor.apps.ugc

import io.reactivex.functions.Consumer

class `UgcActivity$$ExternalSyntheticLambda3`(
    @JvmField val `f$0`: Any?
) : Consumer<Any?> {

    // io.reactivex.functions.Consumer
    @Suppress("UNCHECKED_CAST")
    override fun accept(value: Any?) {
        // accept needs f$0 to be a Function1, or the cast fails.
        val function = `f$0` as Function1<Any?, *>
        function.invoke(value)
    }
}
