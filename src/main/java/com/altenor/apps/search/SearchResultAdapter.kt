/*
 * Adapts a shared list of FeedBean rows and String banner slots for a RecyclerView, with one view
 * type per layout. getItemViewType sorts each entry by its class, the columns setting, the
 * description length and childPath. onCreateViewHolder picks a layout from that type and from the
 * global cell shape. onBindViewHolder then fills feed rows with thumbnail, text and statistics, or
 * loads an ad banner into a slot. setData refills the same list object the adapter was built with.
 */
package com.altenor.apps.search

import android.app.Activity
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.altenor.apps.AppExtend
import com.altenor.apps.components.util.Localization
import com.altenor.apps.model.FeedBean
import com.altenor.apps.recommend.ListItemClickListener
import com.altenor.apps.utils.Common
import com.altenor.apps.xuefeng.Global
import com.altenor.apps.xuefeng.Iron.IronBannerUtils
import com.altenor.apps.xuefeng.Smatto.SmattoBannerUtils
import com.altenor.chinesevideo.R

class SearchResultAdapter(
    val context: Activity,
    val data: ArrayList<Any>,
    val listener: ListItemClickListener
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * View-type codes returned by getItemViewType and switched on in onCreateViewHolder.
     * TYPE_AD_VER has no branch of its own there, so it falls through to the default playlist
     * layout.
     */
    var TYPE_ITEM = 1
    var TYPE_NORMAL_VER = 3
    val TYPE_AD_VER = 4
    val TYPE_RectBanner = 7

    /**
     * A value above 1 sends every FeedBean and every non-String, non-FeedBean entry to a vertical
     * view type, whatever their content.
     */
    var columns = 1

    override fun getItemCount(): Int {
        return data.size
    }

    override fun getItemViewType(position: Int): Int {
        val obj = data[position]
        // 正方形广告
        if (obj is String)
            return TYPE_RectBanner
        else if (obj is FeedBean) {
            // 竖版
            if (columns > 1)
                return TYPE_NORMAL_VER
            var bean = obj
            // Example: a 30-character description gives TYPE_NORMAL_VER. A 20-character one gives
            // TYPE_ITEM when childPath is null or empty, and TYPE_NORMAL_VER when childPath has
            // text.
            if (bean.description.isNullOrEmpty() || bean.description?.length!! <= 25) {
                if (bean.childPath.isNullOrEmpty())
                    return TYPE_ITEM
            }
            // 简介竖版
            return TYPE_NORMAL_VER
        } else {
            // Other entries follow the list's first entry: TYPE_AD_VER when data[0] is a FeedBean
            // with a non-null childPath. The list cannot be empty here, because a position is
            // being read.
            if (columns > 1 || (data[0] is FeedBean && (data[0] as FeedBean).childPath != null))
                return TYPE_AD_VER
            else
                return TYPE_ITEM
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, pos: Int) {
        val obj = data[pos]

        // String slots at positions 1 and 16 use IronBannerUtils. Every other slot uses the shared
        // SmattoBannerUtils instance.
        if (getItemViewType(pos) == TYPE_RectBanner) {
            if (holder is RectBannerHolder) {
                if (pos == 1 || pos == 16) {
                    IronBannerUtils.getInstance()
                        .loadBanner(context, holder.llAds, true)
                } else {
                    // Creates the shared instance on the first bind that needs it, so later banner
                    // binds reuse it.
                    if (SmattoBannerUtils.INSTANCE == null) {
                        SmattoBannerUtils.INSTANCE = SmattoBannerUtils()
                    }
                    SmattoBannerUtils.INSTANCE!!.loadBanner(
                        context,
                        holder.llAds
                    )
                }
            }
        }
        else if (obj is FeedBean) {
            val itemHolder = holder as DetailHolder
            // Holders are recycled, so the title and description are cleared first. A bean with no
            // title or description must not show the previous row's text.
            itemHolder.title.setText("")
            itemHolder.detail.setText("")
            val bean = obj
            // The thumbnail is loaded only for ids of exactly 11 characters or ids containing
            // "t="; other rows clear the recycled holder's picture.
            if (!TextUtils.isEmpty(bean.id) &&
                (bean.id.length == 11 || bean.id.contains("t="))
            ) {
                Glide.with(context)
                    .load(bean.imgurl)
                    .dontAnimate()
                    .skipMemoryCache(true)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .into(itemHolder.picture)
            } else Glide.with(context).clear(itemHolder.picture)
            if (!TextUtils.isEmpty(bean.title)) itemHolder.title.setText(bean.title)
            if (!TextUtils.isEmpty(bean.description)) itemHolder.detail.setText(bean.description)

            // Reset to visible because a recycled holder may still have these hidden from an
            // earlier row.
            itemHolder.tv_point.visibility = View.VISIBLE
            itemHolder.tvViewCount.visibility = View.VISIBLE
            // Example: a score of 7.46 shows "7.5", and a score of 0 or less hides the field. A
            // viewCount of 0 or less hides the count. Duration is multiplied by 60 before
            // formatting, so 3 becomes 180.
            if (bean.statisticsNoShow != null) {
                bean.statisticsNoShow?.apply {
                    if (score!! > 0)
                        itemHolder.tv_point.setText(String.format("%.1f", score))
                    else
                        itemHolder.tv_point.visibility = View.GONE

                    if (viewCount!! > 0) {
                        itemHolder.tvViewCount.setText(
                            Localization.shortCount(
                                AppExtend.context,
                                viewCount?.toLong()!!
                            )
                        )
                    } else
                        itemHolder.tvViewCount.visibility = View.GONE

                    itemHolder.tv_duration.setText(
                        Localization.getDurationString(
                            duration?.times(
                                60
                            )?.toLong()!!
                        )
                    )
                }
            }
            else {
                // Without statistics, the score and count are hidden and the duration text is
                // cleared, so no stale values remain in the holder.
                itemHolder.tv_point.visibility = View.GONE
                itemHolder.tvViewCount.visibility = View.GONE
                itemHolder.tv_duration.setText("")
            }

            // The listener gets the position captured at bind time, not the holder's current
            // adapter position.
            holder.itemView.setOnClickListener(View.OnClickListener {
                listener.onItemClickListener(pos)
            })
        }
    }

    /**
     * viewType is the value from getItemViewType, not an adapter position.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // 大图模式
        if (Global.instance().cellShape == Common.cellShapeBig) {
            // In big-cell mode only banners keep their own layout. Every other view type,
            // including vertical ones, uses the big item layout.
            if (viewType == TYPE_RectBanner) {
                val itemView = LayoutInflater.from(parent.context)
                    .inflate(R.layout.banner_rectangle, parent, false)
                return RectBannerHolder(itemView)
            } else {
                val itemView = LayoutInflater.from(parent.context)
                    .inflate(R.layout.item_big_normal, parent, false)
                return DetailHolder(itemView)
            }
        }
        // 专门处理竖版的样式
        if (viewType == TYPE_NORMAL_VER) {
            val itemView = LayoutInflater.from(parent.context)
                .inflate(R.layout.list_stream_item_vertical, parent, false)
            return DetailHolder(itemView)
        } else if (viewType == TYPE_RectBanner) {
            val itemView = LayoutInflater.from(parent.context)
                .inflate(R.layout.banner_rectangle, parent, false)
            return RectBannerHolder(itemView)
        }
        // TYPE_ITEM and TYPE_AD_VER both end up on this default layout.
        val itemView =
            LayoutInflater.from(parent.context).inflate(R.layout.list_playlist_item_new, parent, false)
        return DetailHolder(itemView)
    }

    /**
     * Clears and refills the list passed to the constructor, so any other holder of that list sees
     * the new contents. It then redraws every row.
     */
    fun setData(data: ArrayList<Any>) {
        this.data.clear()
        this.data.addAll(data)
        notifyDataSetChanged()
    }

    /**
     * Holds the row views for FeedBean entries. Every layout inflated into this holder must
     * contain all six ids, because the fields are non-null.
     */
    inner class DetailHolder(view: View) : RecyclerView.ViewHolder(view) {
        val picture: ImageView = view.findViewById(R.id.itemThumbnailView)
        val title: TextView = view.findViewById(R.id.itemTitleView)
        var detail: TextView = view.findViewById(R.id.itemDesc)
        var tvViewCount: TextView = view.findViewById(R.id.iv_viewCount)
        var tv_point: TextView = view.findViewById(R.id.iv_point)
        var tv_duration: TextView = view.findViewById(R.id.tv_duration)

    }

    /**
     * Wraps the container that each banner utility loads its ad view into.
     */
    inner class RectBannerHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var llAds: LinearLayout = itemView.findViewById(R.id.llAds)
    }
}
