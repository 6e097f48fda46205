package com.bea.workshop.common.ui.serviceview.model;

import org.eclipse.swt.graphics.Image;

/**
 * Class that is capable of drawing ("decorating") method call. Typically, in
 * the call figure there will be a small gap (i.e. not the text label) where the
 * drawing that the decorator provides will be drawn. The image must provide a
 * background color that is appropriate; it won't be printed against a specific
 * background in the call figure, for example, so it must be designed to match
 * the color scheme of the design-view.
 * 
 */
public interface ICallDecorator {

    // TODO this could be changed to simply return a new ImageFigure
    // we could either extend ImageFigure and override the paint-method
    // or else return one of the draw2d shape figures, like a RectangleFigure
    // with the call of setFill(true)
    // but this would have to be implemented in every parent-provider class
    
    // get image
    Image getImage();

    /**
     * These are the four slots for a decorator image in the call figure. Both default decorators
     * choose Left when no location is passed.
     */
    public enum Location { Left, LeftCenter, RightCenter, Right };
    /**
     * For DefaultCallDecorator this is never null while assertions are enabled, because its
     * constructor asserts it.
     */
    Location getLocation();
        
}
