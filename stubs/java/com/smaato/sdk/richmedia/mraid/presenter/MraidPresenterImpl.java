// Stand-in for the Smaato SDK (not served here; the real one needs a live ad service).
// Only the members this project's files use. No ad is ever available.
package com.smaato.sdk.richmedia.mraid.presenter;

import com.smaato.sdk.richmedia.util.OrientationManager;

public class MraidPresenterImpl {
    public final OrientationManager orientationManager = new OrientationManager();
}
