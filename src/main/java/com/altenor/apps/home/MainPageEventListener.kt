/*
 * Callback for a "more" action on a movie list, given its items, path and title.
 */
package com.altenor.apps.home

interface MainPageEventListener {
    fun onMoreClickListener(movies : ArrayList<*>, path: String, title: String)
}
