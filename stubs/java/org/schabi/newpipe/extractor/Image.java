// Stand-in for the NewPipe extractor (not served here): an image URL (thumbnail, avatar, banner).
package org.schabi.newpipe.extractor;

public final class Image {
    private final String url;

    public Image(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }
}
