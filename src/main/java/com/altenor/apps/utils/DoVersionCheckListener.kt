/*
 * Handles the OK and cancel buttons of an update prompt. OK opens newMarketUrl with a VIEW intent
 * when it contains "http", and otherwise opens the app market. It then marks the update alert as
 * shown in Global unless indicator is -2. Cancel sets the same flag unless indicator is -2 or 3.
 */
package com.altenor.apps.utils

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.util.Log
import android.widget.Toast
import com.altenor.apps.xuefeng.Global
import com.altenor.apps.xuefeng.MarketUtils
import kotlin.jvm.internal.Ref

class DoVersionCheckListener(indicator: Int?, newMarketUrl: Ref.ObjectRef<String>, context: Activity) : Common.Companion.AlertClickListener {
    val indicator = indicator
    val newMarketUrl = newMarketUrl
    val context = context

    override fun onOk() {
        if (newMarketUrl.element?.contains("http") == true) {
            Log.d("newMarketUrl", newMarketUrl.element)

            var url = newMarketUrl.element
            val intent = Intent("android.intent.action.VIEW")

            try {
                //防止用户没有安装浏览器
                intent.data = Uri.parse(url)
                context.startActivity(intent)
            } catch (e: Exception) {
                val resolveInfo = intent.resolveActivity(context.packageManager)
                if (null != resolveInfo) {
                    context.startActivity(intent)
                } else {
                    Toast.makeText(context, "天啊，您没安装应用市场，连浏览器也没有，您买个手机干啥？", Toast.LENGTH_SHORT).show();
                }
            }


        }
        else {
            MarketUtils.openApplicationMarket(context)
        }
        if (indicator != null && indicator == -2) {

        } else {
            Global.instance().updateAlertShowed = true
        }
    }

    override fun onCancel() {
        // A null indicator passes both checks and sets the flag.
        if (indicator != -2 && indicator != 3) {
            Global.instance().updateAlertShowed = true
        }
    }
}
