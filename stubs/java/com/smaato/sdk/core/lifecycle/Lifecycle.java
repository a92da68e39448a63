// Stand-in for the Smaato SDK (not served here; the real one needs a live ad service).
// Only the members this project's files use. No ad is ever available.
package com.smaato.sdk.core.lifecycle;

import com.smaato.sdk.core.util.fi.Consumer;

public abstract class Lifecycle {
    public interface Observer {
        void onCreate(Lifecycle lifecycle);

        void onStart(Lifecycle lifecycle);

        void onResume(Lifecycle lifecycle);

        void onPause(Lifecycle lifecycle);

        void onStop(Lifecycle lifecycle);

        void onDestroy(Lifecycle lifecycle);
    }

    /** No observer is ever registered here, so there is no one to notify. */
    protected void notifyObservers(Consumer<Observer> action) {}
}
