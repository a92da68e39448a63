/*
 * Helpers that open Play Store pages or searches, share an install link and read the app's version
 * code. Store launches catch failures and show a toast instead of crashing; sharing does not catch
 * them.
 */
package com.altenor.apps.xuefeng

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.widget.Toast

import com.altenor.apps.AppExtend
import com.altenor.apps.framework.EnterActivity
import com.altenor.chinesevideo.R

object MarketUtils {

    // Get Application Version Code
    fun getVersionCode(activity: EnterActivity): Int {
        // Any exception gives 0. On API 28 and later, the long version code is truncated to Int.
        try {
            val packageInfo = activity.packageManager
                    .getPackageInfo(activity.packageName, 0x00004000)
            return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P)
                packageInfo.longVersionCode.toInt()
            else packageInfo.versionCode
        } catch (ex: Exception) {
        }
        return 0
    }

    fun gotoRelatedApps(context: Context, developer: String) {
        val searchKey = "pub:Sample Studio"
        Global.instance()

        var marketUri = Uri.parse("market://search?q=$developer")
        if (developer.isEmpty()) {
            marketUri = Uri.parse("market://search?q=$searchKey")
        }
        try {
            context.startActivity(Intent(Intent.ACTION_VIEW, marketUri))
        } catch (e: Exception) {
            Toast.makeText(context, "不可用 not available", Toast.LENGTH_LONG).show()
        }
    }

    fun gotoShareApp(context: Context?) {
        // Falls back to AppExtend.context and returns silently when both are null.
        var context: Context? = context ?: AppExtend.context
        if (context == null) return
        val it = Intent()
        it.action = Intent.ACTION_SEND
        // The shared text is the app name, a colon and the Play Store web URL for this package.
        it.putExtra(Intent.EXTRA_TEXT, ("" + context.resources?.getString(R.string.app_name)) + ":https://play.google.com/store/apps/details?id=" + context.packageName)
        it.type = "text/plain"
        // Unlike the store helpers, a failure to start the share chooser is not caught here.
        context.startActivity(it)
    }

    fun openApplicationMarket(myContext: Context) {
        val str = "market://details?id=" + myContext.packageName
        val localIntent = Intent("android.intent.action.VIEW")
        try {
            localIntent.data = Uri.parse(str)
            myContext.startActivity(localIntent)
        } catch (e: Exception) { // 市场不存在的应用市场

            localIntent.data = Uri.parse("https://play.google.com/store/apps/details?id=" + myContext.packageName)
            if (localIntent.resolveActivity(myContext.packageManager) != null)
                myContext.startActivity(localIntent)
            else Toast.makeText(myContext, "天啊，您没安装应用市场，连浏览器也没有，您买个手机干啥？", Toast.LENGTH_SHORT).show()
        }

    }

}
