/*
 * Maps workspace files to factory instances by content type. A subclass names an extension point
 * and calls init, which loads the class named by each "factory" element and records it against
 * that element's contentTypeId. getFactory then determines a file's content type and creates a
 * fresh instance of the matching class on every call. It returns null when the file is missing,
 * has no content type, or has no class registered for its type.
 */
package com.bea.workshop.common.ui.serviceview.editor;

import com.bea.workshop.common.ui.serviceview.ServiceViewPlugin;
import com.bea.workshop.common.util.logging.LoggingService;

import java.util.HashMap;
import java.util.Map;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.content.IContentDescription;
import org.eclipse.core.runtime.content.IContentType;
import org.eclipse.core.runtime.jobs.ISchedulingRule;
import org.eclipse.core.runtime.jobs.Job;
import org.osgi.framework.Bundle;

/**
 * All factory readers will read from the extension point of a similar manner.
 * This class abstracts that algorithm.
 */
public abstract class AbstractFactoryReader<T> {

    private static final String FACTORY_ELT = "factory";
    private static final String CLASS_ATTR = "class";
    private static final String CONTENT_TYPE_ID_ATTR = "contentTypeId";

    /**
     * Content type id to factory class; filled only by handleFactoryConfiguration, which never
     * stores a null key or value.
     */
    private Map<String, Class<? extends T>> _factories = new HashMap<String, Class<? extends T>>();

    public T getFactory(IFile file) {
        String contentType = null;
        ISchedulingRule rule = null;
        try {
            // hold the file's scheduling rule while reading its content description.
            rule = ResourcesPlugin.getWorkspace().getRuleFactory().deleteRule(file);
            // Holds the file's delete rule while its existence and content description are read,
            // so workspace operations needing a conflicting rule wait; the finally block releases
            // it on every path, including the early returns.
            Job.getJobManager().beginRule(rule, null);
            if (!file.exists()) {
                return null;
            }
            IContentDescription contentDesc = file.getContentDescription();
            if (contentDesc == null) {
                return null;
            }
            IContentType type = contentDesc.getContentType();
            if (type == null) {
                return null;
            }
            contentType = type.getId();
        } catch (CoreException ce) {
            LoggingService.logException(ServiceViewPlugin.getDefault(), ce);
        } finally {
            if (rule != null) {
                Job.getJobManager().endRule(rule);
            }
        }

        Class<? extends T> factoryClass = _factories.get(contentType);
        if (factoryClass == null) {
            return null;
        }

        T factory = null;
        try {
            // A new instance on each call, which needs an accessible no-argument constructor; on
            // failure the error is logged and null is returned, or with assertions enabled the
            // asserts below throw.
            factory = factoryClass.newInstance();
        } catch (Exception e) {
            LoggingService.logException(ServiceViewPlugin.getDefault(), e);
            assert (e instanceof IllegalAccessException || e instanceof InstantiationException) : "Exception was not an expected type: "
                    + e.getClass().getName();
            assert false : "Unable to instantiate a new " + factoryClass.getName();
        }

        return factory;
    }

    protected abstract String getExtensionPoint();

    /** called by a derived class once the extension point is populated. */
    protected final void init() {
        // Reads every contribution to the subclass's extension point; elements with any other name
        // are skipped.
        IConfigurationElement[] elements = Platform.getExtensionRegistry().getConfigurationElementsFor(
                getExtensionPoint());
        for (IConfigurationElement element : elements) {
            String name = element.getName();
            if (name.equals(FACTORY_ELT)) {
                String className = element.getAttribute(CLASS_ATTR);
                String contentType = element.getAttribute(CONTENT_TYPE_ID_ATTR);
                // The contributing bundle's id is passed so the class is loaded through that
                // bundle.
                handleFactoryConfiguration(element.getNamespaceIdentifier(), className, contentType);
            }
        }
    }

    /**
     * @return true if the configuration was valid and processed.
     */
    protected boolean handleFactoryConfiguration(String bundleName, String className, String contentType) {
        // A missing attribute is logged at debug level and the contribution is skipped.
        if (className == null || contentType == null) {
            LoggingService.logDebug(ServiceViewPlugin.getDefault(), "Empty class or contentType found for factory");
            return false;
        }

        Class<? extends T> factoryClass = null;
        Bundle bundle = Platform.getBundle(bundleName);
        assert (bundle != null);
        try {
            @SuppressWarnings("unchecked")
            Class<? extends T> loaded = (Class<? extends T>) bundle.loadClass(className);
            if (loaded == null) {
                LoggingService.logError(ServiceViewPlugin.getDefault(), "Could not load service factory class: "
                        + className);
                return false;
            }
            factoryClass = loaded;
        } catch (ClassNotFoundException cnfe) {
            LoggingService.logException(ServiceViewPlugin.getDefault(), cnfe);
            assert false : "Got a ClassNotFoundException for: " + className;
            return false;
        }

        // A later element with the same content type replaces the earlier class.
        _factories.put(contentType, factoryClass);

        return true;
    }
}
