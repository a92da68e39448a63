package com.altenor.apps.recommend.model

/**
 * A playlist entry of the search results' playlist row.
 */
class RecomData {
    var streamCount: Long = 0
    var url: String? = null
    var name: String? = null
    var thumbnailUrl: String? = null
    var uploader: String? = null
}
