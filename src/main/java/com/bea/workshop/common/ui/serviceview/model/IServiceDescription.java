package com.bea.workshop.common.ui.serviceview.model;

import com.bea.workshop.common.model.IDiagnostic;

import java.util.List;

import org.eclipse.swt.graphics.Image;

/**
 * This class encapsulates a service definition. A service definition in the IDE
 * may be "complete" (e.g., a project element specifying all relevant metadata,
 * including variables and constraints) or "partial" (e.g., a type in the source
 * repository but without any higher-order metadata available like constraints).
 * This differs in analogy to {@link ICall} and methods; a call may be based on
 * a source method for which metadata is available trough an underlying project,
 * or simply based on a class file. In analogy to methods, a service description
 * is either based on a project element that contains the service source (e.g.
 * Java class file, WSDL or XSD file in a Builder service controller), or else
 * represents an embedded service.
 *
 */
public interface IServiceDescription extends IServiceViewObject {

    // get label, tool-tip
    String getName();

    // get icon
    Image getIcon();
    
    // get calls
    ICallList getCalls();

    // true if service description has outbound calls
    boolean hasOutboundCalls();

    // top-level or embedded
    public boolean isTopLevel();
    
    // get diagnostic
    List<IDiagnostic> getDiagnostics();

    // register change notifier
    void registerChangeNotifier(IServiceChangeNotifier notifier);

    // unregister change notifier
    void unregisterChangeNotifier();

}
