package com.bea.workshop.common.ui.serviceview.model;

import com.bea.workshop.common.ui.serviceview.Images;

/**
 * A default icon for call decoration representing an overriding method.
 * 
 */

public class DefaultOverridingCallDecorator extends DefaultCallDecorator {

    public DefaultOverridingCallDecorator(Location loc) {
        super(Images.OVERRIDING_METHOD, loc);
    }

    /**
     * The no-argument form places the overriding-method icon at Location.Left.
     */
    public DefaultOverridingCallDecorator() {
        this(Location.Left);
    }

}
