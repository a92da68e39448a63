// Stand-in for the NewPipe extractor (not served here): a sound-only file of a video, with its
// average bitrate in bits per second (-1 when unknown).
package org.schabi.newpipe.extractor.stream;

public final class AudioStream extends Stream {
    private final int averageBitrate;

    public AudioStream(String url, String mimeType, int averageBitrate) {
        super(url, mimeType);
        this.averageBitrate = averageBitrate;
    }

    public int getAverageBitrate() {
        return averageBitrate;
    }
}
