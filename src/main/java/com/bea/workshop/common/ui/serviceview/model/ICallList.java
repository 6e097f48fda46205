package com.bea.workshop.common.ui.serviceview.model;

import java.util.Comparator;
import java.util.List;

/**
 * Provides calls. A list of calls is a dynamic collection that varies with
 * time; it should always be obtained from the underlying provider.
 * 
 */
public interface ICallList extends IServiceViewObject {

    /**
     * The list changes over time, so fetch it again rather than caching it.
     */
    public List<ICall> getCalls();
    
    public Comparator<ICall> getComparator();
}
