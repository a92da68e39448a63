package com.smaato.sdk.core.lifecycle;

import com.smaato.sdk.core.util.fi.Consumer;
import com.smaato.sdk.richmedia.mraid.RepeatableActionScheduler$1;
import com.smaato.sdk.richmedia.mraid.presenter.MraidPresenterImpl$1;
import com.smaato.sdk.richmedia.widget.RichMediaAdContentView;

/**
 * Shared Consumer for four call sites, chosen by $r8$classId. f$0 must match the type cast in the
 * chosen case.
 */
public final /* synthetic */ class LifecycleAdapter$$ExternalSyntheticLambda2 implements Consumer {
    public final /* synthetic */ int $r8$classId;
    public final /* synthetic */ Object f$0;

    public /* synthetic */ LifecycleAdapter$$ExternalSyntheticLambda2(Object capturedValue, int classId) {
        this.$r8$classId = classId;
        this.f$0 = capturedValue;
    }

    @Override // com.smaato.sdk.core.util.fi.Consumer
    public final void accept(Object obj) {
        switch (this.$r8$classId) {
            case 0:
                ((Lifecycle.Observer) obj).onCreate((LifecycleAdapter) this.f$0);
                return;
            case 2:
                RepeatableActionScheduler$1 scheduledTask = (RepeatableActionScheduler$1) this.f$0;
                Runnable action = (Runnable) obj;
                // The action runs before the next schedule call, so an action that throws is not
                // scheduled again.
                action.run();
                scheduledTask.this$0.schedule();
                return;
            // Used for classId 3 and any unknown value. It restores the original orientation using
            // the content view's context.
            default:
                MraidPresenterImpl$1 presenterCallback = (MraidPresenterImpl$1) this.f$0;
                RichMediaAdContentView contentView = (RichMediaAdContentView) obj;
                presenterCallback.this$0.orientationManager.restoreOriginalOrientation(contentView.getContext());
                return;
        }
    }
}
