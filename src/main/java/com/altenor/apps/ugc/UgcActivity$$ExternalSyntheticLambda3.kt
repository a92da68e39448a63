package com.altenor.apps.ugc

import com.google.firebase.crashlytics.AnalyticsDeferredProxy
import com.google.firebase.inject.Deferred
import com.google.firebase.inject.Provider

import io.reactivex.functions.Consumer

class `UgcActivity$$ExternalSyntheticLambda3`(
    @JvmField val `f$0`: Any?
) : Deferred.DeferredHandler<Any?>, Consumer<Any?> {

    // io.reactivex.functions.Consumer
    @Suppress("UNCHECKED_CAST")
    override fun accept(value: Any?) {
        // accept needs f$0 to be a Function1, while handle needs an AnalyticsDeferredProxy. Each
        // cast fails when f$0 holds the other type.
        val function = `f$0` as Function1<Any?, *>
        function.invoke(value)
    }

    // com.google.firebase.inject.Deferred.DeferredHandler
    override fun handle(provider: Provider<Any?>?) {
        AnalyticsDeferredProxy.`$r8$lambda$La2k_FPhuF7YvsGTThH2cGQQb48`(`f$0` as AnalyticsDeferredProxy?, provider)
    }
}
