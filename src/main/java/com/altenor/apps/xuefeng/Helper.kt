/*
 * Wraps the default SharedPreferences of the given context in read and write helpers for strings
 * and longs. Each helper falls back to "", 0, -1 or doing nothing when the context is null.
 * readFirstRunDate records the first-run time on its first call. shouldLoadAds combines that time
 * with the release date from Common, the played-video count in Global and
 * ConfigEntity.isDisableAds to decide whether ads load.
 */
package com.altenor.apps.xuefeng

import android.content.Context
import androidx.preference.PreferenceManager
import com.altenor.apps.utils.Common
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Date

class Helper(var myContext: Context?) {

  // 读取数据SharedPreferences
  fun loadStringData(key: String): String? {
    val context = myContext
    if (context == null) {
      // A missing context gives the same "" as a missing key, so callers cannot tell the two
      // apart.
      return ""
    }
    val setPreferences = PreferenceManager.getDefaultSharedPreferences(context)
    return setPreferences.getString(key, "")
  }

  internal fun loadlongData(keyword: String?): Long {
    val context = myContext
    if (context == null) {
      return 0
    }
    val setPreferences = PreferenceManager.getDefaultSharedPreferences(context)
    return setPreferences.getLong(keyword, 0)
  }

  fun readFirstRunDate(): Date {
    val date: Date
    // A stored 0 means no date has been recorded yet. With a null context nothing is ever saved,
    // so every call returns the current time.
    date = if (loadlongData("FirstRunDate") == 0L) {
      val dateNow = Date(System.currentTimeMillis())
      saveLongData("FirstRunDate", dateNow.time)
      // Returns a fresh Date rather than dateNow, so the result may be a few milliseconds later
      // than the saved value.
      Date()
    } else {
      Date(loadlongData("FirstRunDate"))
    }
    return date
  }

  internal fun saveLongData(mKeyName: String?, mKeyValue: Long) {
    val context = myContext
    if (context == null) {
      return
    }
    val setPreferences = PreferenceManager.getDefaultSharedPreferences(context)
    val editor = setPreferences.edit()
    editor.putLong(mKeyName, mKeyValue)
    editor.apply()
  }
  // 保存数据SharedPreferences
  /**
   * @param key  key-Name
   * @param value key-Value
   */
  fun saveStringData(key: String, value: String): Int {
    val context = myContext
    if (context == null) {
      // -1 means there is no context. The 0 returned below only means apply() was called, because
      // apply writes to disk asynchronously.
      return -1
    }
    val setPreferences = PreferenceManager.getDefaultSharedPreferences(context)
    val editor = setPreferences.edit()
    editor.putString(key, value)
    editor.apply()
    return 0
  }

  fun shouldLoadAds(): Boolean {
    val firstRunDate: Date = readFirstRunDate()
    val diff2: Long = Date(System.currentTimeMillis()).time - firstRunDate.time
    // 首次运行12小时内，发布日期之前不加载广告
    if ((diff2 / (1000 * 60)).toInt() < 60 * 12) {
      val date1 = Date()
      val mDate: String = Common.releaseDate
      val simpleDateFormat: SimpleDateFormat = SimpleDateFormat("yyyy/MM/dd")
      var date2 = Date()
      try {
        date2 = simpleDateFormat.parse(mDate)
      } catch (ignored: ParseException) {
      }
      // Compares now against the start of the release day, parsed in the default time zone. Ads
      // are refused only when now is earlier.
      val endresult = date1.compareTo(date2)
      if (endresult < 0) {
        return false
      } else if (endresult > 0) {

      }
    }
    val maxVideo: Int = Global.instance().NoOfPlayedVideo
    val idkey = Common.idkey
    // With a played-video count of 0 or more, this reduces to ads not being disabled in
    // ConfigEntity.
    val shouldLoadAds = if ((maxVideo >= 0) && (!ConfigEntity.isDisableAds)) {
      true
    } else {
      false
    }
    return shouldLoadAds
  }

}
