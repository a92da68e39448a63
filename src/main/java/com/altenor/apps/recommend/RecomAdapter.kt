/*
 * Binds RecomData entries to rows that show a thumbnail, name and uploader, and reports row clicks
 * through ListItemClickListener. onCreateViewHolder picks the layout from hideDetail but always
 * returns a DetailHolder, so onBindViewHolder can cast to it. A click shows and plays the holder's
 * Lottie loading animation, passes the bound position to onListClickListener, and hides the
 * animation five seconds later.
 */
package com.altenor.apps.recommend

import android.content.Context
import android.os.Handler
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.airbnb.lottie.LottieAnimationView
import com.bumptech.glide.Glide
import com.altenor.apps.recommend.model.RecomData
import com.altenor.chinesevideo.R

/*
* Initialise adapter to show loading progress
* after an item selection
*/

class RecomAdapter(
        val context: Context,
        val data: ArrayList<Any>,
        val listener: ListItemClickListener
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * When true, onCreateViewHolder inflates list_recom_list_ver. When false, binding blanks the
     * count text.
     */
    val hideDetail = true

    var TYPE_ITEM = 1


    override fun getItemCount(): Int = data.size

    /**
     * Every position maps to TYPE_ITEM, so one view type and one holder serve the whole list.
     */
    override fun getItemViewType(position: Int): Int {
        val item: Any = data[position]
        if (item is RecomData) {
            return TYPE_ITEM
        }
        return TYPE_ITEM
    }

    override fun onBindViewHolder(viewHolder: RecyclerView.ViewHolder, position: Int) {

        val item: Any = data[position]
        // Entries that are not RecomData are left unbound, so the holder keeps whatever it last
        // showed.
        if (item is RecomData) {
            val holder: DetailHolder = viewHolder as DetailHolder
            val recomData: RecomData = item
            if (!TextUtils.isEmpty(recomData.thumbnailUrl)) {
                Glide.with(context)
                        .load(recomData.thumbnailUrl!!.split("?").get(0))
                        .into(holder.picture)
            }
            if (!TextUtils.isEmpty(recomData.name)) {
                holder.title.text = recomData.name
                holder.count.text = recomData.name
            }
            if (!TextUtils.isEmpty(recomData.uploader)) {
                holder.uploader.text = recomData.uploader
            }
            if (!hideDetail) {
                holder.count.text = ""
            }

            viewHolder.itemView.setOnClickListener {
                viewHolder.lottieAnimation.visibility = View.VISIBLE
                viewHolder.lottieAnimation.playAnimation()
                listener.onListClickListener(position)
                // A no-argument Handler posts to the current thread's looper. After 5000 ms it
                // hides the animation, whatever the listener did.
                Handler()
                        .postDelayed({
                            viewHolder.lottieAnimation.visibility = View.GONE
                        }, 5000)
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {

        if (hideDetail) {
            val v: View = LayoutInflater.from(context).inflate(R.layout.list_recom_list_ver, parent, false)
            return DetailHolder(v)
        } else {
            val v: View = LayoutInflater.from(context).inflate(R.layout.list_recom_list_hor, parent, false)
            return DetailHolder(v)
        }
    }

    inner class DetailHolder(view: View) : RecyclerView.ViewHolder(view) {

        val picture: ImageView = itemView.findViewById(R.id.itemThumbnailView)
        val title: TextView = itemView.findViewById(R.id.itemTitleView)
        val uploader: TextView = itemView.findViewById(R.id.tv_uploader_recom)
        val count: TextView = itemView.findViewById(R.id.tv_stream_count_recom)

        /**
         * The animation resource is set once per holder, so each click only toggles visibility and
         * plays it.
         */
        val lottieAnimation: LottieAnimationView = itemView.findViewById<LottieAnimationView>(R.id.lottieAnimation).apply {
            setAnimation(R.raw.loading)
        }
    }

}
