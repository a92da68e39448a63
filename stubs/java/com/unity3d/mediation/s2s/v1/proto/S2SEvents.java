// Stand-in for the Unity Mediation SDK (not served here; the real one needs a live ad service).
// Only the members this project's files use. No ad is ever available.
package com.unity3d.mediation.s2s.v1.proto;

/** A plain class in place of the generated message; nothing is encoded. */
public final class S2SEvents {
    private S2SEvents() {}

    public static final class S2SEvent {
        public byte[] toByteArray() { return new byte[0]; }
    }
}
