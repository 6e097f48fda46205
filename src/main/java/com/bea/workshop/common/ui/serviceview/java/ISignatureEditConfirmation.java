package com.bea.workshop.common.ui.serviceview.java;

import java.util.List;

/**
 * Consulted by MethodSignatureHelper before writing a pending signature; returning false cancels
 * that commit.
 */
public interface ISignatureEditConfirmation {
    /**
     * Check if the signature edit can go through.
     * 
     * @param sig the new signature
     * @param newImports any new imports resulting from edit
     * 
     * @return true if the edit can continue.
     */
    public boolean confirmSignatureEdit(String sig, List<String> newImports);
}
