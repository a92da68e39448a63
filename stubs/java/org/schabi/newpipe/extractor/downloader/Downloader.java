// Stand-in for the NewPipe extractor (not served here): the HTTP hook the app implements
// (DownloaderImpl); the stand-in's info calls fetch through it with get().
package org.schabi.newpipe.extractor.downloader;

import java.io.IOException;
import java.util.List;
import java.util.Map;

public interface Downloader {
    Response execute(Request request) throws IOException;

    default Response get(String url, Map<String, List<String>> headers) throws IOException {
        return execute(new Request("GET", url, headers, null));
    }
}
