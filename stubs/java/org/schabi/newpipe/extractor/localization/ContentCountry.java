// Stand-in for the NewPipe extractor (not served here): the content country, sent to the stand-in
// video site as the gl parameter.
package org.schabi.newpipe.extractor.localization;

public final class ContentCountry {
    private final String countryCode;

    public ContentCountry(String countryCode) {
        this.countryCode = countryCode;
    }

    public String getCountryCode() {
        return countryCode;
    }
}
