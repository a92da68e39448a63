/*
 * Receives the Int from saving all related videos at once and ignores it.
 */
package com.altenor.apps.playerYT

object RecomIntCallback : (Int) -> Unit {
    override fun invoke(integer: Int) {
    }
}
