package com.altenor.apps.utils

import android.content.Context
import android.content.Intent
import android.net.Uri
import com.altenor.apps.model.FeedBean

object NavigationHelper {

    fun openYTPlayerWithId(context: Context,videoId : String,relatedList : ArrayList<FeedBean>,position:Int){
        val intent1 = Intent(
            Intent.ACTION_VIEW,
            Uri.parse(context.packageName + "altenor://ytplayer")
        )
        intent1.putExtra("url", "https://www.youtube.com/watch?v=" + videoId)
        val temp = relatedList[position]
        var pos = position
        var list = relatedList
        if(relatedList.size>30) {
            val newList = arrayListOf<FeedBean>()
            val end = if(position+10>=relatedList.size) relatedList.size else position+10
            val start = if(position-10<=0) 0 else position-10
            newList.addAll(list.subList(start,end))
            list = newList
            pos = list.indexOf(temp)
        }
        intent1.putExtra("relatedList",list)
        intent1.putExtra("position",pos)
        context.startActivity(intent1)
    }

    fun openUgcWithId(context: Context,videoId : String,relatedList : ArrayList<FeedBean>,position:Int){
        val intent1 = Intent(
            Intent.ACTION_VIEW,
            Uri.parse(context.packageName + "altenor://ugc")
        )
        intent1.putExtra("url", "https://www.youtube.com/watch?v=" + videoId)
        intent1.putExtra("relatedList",relatedList)
        intent1.putExtra("position",position)
        context.startActivity(intent1)
    }

}
