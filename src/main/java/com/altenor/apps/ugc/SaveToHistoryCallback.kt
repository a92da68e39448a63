/*
 * A callback for an Int? result that ignores its argument and does nothing.
 */
package com.altenor.apps.ugc

import kotlin.jvm.functions.Function1
import kotlin.jvm.internal.Lambda

object SaveToHistoryCallback : Lambda<Unit>(1), Function1<Int?, Unit> {
    override fun invoke(integer: Int?) {}
}
