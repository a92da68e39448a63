/*
 * Callback that takes an index and does nothing with it.
 */
package com.altenor.apps.playerYT

object SaveToHistoryCallback : (Int) -> Unit {
    override fun invoke(index: Int) {
    }
}
