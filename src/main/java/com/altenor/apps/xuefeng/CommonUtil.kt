package com.altenor.apps.xuefeng

import java.io.File

object CommonUtil {

    /** Deletes the file or folder at [path] with all it holds; false when something stays. */
    fun deleteFile(path: String): Boolean {
        return File(path).deleteRecursively()
    }
}
