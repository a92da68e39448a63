// Stand-in for the NewPipe extractor (not served here): a playlist entry of search results; its
// thumbnail is the first video's, so the URL holds that video's id at characters 23..33.
package org.schabi.newpipe.extractor.playlist;

import org.schabi.newpipe.extractor.Image;
import org.schabi.newpipe.extractor.InfoItem;

import java.util.List;

public final class PlaylistInfoItem extends InfoItem {
    private final long streamCount;
    private final String uploaderName;

    public PlaylistInfoItem(String url, String name, List<Image> thumbnails, long streamCount, String uploaderName) {
        super(InfoType.PLAYLIST, url, name, thumbnails);
        this.streamCount = streamCount;
        this.uploaderName = uploaderName;
    }

    public long getStreamCount() {
        return streamCount;
    }

    public String getUploaderName() {
        return uploaderName;
    }
}
