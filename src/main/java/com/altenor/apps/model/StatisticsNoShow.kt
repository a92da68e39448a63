/*
 * Serializable video statistics as zero-defaulted doubles; commentCount is writable only within
 * the class.
 */
package com.altenor.apps.model

import java.io.Serializable

class StatisticsNoShow : Serializable {
    var score: Double = 0.0
    var duration: Double = 0.0
    var viewCount: Double = 0.0
    var commentCount: Double = 0.0
        private set
    var likeCount: Double = 0.0
}
