// Stand-in for the NewPipe extractor (not served here): a playable file of a video, with its
// resolution label (e.g. "360p").
package org.schabi.newpipe.extractor.stream;

public final class VideoStream extends Stream {
    private final String resolution;

    public VideoStream(String url, String mimeType, String resolution) {
        super(url, mimeType);
        this.resolution = resolution;
    }

    public String getResolution() {
        return resolution;
    }
}
