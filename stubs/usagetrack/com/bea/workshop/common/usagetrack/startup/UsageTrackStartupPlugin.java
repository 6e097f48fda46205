/*
 * Stand-in for the product's usage tracking service, which is not rebuilt here. It keeps the named
 * counters in memory for the life of the process and reports them nowhere.
 */
package com.bea.workshop.common.usagetrack.startup;

import java.util.HashMap;
import java.util.Map;

public class UsageTrackStartupPlugin {

    private static final UsageTrackStartupPlugin _default = new UsageTrackStartupPlugin();

    private final IUsageTracker _tracker = new IUsageTracker() {
        private final Map<String, Long> _values = new HashMap<String, Long>();

        public synchronized void track(String id, Runnable update) {
            update.run();
        }

        public synchronized Long getNamedLong(String id, String name) {
            return _values.get(id + '/' + name);
        }

        public synchronized void setNamedLong(String id, String name, long value) {
            _values.put(id + '/' + name, Long.valueOf(value));
        }
    };

    public static UsageTrackStartupPlugin getDefault() {
        return _default;
    }

    public IUsageTracker getTracker() {
        return _tracker;
    }
}
