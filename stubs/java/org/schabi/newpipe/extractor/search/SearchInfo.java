// Stand-in for the NewPipe extractor (not served here): search results. getInfo fetches the first
// page of <newpipe.base>/site/search through NewPipe's Downloader, getMoreItems the page a Page
// names; each page holds videos and/or playlists (by content filter) and the next page's address.
package org.schabi.newpipe.extractor.search;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.schabi.newpipe.extractor.Info;
import org.schabi.newpipe.extractor.InfoItem;
import org.schabi.newpipe.extractor.ListExtractor.InfoItemsPage;
import org.schabi.newpipe.extractor.Page;
import org.schabi.newpipe.extractor.Site;
import org.schabi.newpipe.extractor.exceptions.ExtractionException;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public final class SearchInfo extends Info {
    private final List<InfoItem> relatedItems;
    private final Page nextPage;

    private SearchInfo(String query, String url, InfoItemsPage<InfoItem> page) {
        super(query, query, url);
        this.relatedItems = page.getItems();
        this.nextPage = page.getNextPage();
    }

    /**
     * contentFilter names what to find: "videos", "playlists" (empty: both). The site has one
     * order, so sortFilter is not sent.
     */
    public static SearchInfo getInfo(String query, List<String> contentFilter, String sortFilter)
            throws IOException, ExtractionException {
        String url = pageUrl(query, contentFilter, 1);
        return new SearchInfo(query, url, fetchPage(url, query, contentFilter));
    }

    public static InfoItemsPage<InfoItem> getMoreItems(String query, List<String> contentFilter, String sortFilter,
                                                       Page page) throws IOException, ExtractionException {
        if (page == null || page.getUrl() == null) {
            throw new ExtractionException("No page to load");
        }
        return fetchPage(page.getUrl(), query, contentFilter);
    }

    private static String pageUrl(String query, List<String> contentFilter, long page) {
        String types = contentFilter == null ? "" : String.join(",", contentFilter);
        return Site.siteUrl("search?q=" + Site.enc(query) + "&type=" + Site.enc(types) + "&page=" + page);
    }

    private static InfoItemsPage<InfoItem> fetchPage(String url, String query, List<String> contentFilter)
            throws IOException, ExtractionException {
        JsonObject o = Site.fetchUrl(url);
        List<InfoItem> items = new ArrayList<>();
        for (JsonElement e : Site.array(o, "items")) {
            items.add(Site.item(e.getAsJsonObject()));
        }
        long next = Site.num(o, "nextPage", -1);
        return new InfoItemsPage<>(items, next > 0 ? new Page(pageUrl(query, contentFilter, next)) : null);
    }

    public List<InfoItem> getRelatedItems() {
        return relatedItems;
    }

    /** Null when there are no more results. */
    public Page getNextPage() {
        return nextPage;
    }
}
