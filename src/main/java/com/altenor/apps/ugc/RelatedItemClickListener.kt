/*
 * Contract that receives a tapped related video and its list position.
 */
package com.altenor.apps.ugc

import com.altenor.apps.model.FeedBean

interface RelatedItemClickListener {
    fun onRItemClickListener(position: Int, feedBean: FeedBean)
}
