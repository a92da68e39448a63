package com.altenor.apps.ugc

/**
 * Shared stateless instance. Invoking it with any value, including null, does nothing.
 */
object SaveGuessesCallback : Function1<Int?, Unit> {
    // The result is not used
    override fun invoke(result: Int?) {
    }
}
