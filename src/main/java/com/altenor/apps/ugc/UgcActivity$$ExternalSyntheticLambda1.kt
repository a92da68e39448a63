package com.altenor.apps.ugc

import com.google.firebase.crashlytics.AnalyticsDeferredProxy
import com.google.firebase.crashlytics.internal.breadcrumbs.BreadcrumbHandler
import com.google.firebase.crashlytics.internal.breadcrumbs.BreadcrumbSource

import io.reactivex.functions.Consumer

// Shared lambda class; classId selects the call site.
class `UgcActivity$$ExternalSyntheticLambda1`(
    @JvmField val `f$0`: Any?,
    @JvmField val `$r8$classId`: Int
) : Consumer<Any?>, BreadcrumbSource {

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

    // com.google.firebase.crashlytics.internal.breadcrumbs.BreadcrumbSource
    override fun registerBreadcrumbHandler(handler: BreadcrumbHandler?) {
        // Here f$0 is cast to AnalyticsDeferredProxy instead, so one instance can serve only one
        // of its two interfaces.
        AnalyticsDeferredProxy.`$r8$lambda$r6YOZKphPGa7evPx_bIfwycOmMM`(`f$0` as AnalyticsDeferredProxy?, handler)
    }
}
