// Stand-in for the NewPipe extractor (not served here): a video's page. getInfo(watch URL) fetches
// <newpipe.base>/site/stream?v=<id> through NewPipe's Downloader and builds the video's details,
// its uploader, its subtitle, video and audio files and its related videos from the JSON.
package org.schabi.newpipe.extractor.stream;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.schabi.newpipe.extractor.Image;
import org.schabi.newpipe.extractor.Info;
import org.schabi.newpipe.extractor.InfoItem;
import org.schabi.newpipe.extractor.Site;
import org.schabi.newpipe.extractor.exceptions.ExtractionException;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public final class StreamInfo extends Info {
    private long duration;
    private long viewCount;
    private long likeCount;
    private long dislikeCount;
    private String uploaderName;
    private String uploaderUrl;
    private List<Image> uploaderAvatars;
    private final List<SubtitlesStream> subtitles = new ArrayList<>();
    private final List<VideoStream> videoStreams = new ArrayList<>();
    private final List<AudioStream> audioStreams = new ArrayList<>();
    private final List<InfoItem> relatedItems = new ArrayList<>();

    private StreamInfo(String id, String name, String url) {
        super(id, name, url);
    }

    /** The URL must carry the video id as v=, e.g. "https://www.youtube.com/watch?v=abc&t=9". */
    public static StreamInfo getInfo(String url) throws IOException, ExtractionException {
        // Only the v= query parameter is read for the id; NewPipe's YouTube link handling also
        // takes other URL forms, such as youtu.be short links.
        String id = Site.param(url, "v");
        // Everything comes from one JSON request to the site's stream page, whereas NewPipe's
        // getInfo picks the streaming service by the URL and runs that service's extractor.
        JsonObject o = Site.fetch("stream?v=" + Site.enc(id));
        StreamInfo info = new StreamInfo(Site.str(o, "id"), Site.str(o, "title"), Site.watchUrl(Site.str(o, "id")));
        info.duration = Site.num(o, "duration", -1);
        info.viewCount = Site.num(o, "views", -1);
        info.likeCount = Site.num(o, "likes", -1);
        info.dislikeCount = Site.num(o, "dislikes", -1);
        JsonObject channel = o.getAsJsonObject("channel");
        if (channel != null) {
            info.uploaderName = Site.str(channel, "name");
            info.uploaderUrl = Site.channelUrl(Site.str(channel, "id"));
            info.uploaderAvatars = Site.images(channel, "avatar");
        } else {
            info.uploaderAvatars = new ArrayList<>();
        }
        for (JsonElement e : Site.array(o, "subtitles")) {
            JsonObject s = e.getAsJsonObject();
            info.subtitles.add(new SubtitlesStream(Site.str(s, "url"), Site.str(s, "mimeType"),
                    Locale.forLanguageTag(Site.str(s, "lang")), Site.str(s, "name")));
        }
        for (JsonElement e : Site.array(o, "videoStreams")) {
            JsonObject s = e.getAsJsonObject();
            info.videoStreams.add(new VideoStream(Site.str(s, "url"), Site.str(s, "mimeType"),
                    Site.str(s, "resolution")));
        }
        for (JsonElement e : Site.array(o, "audioStreams")) {
            JsonObject s = e.getAsJsonObject();
            info.audioStreams.add(new AudioStream(Site.str(s, "url"), Site.str(s, "mimeType"),
                    (int) Site.num(s, "bitrate", -1)));
        }
        info.relatedItems.addAll(Site.streamItems(Site.array(o, "related")));
        return info;
    }

    /** In seconds; -1 when unknown. */
    public long getDuration() {
        return duration;
    }

    public long getViewCount() {
        return viewCount;
    }

    public long getLikeCount() {
        return likeCount;
    }

    public long getDislikeCount() {
        return dislikeCount;
    }

    public String getUploaderName() {
        return uploaderName;
    }

    /** "https://www.youtube.com/channel/<channel id>". */
    public String getUploaderUrl() {
        return uploaderUrl;
    }

    public List<Image> getUploaderAvatars() {
        return uploaderAvatars;
    }

    public List<SubtitlesStream> getSubtitles() {
        return subtitles;
    }

    public List<VideoStream> getVideoStreams() {
        return videoStreams;
    }

    public List<AudioStream> getAudioStreams() {
        return audioStreams;
    }

    public List<InfoItem> getRelatedItems() {
        return relatedItems;
    }
}
