package com.smaato.sdk.core.lifecycle;

import com.smaato.sdk.core.util.fi.Consumer;
import com.smaato.sdk.richmedia.mraid.RepeatableActionScheduler$1;
import com.smaato.sdk.richmedia.mraid.presenter.MraidPresenterImpl$1;
import com.smaato.sdk.richmedia.widget.RichMediaAdContentView;

/**
 * Shared Consumer for four call sites, chosen by callSite. captured must match the type cast in
 * the chosen case.
 */
public final class CreateRescheduleOrRestoreConsumer implements Consumer {
    public final int callSite;
    public final Object captured;

    public CreateRescheduleOrRestoreConsumer(Object capturedValue, int callSite) {
        this.callSite = callSite;
        this.captured = capturedValue;
    }

    @Override
    public final void accept(Object obj) {
        switch (this.callSite) {
            case 0:
                ((Lifecycle.Observer) obj).onCreate((LifecycleAdapter) this.captured);
                return;
            case 2:
                RepeatableActionScheduler$1 scheduledTask = (RepeatableActionScheduler$1) this.captured;
                Runnable action = (Runnable) obj;
                // The action runs before the next schedule call, so an action that throws is not
                // scheduled again.
                action.run();
                scheduledTask.this$0.schedule();
                return;
            // Used for callSite 3 and any unknown value. It restores the original orientation using
            // the content view's context.
            default:
                MraidPresenterImpl$1 presenterCallback = (MraidPresenterImpl$1) this.captured;
                RichMediaAdContentView contentView = (RichMediaAdContentView) obj;
                presenterCallback.this$0.orientationManager.restoreOriginalOrientation(contentView.getContext());
                return;
        }
    }
}
