/*
 * Callback pair for receiving playlist items or a failure.
 */
package com.altenor.apps.xuefeng

import com.altenor.apps.model.FeedBean

interface ListIdItemsListener {
    fun onGotItems(item: ArrayList<FeedBean>)
    fun onFailedGotItems()
}
