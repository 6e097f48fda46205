/*
 * Builds the right-click menu for the service view's graphical viewer, which GEF's
 * ContextMenuProvider fills by calling buildContextMenu before the menu shows. After adding the
 * standard GEF groups, a single selection lets the selected model contribute items through its
 * IMenuProvider adapter and then gets the editor's delete action if it is enabled. If that single
 * selection is the diagram's top-level contents part, print and preferences actions are added too.
 * Any other selection size only gets the delete action. Every added item goes into the edit group,
 * each after its own separator.
 */
package com.bea.workshop.common.ui.serviceview.editor;

import com.bea.workshop.common.ui.serviceview.actions.ServiceViewPrintAction;
import com.bea.workshop.common.ui.serviceview.model.IMenuProvider;
import com.bea.workshop.common.ui.serviceview.model.IServiceViewObject;
import com.bea.workshop.common.util.ResourceLoader;

import org.eclipse.gef.ContextMenuProvider;
import org.eclipse.gef.EditPart;
import org.eclipse.gef.EditPartViewer;
import org.eclipse.gef.ui.actions.GEFActionConstants;
import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.action.IMenuManager;
import org.eclipse.jface.action.Separator;
import org.eclipse.jface.preference.PreferenceDialog;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.dialogs.PreferencesUtil;

/**
 * Context menu provider for the service view editor.
 */
public class ServiceContextMenuProvider extends ContextMenuProvider {

    /**
     * Static so the nested OpenPreferencePageAction can also read its label; holds the "print" and
     * "preferences" strings.
     */
    private static ResourceLoader _resourceLoader = new ResourceLoader(ServiceContextMenuProvider.class);

    /**
     * Source of the delete action (through its GlobalActionSupport) and the editor handed to the
     * print action.
     */
    private ServiceViewEditor _editor;

    public ServiceContextMenuProvider(ServiceViewEditor editor) {
        // The editor's viewer must already be set, which is why the editor builds this provider
        // only after calling setGraphicalViewer.
        super(editor.getGraphicalViewer());
        _editor = editor;
    }

    @Override
    public void buildContextMenu(IMenuManager menu) {
        // Add standard action groups to the menu
        GEFActionConstants.addStandardActionGroups(menu);
        EditPartViewer viewer = getViewer();
        ISelection selection = viewer.getSelection();
        assert selection instanceof StructuredSelection;
        StructuredSelection structuredSelection = (StructuredSelection) selection;
        // Exactly one selected part gets the richer menu; zero or several parts fall to the else
        // branch, which offers delete only.
        if (structuredSelection.size() == 1) {
            // The cast relies on the GEF viewer's selection holding EditParts.
            EditPart selectedEditPart = (EditPart) structuredSelection.getFirstElement();
            Object model = selectedEditPart.getModel();
            assert model instanceof IServiceViewObject;
            // give model a chance to add its menu
            IMenuProvider menuProvider = ((IServiceViewObject) model).getAdapter(IMenuProvider.class);
            // Models with no IMenuProvider adapter contribute nothing of their own, but delete and
            // print handling below still run.
            if (menuProvider != null) {
                menuProvider.buildContextMenu(menu);
            }
            // add the DeleteAction, if enabled
            IAction deleteAction = _editor.getGlobalActionSupport().getDeleteAction();
            // A disabled delete action is left out entirely rather than shown greyed.
            if (deleteAction != null && deleteAction.isEnabled()) {
                Separator deleteGroup = new Separator();
                menu.appendToGroup(
                        GEFActionConstants.GROUP_EDIT,
                        deleteGroup);
                menu.appendToGroup(
                        GEFActionConstants.GROUP_EDIT,
                        deleteAction);
            }
            // The contents part is the top-level service part; the editor's viewer maps clicks on
            // the bare root to it, so clicking empty canvas reaches this branch.
            if (selectedEditPart == viewer.getRootEditPart().getContents()) {
                // add the ServiceViewPrintAction
                Separator printGroup = new Separator();
                menu.appendToGroup(
                        GEFActionConstants.GROUP_EDIT,
                        printGroup);
                // A fresh print action is created each time the menu is built.
                ServiceViewPrintAction printAction = new ServiceViewPrintAction(_editor);
                printAction.setText(_resourceLoader.resource("print")); //$NON-NLS-1$
                menu.appendToGroup(
                        GEFActionConstants.GROUP_EDIT,
                        printAction);
                // add a separator, then the Preferences... action
                Separator preferencesGroup = new Separator();
                menu.appendToGroup(
                        GEFActionConstants.GROUP_EDIT,
                        preferencesGroup);
                IAction prefsAction = new OpenPreferencePageAction();
                menu.appendToGroup(
                        GEFActionConstants.GROUP_EDIT,
                        prefsAction);
            }
        } else {
            // just add the DeleteAction, if enabled
            IAction deleteAction = _editor.getGlobalActionSupport().getDeleteAction();
            // Same enabled check as the single-selection branch, so multi-selection delete only
            // appears when the action allows it.
            if (deleteAction != null && deleteAction.isEnabled()) {
                Separator deleteGroup = new Separator();
                menu.appendToGroup(
                        GEFActionConstants.GROUP_EDIT,
                        deleteGroup);
                menu.appendToGroup(
                        GEFActionConstants.GROUP_EDIT,
                        deleteAction);
            }
        }
    }

    /**
     * Opens the workbench preferences dialog on the service view preference page; its label comes
     * from the shared resource loader.
     */
    private static class OpenPreferencePageAction extends Action {
        public OpenPreferencePageAction() {
            super(_resourceLoader.resource("preferences")); //$NON-NLS-1$
        }

        @Override
        public void run() {
            Shell shell = Display.getDefault().getActiveShell();
            // The two nulls leave the dialog's page list unfiltered and pass no data to the page.
            PreferenceDialog dialog = PreferencesUtil.createPreferenceDialogOn(
                    shell,
                    "com.bea.workshop.common.ui.serviceview.preferences.defaultPreferencesPage", null, null); //$NON-NLS-1$
            dialog.open();
        }
    }
}
