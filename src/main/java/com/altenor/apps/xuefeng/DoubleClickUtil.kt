/*
 * Shared mutable state: two timestamps and three flags, starting at zero and false.
 */
package com.altenor.apps.xuefeng

object DoubleClickUtil {

  var mLastTime: Long = 0
  var mCurrentTime: Long = 0

  var flags: BooleanArray = BooleanArray(3)
}
