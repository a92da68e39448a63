/*
 * Sets up app-wide state at start-up, filling the Global singleton and ConfigEntity from
 * preferences, the clock, the time zone and the locale. For the test package it first adds a
 * sub-folder to the video folder path and switches to the backup server. Then it sets the
 * analytics instance, the ad source, the played-video count and the days since first run. It then
 * looks up the country code and the language, and finally resets a preference counter.
 */
package com.altenor.apps.xuefeng

import android.content.Context
import android.content.SharedPreferences
import androidx.preference.PreferenceManager
import com.google.firebase.analytics.FirebaseAnalytics
import com.altenor.apps.utils.Common
import com.altenor.chinesevideo.R
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone

object Config {

  @JvmStatic
  fun appInit(context: Context) {
    val global = Global.instance()
    // Only the test package gets this: the "SubFolder" preference, or "AlteNorYingShi" when it is
    // unset or empty, selects the video folder, and requests go to the backup server.
    if (context.packageName == "com.altenor.testing") {
      val preference: SharedPreferences = PreferenceManager.getDefaultSharedPreferences(context)
      var subFolder = preference.getString("SubFolder", "")
      subFolder = if (subFolder == "") {
        "AlteNorYingShi"
      } else {
        subFolder
      }
      // Appends to the current value instead of replacing it, so a SubFolder of "Foo" adds "Foo/"
      // to whatever app already holds.
      ConfigEntity.app = ConfigEntity.app + subFolder + "/"
      global.curServer = global.bakServer
    }
    val idkey = Common.idkey
    Common.mFirebaseAnalytics = FirebaseAnalytics.getInstance(context)
    global.adSource = "iron"
    val myHelper = Helper(context)
    val NoOfPlayedVideoKeyName = Common.NoOfPlayedVideo
    val helperContext = myHelper.myContext
    // Reads the played-video counter stored under the key name from Common; a Helper without a
    // context gives 0.
    global.NoOfPlayedVideo = if (helperContext == null) {
      0
    } else {
      PreferenceManager.getDefaultSharedPreferences(helperContext).getInt(NoOfPlayedVideoKeyName, 0)
    }

    val mDate: String = Common.releaseDate
    val simpleDateFormat: SimpleDateFormat = SimpleDateFormat("yyyy/MM/dd")
    var date1 = Date()
    // If the release date does not parse, date1 keeps the current time.
    try {
      date1 = simpleDateFormat.parse(mDate)
    } catch (ignored: ParseException) {
    }

    val diff: Long = Date(System.currentTimeMillis()).time - date1.time
    val days: Long = diff / (1000 * 60 * 60 * 24)

    // The first ever call stores the current time, so a first launch gives 0 installed days.
    val firstRunDate: Date = myHelper.readFirstRunDate()
    val diff2: Long = Date(System.currentTimeMillis()).time - firstRunDate.time
    // Integer division truncates: 36 hours since first run is 129600000 ms, and dividing by
    // 86400000 gives 1.
    global.installedDays = (diff2/(1000*60*60*24)).toInt()

    // update TimeZone Info
    val mTimeZone = TimeZone.getDefault()
    val countrycode = context.resources.getStringArray(R.array.timezone_countrycode)
    for (i in countrycode.indices) {
      // This is a substring match and the first matching entry wins. If no entry matches,
      // countryCode keeps its earlier value.
      if (countrycode[i].contains(mTimeZone.id)) {
        // Takes the text between the first and second colon, so a matching entry must contain a
        // colon.
        Global.countryCode = countrycode[i].split(":".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()[1]
        break
      }
    }
    var lang: String = Locale.getDefault().toLanguageTag()
    // Traditional-Chinese tags such as "zh-TW" or "zh-Hant-TW" become "zh_TR". Others keep only
    // the language, so "zh-CN" becomes "zh".
    if (lang.contains("zh-TW") || lang.contains("Hant")) {
      lang = "zh_TR"
    } else {
      lang = Locale.getDefault().language
    }
    global.lang = lang

    // Reset MaxShowedCount
    val mPreferenceapptitle = PreferenceManager.getDefaultSharedPreferences(context)
    val editorslideupapptitle = mPreferenceapptitle.edit()
    // Runs on every appInit call, so the stored count starts again from 0 on each start-up.
    editorslideupapptitle.putInt("MaxShowedCount", 0)
    editorslideupapptitle.apply()
  }
}
