// Stand-in for the NewPipe extractor (not served here): holds the Downloader, language and country
// that every info call of this stand-in uses to fetch from the stand-in video site.
package org.schabi.newpipe.extractor;

import org.schabi.newpipe.extractor.downloader.Downloader;
import org.schabi.newpipe.extractor.localization.ContentCountry;
import org.schabi.newpipe.extractor.localization.Localization;

public final class NewPipe {
    private static volatile Downloader downloader;
    private static volatile Localization localization;
    private static volatile ContentCountry contentCountry;

    private NewPipe() {
    }

    public static void init(Downloader d, Localization l, ContentCountry c) {
        downloader = d;
        localization = l;
        contentCountry = c;
    }

    public static Downloader getDownloader() {
        return downloader;
    }

    public static Localization getPreferredLocalization() {
        return localization;
    }

    public static ContentCountry getPreferredContentCountry() {
        return contentCountry;
    }
}
