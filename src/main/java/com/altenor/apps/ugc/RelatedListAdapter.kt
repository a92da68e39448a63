/*
 * Inflates item_related_video for each row and fills it from a list of nullable FeedBean entries.
 * The title is set as text and Glide loads imgurl into the thumbnail.
 */
package com.altenor.apps.ugc

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.altenor.apps.model.FeedBean
import com.altenor.chinesevideo.R

/**
 * The player's related videos: thumbnail and title each; a tap hands the item and its position
 * to the listener.
 */
class RelatedListAdapter(
    private val context: Context,
    private val list: ArrayList<FeedBean?>,
    private val listener: RelatedItemClickListener
) : RecyclerView.Adapter<RelatedListAdapter.Holder>() {

    class Holder(view: View) : RecyclerView.ViewHolder(view) {
        val thumbnail: ImageView = view.findViewById(R.id.itemThumbnailView)
        val title: TextView = view.findViewById(R.id.itemTitleView)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder =
        Holder(LayoutInflater.from(context).inflate(R.layout.item_related_video, parent, false))

    /**
     * Null entries are counted too, so they still take a row.
     */
    override fun getItemCount(): Int = list.size

    override fun onBindViewHolder(holder: Holder, position: Int) {
        // A null entry returns at once, without setting a title, image or click listener on the
        // holder.
        val bean = list[position] ?: return
        holder.title.text = bean.title
        Glide.with(context).load(bean.imgurl).into(holder.thumbnail)
        // The position is read when the row is tapped, not when it is bound, so it follows later
        // moves. It can be RecyclerView.NO_POSITION if the row has been removed.
        holder.itemView.setOnClickListener { listener.onRItemClickListener(holder.adapterPosition, bean) }
    }
}
