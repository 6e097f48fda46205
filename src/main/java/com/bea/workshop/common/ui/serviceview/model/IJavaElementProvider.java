package com.bea.workshop.common.ui.serviceview.model;

import org.eclipse.jdt.core.IJavaElement;

/**
 * The class implementing this interface can provide the Java model element
 * object its derived from.
 * 
 * 
 */
public interface IJavaElementProvider<T extends IJavaElement> {  
    /**
     * Returns the Java model object the current object is derived from.
     * 
     * @return IJavaElement Java model object reference or null if not
     * derived from Java model object.
     */
    T getJavaElement();
}
