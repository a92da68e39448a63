/*
 * Binds a mixed list of items to rows inflated from list_stream_mini_item. Only StreamInfoItem
 * entries get content: a thumbnail, the title, a clock-style duration and an "Upload Date:" line.
 * Rows for other entries are left as inflated or recycled. Only one view type exists, so every row
 * is a DetailHolder. mData is public and filled by the owning activity, which then calls
 * notifyDataSetChanged, and row taps go back to it through ListItemClickListener.
 */
package com.altenor.apps.author

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.altenor.apps.recommend.ListItemClickListener
import com.altenor.chinesevideo.R

import java.util.Locale

import org.schabi.newpipe.extractor.stream.StreamInfoItem

class AuthorAdapter(
    private val mContext: Context, var mData: ArrayList<Any>, private val mListener: ListItemClickListener
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * Every row reports this single type, so onCreateViewHolder ignores viewType.
     */
    private var TYPE_Normal = 5
    override fun getItemCount(): Int {
        return mData.size
    }

    override fun getItemViewType(position: Int): Int {
        return TYPE_Normal
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val data = mData[position]
        if (data is StreamInfoItem) {
            holder as DetailHolder
            val items = data
            if (items.thumbnails.size > 0) {
                Glide.with(mContext).load(items.thumbnails[0].url).into(holder.picture)
            }
            holder.title.text = items.name
            val sb = StringBuilder()
            // A negative duration leaves the text empty. Otherwise the seconds are split into
            // days, hours, minutes and seconds: 90061 gives "1:01:01:01", 3725 gives "1:02:05" and
            // 65 gives "1:05".
            if (items.duration >= 0) {
                var duration = items.duration
                if (duration < 0) {
                    duration = 0
                }
                val days = duration / (24 * 3600)
                val hours = duration % (24 * 3600) / 3600
                val minutes = duration % 3600 / 60
                val seconds = duration % 60
                if (days > 0) {
                    sb.append(
                        String.format(
                            Locale.US,
                            "%d:%02d:%02d:%02d",
                            days,
                            hours,
                            minutes,
                            seconds
                        )
                    )
                } else if (hours > 0) {
                    sb.append(String.format(Locale.US, "%d:%02d:%02d", hours, minutes, seconds))
                } else {
                    sb.append(String.format(Locale.US, "%d:%02d", minutes, seconds))
                }
            }
            holder.duration.text = sb.toString()
            // The duration view is made visible even when its text is empty.
            holder.duration.visibility = View.VISIBLE
            val stringBuilder = StringBuilder("Upload Date:")
            holder.detail.text = stringBuilder.append(items.textualUploadDate).toString()
            // The listener captures the position at bind time, and the activity uses it to index
            // mData.
            holder.itemClick.setOnClickListener { mListener.onItemClickListener(position) }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(mContext)
        val view = inflater.inflate(
            R.layout.list_stream_mini_item, parent, false
        )
        return DetailHolder(view)
    }

    /**
     * Looks up the row's views once per holder, so rebinding does not search the row again.
     */
    inner class DetailHolder(
        itemView: View
    ) : RecyclerView.ViewHolder(itemView) {
        val picture: ImageView
        val title: TextView
        val duration: TextView
        var detail: TextView
        var itemClick: View

        init {
            picture = itemView.findViewById(R.id.itemThumbnailView)
            title = itemView.findViewById(R.id.itemTitleView)
            duration = itemView.findViewById(R.id.itemDurationView)
            detail = itemView.findViewById(R.id.itemDesc)
            itemClick = itemView.findViewById(R.id.itemRoot)
        }
    }
}
