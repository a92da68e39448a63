// Stand-in for the NewPipe extractor (not served here): a media file of a video (its URL and MIME
// type), as the video site lists it.
package org.schabi.newpipe.extractor.stream;

public abstract class Stream {
    private final String url;
    private final String mimeType;

    protected Stream(String url, String mimeType) {
        this.url = url;
        this.mimeType = mimeType;
    }

    public String getUrl() {
        return url;
    }

    public String getMimeType() {
        return mimeType;
    }
}
