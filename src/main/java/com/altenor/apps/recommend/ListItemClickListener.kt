/*
 * Callbacks that report a clicked list or item by position.
 */
package com.altenor.apps.recommend

public interface ListItemClickListener {

    fun onListClickListener(position: Int)

    fun onItemClickListener(position: Int)
}
