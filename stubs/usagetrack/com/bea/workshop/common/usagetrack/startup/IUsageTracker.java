/*
 * Stand-in for the product's usage tracking service, which is not rebuilt here. It keeps the named
 * counters in memory for the life of the process and reports them nowhere.
 */
package com.bea.workshop.common.usagetrack.startup;

public interface IUsageTracker {

    /** Runs the update of the named values of the given id, one update at a time. */
    void track(String id, Runnable update);

    /** @return the value stored under the id and name, or null when none was stored. */
    Long getNamedLong(String id, String name);

    void setNamedLong(String id, String name, long value);
}
