// Stand-in for the NewPipe extractor (not served here): thrown when the video site's answer
// cannot be turned into an info object (unknown item, error status, malformed JSON).
package org.schabi.newpipe.extractor.exceptions;

public class ExtractionException extends Exception {
    public ExtractionException(String message) {
        super(message);
    }

    public ExtractionException(String message, Throwable cause) {
        super(message, cause);
    }
}
