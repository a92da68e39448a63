package com.unity3d.mediation.retrymanager

import com.unity3d.mediation.tracking.EventTracker
import okhttp3.Response

/**
 * Wraps one attempt; dispatch starts at attempt 0 and each failure hands attempt + 1 to the
 * manager.
 */
class RetryCallback(
    val manager: RetryManager,
    val request: (EventTracker.TransportCallback) -> Unit,
    val tag: String,
    val callback: EventTracker.TransportCallback,
    val firingBehavior: FiringBehavior,
    val attempt: Int
) : EventTracker.TransportCallback {

    override fun onFailure(e: Exception) {
        // The retry is scheduled before the caller hears about this failure.
        manager.retry(request, tag, callback, firingBehavior, attempt + 1, e.message ?: "")
        // ALWAYS forwards every failed attempt to the caller, not only the last one
        if (firingBehavior == FiringBehavior.ALWAYS) {
            callback.onFailure(e)
        }
    }

    override fun onResponse(response: Response) {
        if (!response.isSuccessful) {
            manager.retry(
                request,
                tag,
                callback,
                firingBehavior,
                attempt + 1,
                "${response.code}${(if (response.message.isEmpty()) "" else "${response.message} - ")}"
            )
        }
        // ALWAYS forwards unsuccessful responses too; otherwise only a success reaches the caller,
        // and an unsuccessful response is closed here.
        if (firingBehavior == FiringBehavior.ALWAYS || response.isSuccessful) {
            callback.onResponse(response)
        } else {
            response.close()
        }
    }
}
