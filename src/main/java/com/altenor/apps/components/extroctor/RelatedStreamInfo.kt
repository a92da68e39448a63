package com.altenor.apps.components.extroctor

import org.schabi.newpipe.extractor.InfoItem
import org.schabi.newpipe.extractor.stream.StreamInfo

/**
 * The related videos of a loaded video, as the player screens and guess lists read them.
 */
class RelatedStreamInfo private constructor(val relatedItems: List<InfoItem>) {
    companion object {
        @JvmStatic
        fun getInfo(info: StreamInfo): RelatedStreamInfo = RelatedStreamInfo(ArrayList(info.relatedItems))
    }
}
