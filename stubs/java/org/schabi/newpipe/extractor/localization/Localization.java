// Stand-in for the NewPipe extractor (not served here): the content language, sent to the
// stand-in video site as Accept-Language.
package org.schabi.newpipe.extractor.localization;

public final class Localization {
    private final String languageCode;
    private final String countryCode;

    public Localization(String languageCode, String countryCode) {
        this.languageCode = languageCode;
        this.countryCode = countryCode;
    }

    /** Reads "en", "en-GB" or "en_GB"; a null or blank code gives English. */
    public static Localization fromLocalizationCode(String code) {
        if (code == null || code.trim().isEmpty()) {
            return new Localization("en", null);
        }
        String[] parts = code.trim().split("[-_]", 2);
        return new Localization(parts[0], parts.length > 1 && !parts[1].isEmpty() ? parts[1] : null);
    }

    public String getLanguageCode() {
        return languageCode;
    }

    public String getCountryCode() {
        return countryCode;
    }

    public String getLocalizationCode() {
        return countryCode == null ? languageCode : languageCode + "-" + countryCode;
    }
}
