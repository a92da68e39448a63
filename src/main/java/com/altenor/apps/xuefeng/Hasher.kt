/*
 * Adds md5() to String, returning the 32-character lowercase hex MD5 of its UTF-8 bytes.
 */
package com.altenor.apps.xuefeng

import java.security.MessageDigest

fun String.md5() : String {
  val md = MessageDigest.getInstance("MD5")
  val digest = md.digest(toByteArray())
  return digest.fold("", { str, it -> str + "%02x".format(it) })
}
