// Stand-in for the NewPipe extractor (not served here): one HTTP request handed to the Downloader.
package org.schabi.newpipe.extractor.downloader;

import java.util.Collections;
import java.util.List;
import java.util.Map;

public final class Request {
    private final String httpMethod;
    private final String url;
    private final Map<String, List<String>> headers;
    private final byte[] dataToSend;

    public Request(String httpMethod, String url, Map<String, List<String>> headers, byte[] dataToSend) {
        this.httpMethod = httpMethod;
        this.url = url;
        this.headers = headers == null ? Collections.emptyMap() : headers;
        this.dataToSend = dataToSend;
    }

    public String getHttpMethod() {
        return httpMethod;
    }

    public String getUrl() {
        return url;
    }

    public Map<String, List<String>> getHeaders() {
        return headers;
    }

    /** The request body, or null when there is none. */
    public byte[] getDataToSend() {
        return dataToSend;
    }
}
