/*
 * Offers draw2d's four print modes as radio buttons, with the mode passed in preselected, and open
 * returns the chosen PrintFigureOperation constant. The choice is read from the buttons in
 * okPressed, while they still exist, because they are disposed once the dialog closes.
 */
package com.bea.workshop.common.ui.dialogs;

import com.bea.workshop.common.util.ResourceLoader;

import org.eclipse.draw2d.PrintFigureOperation;
import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;

/**
 * Asks how a diagram is laid on the page: draw2d's print modes.
 */
public class PrintModeDialog extends Dialog {

    private static ResourceLoader _resourceLoader = new ResourceLoader(PrintModeDialog.class);

    /**
     * MODES and KEYS are parallel arrays: index i pairs a mode with the resource key of its label,
     * so both must change together.
     */
    private static final int[] MODES = { PrintFigureOperation.TILE, PrintFigureOperation.FIT_PAGE,
            PrintFigureOperation.FIT_WIDTH, PrintFigureOperation.FIT_HEIGHT };

    private static final String[] KEYS = { "tile", "fit-page", "fit-width", "fit-height" };

    private int _mode;

    private Button[] _buttons = new Button[MODES.length];

    public PrintModeDialog(Shell parent, int defaultMode) {
        super(parent);
        // If defaultMode is none of MODES no button starts selected, and OK then returns
        // defaultMode unchanged.
        _mode = defaultMode;
    }

    @Override
    protected void configureShell(Shell shell) {
        super.configureShell(shell);
        shell.setText(_resourceLoader.resource("title"));
    }

    @Override
    protected Control createDialogArea(Composite parent) {
        Composite area = (Composite) super.createDialogArea(parent);
        for (int i = 0; i < MODES.length; i++) {
            _buttons[i] = new Button(area, SWT.RADIO);
            _buttons[i].setText(_resourceLoader.resource(KEYS[i]));
            _buttons[i].setSelection(MODES[i] == _mode);
        }
        return area;
    }

    @Override
    protected void okPressed() {
        for (int i = 0; i < MODES.length; i++) {
            if (_buttons[i].getSelection()) {
                // Radio buttons in one group allow a single selection, so at most one assignment
                // happens.
                _mode = MODES[i];
            }
        }
        // Sets the OK return code and closes, after the mode has been read.
        super.okPressed();
    }

    /**
     * @return the chosen print mode, or -1 when the dialog is cancelled.
     */
    @Override
    public int open() {
        // Dialogs block on open, so this returns after the dialog closes; choosing "fit-width"
        // returns PrintFigureOperation.FIT_WIDTH.
        return super.open() == OK ? _mode : -1;
    }
}
