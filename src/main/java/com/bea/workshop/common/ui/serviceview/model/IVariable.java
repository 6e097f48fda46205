package com.bea.workshop.common.ui.serviceview.model;

import com.bea.workshop.common.model.IDiagnostic;

import java.util.List;

import org.eclipse.jface.action.IAction;

/**
 * This class represents a variable definition.
 * 
 *
 */
public interface IVariable extends IServiceViewObject {

    // get label, tool-tip
    String getLabel();
	
    // get tooltip
	String getToolTip();

	// get diagnostic
    List<IDiagnostic> getDiagnostics();

    // get double-click
    IAction getDoubleClickAction();

}
