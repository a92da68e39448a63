// Stand-in server part (runs and tests only): the video site that the extractor stand-in
// (stubs/java/org/schabi/newpipe/extractor) reads. Under /site/ it answers stream info (with
// subtitle and media URLs on this server), related videos, playlists, paged search, channels and
// comments, all computed from stubs/data/site/{videos,channels,playlists,comments}.json, and
// serves the media file (a WAV tone made at start, a minute long) and WebVTT subtitles.
package stubs.server

import com.google.gson.GsonBuilder
import com.sun.net.httpserver.HttpExchange
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.FileNotFoundException
import java.nio.ByteBuffer
import java.nio.ByteOrder
import java.util.Locale
import kotlin.math.PI
import kotlin.math.sin

object VideoSite {
    /** Results per search page. */
    const val PAGE_SIZE = 3
    private const val RELATED_MAX = 10

    class Region(val allowed: List<String>?, val blocked: List<String>?)

    class Video(
        val id: String,
        val title: String,
        val channel: String,
        val duration: Long,
        val views: Long,
        val likes: Long,
        val dislikes: Long,
        val uploaded: String?,
        val tags: List<String>?,
        val subtitles: List<String>?,
        val regionRestriction: Region?
    )

    class Channel(val id: String, val name: String, val subscribers: Long?, val avatar: String?, val banner: String?)

    class Playlist(val id: String, val title: String, val channel: String, val videos: List<String>)

    class Comment(val video: String, val author: String, val authorThumbnail: String?, val text: String, val likes: Int)

    /** The site's data, read afresh for each request so edits to the files show at once. */
    class Data(
        val videos: List<Video>,
        val channels: List<Channel>,
        val playlists: List<Playlist>,
        val comments: List<Comment>
    ) {
        fun video(id: String?) = videos.firstOrNull { it.id == id }
        fun channel(id: String?) = channels.firstOrNull { it.id == id }
        fun playlist(id: String?) = playlists.firstOrNull { it.id == id }
        fun channelName(v: Video) = channel(v.channel)?.name ?: ""

        /** Videos with every word of the query in their title, channel name or tags, most viewed first. */
        fun searchVideos(query: String, region: String?): List<Video> =
            videos.filter { matches(query, it.title, channelName(it), *(it.tags ?: emptyList()).toTypedArray()) }
                .filter { viewableIn(it, region) }
                .sortedByDescending { it.views }

        fun searchPlaylists(query: String): List<Playlist> =
            playlists.filter { matches(query, it.title, channel(it.channel)?.name ?: "") }

        /** Other videos sharing tags with this one (then same channel), closest and most viewed first. */
        fun related(v: Video): List<Video> {
            val tags = v.tags.orEmpty().toSet()
            return videos.filter { it.id != v.id }
                .map { it to it.tags.orEmpty().count { t -> t in tags } * 2 + if (it.channel == v.channel) 1 else 0 }
                .filter { it.second > 0 }
                .sortedWith(compareByDescending<Pair<Video, Int>> { it.second }.thenByDescending { it.first.views })
                .take(RELATED_MAX)
                .map { it.first }
        }
    }

    private val gson = GsonBuilder().disableHtmlEscaping().create()

    fun load(dataDir: File): Data {
        val dir = File(dataDir, "site")
        fun <T> read(name: String, type: Class<Array<T>>): List<T> {
            val f = File(dir, name)
            if (!f.exists()) throw FileNotFoundException(f.path)
            return gson.fromJson(f.readText(), type).toList()
        }
        return Data(
            read("videos.json", Array<Video>::class.java),
            read("channels.json", Array<Channel>::class.java),
            read("playlists.json", Array<Playlist>::class.java),
            read("comments.json", Array<Comment>::class.java)
        )
    }

    fun matches(query: String, vararg fields: String): Boolean {
        val text = fields.joinToString(" ").lowercase(Locale.ROOT)
        val words = query.lowercase(Locale.ROOT).split(Regex("\\s+")).filter { it.isNotEmpty() }
        return words.isNotEmpty() && words.all { text.contains(it) }
    }

    /** A region restriction: allowed lists the only countries, blocked the excluded ones. */
    fun viewableIn(v: Video, region: String?): Boolean {
        val r = v.regionRestriction ?: return true
        if (region.isNullOrEmpty()) return true
        if (!r.allowed.isNullOrEmpty() && region !in r.allowed) return false
        return r.blocked.isNullOrEmpty() || region !in r.blocked
    }

    fun register(s: StandInServer) {
        val media = tone()
        s.http.createContext("/site/") { ex ->
            try {
                val data = load(s.data)
                val q = StandInServer.query(ex)
                val path = ex.requestURI.path.removePrefix("/site/")
                when {
                    path == "stream" -> stream(s, ex, data, q["v"])
                    path == "playlist" -> playlist(ex, data, q["list"])
                    path == "search" -> search(ex, data, q)
                    path == "channel" -> channel(ex, data, q["id"])
                    path == "comments" -> comments(ex, data, q["v"])
                    path.startsWith("media/") && path.endsWith(".wav") -> {
                        if (data.video(path.removePrefix("media/").removeSuffix(".wav")) == null) {
                            error(ex, 404, "no such video")
                        } else {
                            ex.responseHeaders.add("Content-Type", "audio/wav")
                            // Any Range header is ignored: the whole file always comes with status
                            // 200, paced at 16000 bytes (one second of 8000 Hz 16-bit sound) per
                            // second, so one request takes about a minute, while YouTube's media
                            // hosts answer byte ranges at network speed.
                            ex.sendResponseHeaders(200, media.size.toLong())
                            // sent at the pace it plays, as a stream comes over a network
                            ex.responseBody.use { out ->
                                for (at in media.indices step SAMPLE_RATE * 2) {
                                    out.write(media, at, minOf(SAMPLE_RATE * 2, media.size - at))
                                    out.flush()
                                    Thread.sleep(1000)
                                }
                            }
                        }
                    }
                    path.startsWith("subtitles/") && path.endsWith(".vtt") -> subtitles(ex, data, path)
                    else -> error(ex, 404, "no such page")
                }
            } catch (e: Exception) {
                error(ex, 500, e.toString())
            }
        }
    }

    private fun error(ex: HttpExchange, code: Int, message: String) =
        StandInServer.reply(ex, code, gson.toJson(mapOf("error" to message)))

    private fun ok(ex: HttpExchange, body: Any) = StandInServer.reply(ex, 200, gson.toJson(body))

    private fun videoItem(data: Data, v: Video) = mapOf(
        "type" to "video", "id" to v.id, "title" to v.title, "duration" to v.duration, "views" to v.views,
        "uploader" to data.channelName(v), "uploaded" to v.uploaded
    )

    private fun playlistItem(data: Data, p: Playlist) = mapOf(
        "type" to "playlist", "id" to p.id, "title" to p.title, "uploader" to (data.channel(p.channel)?.name ?: ""),
        "count" to p.videos.size, "cover" to p.videos.firstOrNull()
    )

    private fun stream(s: StandInServer, ex: HttpExchange, data: Data, id: String?) {
        val v = data.video(id) ?: return error(ex, 404, "no such video: $id")
        val ch = data.channel(v.channel)
        val media = "${s.base}site/media/${v.id}.wav"
        ok(ex, mapOf(
            "id" to v.id, "title" to v.title, "duration" to v.duration, "views" to v.views,
            "likes" to v.likes, "dislikes" to v.dislikes, "uploaded" to v.uploaded,
            "channel" to ch?.let { mapOf("id" to it.id, "name" to it.name, "avatar" to it.avatar) },
            "subtitles" to v.subtitles.orEmpty().map { lang ->
                val locale = Locale.forLanguageTag(lang)
                mapOf(
                    "lang" to lang, "name" to locale.getDisplayLanguage(locale),
                    "url" to "${s.base}site/subtitles/${v.id}.$lang.vtt", "mimeType" to "text/vtt"
                )
            },
            // The one media file carries sound only; it is listed as the video's progressive
            // stream and as its audio stream.
            "videoStreams" to listOf(mapOf("url" to media, "mimeType" to "audio/wav", "resolution" to "360p")),
            "audioStreams" to listOf(mapOf("url" to media, "mimeType" to "audio/wav", "bitrate" to SAMPLE_RATE * 16)),
            "related" to data.related(v).map { videoItem(data, it) }
        ))
    }

    private fun playlist(ex: HttpExchange, data: Data, id: String?) {
        val p = data.playlist(id) ?: return error(ex, 404, "no such playlist: $id")
        ok(ex, mapOf(
            "id" to p.id, "title" to p.title, "uploader" to (data.channel(p.channel)?.name ?: ""),
            "items" to p.videos.mapNotNull { data.video(it) }.map { videoItem(data, it) }
        ))
    }

    /** q: the query; type: "videos", "playlists" or both, comma-separated (empty: both); page from 1. */
    private fun search(ex: HttpExchange, data: Data, q: Map<String, String>) {
        val query = q["q"]?.trim()
        if (query.isNullOrEmpty()) return error(ex, 400, "q is required")
        val types = q["type"].orEmpty().split(",").filter { it.isNotEmpty() }
        val page = q["page"]?.toIntOrNull() ?: 1
        if (page < 1) return error(ex, 400, "bad page")
        val all = ArrayList<Any>()
        // Only playlists and videos are searched, and all playlists come ahead of all videos;
        // YouTube's search also returns channels.
        if (types.isEmpty() || "playlists" in types) all.addAll(data.searchPlaylists(query).map { playlistItem(data, it) })
        if (types.isEmpty() || "videos" in types) all.addAll(data.searchVideos(query, q["gl"]).map { videoItem(data, it) })
        val from = (page - 1) * PAGE_SIZE
        val items = all.drop(from).take(PAGE_SIZE)
        ok(ex, mapOf(
            "query" to query, "items" to items,
            "nextPage" to if (from + PAGE_SIZE < all.size) page + 1 else null
        ))
    }

    private fun channel(ex: HttpExchange, data: Data, id: String?) {
        val c = data.channel(id) ?: return error(ex, 404, "no such channel: $id")
        ok(ex, mapOf(
            "id" to c.id, "name" to c.name, "subscribers" to c.subscribers,
            "avatar" to listOfNotNull(c.avatar), "banner" to listOfNotNull(c.banner),
            "videos" to data.videos.filter { it.channel == c.id }.sortedByDescending { it.uploaded }
                .map { videoItem(data, it) }
        ))
    }

    private fun comments(ex: HttpExchange, data: Data, id: String?) {
        val v = data.video(id) ?: return error(ex, 404, "no such video: $id")
        ok(ex, mapOf(
            "id" to v.id, "title" to v.title,
            "comments" to data.comments.filter { it.video == v.id }.sortedByDescending { it.likes }
        ))
    }

    /** "subtitles/<id>.<lang>.vtt": one cue with the video's title, for a language the video has. */
    private fun subtitles(ex: HttpExchange, data: Data, path: String) {
        val name = path.removePrefix("subtitles/").removeSuffix(".vtt")
        val v = data.video(name.substringBefore('.'))
        val lang = name.substringAfter('.', "")
        if (v == null || lang !in v.subtitles.orEmpty()) return error(ex, 404, "no such subtitles")
        StandInServer.reply(ex, 200, "WEBVTT\n\n00:00:00.000 --> 00:00:01.000\n${v.title}\n", "text/vtt")
    }

    private const val SAMPLE_RATE = 8000

    /** A minute of a 440 Hz tone, 16-bit mono PCM in a WAV file (about 960 KB). */
    private fun tone(): ByteArray {
        val samples = SAMPLE_RATE * 60
        val pcm = ByteBuffer.allocate(samples * 2).order(ByteOrder.LITTLE_ENDIAN)
        for (i in 0 until samples) pcm.putShort((sin(2 * PI * 440 * i / SAMPLE_RATE) * 8000).toInt().toShort())
        val header = ByteBuffer.allocate(44).order(ByteOrder.LITTLE_ENDIAN)
        header.put("RIFF".toByteArray()).putInt(36 + samples * 2).put("WAVE".toByteArray())
        header.put("fmt ".toByteArray()).putInt(16).putShort(1).putShort(1).putInt(SAMPLE_RATE)
            .putInt(SAMPLE_RATE * 2).putShort(2).putShort(16)
        header.put("data".toByteArray()).putInt(samples * 2)
        return ByteArrayOutputStream().apply { write(header.array()); write(pcm.array()) }.toByteArray()
    }
}
