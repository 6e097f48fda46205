/*
 * Singleton that picks the service factory able to handle a workspace file. The constructor runs
 * the base class init; configurations passed to handleFactoryConfiguration that the base class
 * does not accept are loaded from their contributing bundle as IServiceFactoryExt classes and kept
 * in registration order. getFactory holds the file's delete scheduling rule while it first asks
 * the base reader and then creates each extension class in turn, returning the first instance that
 * says it can create a service for the file, or null.
 */
package com.bea.workshop.common.ui.serviceview.editor;

import com.bea.workshop.common.ui.serviceview.IServiceFactory;
import com.bea.workshop.common.ui.serviceview.IServiceFactoryExt;
import com.bea.workshop.common.ui.serviceview.ServiceViewPlugin;
import com.bea.workshop.common.util.logging.LoggingService;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.jobs.ISchedulingRule;
import org.eclipse.core.runtime.jobs.Job;
import org.osgi.framework.Bundle;

/**
 * Reads the service factory extension point.
 */
@SuppressWarnings("boxing")
public class ServiceFactoryReader extends AbstractFactoryReader<IServiceFactory> {

    /**
     * Returned by getExtensionPoint to tell the base reader which extension point to read.
     */
    private static final String FACTORY_EXTENSION_POINT = "com.bea.workshop.common.ui.serviceview.ServiceFactory";

    /**
     * Created eagerly when the class loads, so getInstance only hands back this one object.
     */
    private static ServiceFactoryReader _instance = new ServiceFactoryReader();

    /**
     * Filled by handleFactoryConfiguration and scanned in order by getFactory, so the earliest
     * registered class that accepts a file wins.
     */
    private List<Class<? extends IServiceFactoryExt>> _factoryExtensions = new ArrayList<Class<? extends IServiceFactoryExt>>();

    private ServiceFactoryReader() {
        // Field initializers run before this body, so the extension list already exists when init
        // passes configurations to handleFactoryConfiguration.
        init();
    }

    public static synchronized ServiceFactoryReader getInstance() {
        return _instance;
    }

    @Override
    protected String getExtensionPoint() {
        return FACTORY_EXTENSION_POINT;
    }

    @SuppressWarnings("unchecked")
    @Override
    public IServiceFactory getFactory(IFile file) {
        ISchedulingRule rule = null;
        try {
            // beginRule blocks while a conflicting rule is held elsewhere; holding the file's
            // delete rule keeps rule-respecting operations that would delete the file from running
            // while factories inspect it. The rule must be released in the same thread, hence the
            // finally block.
            rule = ResourcesPlugin.getWorkspace().getRuleFactory().deleteRule(file);
            Job.getJobManager().beginRule(rule, null);
            // A factory found by the base reader takes precedence over every extension class.
            IServiceFactory factory = super.getFactory(file);
            if (factory != null) {
                return factory;
            }
            assert _factoryExtensions != null;
            for (Class<? extends IServiceFactoryExt> clazz : _factoryExtensions) {
                try {
                    // Each call builds new instances; a class that fails to instantiate is logged
                    // and the loop moves on to the next one.
                    IServiceFactoryExt factoryExt = clazz.newInstance();
                    if (factoryExt.canCreateService(file)) {
                        return factoryExt;
                    }
                } catch (Exception e) {
                    LoggingService.logException(ServiceViewPlugin.getDefault(), e);
                    assert e instanceof IllegalAccessException || e instanceof InstantiationException : "Exception was not an expected type: "
                            + e.getClass().getName();
                    assert false : "Unable to instantiate a new " + clazz.getName();
                }
            }
        } finally {
            // rule stays null if obtaining it threw, so endRule is only called for a rule that was
            // actually requested.
            if (rule != null) {
                Job.getJobManager().endRule(rule);
            }
        }
        // Reached when neither the base reader nor any extension class accepts the file.
        return null;
    }

    @Override
    protected boolean handleFactoryConfiguration(String bundleName, String className, String contentType) {
        // see if the super handles it
        if (super.handleFactoryConfiguration(bundleName, className, contentType)) {
            // we're done
            return true;
        }
        // A missing class name is rejected with a debug log instead of an exception, so reading
        // the remaining configurations continues.
        if (className == null) {
            // shouldn't happen, but don't blow up the parser because of it
            LoggingService.logDebug(ServiceViewPlugin.getDefault(), "Empty class or contentType found for factory");
            return false;
        }
        Bundle bundle = Platform.getBundle(bundleName);
        assert bundle != null;
        try {
            // Loads through the contributing bundle's class loader, so the class is resolved from
            // the plug-in that declared it.
            Class c = bundle.loadClass(className);
            if (c == null) {
                LoggingService.logError(ServiceViewPlugin.getDefault(), "Could not load service factory class: "
                        + className);
                // can't create factory class
                return false;
            } else if (!IServiceFactoryExt.class.isAssignableFrom(c)) {
                LoggingService.logError(ServiceViewPlugin.getDefault(), "service factory class: " + className
                        + " MUST extend IServiceFactoryExt");
                // it's the wrong type of instance
                return false;
            } else {
                _factoryExtensions.add(c);
            }
        } catch (ClassNotFoundException cnfe) {
            // bad error, but just log it and keep going
            LoggingService.logException(ServiceViewPlugin.getDefault(), cnfe);
            assert false : "Got a ClassNotFoundException for: " + className;
        }
        // True is also returned after a ClassNotFoundException, so only a null class name, a null
        // class or a wrong type report false.
        return true;
    }
}
