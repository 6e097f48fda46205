/*
 * Pairs an image with a location for decorating a call figure; both are set once in the
 * constructor and returned unchanged by the getters.
 */
package com.bea.workshop.common.ui.serviceview.model;

import org.eclipse.swt.graphics.Image;

/**
 * Default implementation of {@link ICallDecorator}.
 * 
 * 
 */
public class DefaultCallDecorator implements ICallDecorator {

    public DefaultCallDecorator(Image image, Location loc) {
        // When assertions are disabled, these checks do not run and a null argument is stored as
        // is.
        assert image != null;
        assert loc != null;
        _image = image;
        _location = loc;
    }

    private Image _image;
    public Image getImage() {
        return _image;
    }

    private Location _location;
    public Location getLocation() {
        return _location;
    }

}
