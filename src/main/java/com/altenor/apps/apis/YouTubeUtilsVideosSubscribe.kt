package com.altenor.apps.apis

import android.content.Context
import com.google.android.datatransport.runtime.scheduling.jobscheduling.Uploader
import com.google.android.datatransport.runtime.synchronization.SynchronizationGuard
import com.altenor.apps.model.FeedBean
import io.reactivex.SingleEmitter
import io.reactivex.SingleOnSubscribe
import java.lang.ref.WeakReference
import kotlin.jvm.internal.Ref
import org.schabi.newpipe.extractor.kiosk.KioskExtractor
import org.schabi.newpipe.extractor.kiosk.KioskList
import org.schabi.newpipe.extractor.linkhandler.ListLinkHandlerFactory
import org.schabi.newpipe.extractor.services.bandcamp.BandcampService
import org.schabi.newpipe.extractor.services.bandcamp.extractors.BandcampFeaturedExtractor

/**
 * Shared callback holder: loads the videos of a playlist, builds the Bandcamp featured kiosk
 * and runs an [Uploader] critical section, depending on the interface it is called through.
 */
class YouTubeUtilsVideosSubscribe(val first: Any?, val second: Any?) :
    SynchronizationGuard.CriticalSection<Any?>,
    SingleOnSubscribe<ArrayList<FeedBean>>,
    KioskList.KioskExtractorFactory {

    override fun createNewKiosk(url: String, kioskId: String): KioskExtractor<*> {
        // Used as a kiosk factory, first must be a BandcampService and second a
        // ListLinkHandlerFactory. The url argument is not used; the link handler always comes from
        // the fixed bootstrap endpoint.
        val service = first as BandcampService
        val factory = second as ListLinkHandlerFactory
        return BandcampFeaturedExtractor(
            service,
            factory.fromUrl("https://bandcamp.com/api/mobile/24/bootstrap_data"),
            kioskId
        )
    }

    @Suppress("UNCHECKED_CAST")
    override fun subscribe(emitter: SingleEmitter<ArrayList<FeedBean>>) {
        // As a SingleOnSubscribe, first holds the playlist query map and second the app reference.
        val data = first as Map<String, Any>
        val weakApp = second as Ref.ObjectRef<WeakReference<Context>>
        YouTubeHttpManager.getInstance()!!.retrofit.create(Apis::class.java).getVideosByListID(data)
            .enqueue(YouTubeUtilsVideosCallback(weakApp, emitter))
    }

    override fun execute(): Any? {
        // Used as a critical section, first must be an Uploader and second an Iterable.
        return Uploader.`$r8$lambda$sE0URA4dL1HoYpRkW5kh5p1DD4Y`(first as Uploader, second as Iterable<*>)
    }
}
