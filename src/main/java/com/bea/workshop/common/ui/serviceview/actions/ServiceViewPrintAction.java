/*
 * Prints the editor's graphical viewer. The user first picks a print mode, defaulting to fit
 * width, then picks a printer, and the viewer is printed under a job named after the edited file.
 */
package com.bea.workshop.common.ui.serviceview.actions;

import com.bea.workshop.common.ui.dialogs.PrintModeDialog;
import com.bea.workshop.common.ui.serviceview.editor.ServiceViewEditor;

import org.eclipse.gef.print.PrintGraphicalViewerOperation;
import org.eclipse.jface.action.Action;
import org.eclipse.swt.SWT;
import org.eclipse.swt.printing.PrintDialog;
import org.eclipse.swt.printing.Printer;
import org.eclipse.swt.printing.PrinterData;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IFileEditorInput;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;

public class ServiceViewPrintAction extends Action {

    private ServiceViewEditor _editor;
    
    public ServiceViewPrintAction(ServiceViewEditor editor) {
        assert editor != null;
        _editor = editor;
    }
    
    public void run() {
        
        // The print mode dialog gets a parent shell that follows the
        // workbench window's orientation.
        IWorkbenchWindow window = PlatformUI.getWorkbench().getActiveWorkbenchWindow();
        int windowFlags = window.getShell().getStyle();
        int dialogFlags = 0;
        if ((windowFlags & SWT.MIRRORED) != 0) {
            dialogFlags = SWT.RIGHT_TO_LEFT;
        }
        Shell dummyShell = new Shell(dialogFlags);
        
        PrintModeDialog modeDialog = new PrintModeDialog(
                dummyShell, PrintGraphicalViewerOperation.FIT_WIDTH);
        // A result of -1 ends the action before the printer dialog is shown.
        final int printMode = modeDialog.open();
        // The temporary parent shell is only needed while the mode dialog is open.
        dummyShell.dispose();
        
        if (printMode == -1) {
            return;
        }
        
        PrintDialog dialog = new PrintDialog(PlatformUI.getWorkbench()
                .getActiveWorkbenchWindow().getShell(), SWT.NONE);

        // Null when the user cancels the printer dialog, in which case nothing is printed.
        PrinterData data = dialog.open();

        if (data != null) {
            
            // The printer is created here and disposed right after the job runs.
            final Printer printer = new Printer(data);

            PrintGraphicalViewerOperation op = new PrintGraphicalViewerOperation(printer,
                    _editor.getGraphicalViewer());
            op.setPrintMode(printMode);
            
            IEditorInput input = _editor.getEditorInput();
            assert input instanceof IFileEditorInput;
            // Requires a file editor input; the job name is the file's workspace path in OS form.
            String inputName = ((IFileEditorInput) input).getFile().getFullPath().toOSString();

            op.run(inputName);
            printer.dispose();
            }
        }
    }
