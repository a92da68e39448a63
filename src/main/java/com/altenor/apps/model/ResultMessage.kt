package com.altenor.apps.model

/**
 * The app's own API answer: a code (its meaning per call: 0 for a favourites sync, 1010 for a
 * registration or login, 1007 for an existing user), the server's message, and the call's result.
 */
class ResultMessage<T> {
    var code: Int = 0
    var message: String? = null
    var result: T? = null
}
