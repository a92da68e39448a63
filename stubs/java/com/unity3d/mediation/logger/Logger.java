// Stand-in for the Unity Mediation SDK (not served here; the real one needs a live ad service).
// Only the members this project's files use. No ad is ever available.
package com.unity3d.mediation.logger;

/** Writes through java.util.logging. */
public final class Logger {
    private static final Logger INSTANCE = new Logger();

    public final java.util.logging.Logger logger = java.util.logging.Logger.getLogger("UnityMediation");

    public static Logger getInstance() { return INSTANCE; }

    public static void info(String message) { INSTANCE.logger.info(message); }

    public static void fine(String message) { INSTANCE.logger.fine(message); }

    public static void warning(String message) { INSTANCE.logger.warning(message); }

    public static void severe(String message, Throwable t) { INSTANCE.logger.log(java.util.logging.Level.SEVERE, message, t); }
}
