/*
 * Holds app-wide keys and settings as static fields, each read from styleable.getString with a
 * fixed number. The app and apiKey fields also pass through decryptName. The app field is a var
 * because Config.appInit appends a sub-folder to it.
 */
package com.altenor.apps.xuefeng

import com.altenor.apps.R.styleable

object ConfigEntity {

  // Video Folder
  @JvmField
  var app = styleable.getString(-1396342671759L).decryptName()

  @JvmField
  val gameID = styleable.getString(-1589616200079L)

  // Unity KEY
  @JvmField
  val unityInterID = styleable.getString(-1623975938447L)

  // ironSource Key
  @JvmField
  val ironSourceKey = styleable.getString(-1714170251663L)

  @JvmField
  var apiKey = styleable.getString(-1757119924623L).decryptName()

  // 推荐网站列表
  @JvmField
  var tuijianApps: Array<String> = arrayOf(styleable.getString(-2474379463055L))

  // Disables ads when true
  var isDisableAds = false

}
