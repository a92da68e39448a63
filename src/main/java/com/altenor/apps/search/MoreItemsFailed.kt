/*
 * Handles a failed next-page load for SearchFragment: it hides the fragment's loading animation
 * and shows the error message in an alert.
 */
package com.altenor.apps.search

import android.view.View

import com.altenor.apps.utils.Common

import kotlin.jvm.internal.Lambda

class MoreItemsFailed(private val fragment: SearchFragment) : Lambda<Unit>(1), Function1<Any?, Unit> {
    override fun invoke(throwable: Any?) {
        throwable as Throwable
        fragment.lottieAnimationView!!.setVisibility(View.GONE)
        Common.showOkAlert(fragment.requireContext(), throwable.message.toString())
    }
}
