// Stand-in for the NewPipe extractor (not served here): the comments on a video. getInfo(watch URL)
// fetches <newpipe.base>/site/comments?v=<id> through NewPipe's Downloader and builds the
// comments, most liked first, from the JSON.
package org.schabi.newpipe.extractor.comments;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.schabi.newpipe.extractor.Info;
import org.schabi.newpipe.extractor.Site;
import org.schabi.newpipe.extractor.exceptions.ExtractionException;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public final class CommentsInfo extends Info {
    private final List<CommentsInfoItem> relatedItems;

    private CommentsInfo(String id, String name, List<CommentsInfoItem> relatedItems) {
        super(id, name, Site.watchUrl(id));
        this.relatedItems = relatedItems;
    }

    public static CommentsInfo getInfo(String url) throws IOException, ExtractionException {
        String id = Site.param(url, "v");
        JsonObject o = Site.fetch("comments?v=" + Site.enc(id));
        List<CommentsInfoItem> items = new ArrayList<>();
        for (JsonElement e : Site.array(o, "comments")) {
            JsonObject c = e.getAsJsonObject();
            items.add(new CommentsInfoItem(Site.watchUrl(id), Site.str(c, "author"), Site.str(c, "text"),
                    Site.images(c, "authorThumbnail"), (int) Site.num(c, "likes", 0)));
        }
        return new CommentsInfo(Site.str(o, "id"), Site.str(o, "title"), items);
    }

    public List<CommentsInfoItem> getRelatedItems() {
        return relatedItems;
    }
}
