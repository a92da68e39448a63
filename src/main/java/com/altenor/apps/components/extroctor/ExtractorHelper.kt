package com.altenor.apps.components.extroctor

import io.reactivex.Single
import org.schabi.newpipe.extractor.Info
import org.schabi.newpipe.extractor.InfoItem
import org.schabi.newpipe.extractor.ListExtractor.InfoItemsPage
import org.schabi.newpipe.extractor.Page
import org.schabi.newpipe.extractor.channel.ChannelInfo
import org.schabi.newpipe.extractor.comments.CommentsInfo
import org.schabi.newpipe.extractor.exceptions.ExtractionException
import org.schabi.newpipe.extractor.playlist.PlaylistInfo
import org.schabi.newpipe.extractor.search.SearchInfo
import org.schabi.newpipe.extractor.stream.StreamInfo

/**
 * The app's way into the extractor. Each call is a Single that runs the extraction when
 * subscribed, on whatever scheduler the caller picks. Only service 0 (YouTube) exists.
 *
 * Info objects are kept in a small cache by type and URL: forceLoad = false answers from it when
 * it can; forceLoad = true always fetches. Either way the fresh result replaces the cached one.
 */
object ExtractorHelper {
    private const val SERVICE_ID = 0
    private const val CACHE_SIZE = 50

    private val cache = object : LinkedHashMap<String, Info>(16, 0.75f, true) {
        override fun removeEldestEntry(eldest: MutableMap.MutableEntry<String, Info>?): Boolean = size > CACHE_SIZE
    }

    fun getStreamInfo(serviceId: Int, url: String?, forceLoad: Boolean): Single<StreamInfo> =
        cached(serviceId, "stream", url, forceLoad) { StreamInfo.getInfo(it) }

    fun getPlaylistInfo(serviceId: Int, url: String?, forceLoad: Boolean): Single<PlaylistInfo> =
        cached(serviceId, "playlist", url, forceLoad) { PlaylistInfo.getInfo(it) }

    fun getChannelInfo(serviceId: Int, url: String?, forceLoad: Boolean): Single<ChannelInfo> =
        cached(serviceId, "channel", url, forceLoad) { ChannelInfo.getInfo(it) }

    fun getCommentsInfo(serviceId: Int, url: String?, forceLoad: Boolean): Single<CommentsInfo> =
        cached(serviceId, "comments", url, forceLoad) { CommentsInfo.getInfo(it) }

    /**
     * First page of results. contentFilter holds "videos" and/or "playlists"; the next page is
     * SearchInfo.nextPage, null after the last one.
     */
    fun searchFor(serviceId: Int, query: String, contentFilter: List<String>, sortFilter: String): Single<SearchInfo> =
        Single.fromCallable {
            checkService(serviceId)
            SearchInfo.getInfo(query, contentFilter, sortFilter)
        }

    fun getMoreSearchItems(
        serviceId: Int,
        query: String,
        contentFilter: List<String>,
        sortFilter: String,
        page: Page
    ): Single<InfoItemsPage<InfoItem>> =
        Single.fromCallable {
            checkService(serviceId)
            SearchInfo.getMoreItems(query, contentFilter, sortFilter, page)
        }

    private fun <I : Info> cached(
        serviceId: Int,
        type: String,
        url: String?,
        forceLoad: Boolean,
        load: (String) -> I
    ): Single<I> = Single.fromCallable {
        checkService(serviceId)
        if (url.isNullOrEmpty()) {
            throw ExtractionException("No $type URL")
        }
        val key = "$type:$url"
        @Suppress("UNCHECKED_CAST")
        val hit = if (forceLoad) null else synchronized(cache) { cache[key] } as I?
        hit ?: load(url).also { info -> synchronized(cache) { cache[key] = info } }
    }

    private fun checkService(serviceId: Int) {
        if (serviceId != SERVICE_ID) {
            throw ExtractionException("Unknown service: $serviceId")
        }
    }
}
