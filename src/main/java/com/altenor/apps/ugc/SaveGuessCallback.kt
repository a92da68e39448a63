package com.altenor.apps.ugc

/**
 * Shared stateless instance. Any argument, including null, is ignored without effect.
 */
object SaveGuessCallback : Function1<Int?, Unit> {
    // The result is not used
    override fun invoke(result: Int?) {
    }
}
