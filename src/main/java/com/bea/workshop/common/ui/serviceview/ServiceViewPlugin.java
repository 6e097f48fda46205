/*
 * Keeps the running instance in a static field from construction until stop, so getDefault gives
 * null before activation and after the bundle stops.
 */
package com.bea.workshop.common.ui.serviceview;

import org.eclipse.ui.plugin.AbstractUIPlugin;
import org.osgi.framework.BundleContext;

/**
 * The bundle's activator. Its package is where Images finds the images folder.
 */
public class ServiceViewPlugin extends AbstractUIPlugin {

    private static ServiceViewPlugin _plugin;

    public ServiceViewPlugin() {
        _plugin = this;
    }

    @Override
    public void stop(BundleContext context) throws Exception {
        // Cleared before super.stop, so callers during shutdown already see null.
        _plugin = null;
        super.stop(context);
    }

    public static ServiceViewPlugin getDefault() {
        return _plugin;
    }
}
