/*
 * Edits one IToggleValue preference as a read-only combo filled from allValues() in order. Loading
 * parses the stored string and selects its combo index; storing turns the selected index back into
 * a value and writes its toString(). defaultValue serves only as the way into the type's
 * conversions.
 */
package com.bea.workshop.common.ui.dialogs;

import org.eclipse.jface.preference.FieldEditor;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;

/**
 * A combo of the choices of an IToggleValue preference; it stores the chosen value's toString().
 */
public class ToggleValueFieldEditor extends FieldEditor {

    private final IToggleValue _defaultValue;

    private Combo _combo;

    public ToggleValueFieldEditor(String name, IToggleValue defaultValue, String labelText, Composite parent) {
        _defaultValue = defaultValue;
        // _defaultValue is set before createControl, which fills the combo from it; init first
        // sets the name and label text that createControl uses.
        init(name, labelText);
        createControl(parent);
    }

    /**
     * The label takes one column and the combo all the others.
     */
    @Override
    protected void adjustForNumColumns(int numColumns) {
        ((GridData) _combo.getLayoutData()).horizontalSpan = numColumns - 1;
    }

    @Override
    protected void doFillIntoGrid(Composite parent, int numColumns) {
        // Creates the label on first call, so it takes the first grid column, ahead of the combo.
        getLabelControl(parent);
        _combo = new Combo(parent, SWT.READ_ONLY);
        for (IToggleValue value : _defaultValue.allValues()) {
            _combo.add(value.toDisplayString());
        }
        GridData gd = new GridData();
        gd.horizontalSpan = numColumns - 1;
        _combo.setLayoutData(gd);
    }

    @Override
    protected void doLoad() {
        select(getPreferenceStore().getString(getPreferenceName()));
    }

    @Override
    protected void doLoadDefault() {
        select(getPreferenceStore().getDefaultString(getPreferenceName()));
    }

    private void select(String stored) {
        // A stored value whose toComboIndex is 2 selects the third entry, so toComboIndex must
        // follow the order of allValues().
        _combo.select(_defaultValue.parse(stored).toComboIndex());
    }

    @Override
    protected void doStore() {
        // With nothing selected getSelectionIndex is -1, and that is passed to parseComboIndex
        // unchanged.
        getPreferenceStore().setValue(getPreferenceName(),
                _defaultValue.parseComboIndex(_combo.getSelectionIndex()).toString());
    }

    @Override
    public int getNumberOfControls() {
        return 2;
    }
}
