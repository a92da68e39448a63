// Stand-in for the Smaato SDK (not served here; the real one needs a live ad service).
// Only the members this project's files use. No ad is ever available.
package com.smaato.sdk.richmedia.mraid.presenter;

public class MraidPresenterImpl$1 {
    public final MraidPresenterImpl this$0;

    public MraidPresenterImpl$1(MraidPresenterImpl outer) {
        this$0 = outer;
    }
}
