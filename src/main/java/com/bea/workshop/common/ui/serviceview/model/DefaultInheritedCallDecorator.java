package com.bea.workshop.common.ui.serviceview.model;

import com.bea.workshop.common.ui.serviceview.Images;

/**
 * A default icon for call decoration representing an inherited method.
 * 
 */

public class DefaultInheritedCallDecorator extends DefaultCallDecorator {

    public DefaultInheritedCallDecorator(Location loc) {
        super(Images.INHERITED_METHOD, loc);
    }

    /**
     * The no-argument form places the inherited-method icon at Location.Left.
     */
    public DefaultInheritedCallDecorator() {
        this(Location.Left);
    }

}
