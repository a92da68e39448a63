// Stand-in for the NewPipe extractor (not served here): the address of a further result page.
package org.schabi.newpipe.extractor;

import java.io.Serializable;

public final class Page implements Serializable {
    private final String url;

    public Page(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }
}
