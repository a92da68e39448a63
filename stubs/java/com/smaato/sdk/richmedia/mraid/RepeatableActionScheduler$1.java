// Stand-in for the Smaato SDK (not served here; the real one needs a live ad service).
// Only the members this project's files use. No ad is ever available.
package com.smaato.sdk.richmedia.mraid;

public class RepeatableActionScheduler$1 {
    public final RepeatableActionScheduler this$0;

    public RepeatableActionScheduler$1(RepeatableActionScheduler outer) {
        this$0 = outer;
    }
}
