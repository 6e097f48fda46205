/*
 * Enables and runs an invoke command on a single selected service view edit part, building the
 * command by sending that part a request of type REQ_INVOKE.
 */
package com.bea.workshop.common.ui.serviceview.actions;

import com.bea.workshop.common.ui.serviceview.parts.AbstractServiceViewEditPart;
import com.bea.workshop.common.ui.serviceview.parts.ServiceViewRequestConstants;

import java.util.List;

import org.eclipse.gef.EditPart;
import org.eclipse.gef.Request;
import org.eclipse.gef.commands.Command;
import org.eclipse.gef.ui.actions.SelectionAction;
import org.eclipse.ui.IWorkbenchPart;

public class InvokeEditPartAction extends SelectionAction
{
    public static final String ID = "ServiceViewInvokeAction";

    public InvokeEditPartAction(IWorkbenchPart part)
    {
        super(part);
    }

    public String getId()
    {
        return ID;
    }

    public void run()
    {
        // Builds a fresh command from the current selection rather than reusing the one checked
        // for enablement.
        execute(createCommand());
    }

    protected boolean calculateEnabled()
    {
        Command cmd = createCommand();
        if (cmd == null)
        {
            return false;
        }
        return cmd.canExecute();
    }

    /**
     * Returns null unless exactly one object is selected and it is an AbstractServiceViewEditPart;
     * with two selected parts, for example, the action is disabled.
     */
    private Command createCommand()
    {
        List objects = getSelectedObjects();
        if ((objects == null) || (objects.size() != 1))
        {
            return null;
        }

        Object selectedObj = objects.get(0);
        if (!(selectedObj instanceof AbstractServiceViewEditPart))
        {
            return null;
        }

        Request req = new Request();
        req.setType(ServiceViewRequestConstants.REQ_INVOKE);
        return ((EditPart) selectedObj).getCommand(req);
    }
}
