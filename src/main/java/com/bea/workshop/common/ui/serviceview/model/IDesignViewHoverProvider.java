package com.bea.workshop.common.ui.serviceview.model;

/**
 * A <code>HoverProvider<code> interface acts as the resource for 
 * INormalHover or IModifiedHover objects for the ServiceDiagramViewer
 *
 */
public interface IDesignViewHoverProvider {
   
    /**
     * Get method to obtain a hover.
     * @return <code>IDesignViewHover</code> instance
     */
    IDesignViewHover getHover();
    
    /**
     * Get method to obtain a hover while the active modifier is activated.
     * @return <code>IDesignViewHover</code> instance. May be null if no hover available.
     */
    IDesignViewHover getModifiedHover();
}
