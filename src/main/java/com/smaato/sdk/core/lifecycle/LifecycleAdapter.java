/*
 * Forwards each lifecycle event to the observers that the inherited notifyObservers reaches,
 * passing this adapter itself as the source, so an observer attached to several lifecycles can
 * tell which one fired; the stored owner is not read by these methods.
 */
package com.smaato.sdk.core.lifecycle;

public class LifecycleAdapter extends Lifecycle {

    private final Object owner;

    public LifecycleAdapter(Object owner) {
        this.owner = owner;
    }

    public void onCreate() {
        notifyObservers(observer -> observer.onCreate(this));
    }

    public void onDestroy() {
        notifyObservers(observer -> observer.onDestroy(this));
    }

    public void onPause() {
        notifyObservers(observer -> observer.onPause(this));
    }

    public void onResume() {
        notifyObservers(observer -> observer.onResume(this));
    }

    public void onStart() {
        notifyObservers(observer -> observer.onStart(this));
    }

    public void onStop() {
        notifyObservers(observer -> observer.onStop(this));
    }
}
