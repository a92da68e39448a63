// Stand-in for the Smaato SDK (not served here; the real one needs a live ad service).
// Only the members this project's files use. No ad is ever available.
package com.smaato.sdk.core.util.fi;

public interface Consumer<T> {
    void accept(T t);
}
