package com.altenor.apps.ugc

import android.app.AlertDialog
import android.widget.EditText
import android.widget.LinearLayout
import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.Task
import com.google.firebase.crashlytics.internal.CrashlyticsNativeComponentDeferredProxy
import com.google.firebase.inject.Deferred
import com.google.firebase.inject.Provider
import com.altenor.apps.about.AboutFragment
import com.altenor.apps.utils.CommonOkListener
import com.altenor.apps.xuefeng.Global
import com.altenor.chinesevideo.R
import com.smaato.sdk.core.network.ConnectionStatusWatcher
import com.smaato.sdk.core.network.NetworkStateMonitor
import io.reactivex.functions.Consumer

/**
 * One adapter for several callback interfaces. Each override casts target to the type it needs, so
 * a given target works only through its matching interface.
 */
class UgcActivityCallback(
    private val target: Any
) :
    Deferred.DeferredHandler<Any>,
    OnCompleteListener<Any>,
    Consumer<Any>,
    ConnectionStatusWatcher.Callback {

    override fun accept(item: Any?) {
        (target as (Any?) -> Unit).invoke(item)
    }

    override fun onComplete(task: Task<Any>) {
        val fragment = target as AboutFragment

        // A failed task shows nothing. On success the result must be a String, or the cast throws.
        if (task.isSuccessful) {
            val token = task.result as String

            val cap = "_${Global.instance().adSource}\nCap:${Global.instance().capFactor}"
            val value = "${Global.instance().invalidUrls}$cap"
            val ctx = fragment.requireContext()
            val dialog = AlertDialog.Builder(ctx)
            dialog.setTitle(ctx.getString(R.string.text_hint))
                .setMessage(value)
                .setPositiveButton("OK", CommonOkListener())

            val alert = dialog.create()
            val editText = EditText(ctx).apply {
                layoutParams =
                    LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT)
            }

            alert.setView(editText)

            // The token goes in an EditText inside the dialog, below the message built from
            // invalidUrls, adSource and capFactor.
            editText.setText(token)
            alert.show()
        }
    }

    override fun handle(provider: Provider<Any>) {
        CrashlyticsNativeComponentDeferredProxy.`$r8$lambda$12h5AW_t0vMV0RC2bjePziwFlY0`(
            target as CrashlyticsNativeComponentDeferredProxy,
            provider
        )
    }

    override fun onConnectionStateChanged() {
        NetworkStateMonitor.`$r8$lambda$vhN4lhAR_9Ra3BaUVq8__VGt1rs`(target as NetworkStateMonitor)
    }
}
