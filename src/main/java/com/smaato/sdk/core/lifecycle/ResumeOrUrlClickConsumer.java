package com.smaato.sdk.core.lifecycle;

import com.smaato.sdk.core.util.fi.Consumer;
import com.smaato.sdk.richmedia.widget.RichMediaWebView;

/**
 * One Consumer class serving several call sites: callSite selects the action, and captured holds
 * the value captured for it.
 */
public final class ResumeOrUrlClickConsumer implements Consumer {
    public final int callSite;
    public final Object captured;

    public ResumeOrUrlClickConsumer(Object capturedValue, int callSite) {
        this.callSite = callSite;
        this.captured = capturedValue;
    }

    @Override
    public final void accept(Object obj) {
        switch (this.callSite) {
            case 0:
                ((Lifecycle.Observer) obj).onResume((LifecycleAdapter) this.captured);
                return;
            // Any callSite other than 0 or 1 ends up here, so captured must then be a String URL.
            default:
                ((RichMediaWebView.Callback) obj).onUrlClicked((String) this.captured);
                return;
        }
    }
}
