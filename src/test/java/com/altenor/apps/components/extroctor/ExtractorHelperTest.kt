package com.altenor.apps.components.extroctor

import com.altenor.apps.DownloaderImpl
import java.net.URL
import okhttp3.OkHttpClient
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.schabi.newpipe.extractor.NewPipe
import org.schabi.newpipe.extractor.localization.ContentCountry
import org.schabi.newpipe.extractor.localization.Localization
import org.schabi.newpipe.extractor.stream.StreamInfoItem
import stubs.server.StandInServer

/**
 * The extractor stand-in over the app's DownloaderImpl against the stand-in video site: what
 * comes back is what the sample data (stubs/data/site) gives.
 */
class ExtractorHelperTest {

    @Test
    fun streamInfoComesFromTheSiteWithPlayableMediaAndRelatedVideos() {
        val info = ExtractorHelper.getStreamInfo(0, "https://www.youtube.com/watch?v=jk0Dumpl1ng", true).blockingGet()
        assertEquals("Pork and Chive Dumplings from Scratch", info.name)
        assertEquals(612L, info.duration)
        assertEquals("Jade Kitchen", info.uploaderName)
        assertEquals("https://www.youtube.com/channel/UCk7Zq3mT9pLw2Xr5Yc8Hn4A", info.uploaderUrl)
        assertTrue(info.uploaderAvatars[0].url.contains("=s48"))
        assertEquals(listOf("en", "zh"), info.subtitles.map { it.locale.language })
        // The closest related video shares two tags and the channel; the app cuts ids out of URLs.
        val first = RelatedStreamInfo.getInfo(info).relatedItems[0] as StreamInfoItem
        assertEquals("jk2NoodleHx", first.url.split("=")[1])
        assertEquals("jk2NoodleHx", first.thumbnails[0].url.substring(23, 34))
        val media = URL(info.videoStreams[0].url).readBytes()
        assertEquals("RIFF", String(media, 0, 4))

        val channel = ExtractorHelper.getChannelInfo(0, info.uploaderUrl.replace("=s48", "=s200"), false).blockingGet()
        assertEquals(128400L, channel.subscriberCount)
    }

    @Test
    fun searchFiltersByQueryAndPages() {
        val first = ExtractorHelper.searchFor(0, "cooking", listOf("videos"), "").blockingGet()
        assertEquals(listOf("jk2NoodleHx", "jk0Dumpl1ng", "jk1MapoTofu"), first.relatedItems.map { it.url.split("v=").last() })
        val second = ExtractorHelper.getMoreSearchItems(0, "cooking", listOf("videos"), "", first.nextPage!!).blockingGet()
        assertEquals(listOf("jk3Mooncake"), second.items.map { it.url.split("v=").last() })
        assertNull(second.nextPage)

        val lists = ExtractorHelper.searchFor(0, "sichuan", listOf("playlists"), "").blockingGet()
        assertEquals(listOf("Sichuan Food Trail"), lists.relatedItems.map { it.name })
        val playlist = ExtractorHelper.getPlaylistInfo(0, lists.relatedItems[0].url, true).blockingGet()
        assertEquals(listOf("sr2Chengdu0", "jk1MapoTofu", "sr0Xian0Wal"), playlist.relatedItems.map { it.url.split("v=").last() })
    }

    companion object {
        private lateinit var server: StandInServer

        @BeforeClass
        @JvmStatic
        fun start() {
            server = StandInServer().start()
            System.setProperty("newpipe.base", server.base)
            NewPipe.init(DownloaderImpl(OkHttpClient.Builder()), Localization.fromLocalizationCode("en"), ContentCountry("US"))
        }

        @AfterClass
        @JvmStatic
        fun stop() {
            server.stop()
            System.clearProperty("newpipe.base")
        }
    }
}
