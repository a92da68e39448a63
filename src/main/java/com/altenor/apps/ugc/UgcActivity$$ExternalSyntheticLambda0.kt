package com.altenor.apps.ugc

import com.altenor.apps.model.YoutubeFeed

import io.reactivex.functions.Consumer

// Shared lambda class; classId selects the call site.
class `UgcActivity$$ExternalSyntheticLambda0`(
    @JvmField val `$r8$classId`: Int,
    @JvmField val `f$0`: Function1<Any?, *>
) : Consumer<Any?> {

    // io.reactivex.functions.Consumer
    override fun accept(value: Any?) {
        // Cases 0 and else both invoke f$0 directly. Only case 1 passes f$0 and the value to
        // YoutubeFeed instead.
        when (`$r8$classId`) {
            0 -> {
                val function = `f$0`
                function.invoke(value)
            }
            1 -> YoutubeFeed.`$r8$lambda$YyNUIefg2qsYN257_FYn30tduh0`(`f$0`, value)
            else -> {
                val function = `f$0`
                function.invoke(value)
            }
        }
    }
}
