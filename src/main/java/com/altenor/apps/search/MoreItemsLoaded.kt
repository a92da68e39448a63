package com.altenor.apps.search

import kotlin.jvm.internal.Lambda

import org.schabi.newpipe.extractor.InfoItem
import org.schabi.newpipe.extractor.ListExtractor.InfoItemsPage

/**
 * Success handler for a further results page. It passes isFirst = false, so no "MERC" entry is
 * inserted.
 */
class MoreItemsLoaded(private val fragment: SearchFragment) : Lambda<Unit>(1), Function1<Any?, Unit> {
    override fun invoke(it: Any?) {
        val page = it as InfoItemsPage<InfoItem>
        // The next load asks for the page after this one; null after the last page.
        fragment.nextPageUrl = page.nextPage
        fragment.handleResult(page.items, false)
    }
}
