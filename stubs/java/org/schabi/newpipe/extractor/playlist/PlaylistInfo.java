// Stand-in for the NewPipe extractor (not served here): a playlist. getInfo(URL with list=<id>)
// fetches <newpipe.base>/site/playlist?list=<id> through NewPipe's Downloader and builds the
// playlist's videos from the JSON.
package org.schabi.newpipe.extractor.playlist;

import com.google.gson.JsonObject;

import org.schabi.newpipe.extractor.Info;
import org.schabi.newpipe.extractor.Site;
import org.schabi.newpipe.extractor.exceptions.ExtractionException;
import org.schabi.newpipe.extractor.stream.StreamInfoItem;

import java.io.IOException;
import java.util.List;

public final class PlaylistInfo extends Info {
    private final String uploaderName;
    private final List<StreamInfoItem> relatedItems;

    private PlaylistInfo(String id, String name, String uploaderName, List<StreamInfoItem> relatedItems) {
        super(id, name, Site.playlistUrl(id));
        this.uploaderName = uploaderName;
        this.relatedItems = relatedItems;
    }

    /** Takes ".../playlist?list=<id>", ".../watch?list=<id>" or ".../watch?v=<video>&list=<id>". */
    public static PlaylistInfo getInfo(String url) throws IOException, ExtractionException {
        String id = Site.param(url, "list");
        JsonObject o = Site.fetch("playlist?list=" + Site.enc(id));
        return new PlaylistInfo(Site.str(o, "id"), Site.str(o, "title"), Site.str(o, "uploader"),
                Site.streamItems(Site.array(o, "items")));
    }

    public String getUploaderName() {
        return uploaderName;
    }

    /** The playlist's videos, in order. */
    public List<StreamInfoItem> getRelatedItems() {
        return relatedItems;
    }
}
