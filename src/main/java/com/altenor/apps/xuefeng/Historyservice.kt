/*
 * Keeps a list of FeedBean items as JSON in the file named by the constructor argument, read and
 * written through Helper. Each public operation reads the whole file with readFile, changes the
 * list in memory and writes the result back. The reads and writes run on the io scheduler, and
 * results are delivered on the Android main thread. Nothing is cached between calls, so every call
 * rereads the file. Saving also copies the history and guess-like lists into Global, which is
 * where LocalNotify reads its candidates.
 */
package com.altenor.apps.xuefeng

import android.content.Context

import com.google.gson.Gson
import com.altenor.apps.model.FeedBean
import com.altenor.apps.model.PageInfoBean
import com.altenor.apps.model.YoutubeFeed
import com.altenor.apps.utils.Common

import io.reactivex.BackpressureStrategy
import io.reactivex.Flowable
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class Historyservice(context: Context, name: String) {
    @JvmField
    var fileName: String
    @JvmField
    val gson: Gson
    @JvmField
    var myHelper: Helper

    /**
     * Scans for the first item whose id equals id exactly, so a plain "abc" does not find a stored
     * "abc&t=95". If nothing matches, it emits an empty FeedBean rather than an error, so
     * subscribers must check the result.
     */
    fun getItem(id: String): Observable<FeedBean> {
        return Observable.create<FeedBean> { emitter ->
            val youtubeFeed = readFile()
            var feedBean = FeedBean()
            for (datum in youtubeFeed.items) {
                if (datum.id == id) {
                    feedBean = datum
                    break
                }
            }
            emitter.onNext(feedBean)
        }.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * Runs synchronously on the calling thread. A missing file (null string) and unparseable JSON
     * both give an empty YoutubeFeed, so callers never receive null.
     */
    fun readFile(): YoutubeFeed {
        var youtubeFeed: YoutubeFeed? = null
        val jsonstring = myHelper.loadStringData(fileName)

        // parse json
        val key = Common.idkey
        if (jsonstring != null) {
            val gson = Gson()
            try {
                youtubeFeed = gson.fromJson<YoutubeFeed>(jsonstring, YoutubeFeed::class.java)
            } catch (e: Exception) {
                e.printStackTrace()
                System.out.print(Unit)
            }

        }
        return youtubeFeed ?: YoutubeFeed()
    }

    /**
     * Each subscription rereads the file and emits the whole stored feed once.
     */
    val history: Flowable<YoutubeFeed> get() {
        return Flowable.create<YoutubeFeed>({ emitter ->
            val local = readFile()
            emitter.onNext(local)
        }, BackpressureStrategy.BUFFER)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
    }

    fun removeItem(id: String): Observable<Boolean> {
        return Observable.create<Boolean> { emitter ->
            var removed = false
            val youtubeFeed = readFile()
            for (datum in youtubeFeed.items) {
                if (datum.id == id) {
                    // The loop breaks right after the remove, which avoids the
                    // ConcurrentModificationException that further iteration of the same list
                    // would raise. The file is rewritten only when a match was found; otherwise it
                    // emits false and leaves the file untouched.
                    youtubeFeed.items.remove(datum)
                    val jsonstring = gson.toJson(youtubeFeed)
                    myHelper.saveStringData(fileName, jsonstring)
                    removed = true
                    break
                }
            }
            emitter.onNext(removed)
        }.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
    }

    // 保存进度
    fun saveItemToJson(item: FeedBean, timeCurrent: Long, items: ArrayList<FeedBean>?): Observable<Int> {
        // Stores a trimmed copy of item at the top of the saved list, optionally followed by extra
        // items, removes duplicates, and writes the list back. It emits the save result.
        return Observable.create<Int> { emitter ->
            val youtubeFeed = readFile()
            val savedItems = youtubeFeed.items
            // Only id, title and statisticsNoShow are copied, so other fields of item are not
            // persisted.
            val bean = FeedBean()
            // pageInfo is reset to a fresh PageInfoBean on every save.
            youtubeFeed.pageInfo = PageInfoBean()

            // Past 30, the position is appended to the id, e.g. id "abc" with timeCurrent 95
            // becomes "abc&t=95".
            if (timeCurrent > 30) {
                bean.id = item.id + "&t=" + timeCurrent
            } else
                bean.id = item.id
            bean.title = item.title
            bean.statisticsNoShow = item.statisticsNoShow

            // 将最新视频保存到最顶, 重复视频应该过滤
            savedItems.add(0, bean)
            // Extra items go after the existing ones, so the new bean at index 0 stays first.
            if (items != null && items.size > 0)
                savedItems.addAll(items)
            //去重
            val newList = ArrayList(LinkedHashSet(savedItems))
            // LinkedHashSet keeps the first occurrence in insertion order, so a duplicate of the
            // new bean further down is the one dropped. What counts as a duplicate depends on
            // FeedBean's equality.
            youtubeFeed.items = newList

            // Only the two known file names update Global; other files are written to disk alone.
            if (fileName == Common.localHistory)
                Global.instance().histories = youtubeFeed.items as ArrayList<FeedBean>
            else if (fileName == Common.localGuessLike)
                Global.instance().guessULikes = youtubeFeed.items as ArrayList<FeedBean>
            val jsonstring = gson.toJson(youtubeFeed)

            // Stays 0 when saveStringData throws; otherwise it is whatever saveStringData returns.
            var result = 0
            try {
                result = myHelper.saveStringData(fileName, jsonstring)
            } catch (e: Exception) {
            }

            emitter.onNext(result)
        }.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
    }

    init {
        gson = Gson()
        fileName = name
        myHelper = Helper(context)
    }
}
