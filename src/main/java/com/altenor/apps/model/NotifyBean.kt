package com.altenor.apps.model

import java.io.Serializable

/**
 * The video a notification opened the app with.
 */
class NotifyBean : Serializable {
    var id: String? = null
    var title: String = ""
}
