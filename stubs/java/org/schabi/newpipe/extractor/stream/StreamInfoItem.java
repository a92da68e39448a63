// Stand-in for the NewPipe extractor (not served here): a video entry of a list (related videos,
// playlist, search results, channel videos), built by Site from the video site's JSON.
package org.schabi.newpipe.extractor.stream;

import org.schabi.newpipe.extractor.Image;
import org.schabi.newpipe.extractor.InfoItem;

import java.util.List;

public class StreamInfoItem extends InfoItem {
    private final long viewCount;
    private final long duration;
    private final String uploaderName;
    private final String textualUploadDate;

    public StreamInfoItem(String url, String name, List<Image> thumbnails, long viewCount, long duration,
                          String uploaderName, String textualUploadDate) {
        super(InfoType.STREAM, url, name, thumbnails);
        this.viewCount = viewCount;
        this.duration = duration;
        this.uploaderName = uploaderName;
        this.textualUploadDate = textualUploadDate;
    }

    /** -1 when unknown. */
    public long getViewCount() {
        return viewCount;
    }

    /** In seconds; -1 when unknown. */
    public long getDuration() {
        return duration;
    }

    public String getUploaderName() {
        return uploaderName;
    }

    public String getTextualUploadDate() {
        return textualUploadDate;
    }
}
