/*
 * Starts player screens through VIEW intents whose URI is the package name followed by a player
 * path. Each intent carries a YouTube watch URL, a related list and the current position as
 * extras.
 */
package com.altenor.apps.utils

import android.content.Context
import android.content.Intent
import android.net.Uri
import com.altenor.apps.model.FeedBean

object NavigationHelper {

    fun openYTPlayerWithId(context: Context,videoId : String,relatedList : ArrayList<FeedBean>,position:Int){
        val intent = Intent(
            Intent.ACTION_VIEW,
            Uri.parse(context.packageName + "altenor://ytplayer")
        )
        intent.putExtra("url", "https://www.youtube.com/watch?v=" + videoId)
        val current = relatedList[position]
        var pos = position
        var list = relatedList
        // Lists over 30 items are cut to a window around position, running from max(0,
        // position-10) up to min(size, position+10), end exclusive. For example, size 50 with
        // position 45 keeps items 35 to 49.
        if(relatedList.size>30) {
            val newList = arrayListOf<FeedBean>()
            val end = if(position+10>=relatedList.size) relatedList.size else position+10
            val start = if(position-10<=0) 0 else position-10
            newList.addAll(list.subList(start,end))
            list = newList
            // pos becomes the first index in the window of an element equal to current, which is
            // 10 in the example above.
            pos = list.indexOf(current)
        }
        intent.putExtra("relatedList",list)
        intent.putExtra("position",pos)
        context.startActivity(intent)
    }

    fun openUgcWithId(context: Context,videoId : String,relatedList : ArrayList<FeedBean>,position:Int){
        val intent = Intent(
            Intent.ACTION_VIEW,
            Uri.parse(context.packageName + "altenor://ugc")
        )
        intent.putExtra("url", "https://www.youtube.com/watch?v=" + videoId)
        // Unlike openYTPlayerWithId, this passes the full list without windowing.
        intent.putExtra("relatedList",relatedList)
        intent.putExtra("position",position)
        context.startActivity(intent)
    }

}
