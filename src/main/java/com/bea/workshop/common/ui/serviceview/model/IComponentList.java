package com.bea.workshop.common.ui.serviceview.model;

import java.util.Comparator;
import java.util.List;

/**
 * Provides a list of components 
 * 
 */
public interface IComponentList extends IServiceViewObject {

    /**
     * Returns components. 
     */
    public List<IServiceComponent> getComponents();
    
    /**
     * Returns a comparator that establishes the sort order of components.
     */
    public Comparator<IServiceComponent> getComparator();
}
