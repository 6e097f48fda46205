/*
 * Ties together three forms of one choice: the stored string (toString and parse), the combo
 * position (toComboIndex and parseComboIndex) and a dialog's answer (parseValueIndex).
 * ToggleValueFieldEditor and DialogService convert between them.
 */
package com.bea.workshop.common.ui.dialogs;

/**
 * A preference value with a fixed set of choices. Its toString() is the form kept in the
 * preference store.
 */
public interface IToggleValue {

    IToggleValue[] allValues();

    String getTypeID();

    /** The choice whose stored form is the given string. */
    IToggleValue parse(String value);

    /** The choice shown at the given index of a combo listing allValues(). */
    IToggleValue parseComboIndex(int comboIndex);

    /** The choice that a dialog's return code (IDialogConstants.YES_ID, NO_ID, ...) stands for. */
    IToggleValue parseValueIndex(int valueIndex);

    int toComboIndex();

    String toDisplayString();
}
