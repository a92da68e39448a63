package com.smaato.sdk.core.lifecycle;

import com.smaato.sdk.core.util.fi.Consumer;
import com.smaato.sdk.richmedia.widget.RichMediaWebView;

/**
 * One Consumer class serving several call sites: $r8$classId selects the action, and f$0 holds the
 * value captured for it.
 */
public final /* synthetic */ class LifecycleAdapter$$ExternalSyntheticLambda0 implements Consumer {
    public final /* synthetic */ int $r8$classId;
    public final /* synthetic */ Object f$0;

    public /* synthetic */ LifecycleAdapter$$ExternalSyntheticLambda0(Object capturedValue, int classId) {
        this.$r8$classId = classId;
        this.f$0 = capturedValue;
    }

    @Override // com.smaato.sdk.core.util.fi.Consumer
    public final void accept(Object obj) {
        switch (this.$r8$classId) {
            case 0:
                ((Lifecycle.Observer) obj).onResume((LifecycleAdapter) this.f$0);
                return;
            // Any classId other than 0 or 1 ends up here, so f$0 must then be a String URL.
            default:
                ((RichMediaWebView.Callback) obj).onUrlClicked((String) this.f$0);
                return;
        }
    }
}
