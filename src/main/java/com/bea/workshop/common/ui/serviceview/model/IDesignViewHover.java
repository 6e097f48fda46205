package com.bea.workshop.common.ui.serviceview.model;

import org.eclipse.jface.text.ITextHoverExtension;

/**
 * The interface for implementing Hovers.
 */
public interface IDesignViewHover extends ITextHoverExtension {
    /**
	 * Obtain the hover informational text for an element. For example, an
	 * operation might return the method name and all of its parameter types, or
	 * a value might return the name of the variable and its declared type.
	 * 
	 * @return The hover information or null
	 */
	public String getHoverInfo();

}
