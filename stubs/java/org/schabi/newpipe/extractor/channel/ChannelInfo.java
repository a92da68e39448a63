// Stand-in for the NewPipe extractor (not served here): a channel. getInfo(".../channel/<id>")
// fetches <newpipe.base>/site/channel?id=<id> through NewPipe's Downloader and builds the
// channel's subscriber count, avatars, banners and videos from the JSON.
package org.schabi.newpipe.extractor.channel;

import com.google.gson.JsonObject;

import org.schabi.newpipe.extractor.Image;
import org.schabi.newpipe.extractor.Info;
import org.schabi.newpipe.extractor.Site;
import org.schabi.newpipe.extractor.exceptions.ExtractionException;
import org.schabi.newpipe.extractor.stream.StreamInfoItem;

import java.io.IOException;
import java.util.List;

public final class ChannelInfo extends Info {
    private final long subscriberCount;
    private final List<Image> avatars;
    private final List<Image> banners;
    private final List<StreamInfoItem> relatedItems;

    private ChannelInfo(String id, String name, long subscriberCount, List<Image> avatars, List<Image> banners,
                        List<StreamInfoItem> relatedItems) {
        super(id, name, Site.channelUrl(id));
        this.subscriberCount = subscriberCount;
        this.avatars = avatars;
        this.banners = banners;
        this.relatedItems = relatedItems;
    }

    public static ChannelInfo getInfo(String url) throws IOException, ExtractionException {
        String id = Site.channelId(url);
        JsonObject o = Site.fetch("channel?id=" + Site.enc(id));
        return new ChannelInfo(Site.str(o, "id"), Site.str(o, "name"), Site.num(o, "subscribers", -1),
                Site.images(o, "avatar"), Site.images(o, "banner"), Site.streamItems(Site.array(o, "videos")));
    }

    /** -1 when the channel hides it. */
    public long getSubscriberCount() {
        return subscriberCount;
    }

    public List<Image> getAvatars() {
        return avatars;
    }

    public List<Image> getBanners() {
        return banners;
    }

    /** The channel's videos, newest first. */
    public List<StreamInfoItem> getRelatedItems() {
        return relatedItems;
    }
}
