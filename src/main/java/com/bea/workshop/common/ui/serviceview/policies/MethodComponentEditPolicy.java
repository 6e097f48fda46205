/*
 * Supplies the delete command for a method's edit part by wrapping the delete action of the host's
 * ICall model in a GEF command labelled with the call's name.
 */
package com.bea.workshop.common.ui.serviceview.policies;

import com.bea.workshop.common.ui.serviceview.model.ICall;
import com.bea.workshop.common.ui.serviceview.parts.MethodEditPart;

import org.eclipse.gef.commands.Command;
import org.eclipse.gef.editpolicies.ComponentEditPolicy;
import org.eclipse.gef.requests.GroupRequest;
import org.eclipse.jface.action.IAction;

/**
 * Relevant for deleting methods.
 * 
 */
public class MethodComponentEditPolicy extends ComponentEditPolicy {
	@Override
	protected Command createDeleteCommand(GroupRequest deleteRequest) {
		MethodEditPart editPart = (MethodEditPart) getHost();
		final ICall call = (ICall) editPart.getModel();
		final IAction deleteAction = call.getDeleteAction();
		if (deleteAction != null) {
			return new Command() {
				public void execute() {
					deleteAction.run();
				}

				@Override
				public String getLabel() {
					return call.getName();
				}
			};
		}
		// When the call offers no delete action, this policy contributes no command to the delete
		// request.
		return null;
	}
}
