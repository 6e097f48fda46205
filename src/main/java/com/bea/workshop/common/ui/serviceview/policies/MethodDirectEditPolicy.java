package com.bea.workshop.common.ui.serviceview.policies;

import com.bea.workshop.common.ui.serviceview.commands.MethodRenameCommand;
import com.bea.workshop.common.ui.serviceview.model.ICall;
import com.bea.workshop.common.ui.serviceview.model.IServiceDescription;
import com.bea.workshop.common.ui.serviceview.model.ISignatureEditorContext;
import com.bea.workshop.common.ui.serviceview.parts.MethodEditPart;

import org.eclipse.gef.commands.Command;
import org.eclipse.gef.editpolicies.DirectEditPolicy;
import org.eclipse.gef.requests.DirectEditRequest;

/**
 * Edit policy used to handle the in-place rename of methods
 * 
 */
public class MethodDirectEditPolicy extends DirectEditPolicy {

	@Override
	protected Command getDirectEditCommand(DirectEditRequest request) {
		// The service description is the model of the method's grandparent edit part.
		IServiceDescription svc = (IServiceDescription) getHost().getParent().getParent()
				.getModel();
		MethodEditPart host = (MethodEditPart) getHost();
		ICall call = (ICall) host.getModel();
		// The editor context travels in the request's extended data, keyed by its interface class.
		// If it is absent, helper is null and the next line throws.
		ISignatureEditorContext helper = (ISignatureEditorContext) request.getExtendedData().get(
				ISignatureEditorContext.class);
		// Signature edits are committed here, while the command is being built, not when the
		// returned rename command executes.
		helper.commitChanges();
		return new MethodRenameCommand(svc, call);
	}

	@Override
	protected void showCurrentEditValue(DirectEditRequest request) {
		// No feedback is drawn for the current edit value.
	}

}
