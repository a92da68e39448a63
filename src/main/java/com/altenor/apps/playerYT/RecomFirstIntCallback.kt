/*
 * Receives the Int from saving the first related video and ignores it.
 */
package com.altenor.apps.playerYT

object RecomFirstIntCallback : (Int) -> Unit {
    override fun invoke(integer: Int) {
    }
}
