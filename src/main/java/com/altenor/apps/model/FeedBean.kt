/*
 * A serializable feed entry whose identity is the first 11 characters of its id. The image URL,
 * video URL, equality, hash and ordering are all derived from that prefix. An id shorter than 11
 * characters gives "invalid url", never-equal, hash 0 and compare result 0.
 */
package com.altenor.apps.model

import androidx.annotation.Keep

import com.altenor.apps.utils.Common

import java.io.Serializable

@Keep
class FeedBean : Serializable, Comparable<FeedBean> {
    var id = "2E3elgwEmzA"
    var playlistId: String? = null
    var title: String? = null
    var description: String? = null
    var childPath: String? = null
    var allowed: List<String>? = null
    var blocked: List<String>? = null
    var statisticsNoShow: StatisticsNoShow? = null
    var search: Boolean = false

    // The stored value is kept, but reads always build the URL from the id
    var imgurl: String? = null

    get() = realUrl(Common.youtubeImgURL, id)
    set(value) { field = value }

    /**
     * As with imgurl, the setter stores into the field, but the getter ignores it and builds from
     * the video template.
     */
    var url: String? = null
     get() = realUrl(Common.youtubeVideoURL, id)
    set(value) { field = value }

    /**
     * Replaces each "#" in the template with the 11-character prefix, so id "abcdefghijkXYZ"
     * inserts "abcdefghijk" and drops "XYZ".
     */
    private fun realUrl(template: String, videoId: String) =
        if (videoId.length < 11) {
            "invalid url"
        } else {
            template.replace("#", videoId.substring(0, 11), true)
        }

    override fun equals(other: Any?): Boolean {
        if (other != null && other is FeedBean) {
            when {
                // An id under 11 characters makes the bean unequal to every bean, even one with
                // the same id.
                id.length < 11 -> return false
                other.id.length < 11 -> return false
                else -> return id.substring(0, 11) == other.id.substring(0, 11)
            }
        } else {
            return false
        }
    }

    override fun hashCode(): Int = when {
        id.length < 11 -> 0
        else -> id.substring(0, 11).hashCode()
    }

    /**
     * Sorts by the 11-character prefix; if either id is too short, the pair compares as 0.
     */
    override fun compareTo(bean: FeedBean): Int = when {
        id.length < 11 -> 0
        bean.id.length < 11 -> 0
        else -> id.substring(0, 11).compareTo(bean.id.substring(0, 11))
    }
}
