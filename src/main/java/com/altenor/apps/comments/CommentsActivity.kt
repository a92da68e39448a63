package com.altenor.apps.comments

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity

import com.bumptech.glide.Glide
import com.altenor.apps.components.extroctor.ExtractorHelper
import com.altenor.apps.components.util.Localization
import com.altenor.apps.databinding.ActivityCommentsBinding
import com.altenor.apps.model.CommentBean
import com.altenor.chinesevideo.R

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

import org.schabi.newpipe.extractor.comments.CommentsInfo

/**
 * The comments on one video (deep link `comment` with `videoId` and `title`): the title above the
 * comments, each with its author's avatar and name and its likes. The loading animation plays
 * while they load.
 */
class CommentsActivity : AppCompatActivity() {
    lateinit var binding: ActivityCommentsBinding
    private var currentWorker: Disposable? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityCommentsBinding.inflate(layoutInflater)
        setContentView(binding.root)
        findViewById<TextView>(R.id.tv_title_name).text = intent.getStringExtra("title")
        binding.lottieAnimation.setAnimation(R.raw.loading)
        binding.lottieAnimation.playAnimation()
        val url = "https://www.youtube.com/watch?v=" + intent.getStringExtra("videoId")
        currentWorker = ExtractorHelper.getCommentsInfo(0, url, false).subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread()).subscribe({ result: CommentsInfo ->
                val comments = ArrayList<CommentBean>()
                for (item in result.relatedItems) {
                    val bean = CommentBean()
                    bean.commentText = item.commentText
                    bean.authorThumbnail = item.uploaderAvatars.firstOrNull()?.url
                    bean.authorName = item.uploaderName
                    bean.likeCount = item.likeCount
                    comments.add(bean)
                }
                showComments(comments)
            }, {
                showMessage(R.string.comments_load_failed)
            })
        supportActionBar?.hide()
    }

    private fun showComments(comments: ArrayList<CommentBean>) {
        if (comments.isEmpty()) {
            showMessage(R.string.no_comments)
            return
        }
        stopLoading()
        val container = findViewById<LinearLayout>(R.id.ll_comments)
        for (bean in comments) {
            val row = layoutInflater.inflate(R.layout.item_comment, container, false)
            row.findViewById<TextView>(R.id.tv_comment_author).text = bean.authorName
            row.findViewById<TextView>(R.id.tv_comment_text).text = bean.commentText
            row.findViewById<TextView>(R.id.tv_comment_likes).text =
                getString(R.string.comment_likes, Localization.shortCount(this, bean.likeCount.toLong()))
            if (bean.authorThumbnail != null) {
                Glide.with(this).load(bean.authorThumbnail).into(row.findViewById<ImageView>(R.id.civ_comment_author))
            }
            container.addView(row)
        }
    }

    private fun showMessage(resId: Int) {
        stopLoading()
        val message = findViewById<TextView>(R.id.tv_comments_message)
        message.setText(resId)
        message.visibility = View.VISIBLE
    }

    private fun stopLoading() {
        binding.lottieAnimation.cancelAnimation()
        binding.lottieAnimation.visibility = View.GONE
    }

    override fun onDestroy() {
        super.onDestroy()
        currentWorker?.dispose()
    }
}
