package com.bea.workshop.common.ui.serviceview.editor;

import com.bea.workshop.common.ui.serviceview.ServiceViewPlugin;
import com.bea.workshop.common.util.logging.LoggingService;

import java.util.Arrays;
import java.util.List;

import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IEditorReference;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.PlatformUI;

/**
 * Makes sure a given file is open in a given editor, which may or may not be
 * the default editor.
 */
public class AssociatedEditorSupport {

    private IEditorInput _input;
    private List<String> _acceptableEditorIds;
    /**
     * Set while an editor is opened: the workbench asks the active editor for its adapters as parts
     * are shown, and a nested call must not open the editor again.
     */
    private static boolean _opening;

    /**
     * First constructor parameter is the desired input. The second parameter
     * list is ordered by the caller such that the <i>first</i> id is the
     * desired editor and the remaining are alternatives.
     */
    public AssociatedEditorSupport(IEditorInput input, String... acceptableIds) {
        assert (input != null);
        assert (acceptableIds != null);
        assert (acceptableIds.length > 0);
        _input = input;
        // Keeps the caller's order; index 0 is the editor opened when no acceptable one exists.
        _acceptableEditorIds = Arrays.asList(acceptableIds);
    }

    /** @return the associated editor part. */
    public IEditorPart ensureOpen(boolean bringToFront) {
        // Returns null when there is no running workbench, active window or active page, or while
        // an editor is being opened.
        if (!PlatformUI.isWorkbenchRunning() || _opening) {
            return null;
        }

        IWorkbenchWindow window = PlatformUI.getWorkbench().getActiveWorkbenchWindow();
        if (window == null) {
            return null;
        }

        IWorkbenchPage page = window.getActivePage();
        if (page == null) {
            return null;
        }

        // first, lets see if the appropriate editor already exists.
        IEditorPart delegatePart = null;
        try {
            IEditorReference[] editorRefs = page.getEditorReferences();
            for (IEditorReference ref : editorRefs) {
                String id = ref.getId();
                // An existing editor counts only if its id is acceptable and its input equals
                // ours; the first match wins.
                if (_acceptableEditorIds.contains(id) && ref.getEditorInput().equals(_input)) {
                    // getEditor(false) does not restore an editor; a null result leads to
                    // openEditor below.
                    delegatePart = ref.getEditor(false);
                    break;
                }
            }

            if (delegatePart == null) {
                _opening = true;
                try {
                    // no editor exists, create one.
                    IWorkbenchPart activePart = page.getActivePart();
                    IEditorPart currentPart = page.getActiveEditor();

                    // MATCH_ID | MATCH_INPUT reuses an editor with the same id and input instead of
                    // opening a second one.
                    delegatePart = page.openEditor(_input, _acceptableEditorIds.get(0), bringToFront,
                            IWorkbenchPage.MATCH_ID | IWorkbenchPage.MATCH_INPUT);

                    // openEditor may steal focus, so restore the previously active
                    // parts unless the editor should be brought to front.
                    if (!bringToFront) {
                        // The active parts were captured before openEditor, so focus returns to where
                        // it was.
                        page.activate(currentPart);
                        if (activePart != currentPart) {
                            page.activate(activePart);
                        }
                    }
                } finally {
                    _opening = false;
                }
            } else if (bringToFront) {
                page.activate(delegatePart);
            }
        } catch (PartInitException e) {
            // If opening fails, the failure is logged and null is returned.
            LoggingService.logFatal(ServiceViewPlugin.getDefault(), e);
        }
        return delegatePart;
    }
}
