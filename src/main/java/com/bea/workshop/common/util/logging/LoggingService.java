/*
 * Routes every call through log: with a plug-in the message becomes an IStatus in that plug-in's
 * log, under its symbolic name; with a null plug-in it goes to standard error. Debug messages are
 * logged at INFO severity.
 */
package com.bea.workshop.common.util.logging;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Plugin;
import org.eclipse.core.runtime.Status;

/**
 * Writes to the log of the plug-in passed in. Debug messages are written only while that plug-in
 * is in debug mode.
 */
public final class LoggingService {

    private LoggingService() {
    }

    public static void logDebug(Plugin plugin, String message) {
        if (plugin != null && plugin.isDebugging()) {
            log(plugin, IStatus.INFO, message, null);
        }
    }

    public static void logWarning(Plugin plugin, String message) {
        log(plugin, IStatus.WARNING, message, null);
    }

    public static void logError(Plugin plugin, String message) {
        log(plugin, IStatus.ERROR, message, null);
    }

    public static void logException(Plugin plugin, Throwable t) {
        // A null exception message becomes the text "null".
        log(plugin, IStatus.ERROR, String.valueOf(t.getMessage()), t);
    }

    /** For exceptions the caller cannot recover from. */
    public static void logFatal(Plugin plugin, Throwable t) {
        // Same severity as logException; only the "Fatal: " prefix tells the two apart.
        log(plugin, IStatus.ERROR, "Fatal: " + t.getMessage(), t);
    }

    private static void log(Plugin plugin, int severity, String message, Throwable t) {
        if (plugin == null) {
            // Without a plug-in the severity is dropped, and only the message and any stack trace
            // are printed.
            System.err.println(message);
            if (t != null) {
                t.printStackTrace();
            }
            return;
        }
        plugin.getLog().log(new Status(severity, plugin.getBundle().getSymbolicName(), message, t));
    }
}
