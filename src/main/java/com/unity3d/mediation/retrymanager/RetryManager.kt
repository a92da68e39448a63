/*
 * Retries a transport request with exponential backoff. dispatch runs the request once with a
 * RetryCallback at attempt 0. That callback reports each failed or unsuccessful try back to retry
 * with the next attempt number. retry then either gives up or schedules the same request again
 * with a new RetryCallback. The attempt count is carried only by these callbacks, not stored in
 * the manager.
 */
package com.unity3d.mediation.retrymanager

import com.unity3d.mediation.logger.Logger
import com.unity3d.mediation.tracking.EventTracker
import java.io.IOException
import java.util.concurrent.Executors
import java.util.concurrent.TimeUnit
import kotlin.math.pow

class RetryManager : RetryHooks {
    companion object {
        val logTag = RetryManager::class.simpleName
        val defaultMaxDelayMillis = TimeUnit.SECONDS.toMillis(30)
    }
    var maxRetries = 5
    val maxDelayMillis = defaultMaxDelayMillis
    val loggingEnabled = true

    fun retry(
        request: (EventTracker.TransportCallback) -> Unit,
        tag: String,
        callback: EventTracker.TransportCallback,
        firingBehavior: FiringBehavior,
        attempt: Int,
        message: String
    ) {
        // Attempt counts the retries after the first try, so with maxRetries 5 the failure of the
        // sixth request arrives here as attempt 6 and stops; only TERMINAL then reports one
        // failure to the caller.
        if (attempt > maxRetries) {
            log("Request failed - attempt[${maxRetries + 1}] tag[$tag] error[$message]")
            if (firingBehavior == FiringBehavior.TERMINAL) {
                callback.onFailure(IOException("Request failed after ${maxRetries + 1} attempts: $tag"))
            }
            return
        }
        // Exponential backoff in seconds, capped at maxDelayMillis
        var delay = TimeUnit.SECONDS.toMillis(2.0.pow(attempt).toLong())
        // Attempts 1 to 4 wait 2, 4, 8 and 16 s; attempt 5 gives 2^5 = 32 s, which is cut to 30000
        // ms.
        if (delay > maxDelayMillis) {
            delay = maxDelayMillis
        }
        log("Request failed - attempt[$attempt] tag[$tag] error[$message] retryingIn[$delay millis]")
        // Each retry gets its own executor, so the request runs off the caller's thread. Shut down
        // at once, it still runs the delayed retry and then lets its thread end.
        val executor = Executors.newSingleThreadScheduledExecutor()
        executor.schedule(Runnable {
            request(
                RetryCallback(this, request, tag, callback, firingBehavior, attempt)
            )
        }, delay, TimeUnit.MILLISECONDS)
        executor.shutdown()
    }

    fun dispatch(
        request: (EventTracker.TransportCallback) -> Unit,
        tag: String,
        callback: EventTracker.TransportCallback,
        firingBehavior: FiringBehavior
    ) {
        request(RetryCallback(this, request, tag, callback, firingBehavior, 0))
    }

    fun log(s: String) {
        if (loggingEnabled) {
            Logger.warning("$logTag: $s")
        }
    }
}
