/*
 * Gives callers an ISignatureEditorContext for editing a Java signature.
 */
package com.bea.workshop.common.ui.serviceview.model;

/**
 * See {@link ISignatureEditorContext}
 *
 */
public interface ISignatureEditorProvider {
    
    ISignatureEditorContext getSignatureEditorContext();
}
