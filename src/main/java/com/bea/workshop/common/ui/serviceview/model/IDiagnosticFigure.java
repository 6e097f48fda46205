package com.bea.workshop.common.ui.serviceview.model;

import com.bea.workshop.common.model.IDiagnostic;

import org.eclipse.draw2d.IFigure;

/**
 * Interface implemented by lists and boxes that take a diagnostic level
 */
public interface IDiagnosticFigure extends IFigure {

    /**
     * The level type is IDiagnostic.Level, the same type ITopLevelService aggregates.
     */
    void setDiagnosticLevel(IDiagnostic.Level lvl);

    IDiagnostic.Level getDiagnosticLevel();

    int getVerticalSpacing();
}
