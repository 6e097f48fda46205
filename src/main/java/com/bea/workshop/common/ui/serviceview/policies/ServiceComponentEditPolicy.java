/*
 * Supplies the delete command for a type's edit part. Only a model that is an IServiceComponent
 * with a non-null delete action yields a command; that command runs the action and is labelled
 * with the component's name.
 */
package com.bea.workshop.common.ui.serviceview.policies;

import com.bea.workshop.common.ui.serviceview.model.IServiceComponent;
import com.bea.workshop.common.ui.serviceview.model.IServiceDescription;
import com.bea.workshop.common.ui.serviceview.parts.TypeEditPart;

import org.eclipse.gef.commands.Command;
import org.eclipse.gef.editpolicies.ComponentEditPolicy;
import org.eclipse.gef.requests.GroupRequest;
import org.eclipse.jface.action.IAction;

/**
 * Relevant for deleting implementation components.
 * 
 */
public class ServiceComponentEditPolicy extends ComponentEditPolicy {
	@Override
	protected Command createDeleteCommand(GroupRequest deleteRequest) {
		TypeEditPart editPart = (TypeEditPart) getHost();
		final IServiceDescription svc = (IServiceDescription) editPart.getModel();
		if (svc instanceof IServiceComponent) {
			final IAction deleteAction = ((IServiceComponent) svc).getDeleteAction();
			if (deleteAction != null) {
				return new Command() {
					@Override
					public void execute() {
						deleteAction.run();
					}

					@Override
					public String getLabel() {
						return svc.getName();
					}
				};
			}
		}
		// Plain service descriptions, and components without a delete action, reach here and
		// contribute no delete command.
		return null;
	}
}
