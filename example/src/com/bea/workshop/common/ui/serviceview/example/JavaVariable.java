/*
 * Shows a non-component field of a Java service using JDT's standard element labels on the field
 * held in JavaObject's _element.
 */
package com.bea.workshop.common.ui.serviceview.example;

import com.bea.workshop.common.ui.serviceview.model.IVariable;

import org.eclipse.jdt.core.IField;
import org.eclipse.jdt.ui.JavaElementLabels;

/** A field of the service that is not a component. */
class JavaVariable extends JavaObject<IField> implements IVariable {

    JavaVariable(JavaService service, IField field) {
        super(service, field);
    }

    public String getLabel() {
        // The label puts the type after the name, as in "count : int"; the tool tip puts the type
        // first and qualifies the field fully.
        return JavaElementLabels.getElementLabel(_element, JavaElementLabels.F_APP_TYPE_SIGNATURE);
    }

    public String getToolTip() {
        return JavaElementLabels.getElementLabel(_element, JavaElementLabels.F_PRE_TYPE_SIGNATURE
                | JavaElementLabels.F_FULLY_QUALIFIED);
    }
}
