// Stand-in for the Unity Mediation SDK (not served here; the real one needs a live ad service).
// Only the members this project's files use. No ad is ever available.
package com.unity3d.mediation.tracking;

import java.util.HashMap;
import java.util.Map;

public class TrackingLoadInfo {
    public Map<String, String> stringTags = new HashMap<>();
    public Map<String, Integer> intTags = new HashMap<>();
}
