/*
 * Wraps one JDT method as a call in the service view. The inbound flag is fixed at construction
 * and drives most of the behaviour. Outbound calls get no hover adapter and no delete action, and
 * are always read-only. Inbound calls are read-only only when the service's file is. Signature
 * editing parses the service's compilation unit, finds the method's declaration by its source
 * range, and hands it to a MethodSignatureHelper. The context menu's edit actions go back through
 * the service's selectAndEdit to whichever change notifier is registered.
 */
package com.bea.workshop.common.ui.serviceview.example;

import com.bea.workshop.common.ui.serviceview.java.ISignatureEditConfirmation;
import com.bea.workshop.common.ui.serviceview.java.JavaSourceDesignHover;
import com.bea.workshop.common.ui.serviceview.java.JavadocDesignHover;
import com.bea.workshop.common.ui.serviceview.java.MethodSignatureHelper;
import com.bea.workshop.common.ui.serviceview.model.DefaultOverridingCallDecorator;
import com.bea.workshop.common.ui.serviceview.model.ICall;
import com.bea.workshop.common.ui.serviceview.model.ICallDecorator;
import com.bea.workshop.common.ui.serviceview.model.IDesignViewHover;
import com.bea.workshop.common.ui.serviceview.model.IDesignViewHoverProvider;
import com.bea.workshop.common.ui.serviceview.model.IDiagnosticFigure;
import com.bea.workshop.common.ui.serviceview.model.IMenuProvider;
import com.bea.workshop.common.ui.serviceview.model.ISignatureEditorContext;
import com.bea.workshop.common.ui.serviceview.model.ISignatureEditorProvider;
import com.bea.workshop.common.ui.serviceview.preferences.ServiceViewPreferences.UpdateBehavior;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.gef.ui.actions.GEFActionConstants;
import org.eclipse.jdt.core.Flags;
import org.eclipse.jdt.core.IMethod;
import org.eclipse.jdt.core.IType;
import org.eclipse.jdt.core.JavaModelException;
import org.eclipse.jdt.core.dom.AST;
import org.eclipse.jdt.core.dom.ASTParser;
import org.eclipse.jdt.core.dom.CompilationUnit;
import org.eclipse.jdt.core.dom.MethodDeclaration;
import org.eclipse.jdt.core.dom.NodeFinder;
import org.eclipse.jdt.ui.JavaElementLabels;
import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.action.IMenuManager;

/**
 * A method: inbound when it is one of the service's own, outbound when it belongs to a
 * component's interface.
 */
class JavaCall extends JavaObject<IMethod>
        implements ICall, ISignatureEditorProvider, IDesignViewHoverProvider, IMenuProvider {

    /**
     * Decides the read-only, delete, hover and implemented rules below, and never changes after
     * construction.
     */
    private final boolean _inbound;

    JavaCall(JavaService service, IMethod method, boolean inbound) {
        super(service, method);
        _inbound = inbound;
    }

    /** Outbound calls have no hover of their own: the view shows their signature as a tooltip. */
    @Override
    @SuppressWarnings("rawtypes")
    public Object getAdapter(Class adapter) {
        // Only the pair of hover provider and outbound call yields null. Every other request,
        // including the hover provider for an inbound call, goes to the superclass.
        return adapter == IDesignViewHoverProvider.class && !_inbound ? null : super.getAdapter(adapter);
    }

    /**
     * A call of a call group is implemented when the service declares a method of the same name
     * and parameter types, another inbound call unless it is abstract, an outbound call always.
     */
    public boolean isImplemented() {
        try {
            // For a call of a nested interface, findMethods on the service's type looks for a
            // method with the same name and parameter types. A null or empty result means the call
            // is not implemented.
            if (isExternalDefintion()) {
                IMethod[] found = _service.getJavaElement().findMethods(_element);
                return found != null && found.length > 0;
            }
            // Outside a call group, an outbound call always counts as implemented, and an inbound
            // one does unless its flags mark it abstract.
            return !_inbound || !Flags.isAbstract(_element.getFlags());
        } catch (JavaModelException e) {
            // A model failure reads as not implemented, so the view shows the call as
            // unimplemented rather than failing.
            return false;
        }
    }

    @Override
    public IAction getDeleteAction() {
        // The outbound case always gets null. For an inbound call, the superclass still returns
        // null when the service's file is read-only.
        return _inbound ? super.getDeleteAction() : null;
    }

    /**
     * Both kinds of navigation open the Java editor, the same action a double-click runs.
     */
    public IAction getDefaultNavigationAction() {
        return getDoubleClickAction();
    }

    public IAction getLocalNavigationAction() {
        return getDoubleClickAction();
    }

    public boolean isInbound() {
        return _inbound;
    }

    public boolean isOneway() {
        // Derived from returnsData, so a model failure there also makes the call oneway.
        return !returnsData();
    }

    public boolean isReadOnly() {
        // An outbound call is read-only whatever the file's state, because it belongs to a
        // component's interface.
        return !_inbound || _service.isInterfaceImmutable();
    }

    public boolean expectsData() {
        return _element.getNumberOfParameters() > 0;
    }

    public boolean returnsData() {
        try {
            // "V" is the JDT type signature of void. Any other signature, for example "I" for int,
            // means the call returns data.
            return !"V".equals(_element.getReturnType());
        } catch (JavaModelException e) {
            return false;
        }
    }

    public String getSignatureAsString() {
        // The label puts the return type before the name and shows both parameter types and
        // parameter names.
        return JavaElementLabels.getElementLabel(_element, JavaElementLabels.M_PARAMETER_TYPES
                | JavaElementLabels.M_PARAMETER_NAMES | JavaElementLabels.M_PRE_RETURNTYPE);
    }

    /** The overriding decorator when a supertype declares the same method. */
    public List<ICallDecorator> getDecorators() {
        // At most one decorator is added, since the loop stops at the first supertype at any
        // depth, class or interface, that has a matching method. A new supertype hierarchy is
        // built on every call. On a model failure the list is empty.
        List<ICallDecorator> decorators = new ArrayList<ICallDecorator>();
        try {
            IType type = _element.getDeclaringType();
            for (IType supertype : type.newSupertypeHierarchy(null).getAllSupertypes(type)) {
                IMethod[] found = supertype.findMethods(_element);
                if (found != null && found.length > 0) {
                    decorators.add(new DefaultOverridingCallDecorator());
                    break;
                }
            }
        } catch (JavaModelException e) {
            // no hierarchy, no decorator
        }
        return decorators;
    }

    public IDiagnosticFigure createDiagnosticFigure() {
        return null;
    }

    /** The calls of a call group are defined in a nested interface, outside the service's own body. */
    public boolean isExternalDefintion() {
        // Outbound calls are never external. An inbound call is external when its declaring type
        // differs from the service's type, as for a method of a nested interface.
        return _inbound && !_element.getDeclaringType().equals(_service.getJavaElement());
    }

    /** Edits the signature of the method's declaration in the service's file. */
    public ISignatureEditorContext getSignatureEditorContext() {
        // Outbound calls always stop here, so the parse below only ever sees methods whose
        // declaration is in the service's own file.
        if (isReadOnly()) {
            return null;
        }
        try {
            // NodeFinder returns the node covering the method's source range in the freshly parsed
            // unit. The cast assumes that node is the method's declaration.
            ASTParser parser = ASTParser.newParser(AST.getJLSLatest());
            parser.setSource(_service.getCompilationUnit());
            CompilationUnit cu = (CompilationUnit) parser.createAST(null);
            MethodDeclaration declaration = (MethodDeclaration) NodeFinder.perform(cu, _element.getSourceRange());
            MethodSignatureHelper helper = new MethodSignatureHelper(declaration, _service.getCompilationUnit(), null, null);
            // A new signature changes the service's interface, which its callers see.
            helper.setSignatureEditConfirmation(new ISignatureEditConfirmation() {
                public boolean confirmSignatureEdit(String sig, List<String> newImports) {
                    // Whether the edit goes ahead depends only on UpdateBehavior's check of the
                    // service file's name, not on the new signature or imports.
                    return UpdateBehavior.checkBehavior(_service.getFile().getName());
                }
            });
            return helper;
        } catch (JavaModelException e) {
            return null;
        }
    }

    public IDesignViewHover getHover() {
        // The diagnostics are the file's warnings and errors that start inside this method's
        // source range.
        return new JavadocDesignHover(_element, getDiagnostics());
    }

    public IDesignViewHover getModifiedHover() {
        return new JavaSourceDesignHover(_element);
    }

    /** Opens the Java editor, and on a writable call starts the in-place rename or signature edit. */
    public void buildContextMenu(IMenuManager menuMgr) {
        // The open action is always offered. The rename and signature-edit actions appear only
        // when the call is writable.
        menuMgr.appendToGroup(GEFActionConstants.GROUP_VIEW, getDoubleClickAction());
        if (!isReadOnly()) {
            menuMgr.appendToGroup(GEFActionConstants.GROUP_EDIT, editAction("Rename", true));
            menuMgr.appendToGroup(GEFActionConstants.GROUP_EDIT, editAction("Edit Signature", false));
        }
    }

    /**
     * With rename true the view starts a rename, and with false a signature edit. The service
     * ignores the request when no change notifier is registered.
     */
    private IAction editAction(String text, final boolean rename) {
        return new Action(text) {
            @Override
            public void run() {
                _service.selectAndEdit(JavaCall.this, rename);
            }
        };
    }
}
