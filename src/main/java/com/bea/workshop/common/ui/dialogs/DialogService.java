/*
 * Asks modal yes/no questions on the active shell of the default display, one plainly and one with
 * a "don't ask again" toggle whose label comes from DialogService's properties. Each call blocks
 * until the user answers and must run on the UI thread, as SWT requires.
 */
package com.bea.workshop.common.ui.dialogs;

import com.bea.workshop.common.util.ResourceLoader;

import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.dialogs.MessageDialogWithToggle;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;

/** Modal questions to the user, on the active shell. */
public final class DialogService {

    private static ResourceLoader _resourceLoader = new ResourceLoader(DialogService.class);

    private DialogService() {
    }

    /** @return true when the user answers Yes. */
    public static boolean showYesNoDialog(String title, String message) {
        return MessageDialog.openQuestion(getShell(), title, message);
    }

    /**
     * Asks a yes/no question with a "don't ask again" toggle. When the toggle is checked the
     * dialog writes its answer to the store under the key, where the toggle value's parse reads
     * it back.
     * 
     * @return the answer as a value of the same kind as defaultValue.
     */
    public static IToggleValue showSuppressibleYesNoDialog(String title, String message, IPreferenceStore store,
            String key, IToggleValue defaultValue) {
        // The toggle starts unchecked, and the dialog writes the store only when the user checks
        // it.
        MessageDialogWithToggle dialog = MessageDialogWithToggle.openYesNoQuestion(getShell(), title, message,
                _resourceLoader.resource("dont-ask-again"), false, store, key);
        // The return code is IDialogConstants.YES_ID or NO_ID; defaultValue is used only to call
        // parseValueIndex.
        return defaultValue.parseValueIndex(dialog.getReturnCode());
    }

    private static Shell getShell() {
        // Null when no shell of this display is active.
        return Display.getDefault().getActiveShell();
    }
}
