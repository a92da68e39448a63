// Stand-in for the NewPipe extractor (not served here): a subtitle track of a video (its language,
// the language's display name, and the file's URL and MIME type).
package org.schabi.newpipe.extractor.stream;

import java.util.Locale;

public final class SubtitlesStream extends Stream {
    private final Locale locale;
    private final String displayLanguageName;

    public SubtitlesStream(String url, String mimeType, Locale locale, String displayLanguageName) {
        super(url, mimeType);
        this.locale = locale;
        this.displayLanguageName = displayLanguageName;
    }

    public Locale getLocale() {
        return locale;
    }

    public String getDisplayLanguageName() {
        return displayLanguageName;
    }
}
