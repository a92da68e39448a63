package com.altenor.apps.model

import java.io.Serializable

/**
 * Page settings a feed may carry: row shuffling, list columns, and the update / recommended-app
 * dialog of the Recent row.
 */
class PageInfoBean : Serializable {
    var randomTake: Int = 0
    var columns: Int = 1
    var versionCode: Int? = null
    var resultsPerPage: Int? = null
    var newMarketUrl: String? = null
    var recAppIds: String? = null
}
