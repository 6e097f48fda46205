package com.bea.workshop.common.ui.serviceview.model;

import com.bea.workshop.common.model.IDiagnostic;

import java.util.List;

import org.eclipse.jface.action.IAction;

/**
 * This interfaces represents a method call as modeled in a design view. Typical
 * implementations would be based on <code>IMethod</code>, or, in the case of
 * message-driven beans an <code>IType</code>. An <code>ICall</code>
 * instance is a simple class that provides meta-data about a <code>Method</code>
 * and provides <code>IAction</code>s while an <code>ICallFigure</code> is
 * responsible for the actual draw2d figure. Typically an <code>ICall</code>
 * is instantiated when a <code>Call</code> is allocated for creation of the
 * <code>CallFigure</code>, and may be reused for creating multiple
 * <code>CallFigure</code>s.
 * 
 */
public interface ICall extends IServiceViewObject, IDeletable {

    // get label, tool-tip
    String getName();

    // whether this method is implemented
    boolean isImplemented();

    // get menu support
    IAction getDeleteAction();

    // get default/double-click action
    IAction getDefaultNavigationAction();

    // Returns an action that navigates the call in a local view.
    IAction getLocalNavigationAction();
    
    /**
     * This is separate from getDefaultNavigationAction, whose comment also names double-click.
     * Keep the two consistent when implementing.
     */
    IAction getDoubleClickAction();

    // return whether this call is inbound
    boolean isInbound();
    
    /**
     * Reported independently of isInbound, expectsData and returnsData. Nothing here derives one
     * from another.
     */
    boolean isOneway();
    
    // true if the call is read-only
    boolean isReadOnly();

    // return whether this message expects any input
    boolean expectsData();

    // return whether result of request returns data
    boolean returnsData();
    
    /**
     * Returns signature of the call in a string format
     * suitable for presentation to the user
     */
    String getSignatureAsString();

    /**
     * Returns list of decorators to be visible on the call.
     * The list may be empty.
     */
    List<ICallDecorator> getDecorators();

    // get diagnostic
    List<IDiagnostic> getDiagnostics();
    
    // create a new diagnostic figure for the call
    IDiagnosticFigure createDiagnosticFigure();
    
    /**
     * The name is spelled exactly as declared. Implementations must use the same spelling, or they
     * add a new method instead of implementing this one.
     */
    boolean isExternalDefintion();

}
