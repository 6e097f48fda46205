package com.bea.workshop.common.ui.serviceview.model;

import java.util.List;

/**
 * Call list extended to support grouping of calls.
 * 
 *
 */

public interface ICallListExt extends ICallList {
    
    /**
     * Returns a list of call groups that are sorted in the order the 
     * groups should appear.
     */
    public List<IServiceDescription> getCallGroups();

}
