/*
 * A diagnostic carries a severity and a message; Level's ordinal ranks severity, Warning 0 and
 * Error 1.
 */
package com.bea.workshop.common.model;

/**
 * A problem reported against a model object.
 */
public interface IDiagnostic {

    /** Severities, least severe first. */
    enum Level {
        Warning, Error;

        /** Higher is more severe. */
        public int getValue() {
            return ordinal();
        }
    }

    Level getLevel();

    String getMessage();
}
