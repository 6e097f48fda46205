package com.bea.workshop.common.ui.serviceview.model;

import java.util.List;

/**
 * Provides a list of variables
 * 
 *
 */
public interface IVariableList extends IServiceViewObject {

    // get variables (never null)
    List<IVariable> getVariables();
    
}
