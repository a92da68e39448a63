/*
 * Supplies threads named unity-mediation-thread-1, -2 and so on, numbered separately for each
 * factory instance.
 */
package com.unity3d.mediation.executorservice

import java.util.Locale
import java.util.concurrent.ThreadFactory
import java.util.concurrent.atomic.AtomicInteger

internal class MediationThreadFactory : ThreadFactory {

    private val threadCounter = AtomicInteger()

    override fun newThread(r: Runnable): Thread {
        // incrementAndGet gives concurrent callers distinct numbers, and Locale.ENGLISH keeps the
        // digits ASCII under any device locale.
        val name = String.format(Locale.ENGLISH, "%s-%d", "unity-mediation-thread", threadCounter.incrementAndGet())

        return Thread(r, name)
    }
}
