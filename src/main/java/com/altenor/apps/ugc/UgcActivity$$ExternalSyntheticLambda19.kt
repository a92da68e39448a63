package com.altenor.apps.ugc

import com.google.firebase.iid.internal.FirebaseInstanceIdInternal
import com.google.firebase.messaging.FirebaseMessaging

import io.reactivex.functions.Consumer

// Shared lambda class; classId selects the call site.
class `UgcActivity$$ExternalSyntheticLambda19`(
    @JvmField val `f$0`: Any?,
    @JvmField val `$r8$classId`: Int
) : Consumer<Any?>, FirebaseInstanceIdInternal.NewTokenListener {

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

    // com.google.firebase.iid.internal.FirebaseInstanceIdInternal.NewTokenListener
    override fun onNewToken(token: String?) {
        // onNewToken treats f$0 as FirebaseMessaging instead, so one instance works for only one
        // of its two interfaces.
        FirebaseMessaging.`$r8$lambda$Uyx38_Jmg4xvTvNieX_4Y_cQnyc`(`f$0` as FirebaseMessaging?, token)
    }
}
