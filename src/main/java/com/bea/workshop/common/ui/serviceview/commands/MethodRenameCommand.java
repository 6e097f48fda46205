/*
 * GEF command whose constructor ignores the service and call it is given, so it keeps no state and
 * overrides nothing from Command.
 */
package com.bea.workshop.common.ui.serviceview.commands;

import com.bea.workshop.common.ui.serviceview.model.ICall;
import com.bea.workshop.common.ui.serviceview.model.IServiceDescription;

import org.eclipse.gef.commands.Command;

public class MethodRenameCommand extends Command {

    public MethodRenameCommand(IServiceDescription svc, ICall call) {
    }

}
