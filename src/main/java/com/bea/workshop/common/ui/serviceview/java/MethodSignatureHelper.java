package com.bea.workshop.common.ui.serviceview.java;

import com.bea.workshop.common.ast.EditUtil;
import com.bea.workshop.common.ast.WriterContext;
import com.bea.workshop.common.ast.WriterUtil;
import com.bea.workshop.common.ui.serviceview.ServiceViewPlugin;
import com.bea.workshop.common.ui.serviceview.model.ISignatureEditorContext;
import com.bea.workshop.common.ui.serviceview.parts.JavaCellEditor;
import com.bea.workshop.common.util.jdt.ClassUtil;
import com.bea.workshop.common.util.logging.LoggingService;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.jdt.core.ICompilationUnit;
import org.eclipse.jdt.core.JavaCore;
import org.eclipse.jdt.core.JavaModelException;
import org.eclipse.jdt.core.ToolFactory;
import org.eclipse.jdt.core.compiler.IProblem;
import org.eclipse.jdt.core.compiler.IScanner;
import org.eclipse.jdt.core.compiler.ITerminalSymbols;
import org.eclipse.jdt.core.compiler.InvalidInputException;
import org.eclipse.jdt.core.dom.AST;
import org.eclipse.jdt.core.dom.ASTNode;
import org.eclipse.jdt.core.dom.ASTParser;
import org.eclipse.jdt.core.dom.CompilationUnit;
import org.eclipse.jdt.core.dom.MethodDeclaration;
import org.eclipse.jdt.core.dom.rewrite.ASTRewrite;
import org.eclipse.jdt.core.dom.rewrite.ITrackedNodePosition;
import org.eclipse.jdt.internal.corext.dom.NodeFinder;
import org.eclipse.jdt.internal.ui.JavaPlugin;
import org.eclipse.jdt.internal.ui.javaeditor.CompilationUnitDocumentProvider;
import org.eclipse.jdt.internal.ui.javaeditor.JavaMarkerAnnotation;
import org.eclipse.jdt.ui.text.IColorManager;
import org.eclipse.jface.text.BadLocationException;
import org.eclipse.jface.text.Document;
import org.eclipse.jface.text.IDocument;
import org.eclipse.jface.text.Position;
import org.eclipse.jface.text.source.Annotation;
import org.eclipse.jface.text.source.AnnotationModel;
import org.eclipse.jface.text.source.IAnnotationModel;
import org.eclipse.jface.viewers.CellEditor;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.text.edits.TextEdit;
import org.eclipse.text.edits.TextEditProcessor;
import org.eclipse.ui.editors.text.EditorsUI;
import org.eclipse.ui.texteditor.AnnotationPreference;
import org.eclipse.ui.texteditor.AnnotationPreferenceLookup;

/**
 * This object is responsible for facilitating editing of a method signature. Clients can update the
 * signature with both valid and invalid signature values.
 * 
 * The class has two main responsibilities:
 * <ul>
 * <li> Provide and update the signature string as the user types modifications.</li>
 * <li> Maintain an {@link IAnnotationModel} with the problems of the signature as the user types and
 * write the edits back when they are committed.</li>
 * </ul>
 * 
 */
public class MethodSignatureHelper implements ISignatureEditorContext {

    /** The method in the document (for origianl parsing and range start initialization */
    private MethodDeclaration                                              _method;

    /** The compilation unit (for imports) */
    private ICompilationUnit                                               _icu;

    /** True if we should highlight the name on first edit. */
    private boolean                                                        _selectForRename;

    /** The position of the method name initialized from the _method */
    private Position                                                       _nameRange      = null;

    /** The current user-edited method signature string. */
    private String                                                         _sig;

    /** The original signature start position */
    private int                                                            _originalSigStart      = -1;

    /** The original signature length */
    private int                                                            _originalSigLength     = -1;

    /** The signatres start in the underlying document */
    private int                                                            _sigStart       = -1;

    /** The signature length in the underlying document */
    private int                                                            _sigLength      = -1;

    /** true if the signature was updated. */
    private boolean                                                        _updated        = false;

    /** The annotation model for analyzing signature changes. */
    private ASTAnnotationModel                                             _annotationModel;

    /** The buffer we use to perform re-writes */
    private IDocument                                                      _buffer;

    /** Any added imports to be sent back to the method. */
    private List<String>                                                   _addedImports   = new ArrayList<String>();

    /** Scans tokens in the method signature so that we can initialize ranges. */
    private IScanner                                                       _scanner        = ToolFactory
                                                                                               .createScanner(
                                                                                                   false,
                                                                                                   false,
                                                                                                   false,
                                                                                                   JavaCore.VERSION_1_4);

    /**
     * Shared by every AdjustedProblemAnnotation to look up its display color.
     */
    private AnnotationPreferenceLookup _annotationPrefLookup = EditorsUI.getAnnotationPreferenceLookup();
    private IColorManager _colorManager = JavaPlugin.getDefault().getJavaTextTools().getColorManager();

    /** Signature contexts that should get update for the same signature edit */
    private MethodSignatureHelper                                          _secondarySignature     = null;
    
    /** handler to either confirm or prohibit signature edits commit. */
    private ISignatureEditConfirmation _confirmation = null;

    /**
     * Create the service context.
     * 
     * @param method the mehod declaration (must not be null).
     * @param icu the compilation unit (must not be null);
     * @param secondaryMethod optional method that will have the signature updated for edits to the primary (but no check for annotations).
     * @param secondaryIcu optional compilation unit for the secondary method.
     * @throws JavaModelException if the contents of a unit cannot be read.
     */
    public MethodSignatureHelper(MethodDeclaration method, ICompilationUnit icu,
        MethodDeclaration secondaryMethod, ICompilationUnit secondaryIcu) throws JavaModelException {
        this(method, icu, secondaryMethod, secondaryIcu, true);
    }

    private MethodSignatureHelper(MethodDeclaration method, ICompilationUnit icu,
        MethodDeclaration secondaryMethod, ICompilationUnit secondaryIcu, boolean calculateDiagnostics)
        throws JavaModelException {
        // These asserts run only when assertions are enabled; otherwise a null argument fails
        // later.
        assert (method != null);
        assert (icu != null);

        _method = method;
        _icu = icu;

        try {
            // All edits go to this private copy of the unit's contents; the unit itself changes
            // only in commitChanges.
            _buffer = new Document(_icu.getBuffer().getContents());
        } catch (JavaModelException jme) {
            LoggingService.logFatal(ServiceViewPlugin.getDefault(), jme);
            throw jme;
        }

        initMethodSignature();

        if (calculateDiagnostics) {
            initAnnotationModel();
        }

        if (secondaryMethod != null && secondaryIcu != null) {
            // The secondary gets no annotation model and no secondary of its own, so the chain
            // stops after one level.
            _secondarySignature = new MethodSignatureHelper(secondaryMethod, secondaryIcu, null, null, false);
        }
    }

    /**
     * Return the java cell editor.
     */
    public Class<? extends CellEditor> getEditorType() {
        return JavaCellEditor.class;
    }

    /**
     * Set the external confirmation for signature edits.
     * The default behavior is to allow the edits.
     * 
     * @param confirmation the external confirmation provider.
     */
    public void setSignatureEditConfirmation(ISignatureEditConfirmation confirmation) {
        _confirmation = confirmation;
    }

    /**
     * Set the external confirmation for signature edits on the secondary signature
     * context. If there is no secondary signature, this has no effect.
     * 
     * @param confirmation the external confirmation provider.
     */
    public void setSecondarySignatureEditConfirmation(ISignatureEditConfirmation confirmation) {
        if (_secondarySignature != null) {
            _secondarySignature.setSignatureEditConfirmation(confirmation);
        }
    }

    /**
     * Set the select for rename boolean. This called by someone doing rename refactorings to signal
     * that we should select on first use.
     * 
     * @param b true if the name should be selected on first edit.
     */
    public void setSelectForRename(boolean b) {
        _selectForRename = b;
    }

    /**
     * True if we should select for rename on first edit.
     * 
     * @return true if name should be selected on first edit.
     */
    public boolean selectForRename() {
        return _selectForRename;
    }

    /**
     * True if this context has pending signature edits or new imports.
     * 
     * @return true if there are local updates that need to be committed.
     */
    public boolean hasUpdates() {
        return (_updated || !_addedImports.isEmpty());
    }

    /**
     * For the endpoint, this service edit context is used to update the annotated source for the
     * edited signature. If the signature has been edited, update the underlying compilation unit.
     * If there are new imports, add them as well.
     */
    public void commitChanges() {

        // Nothing changed, so the confirmation is not asked.
        if (!hasUpdates()) {
            return;
        }

        // The handler gets a copy of the import list. A refusal leaves the edits pending, so
        // hasUpdates stays true.
        if (_confirmation != null && !_confirmation.confirmSignatureEdit(_sig, new ArrayList<String>(_addedImports))) {
            return;
        }

        try {

            // always commit the change to the working copy;
            // our internal buffer is not used outside of this function

            boolean save = false;
            ICompilationUnit icu = _icu;
            // A unit that is not yet a working copy gets a temporary one that is committed and
            // discarded. An existing working copy is changed in memory but not committed here.
            if (!icu.isWorkingCopy()) {
                icu = icu.getWorkingCopy(null);
                save = true;
            }

            // The original offsets are used because this unit has not yet received the added
            // imports, which so far exist only in _buffer. The imports are written after this
            // replace so they cannot shift the range first.
            icu.getBuffer().replace(_originalSigStart, _originalSigLength, _sig);

            if (save) {
                try {
                    icu.commitWorkingCopy(true, null);
                } finally {
                    icu.discardWorkingCopy();
                }
            }

            // after committing the new signature,
            // now commit the new imports against the original cu
            if (!_addedImports.isEmpty()) {
                WriterContext ctx = EditUtil.startEdit(_icu);
                for (String s : _addedImports) {
                    WriterUtil.ensureImport(ctx.getCompilationUnit(), s, ctx);
                }
                EditUtil.endEdit(ctx);
            }

        } catch (CoreException ce) {
            LoggingService.logFatal(ServiceViewPlugin.getDefault(), ce);
        } catch (BadLocationException e) {
            LoggingService.logFatal(ServiceViewPlugin.getDefault(), e);
        }

        // update the secondary signature
        if (_secondarySignature != null) {
            // first add any imports from the update
            for (String addedImport : _addedImports) {
                // Imports go in first because ensureImport moves the secondary's _sigStart.
                // updateSignature then replaces text at the moved offset, and the secondary's
                // commit asks its own confirmation.
                _secondarySignature.ensureImport(addedImport);
            }
            // now update the signature and commit
            _secondarySignature.updateSignature(_sig);
            _secondarySignature.commitChanges();
        }
    }

    /**
     * When the signature is updated, compute annotations for the signature. The annotation model
     * will have position by which the caller can determine if the part is being edited or not.
     * 
     * @return the annotation model
     */
    public IAnnotationModel getAnnotationModel() {
        return _annotationModel;
    }

    private IAnnotationModel initAnnotationModel() {

        // Not connected to _buffer: the positions are relative to the signature, and the editor's
        // viewer connects the model to the document that holds the signature alone.
        _annotationModel = new ASTAnnotationModel();
        _annotationModel.update(_buffer);

        return _annotationModel;
    }

    /**
     * Return the first problem annotation, preferring errors over warnings.
     * 
     * @return the first error annotation, else the first warning annotation, else null.
     */
    public Annotation getFirstProblem() {
        if (_annotationModel == null) {
            return null;
        }

        // Annotation positions here are relative to the signature start, not to the document.
        Iterator iter = _annotationModel.getAnnotationIterator();

        if (!iter.hasNext()) {
            return null;
        } else {
            Annotation error = null;
            Annotation warning = null;

            while (iter.hasNext()) {
                Annotation ann = (Annotation) iter.next();
                // The first error ends the scan. Otherwise the first warning is kept, and other
                // annotation types are ignored.
                if (error == null && JavaMarkerAnnotation.ERROR_ANNOTATION_TYPE.equals(ann.getType())) {
                    error = ann;
                } else if (warning == null && JavaMarkerAnnotation.WARNING_ANNOTATION_TYPE.equals(ann.getType())) {
                    warning = ann;
                }
                if (error != null) break;
            }

            return (error != null) ? error : warning;
        }
    }

    /**
     * Ensure the imports exists for the supplied fully qualified type.
     * 
     * @param fullyQualifiedType the type to import.
     */
    public void ensureImport(String fullyQualifiedType) {
        // Primitives and names without a dot need no import, e.g. "int" or "String" return at once
        // while "java.util.List" continues.
        if (ClassUtil.isPrimitiveType(fullyQualifiedType)) return;
        if (fullyQualifiedType.indexOf('.') < 0) return;

        // Parses _buffer, which already holds the current signature and any imports added earlier.
        CompilationUnit cu = parse(_buffer);
        // step 1: perform the update
        ASTRewrite rewrite = ASTRewrite.create(cu.getAST());

        // step 2: find the method node and track its position through the rewrite
        ASTNode methodCopy = NodeFinder.perform(cu, _sigStart, _sigLength);
        assert (null != methodCopy);
        assert (methodCopy instanceof MethodDeclaration);
        // Tracked before rewriting, because inserting an import line above the method moves its
        // start.
        ITrackedNodePosition trackedPosition = rewrite.track(methodCopy);
        int oldStart = methodCopy.getStartPosition();

        // step 3: call edit services ensureImport
        boolean updated = WriterUtil.ensureImport(cu, fullyQualifiedType, rewrite, _icu
            .getJavaProject());

        // When the import already exists nothing is recorded, so _addedImports holds only imports
        // this helper inserted.
        if (updated) {
            // step 4: apply the rewrite to the buffer and shift the signature start
            TextEdit edits = rewrite.rewriteAST(_buffer, null);
            TextEditProcessor proc = new TextEditProcessor(_buffer, edits,
                TextEdit.CREATE_UNDO | TextEdit.UPDATE_REGIONS);
            try {
                proc.performEdits();
                int newStart = trackedPosition.getStartPosition();
                // Example: a 23-character import line inserted above a method at 400 gives
                // newStart 423, so _sigStart moves by 23. _sigLength is unchanged, and
                // _originalSigStart stays put because commit targets the unit without these
                // imports.
                int diff = newStart - oldStart;
                _addedImports.add(fullyQualifiedType);
                _sigStart += diff;
                if (_annotationModel != null) {
                    _annotationModel.update(_buffer);
                }
            } catch (BadLocationException e) {
                LoggingService.logFatal(ServiceViewPlugin.getDefault(), e);
            }
        }
    }

    /**
     * Update the signature string from the text field.
     */
    public void updateSignature(String sig) {
        // Marked updated even if the text equals the original signature.
        _updated = true;
        _sig = sig;

        // update to the buffer
        try {
            // Replaces the previous signature text. Storing the new length makes the next call
            // replace exactly what this call inserted.
            _buffer.replace(_sigStart, _sigLength, sig);
            _sigLength = sig.length();
            // update the annotation model using the new length by informing of the changes
            if (_annotationModel != null) {
                _annotationModel.update(_buffer);
            }
        } catch (BadLocationException e) {
            LoggingService.logFatal(ServiceViewPlugin.getDefault(), e);
        }
    }

    /**
     * Get the current method signature.
     */
    public String getMethodSignature() {
        return _sig;
    }

    /**
     * _nameRange is relative to the signature and stays null if the name was never found;
     * Position(0, 0) selects nothing.
     */
    public Position getInitialSelection() {
        if (_selectForRename) {
            return _nameRange;
        } else {
            return new Position(0, 0);
        }
    }

    /*
     * parse the method signature and find the name range.
     */
    private void initMethodSignature() {

        try {
            String name = _method.getName().getIdentifier();

            int methodStart = _method.getStartPosition();
            // Scanner positions are relative to this method slice, so methodStart is added to turn
            // them into document offsets.
            _scanner.setSource(_buffer.get(methodStart, _method.getLength()).toCharArray());

            // first skip to the modifiers (token ids are the scanner's terminal symbols)
            int id = _scanner.getNextToken();
            // Three phases: skip to the first modifier or a stop token, skip past all modifiers,
            // then read up to a closing token. TokenNameEOF ends every phase.
            while (id != ITerminalSymbols.TokenNameEOF && !isModifier(id)
                && id != ITerminalSymbols.TokenNameLESS) {
                id = _scanner.getNextToken();
            }

            // skip through any modifiers we happen to encounter.
            while (id != ITerminalSymbols.TokenNameEOF && isModifier(id)) {
                id = _scanner.getNextToken();
            }

            // at this point we are at the return type. update the signature start.
            _sigStart = _scanner.getCurrentTokenStartPosition() + methodStart;
            int end = -1;
            // skip to the end of the signature and remember the method name location when encountered.
            while (id != ITerminalSymbols.TokenNameEOF && id != ITerminalSymbols.TokenNameLBRACE
                && id != ITerminalSymbols.TokenNameSEMICOLON) {

                // Only the first token whose text equals the method name is recorded.
                if (_nameRange == null) {
                    // create the name range once encountered
                    String src = new String(_scanner.getCurrentTokenSource());
                    if (src.equals(name)) {
                        int currentStart = _scanner.getCurrentTokenStartPosition();
                        int currentEnd = _scanner.getCurrentTokenEndPosition();
                        // The start is relative to the signature, e.g. methodStart 100, token at
                        // 20 and _sigStart 105 give 15. One is added to the length because scanner
                        // end positions are inclusive.
                        _nameRange = new Position(currentStart - _sigStart + methodStart,
                            currentEnd - currentStart + 1);
                    }
                }
                // An exclusive document offset just past the last token consumed before the
                // closing token.
                end = _scanner.getCurrentTokenEndPosition() + methodStart + 1;
                id = _scanner.getNextToken();
            }
            // initialize the sig, range, length and document.
            _sigLength = end - _sigStart;
            _sig = _buffer.get(_sigStart, _sigLength);

            // Kept for commitChanges; later edits and imports change only _sigStart and
            // _sigLength.
            _originalSigStart = _sigStart;
            _originalSigLength = _sigLength;
        } catch (BadLocationException e) {
            LoggingService.logFatal(ServiceViewPlugin.getDefault(), e);
        } catch (InvalidInputException e) {
            LoggingService.logFatal(ServiceViewPlugin.getDefault(), e);
        }

    }

    /**
     * Check if the token is a java modifier.
     * 
     * @param token the scanner token.
     * @return true if the token is a modifier.
     */
    public static boolean isModifier(int token) {
        switch (token) {
            case ITerminalSymbols.TokenNamesynchronized:
            case ITerminalSymbols.TokenNamestatic:
            case ITerminalSymbols.TokenNameabstract:
            case ITerminalSymbols.TokenNamefinal:
            case ITerminalSymbols.TokenNamenative:
            case ITerminalSymbols.TokenNameprivate:
            case ITerminalSymbols.TokenNameprotected:
            case ITerminalSymbols.TokenNamepublic:
            case ITerminalSymbols.TokenNamestrictfp:
            case ITerminalSymbols.TokenNametransient:
            case ITerminalSymbols.TokenNamevolatile:
                return true;
            default:
                return false;
        }
    }

    protected CompilationUnit parse(IDocument doc) {
        // Bindings are resolved so type problems get reported; the project and unit name give the
        // parser its classpath and file context.
        ASTParser parser = ASTParser.newParser(AST.JLS3);
        parser.setSource(doc.get().toCharArray());
        parser.setProject(_icu.getJavaProject());
        parser.setUnitName(_icu.getElementName());
        parser.setResolveBindings(true);
        CompilationUnit cuNode = (CompilationUnit) parser.createAST(null); //no progress monitor

        return cuNode;
    }

    /*
     * model for producing annotations for a method signature.
     */
    private class ASTAnnotationModel extends AnnotationModel {
        /**
         * Rebuilds every annotation from a fresh parse of the whole document, then notifies
         * listeners once.
         */
        public void update(IDocument doc) {

            try {
                // Cleared on each update so annotations from earlier edits do not pile up.
                removeAllAnnotations();

                CompilationUnit cu = parse(doc);
                IProblem[] problems = cu.getProblems();
                for (IProblem problem : problems) {

                    // only pick up errors that are related to the method we are editing

                    if (appliesToSignature(problem)) {

                        Position position = createPositionFromProblem(problem);

                        if (position != null) {

                            AdjustedProblemAnnotation annotation = new AdjustedProblemAnnotation(
                                problem, _icu, position);

                            // false suppresses a notification per annotation; the model fires once
                            // after the loop.
                            addAnnotation(annotation, position, false);
                        }
                    }
                }
                
                fireModelChanged();
                
            } catch (BadLocationException e) {
                LoggingService.logException(ServiceViewPlugin.getDefault(), e);
            }
        }

        /**
         * Test if the problem should be reported for the current signature.
         */
        private boolean appliesToSignature(IProblem problem) {
            int id = problem.getID();
            boolean applies = true;
            switch (id) {
                // These two problem ids are never annotated; every other id applies.
                case IProblem.MethodReturnsVoid:
                    applies = false;
                    break;
                case IProblem.ShouldReturnValue:
                    applies = false;
                    break;
                default:
            }

            return applies;

        }

        protected Position createPositionFromProblem(IProblem problem) {
            int start = problem.getSourceStart();
            // only accept problems related to the signature
            if (start >= _sigStart && start <= _sigStart + _sigLength) {
                int length = problem.getSourceEnd() - problem.getSourceStart() + 1;

                // Problems whose end lies before their start are dropped.
                if (length < 0) return null;

                // Converted to a signature-relative offset, e.g. a problem at 212 with _sigStart
                // 200 gives 12.
                Position pos = new Position(start - _sigStart, length);
                return pos;
            }

            return null;
        }
    }

    /**
     * A JDT problem annotation that also carries its position relative to the signature start.
     */
    public class AdjustedProblemAnnotation extends CompilationUnitDocumentProvider.ProblemAnnotation {

        private Position _pos;

        private IProblem _problem;

        public AdjustedProblemAnnotation(IProblem problem, ICompilationUnit cu, Position pos) {
            super(problem, cu);

            _pos = pos;
            _problem = problem;
        }

        public Position getAdjustedPosition() {
            return _pos;
        }

        public boolean isDeprecationWarning() {
            int id = _problem.getID();
            // True only for these four problem ids.
            return ((id == IProblem.UsingDeprecatedConstructor) || (id == IProblem.UsingDeprecatedField)
                    || (id == IProblem.UsingDeprecatedMethod) || (id == IProblem.UsingDeprecatedType));
        }
        
        
        
        public Color getColor() {
            // The color comes from the annotation preference matching this annotation's type.
            AnnotationPreference pref = _annotationPrefLookup.getAnnotationPreference(this);
            RGB rgb = pref.getColorPreferenceValue();
            return _colorManager.getColor(rgb);
        }

        

    }
}
