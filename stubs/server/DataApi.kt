// Stand-in server part (runs and tests only): the YouTube Data API v3 subset the app calls
// (search by q or relatedToVideoId, playlistItems, videos with contentDetails/snippet), in the
// API's response shapes, computed from the same data as the video site (stubs/data/site).
// The key parameter is taken as given; errors come as {"error": {"code", "message"}}.
package stubs.server

import com.google.gson.GsonBuilder
import com.sun.net.httpserver.HttpExchange

object DataApi {
    private const val DEFAULT_MAX = 5
    private const val MAX_MAX = 50
    private val gson = GsonBuilder().disableHtmlEscaping().create()

    fun register(s: StandInServer) {
        s.http.createContext("/youtube/v3/") { ex ->
            try {
                val data = VideoSite.load(s.data)
                val q = StandInServer.query(ex)
                if (q["part"].isNullOrEmpty()) {
                    error(ex, 400, "Required parameter: part")
                } else when (ex.requestURI.path.removePrefix("/youtube/v3/")) {
                    "search" -> search(ex, data, q)
                    "playlistItems" -> playlistItems(ex, data, q)
                    "videos" -> videos(ex, data, q)
                    else -> error(ex, 404, "Not Found")
                }
            } catch (e: Exception) {
                error(ex, 500, e.toString())
            }
        }
    }

    private fun error(ex: HttpExchange, code: Int, message: String) =
        StandInServer.reply(ex, code, gson.toJson(mapOf("error" to mapOf("code" to code, "message" to message))))

    private fun ok(ex: HttpExchange, kind: String, items: List<Any>, total: Int) = StandInServer.reply(
        ex, 200, gson.toJson(mapOf(
            "kind" to "youtube#$kind", "pageInfo" to mapOf("totalResults" to total, "resultsPerPage" to items.size),
            "items" to items
        ))
    )

    /**
     * Out-of-range values are clamped to 0–50 here, and no pageToken is read nor nextPageToken
     * given, so only the first page can be fetched; the real API pages with pageToken.
     */
    private fun maxResults(q: Map<String, String>) = (q["maxResults"]?.toIntOrNull() ?: DEFAULT_MAX).coerceIn(0, MAX_MAX)

    /**
     * Only the high thumbnail is given, where the real API also lists default and medium sizes.
     */
    private fun snippet(data: VideoSite.Data, v: VideoSite.Video) = mapOf(
        "publishedAt" to v.uploaded?.let { "${it}T00:00:00Z" }, "channelId" to v.channel, "title" to v.title,
        "channelTitle" to data.channelName(v),
        "thumbnails" to mapOf("high" to mapOf("url" to "https://i.ytimg.com/vi/${v.id}/hqdefault.jpg"))
    )

    /** q: videos matching the words; relatedToVideoId: the video's related ones; regionCode filters. */
    private fun search(ex: HttpExchange, data: VideoSite.Data, q: Map<String, String>) {
        val related = q["relatedToVideoId"]
        val found = when {
            !related.isNullOrEmpty() -> {
                val v = data.video(related) ?: return error(ex, 404, "videoNotFound: $related")
                data.related(v).filter { VideoSite.viewableIn(it, q["regionCode"]) }
            }
            // The real API treats q as optional; here a request with neither q nor
            // relatedToVideoId gets 400.
            !q["q"].isNullOrBlank() -> data.searchVideos(q["q"]!!, q["regionCode"])
            else -> return error(ex, 400, "Required parameter: q or relatedToVideoId")
        }
        ok(ex, "searchListResponse", found.take(maxResults(q)).map {
            mapOf(
                "kind" to "youtube#searchResult", "id" to mapOf("kind" to "youtube#video", "videoId" to it.id),
                "snippet" to snippet(data, it)
            )
        }, found.size)
    }

    private fun playlistItems(ex: HttpExchange, data: VideoSite.Data, q: Map<String, String>) {
        val p = data.playlist(q["playlistId"]) ?: return error(ex, 404, "playlistNotFound: ${q["playlistId"]}")
        val videos = p.videos.mapNotNull { data.video(it) }
        ok(ex, "playlistItemListResponse", videos.take(maxResults(q)).mapIndexed { i, v ->
            mapOf(
                "kind" to "youtube#playlistItem", "id" to "${p.id}.$i",
                "snippet" to snippet(data, v) + mapOf(
                    "playlistId" to p.id, "position" to i,
                    "resourceId" to mapOf("kind" to "youtube#video", "videoId" to v.id)
                )
            )
        }, videos.size)
    }

    /** id: comma-joined video ids (unknown ones are left out); part: contentDetails and/or snippet. */
    private fun videos(ex: HttpExchange, data: VideoSite.Data, q: Map<String, String>) {
        val parts = q["part"]!!.split(",").map { it.trim() }
        val found = q["id"].orEmpty().split(",").mapNotNull { data.video(it.trim()) }.take(MAX_MAX)
        ok(ex, "videoListResponse", found.map { v ->
            val item = linkedMapOf<String, Any?>("kind" to "youtube#video", "id" to v.id)
            if ("snippet" in parts) item["snippet"] = snippet(data, v)
            if ("contentDetails" in parts) {
                item["contentDetails"] = mapOf(
                    "duration" to isoDuration(v.duration),
                    "regionRestriction" to v.regionRestriction?.let { r ->
                        mapOf("allowed" to r.allowed, "blocked" to r.blocked)
                    }
                )
            }
            item
        }, found.size)
    }

    /** 905 seconds gives "PT15M5S". */
    private fun isoDuration(seconds: Long): String {
        // Hours never roll over into days: 90000 seconds gives "PT25H", where the real API writes
        // "P1DT1H".
        val h = seconds / 3600
        val m = seconds % 3600 / 60
        val s = seconds % 60
        return "PT" + (if (h > 0) "${h}H" else "") + (if (m > 0) "${m}M" else "") + (if (s > 0 || seconds == 0L) "${s}S" else "")
    }
}
