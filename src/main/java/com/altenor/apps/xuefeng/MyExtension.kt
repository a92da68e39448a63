/*
 * String? extensions that decrypt text with AESEncodeAndDecode using different keys; decryptID and
 * decrypt return the literal "null" for a null receiver.
 */
package com.altenor.apps.xuefeng

import com.altenor.apps.utils.Common
import com.altenor.apps.utils.coder.AESEncodeAndDecode

fun String?.decryptName():String {
	return AESEncodeAndDecode.decrypt(this,"AES_KEY_16_BYTES")
}
fun String?.decryptID():String {
	var name = this?:return "null"
	// An 11-character value is returned as is, without decryption.
	if (name.length != 11) name = AESEncodeAndDecode.decrypt(this, Common.idkey)
	return name
}
fun String?.decrypt():String {
	val decodeStr= this?: return "null"
	val key = Common.idkey
	return AESEncodeAndDecode.decrypt(decodeStr, Common.titlekey)

}
