/*
 * Edits a method signature as Java source inside a cell, using a JDT source viewer with syntax
 * coloring, problem squiggles, strikeout on deprecated spans and completion of type names.
 * doSetValue takes a MethodSignatureHelper, loads its signature into a new document and hooks
 * paint, presentation and annotation-model listeners to the helper's model. Each document edit
 * goes through editOccured to the helper, which recomputes its problems; the error state and a
 * floating error label under the viewer are then refreshed. Enter or focus loss applies the edit
 * when the first problem is not an error; otherwise a yes/no dialog decides whether to keep
 * editing or cancel. While the cell has focus the editor's global undo, redo and select-all
 * handlers point at the viewer, and dispose restores the saved ones.
 */
package com.bea.workshop.common.ui.serviceview.parts;

import com.bea.workshop.common.ui.dialogs.DialogService;
import com.bea.workshop.common.ui.serviceview.ServiceViewPlugin;
import com.bea.workshop.common.ui.serviceview.actions.SourceViewerOperationAction;
import com.bea.workshop.common.ui.serviceview.java.MethodSignatureHelper;
import com.bea.workshop.common.usagetrack.startup.IUsageTracker;
import com.bea.workshop.common.usagetrack.startup.UsageTrackStartupPlugin;
import com.bea.workshop.common.util.ObjectUtil;
import com.bea.workshop.common.util.ResourceLoader;
import com.bea.workshop.common.util.logging.LoggingService;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.Assert;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.jdt.core.IJavaElement;
import org.eclipse.jdt.core.IJavaProject;
import org.eclipse.jdt.core.IType;
import org.eclipse.jdt.core.JavaCore;
import org.eclipse.jdt.core.JavaModelException;
import org.eclipse.jdt.core.search.IJavaSearchConstants;
import org.eclipse.jdt.core.search.IJavaSearchScope;
import org.eclipse.jdt.core.search.SearchEngine;
import org.eclipse.jdt.core.search.TypeNameRequestor;
import org.eclipse.jdt.internal.ui.JavaPlugin;
import org.eclipse.jdt.internal.ui.javaeditor.JavaMarkerAnnotation;
import org.eclipse.jdt.internal.ui.javaeditor.JavaSourceViewer;
import org.eclipse.jdt.internal.ui.text.JavaHeuristicScanner;
import org.eclipse.jdt.internal.ui.text.JavaIndenter;
import org.eclipse.jdt.internal.ui.text.java.JavaAutoIndentStrategy;
import org.eclipse.jdt.ui.JavaElementLabelProvider;
import org.eclipse.jdt.ui.PreferenceConstants;
import org.eclipse.jdt.ui.text.IColorManager;
import org.eclipse.jdt.ui.text.IJavaPartitions;
import org.eclipse.jdt.ui.text.JavaSourceViewerConfiguration;
import org.eclipse.jdt.ui.text.JavaTextTools;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.preference.PreferenceConverter;
import org.eclipse.jface.resource.JFaceResources;
import org.eclipse.jface.text.BadLocationException;
import org.eclipse.jface.text.BadPositionCategoryException;
import org.eclipse.jface.text.DefaultIndentLineAutoEditStrategy;
import org.eclipse.jface.text.Document;
import org.eclipse.jface.text.DocumentCommand;
import org.eclipse.jface.text.IAutoEditStrategy;
import org.eclipse.jface.text.IDocument;
import org.eclipse.jface.text.IRegion;
import org.eclipse.jface.text.ITextListener;
import org.eclipse.jface.text.ITextOperationTarget;
import org.eclipse.jface.text.ITextPresentationListener;
import org.eclipse.jface.text.ITextViewer;
import org.eclipse.jface.text.Position;
import org.eclipse.jface.text.TextEvent;
import org.eclipse.jface.text.TextPresentation;
import org.eclipse.jface.text.TextUtilities;
import org.eclipse.jface.text.contentassist.ContentAssistant;
import org.eclipse.jface.text.contentassist.ICompletionProposal;
import org.eclipse.jface.text.contentassist.IContentAssistProcessor;
import org.eclipse.jface.text.contentassist.IContentAssistant;
import org.eclipse.jface.text.contentassist.IContextInformation;
import org.eclipse.jface.text.contentassist.IContextInformationValidator;
import org.eclipse.jface.text.source.Annotation;
import org.eclipse.jface.text.source.AnnotationPainter;
import org.eclipse.jface.text.source.IAnnotationModel;
import org.eclipse.jface.text.source.IAnnotationModelListener;
import org.eclipse.jface.text.source.ISourceViewer;
import org.eclipse.jface.text.source.SourceViewer;
import org.eclipse.jface.viewers.CellEditor;
import org.eclipse.jface.viewers.ILabelProvider;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StyleRange;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.custom.VerifyKeyListener;
import org.eclipse.swt.events.ControlEvent;
import org.eclipse.swt.events.ControlListener;
import org.eclipse.swt.events.FocusAdapter;
import org.eclipse.swt.events.FocusEvent;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.PaintEvent;
import org.eclipse.swt.events.PaintListener;
import org.eclipse.swt.events.VerifyEvent;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.ui.IActionBars;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IEditorSite;
import org.eclipse.ui.IFileEditorInput;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchPartReference;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.actions.ActionFactory;
import org.eclipse.ui.texteditor.AnnotationPreference;
import org.eclipse.ui.texteditor.DefaultMarkerAnnotationAccess;
import org.eclipse.ui.texteditor.ITextEditor;
import org.eclipse.ui.texteditor.ITextEditorActionDefinitionIds;
import org.eclipse.ui.texteditor.MarkerAnnotationPreferences;
import org.eclipse.ui.texteditor.SourceViewerDecorationSupport;

public class JavaCellEditor
    extends CellEditor
{
    /**
     * Supplies the title and message of the dialog shown when the value is invalid.
     */
    private static ResourceLoader _resourceLoader = new ResourceLoader( JavaCellEditor.class );
    /**
     * Usage counter keys. The apply key is counted only when the helper reports updates; every
     * other apply, and every cancel, is counted under the cancel key.
     */
    private static final String EDITOR_CANCEL_KEY = "MethodSignatureEditor.cancel";
    private static final String EDITOR_APPLY_KEY = "MethodSignatureEditor.apply";

    // the text of the source
    private IDocument _doc;

    // the viewer for the source text
    private SourceViewer _viewer;

    // the error line, just below _viewer
    private Label _errorLabel;

    // this is used for initialization and keeping track of changes
    private MethodSignatureHelper _sigHelper;

    /*
     * Cleared while our own message dialog is showing, so that the focus lost
     * caused by the dialog isn't taken as the source viewer truly losing focus.
     */
    private boolean _listenForFocusLost = true;

    /**
     * @return the method signature helper (could be <code>null</code>)
     */
    public MethodSignatureHelper getHelper()
    {
        return _sigHelper;
    }

    /**
     * Labels type proposals in the completion popup; the post-qualified flag puts the package
     * after the simple name.
     */
    final ILabelProvider _labelProvider = new JavaElementLabelProvider( JavaElementLabelProvider.SHOW_DEFAULT
        | JavaElementLabelProvider.SHOW_POST_QUALIFIED );

    /**
     * The active editor's own handlers, saved on the first focus so that dispose can put them
     * back.
     */
    IAction _globalUndoHandler, _globalRedoHandler, _globalSelectAllHandler;
    /**
     * Actions bound to the viewer. A null undo action tells doSetFocus that the global handlers
     * have not been saved yet.
     */
    IAction _viewerUndoAction, _viewerRedoAction, _viewerSelectAllAction, _viewerContentAssistAction;

    /**
     * Added by doSetValue for its value, and removed when another value replaces it.
     */
    private PaintListener _paintListener;
    /**
     * Kept so that doSetValue can detach these listeners from the previous helper's model and from
     * the viewer before it installs new ones.
     */
    private IAnnotationModelListener _modelListener;
    private ITextPresentationListener _presentationListener;

    /**
     * Creates a new cell editor parented under the given control.
     */
    public JavaCellEditor( Composite parent )
    {
        super( parent );
    }

    /**
     * Builds the viewer once. doSetValue later replaces the document made here, so the listeners
     * read the field _doc rather than holding on to this instance.
     */
    protected Control createControl( Composite parent )
    {
        _doc = new Document();

        JavaTextTools tools = JavaPlugin.getDefault().getJavaTextTools();
        // Partitioning is set up before the viewer is configured, so coloring and content assist
        // see the Java partitions.
        tools.setupJavaDocumentPartitioner( _doc, IJavaPartitions.JAVA_PARTITIONING );

        IPreferenceStore store = JavaPlugin.getDefault().getCombinedPreferenceStore();

        // No vertical ruler or overview ruler is supplied. The wrap style keeps a long signature
        // within the cell's width.
        _viewer = new JavaSourceViewer( parent, null, null, false, // show annotations overview?
            SWT.WRAP, // style bits
            store )
        {
            @Override
            public IAnnotationModel getAnnotationModel()
            {
                // Once a value is set, annotations come from the helper, so its problems drive the
                // squiggles; before that the viewer's own model is used.
                if ( _sigHelper != null )
                    return _sigHelper.getAnnotationModel();
                return super.getAnnotationModel();
            }
        };

        SourceViewerDecorationSupport sourceDecorationSupport = new SourceViewerDecorationSupport( _viewer, null,
            new DefaultMarkerAnnotationAccess(), null );

        // Registers each marker annotation preference with the decoration support, so each
        // annotation type gets its configured look.
        Iterator prefIter = new MarkerAnnotationPreferences().getAnnotationPreferences().iterator();
        AnnotationPreference preference;
        while ( prefIter.hasNext() )
        {
            preference = (AnnotationPreference)prefIter.next();
            sourceDecorationSupport.setAnnotationPreference( preference );
        }

        // The project of the active editor's file scopes the type search used by content assist.
        IProject proj = getActiveProject();
        IJavaProject javaProj = JavaCore.create( proj );
        JavaSourceViewerConfiguration configuration = new SourceConfig( tools.getColorManager(), store, null,
            IJavaPartitions.JAVA_PARTITIONING, false, javaProj );
        _viewer.configure( configuration );
        _viewer.setEditable( true );
        _viewer.setDocument( _doc );

        // Uses the same text font as the Java editor.
        Font font = JFaceResources.getFont( PreferenceConstants.EDITOR_TEXT_FONT );
        StyledText text = _viewer.getTextWidget();
        text.setFont( font );

        Control control = _viewer.getControl();
        control.setData( "name", "JavaCellEditor" );
        control.addFocusListener( new FocusAdapter()
        {
            public void focusLost( FocusEvent e )
            {
                // Skipped while a dialog opened by this editor holds focus; otherwise the dialog
                // taking focus would start another apply.
                if ( !_listenForFocusLost )
                    return;

                verifyAndApply();
            }
        } );
        control.addControlListener( new ControlListener()
        {
            public void controlMoved( ControlEvent e )
            {
                // The error label is a sibling control placed by hand under the viewer, so it has
                // to follow every move and resize.
                refreshErrorLabel();
            }

            public void controlResized( ControlEvent e )
            {
                refreshErrorLabel();
            }
        } );

        _viewer.addTextListener( new ITextListener()
        {
            public void textChanged( TextEvent event )
            {
                // only react to changes that come from the document
                if ( event.getDocumentEvent() != null )
                    editOccured( null );
            }
        } );

        // Prepended so that Escape and Enter are seen before the viewer inserts them into the
        // text.
        _viewer.prependVerifyKeyListener( new VerifyKeyListener()
        {
            public void verifyKey( VerifyEvent event )
            {
                handleVerifyKeyPressed( event );
            }
        } );

        return control;
    }

    /**
     * Returns the project of the file shown in the active editor, or
     * <code>null</code> if there is none.
     *
     * @return an {@link IProject}.
     */
    private static IProject getActiveProject()
    {
        IProject project = null;
        IWorkbenchWindow window = PlatformUI.getWorkbench().getActiveWorkbenchWindow();
        assert window != null : "Couldn't find an active workbench window.";
        IWorkbenchPartReference partRef = window.getPartService().getActivePartReference();
        IEditorPart activeEditor = partRef.getPage().getActiveEditor();
        // With no active editor, or an input that is not a workspace file, the result stays null.
        if ( activeEditor != null )
        {
            IEditorInput input = activeEditor.getEditorInput();
            if ( input instanceof IFileEditorInput )
            {
                IFileEditorInput fileInput = (IFileEditorInput)input;
                IFile file = fileInput.getFile();
                assert file != null : "File was null.";
                project = file.getProject();
                assert project != null : "Project was null.";
            }
        }

        return project;
    }

    /**
     * Reached from plain Enter and from focus loss. It applies a valid value, or asks the user
     * whether to keep editing an invalid one.
     */
    private void verifyAndApply()
    {
        // Does nothing once the editor has been deactivated, so a focus loss after an apply or
        // cancel does not act a second time.
        if ( !isActivated() )
            return;

        if ( isValueValid() )
        {
            fireApplyEditorValue();
        }
        else
        {
            // The dialog takes focus from the viewer. Without this flag the focus listener would
            // call verifyAndApply again while the dialog is open.
            _listenForFocusLost = false;
            // Yes keeps the edit going. No cancels, which discards the typed text.
            boolean keepEditing = DialogService.showYesNoDialog(
                _resourceLoader.resource( "invalid-title" ),
                _resourceLoader.resource( "invalid-message" ) );
            if ( !keepEditing )
                fireCancelEditor();
            else
            {
                final StyledText text = (StyledText)_viewer.getControl();
                // Focus is restored later on the UI thread, after the dialog has closed and the
                // focus events it raised have been handled.
                text.getDisplay().asyncExec( new Runnable()
                {
                    public void run()
                    {
                        text.setFocus();
                    }
                } );
            }
            _listenForFocusLost = true;
        }
    }

    /*
     * (non-javadoc) Method declared on CellEditor.
     */
    protected void fireApplyEditorValue()
    {
        // Applying can show a dialog (the confirmation of the edit); the focus it takes is not
        // another apply.
        _listenForFocusLost = false;
        super.fireApplyEditorValue();
        _listenForFocusLost = true;

        // Example: when focus leaves with a valid signature and the helper has no updates, the
        // value is still applied but counted under the cancel key.
        String key = ( ( _sigHelper != null ) && _sigHelper.hasUpdates() ) ? EDITOR_APPLY_KEY : EDITOR_CANCEL_KEY;
        incrementUsageCount( key );
    }

    /*
     * (non-javadoc) Method declared on CellEditor.
     */
    protected void fireCancelEditor()
    {
        super.fireCancelEditor();

        incrementUsageCount( EDITOR_CANCEL_KEY );
    }

    /**
     * Increments usage statistic.
     *
     * @param key the statistic key.
     */
    private void incrementUsageCount( final String key )
    {
        // Counting runs inside tracker.track under the service view id. When there is no tracker,
        // nothing is recorded.
        final IUsageTracker tracker = UsageTrackStartupPlugin.getDefault().getTracker();
        if ( tracker != null )
        {
            tracker.track( "com.bea.workshop.common.ui.serviceview", new Runnable()
            {
                public void run()
                {
                    // A missing counter starts at 1; otherwise it goes up by one, so 4 becomes 5.
                    Long current = tracker.getNamedLong( "com.bea.workshop.common.ui.serviceview", key );
                    tracker.setNamedLong( "com.bea.workshop.common.ui.serviceview", key,
                        ( current == null ) ? 1L : current.longValue() + 1L );
                }
            } );
        }
    }

    private void handleVerifyKeyPressed( VerifyEvent event )
    {
        // A listener that ran earlier may already have consumed the key, and then it is ignored
        // here.
        if ( !event.doit )
            return;

        if ( event.keyCode == SWT.ESC )
        {
            // Consuming Escape stops the viewer from handling it after the edit has been
            // cancelled.
            event.doit = false;
            fireCancelEditor();
        }
        else if ( event.keyCode == SWT.CR )
        {
            // With Ctrl or Shift held, the key is let through to the viewer as a line break
            // instead of applying. The mask flips both the CTRL and SHIFT bits before the key
            // passes on.
            if ( ( event.stateMask & ( SWT.CTRL | SWT.SHIFT ) ) != 0 )
            {
                // RETURN with CTRL or SHIFT held is passed on to the viewer
                // (as a line break) instead of applying the edit.
                event.stateMask ^= ( SWT.CTRL | SWT.SHIFT );
                event.doit = true;
            }
            else
            {

                // Plain Enter is kept out of the text and applies, or opens the dialog if the
                // value is invalid.
                event.doit = false;
                verifyAndApply();
            }
        }
    }

    /*
     * (non-javadoc) Method declared on CellEditor.
     */
    public void deactivate()
    {
        // Only hides the error label. It stays allocated for the next activation and is freed in
        // dispose.
        super.deactivate();

        if ( _errorLabel != null && !_errorLabel.isDisposed() )
            _errorLabel.setVisible( false );
    }

    /*
     * (non-javadoc) Method declared on CellEditor.
     */
    public void dispose()
    {
        super.dispose();

        if ( _errorLabel != null && !_errorLabel.isDisposed() )
            _errorLabel.dispose();
        _errorLabel = null;

        // Puts back the handlers saved by doSetFocus, and unregisters content assist, through the
        // active window, page and editor. This is done only when the workbench is not closing.
        IWorkbench workbench = PlatformUI.getWorkbench();
        if ( !workbench.isClosing() )
        {
            IEditorSite site = workbench.getActiveWorkbenchWindow().getActivePage().getActiveEditor().getEditorSite();
            IActionBars actionBars = site.getActionBars();
            actionBars.setGlobalActionHandler( ActionFactory.UNDO.getId(), _globalUndoHandler );
            actionBars.setGlobalActionHandler( ActionFactory.REDO.getId(), _globalRedoHandler );
            actionBars.setGlobalActionHandler( ActionFactory.SELECT_ALL.getId(), _globalSelectAllHandler );
            actionBars.updateActionBars();
            site.getKeyBindingService().unregisterAction( _viewerContentAssistAction );
        }

        // Clearing the undo action makes the next doSetFocus save the global handlers that are
        // current at that time.
        _viewerUndoAction = _viewerRedoAction = _viewerSelectAllAction = _viewerContentAssistAction = null;
    }

    /**
     * Returns the text of the source.
     */
    protected Object doGetValue()
    {
        // The current text of the document installed by doSetValue, including the user's edits.
        return _doc.get();
    }

    protected void doSetFocus()
    {
        // Focus can be requested before createControl has built the viewer.
        if ( _viewer == null )
            return;

        // Saves the editor's global undo, redo and select-all handlers before pointing them at the
        // viewer, and dispose puts the saved ones back; a second focus keeps the first saved ones.
        // Content assist is registered with the key binding service so its usual key works in the
        // cell.
        IEditorSite site = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage().getActiveEditor()
            .getEditorSite();
        IActionBars actionBars = site.getActionBars();
        if ( _viewerUndoAction == null )
        {
            _globalUndoHandler = actionBars.getGlobalActionHandler( ActionFactory.UNDO.getId() );
            _globalRedoHandler = actionBars.getGlobalActionHandler( ActionFactory.REDO.getId() );
            _globalSelectAllHandler = actionBars.getGlobalActionHandler( ActionFactory.SELECT_ALL.getId() );
        }
        actionBars.setGlobalActionHandler( ActionFactory.UNDO.getId(),
            _viewerUndoAction = new SourceViewerOperationAction( _viewer, ITextOperationTarget.UNDO ) );
        actionBars.setGlobalActionHandler( ActionFactory.REDO.getId(),
            _viewerRedoAction = new SourceViewerOperationAction( _viewer, ITextOperationTarget.REDO ) );
        actionBars.setGlobalActionHandler( ActionFactory.SELECT_ALL.getId(),
            _viewerSelectAllAction = new SourceViewerOperationAction( _viewer, ITextOperationTarget.SELECT_ALL ) );
        actionBars.updateActionBars();
        _viewerContentAssistAction = new SourceViewerOperationAction( _viewer, ISourceViewer.CONTENTASSIST_PROPOSALS );
        _viewerContentAssistAction.setActionDefinitionId( ITextEditorActionDefinitionIds.CONTENT_ASSIST_PROPOSALS );
        site.getKeyBindingService().registerAction( _viewerContentAssistAction );

        // Focus goes to the text widget last, after the handlers and key binding are in place.
        StyledText text = (StyledText)_viewer.getControl();
        text.setFocus();
    }

    public StyledText getTextControl()
    {
        return (StyledText)_viewer.getControl();
    }

    /**
     * @see org.eclipse.jface.viewers.CellEditor#doSetValue(java.lang.Object)
     */
    protected void doSetValue( Object value )
    {

        // Only a MethodSignatureHelper is accepted; any other value fails the cast below.
        assert value instanceof MethodSignatureHelper;

        // Detaches the listeners from the previous helper, so its model no longer paints into this
        // viewer or drives its error state.
        if ( _sigHelper != null )
        {
            _viewer.getControl().removePaintListener( _paintListener );
            _sigHelper.getAnnotationModel().removeAnnotationModelListener( _modelListener );
            _viewer.removeTextPresentationListener( _presentationListener );
        }
        _sigHelper = (MethodSignatureHelper)value;

        // Each value gets a new document. The position category named after this editor holds the
        // deprecated spans that updateDeprecations keeps up to date.
        _doc = new Document();
        _doc.addPositionCategory( this.toString() );

        JavaTextTools tools = JavaPlugin.getDefault().getJavaTextTools();
        tools.setupJavaDocumentPartitioner( _doc, IJavaPartitions.JAVA_PARTITIONING );

        _doc.set( _sigHelper.getMethodSignature() );

        // paint support
        final AnnotationPainter.SquigglesStrategy squiggles = new AnnotationPainter.SquigglesStrategy();
        _viewer.getControl().addPaintListener( _paintListener = new PaintListener()
        {
            public void paintControl( PaintEvent e )
            {
                // On each paint, draws every adjusted problem annotation in its own color, at the
                // position the helper maps into the signature text.
                Iterator iter = _sigHelper.getAnnotationModel().getAnnotationIterator();
                while ( iter.hasNext() )
                {
                    Annotation annotation = (Annotation)iter.next();
                    if ( annotation instanceof MethodSignatureHelper.AdjustedProblemAnnotation )
                    {
                        MethodSignatureHelper.AdjustedProblemAnnotation problem = (MethodSignatureHelper.AdjustedProblemAnnotation)annotation;
                        Position pos = problem.getAdjustedPosition();
                        Color color = problem.getColor();
                        squiggles.draw( null, e.gc, (StyledText)_viewer.getControl(), pos.offset, pos.length, color );
                    }
                }
            }
        } );

        // Any change in the helper's problems rebuilds the deprecated spans and then the error
        // message, in that order.
        _sigHelper.getAnnotationModel().addAnnotationModelListener( _modelListener = new IAnnotationModelListener()
        {
            public void modelChanged( IAnnotationModel model )
            {
                updateDeprecations();
                updateErrorMessage();
            }
        } );

        _viewer.addTextPresentationListener( _presentationListener = new ITextPresentationListener()
        {
            public void applyTextPresentation( TextPresentation textPresentation )
            {
                try
                {
                    // Copies the deprecated spans into a list for index search. The binary search
                    // assumes they are in offset order.
                    Position[] positionArray = _doc.getPositions( JavaCellEditor.this.toString() );
                    List<Position> positions = new ArrayList<Position>();
                    for ( Position p : positionArray )
                    {
                        positions.add( p );
                    }

                    IRegion region = textPresentation.getExtent();
                    // The two indices bound the spans that start inside the region. Example: spans
                    // at 2, 10 and 20 with a region from 5 to 15 give i=1 and n=2, so only the
                    // span at 10 is styled.
                    int i = computeIndexAtOffset( positions, region.getOffset() );
                    int n = computeIndexAtOffset( positions, region.getOffset() + region.getLength() );

                    // More than two spans are replaced as one batch, two or fewer one at a time.
                    // Both paths skip spans marked deleted.
                    if ( n - i > 2 )
                    {
                        List ranges = new ArrayList( n - i );

                        for ( ; i < n; i++ )
                        {
                            DeprecatedPosition position = (DeprecatedPosition)positions.get( i );
                            if ( !position.isDeleted() )
                                ranges.add( position.createStyleRange() );
                        }

                        StyleRange[] array = new StyleRange[ranges.size()];
                        array = (StyleRange[])ranges.toArray( array );
                        textPresentation.replaceStyleRanges( array );

                    }
                    else
                    {

                        for ( ; i < n; i++ )
                        {
                            DeprecatedPosition position = (DeprecatedPosition)positions.get( i );
                            if ( !position.isDeleted() )
                                textPresentation.replaceStyleRange( position.createStyleRange() );
                        }
                    }

                }
                catch ( BadPositionCategoryException e )
                {
                    LoggingService.logFatal( ServiceViewPlugin.getDefault(), e );
                }
            }

            // Binary search for the first index whose offset is at least the given offset, or the
            // list size if there is none. For offset 10 over 2, 10, 20: k=1 moves j to 1, k=0
            // moves i to 0, and the result is 1.
            private int computeIndexAtOffset( List positions, int offset )
            {
                int i = -1;
                int j = positions.size();

                while ( j - i > 1 )
                {
                    int k = (i + j) >> 1;
                    Position position = (Position)positions.get( k );
                    if ( position.getOffset() >= offset )
                    {
                        j = k;
                    }
                    else
                    {
                        i = k;
                    }
                }
                return j;
            }
        } );

        // Installs the document together with the helper's model, so the annotations refer to the
        // new text.
        _viewer.setDocument( _doc, _sigHelper.getAnnotationModel() );
        Position initialSelection = _sigHelper.getInitialSelection();
        // Selects the range the helper names, so typing at once replaces it.
        _viewer.setSelectedRange( initialSelection.getOffset(), initialSelection.getLength() );
    }

    /**
     * Span of a deprecated element, copied from a problem's adjusted position when
     * updateDeprecations ran.
     */
    private static class DeprecatedPosition
        extends Position
    {
        public DeprecatedPosition( Position pos )
        {
            super( pos.getOffset(), pos.getLength() );
        }

        /**
         * Black text on white with strikeout and no underline; it overrides the token coloring for
         * that span.
         */
        public StyleRange createStyleRange()
        {
            int len = getLength();
            StyleRange styleRange = new StyleRange( getOffset(), len, Display.getDefault().getSystemColor(
                SWT.COLOR_BLACK ), Display.getDefault().getSystemColor( SWT.COLOR_WHITE ), SWT.NORMAL );
            styleRange.strikeout = true;
            styleRange.underline = false;
            return styleRange;
        }
    }

    /**
     * Rebuilds the deprecated spans from scratch: every old position is removed and marked
     * deleted, then one is added for each deprecation warning in the helper's model.
     */
    protected void updateDeprecations()
    {
        IDocument doc = _doc;

        try
        {
            Position[] positions = doc.getPositions( this.toString() );
            for ( Position p : positions )
            {
                doc.removePosition( this.toString(), p );
                // Marked deleted as well as removed, so anything still holding the old position
                // sees isDeleted and skips it.
                p.delete();
            }

            Iterator iter = _sigHelper.getAnnotationModel().getAnnotationIterator();
            while ( iter.hasNext() )
            {
                Annotation annotation = (Annotation)iter.next();
                if ( annotation instanceof MethodSignatureHelper.AdjustedProblemAnnotation )
                {
                    MethodSignatureHelper.AdjustedProblemAnnotation problem = (MethodSignatureHelper.AdjustedProblemAnnotation)annotation;
                    if ( problem.isDeprecationWarning() )
                    {
                        doc.addPosition( this.toString(), new DeprecatedPosition( problem.getAdjustedPosition() ) );
                    }
                }
            }
        }
        catch ( BadPositionCategoryException e )
        {
            LoggingService.logFatal( ServiceViewPlugin.getDefault(), e );
        }
        catch ( BadLocationException e )
        {
            LoggingService.logFatal( ServiceViewPlugin.getDefault(), e );
        }
    }

    /**
     * Sends the text to the helper after each document change or applied proposal, so it
     * recomputes its problems, then refreshes the error state. The event argument is not read, and
     * callers pass null.
     */
    protected void editOccured( ModifyEvent e )
    {
        String value = _doc.get();
        // Ensures updateSignature never receives null.
        if ( value == null )
            value = "";
        _sigHelper.updateSignature( value );
        updateErrorMessage();
    }

    /**
     * Validity depends on the first problem only. An error-type annotation makes the value
     * invalid; any other problem keeps it valid but still shows its text.
     */
    protected void updateErrorMessage()
    {
        String oldError = getErrorMessage();

        Annotation ann = _sigHelper.getFirstProblem();
        final String errorMsg = ( ann != null ) ? ann.getText() : null;

        final Object typedValue = _doc.get();
        // Read before valueChanged, so the old and new states can be compared below.
        final boolean oldValidState = isValueValid();
        final boolean newValidState = ( ann == null || !JavaMarkerAnnotation.ERROR_ANNOTATION_TYPE.equals( ann
            .getType() ) );

        if ( typedValue == null && newValidState )
            Assert.isTrue( false, "Validator isn't limiting the cell editor's type range" );

        setErrorMessage( errorMsg );
        valueChanged( oldValidState, newValidState );

        // Rebuilds the label only when validity or the message changes; a second keystroke that
        // leaves the same error in place does nothing.
        if ( ( oldValidState != newValidState ) || !ObjectUtil.areEqual( oldError, errorMsg ) )
            refreshErrorLabel();
    }

    /**
     * Shows the current error message in a label sized to its text just under the viewer, or hides
     * the label when there is no message.
     */
    private void refreshErrorLabel()
    {
        String error = getErrorMessage();
        if ( error != null )
        {
            // Created lazily on the first message, in the same parent as the viewer control.
            if ( _errorLabel == null )
            {
                Composite parent = getControl().getParent();
                _errorLabel = new Label( parent, SWT.BORDER );
                _errorLabel.setData( "name", "JavaCellEditor.ErrorLabel" );
                _errorLabel.setForeground( Display.getDefault().getSystemColor( SWT.COLOR_RED ) );
                _errorLabel.setBackground( Display.getDefault().getSystemColor( SWT.COLOR_INFO_BACKGROUND ) );
            }

            // A valid value that has a message is a warning and shows in black; an invalid one
            // shows in red.
            if ( isValueValid() )
                _errorLabel.setForeground( Display.getDefault().getSystemColor( SWT.COLOR_BLACK ) );
            else
                _errorLabel.setForeground( Display.getDefault().getSystemColor( SWT.COLOR_RED ) );

            _errorLabel.setText( error );
            Rectangle textBounds = getTextControl().getBounds();
            Point size = _errorLabel.computeSize( SWT.DEFAULT, SWT.DEFAULT );
            // Left-aligned with the text widget, four pixels below its bottom edge, at the label's
            // preferred size.
            _errorLabel.setBounds( textBounds.x, textBounds.y + textBounds.height + 4, size.x, size.y );
            _errorLabel.setVisible( true );
        }
        else
        {
            if ( _errorLabel != null )
                _errorLabel.setVisible( false );
        }
    }

    /**
     * Java viewer configuration that provides completion of type names from the given project and
     * swaps in the cell's indent strategy.
     */
    private class SourceConfig
        extends JavaSourceViewerConfiguration
    {
        private IJavaProject _project;

        public SourceConfig( IColorManager colorManager, IPreferenceStore preferenceStore, ITextEditor editor,
            String partitioning, boolean configureFormatter, IJavaProject project )
        {
            super( colorManager, preferenceStore, editor, partitioning );
            _project = project;
        }

        /**
         * Builds a new assistant on each call, with one processor shared by the default content
         * type and each Java partition listed.
         */
        public IContentAssistant getContentAssistant( ISourceViewer sourceViewer )
        {

            IPreferenceStore store = JavaPlugin.getDefault().getPreferenceStore();
            JavaTextTools textTools = JavaPlugin.getDefault().getJavaTextTools();
            IColorManager manager = textTools.getColorManager();
            // completes type names from the project
            TypeAssistProcessor fProcessor = new TypeAssistProcessor( _project );
            ContentAssistant assistant = new ContentAssistant();
            assistant.setContentAssistProcessor( fProcessor, IDocument.DEFAULT_CONTENT_TYPE );
            assistant.setContentAssistProcessor( fProcessor, IJavaPartitions.JAVA_STRING );
            assistant.setContentAssistProcessor( fProcessor, IJavaPartitions.JAVA_CHARACTER );
            assistant.setContentAssistProcessor( fProcessor, IJavaPartitions.JAVA_SINGLE_LINE_COMMENT );
            assistant.setContentAssistProcessor( fProcessor, IJavaPartitions.JAVA_MULTI_LINE_COMMENT );
            assistant.setContentAssistProcessor( fProcessor, IJavaPartitions.JAVA_DOC );

            // Auto insert, auto activation and its delay follow the Java plug-in's code assist
            // preferences.
            assistant.enableAutoInsert( store.getBoolean( PreferenceConstants.CODEASSIST_AUTOINSERT ) );
            assistant.enableAutoActivation( store.getBoolean( PreferenceConstants.CODEASSIST_AUTOACTIVATION ) );
            assistant.setAutoActivationDelay( store.getInt( PreferenceConstants.CODEASSIST_AUTOACTIVATION_DELAY ) );
            assistant.setProposalPopupOrientation( IContentAssistant.PROPOSAL_OVERLAY );
            assistant.setContextInformationPopupOrientation( IContentAssistant.CONTEXT_INFO_ABOVE );
            assistant.setInformationControlCreator( getInformationControlCreator( sourceViewer ) );

            // The popup colors come from the code assist preferences, resolved through the Java
            // color manager.
            Color background = getColor( store, PreferenceConstants.CODEASSIST_PROPOSALS_BACKGROUND, manager );
            assistant.setContextInformationPopupBackground( background );
            assistant.setContextSelectorBackground( background );
            assistant.setProposalSelectorBackground( background );

            Color foreground = getColor( store, PreferenceConstants.CODEASSIST_PROPOSALS_FOREGROUND, manager );
            assistant.setContextInformationPopupForeground( foreground );
            assistant.setContextSelectorForeground( foreground );
            assistant.setProposalSelectorForeground( foreground );

            return assistant;

        }

        public IAutoEditStrategy[] getAutoEditStrategies( ISourceViewer sourceViewer, String contentType )
        {
            // Replaces the Java auto indent strategy with the simpler line indent strategy below;
            // the other strategies stay as the superclass returns them.
            IAutoEditStrategy[] strategies = super.getAutoEditStrategies( sourceViewer, contentType );
            int i = getIndentStrategyIndex( strategies );
            if ( i != -1 )
                strategies[i] = new CellEditorIndentStrategy();
            return strategies;
        }

        /**
         * Index of the first JavaAutoIndentStrategy, or -1 when the array is null or has none.
         */
        private int getIndentStrategyIndex( IAutoEditStrategy[] strategies )
        {
            if ( strategies == null )
                return -1;
            for ( int i = 0; i < strategies.length; i++ )
            {
                if ( strategies[i] instanceof JavaAutoIndentStrategy )
                {
                    return i;
                }
            }
            return -1;
        }

        private Color getColor( IPreferenceStore store, String key, IColorManager manager )
        {
            RGB rgb = PreferenceConverter.getColor( store, key );
            return manager.getColor( rgb );
        }
    }

    /**
     * Offers types whose simple name starts with the identifier just before the caret, found by
     * searching the editor's project.
     */
    private class TypeAssistProcessor
        implements IContentAssistProcessor
    {
        IJavaProject _project;

        public TypeAssistProcessor( IJavaProject project )
        {
            _project = project;
        }

        @SuppressWarnings("unchecked")
        public ICompletionProposal[] computeCompletionProposals( ITextViewer viewer, int offset )
        {
            String text = viewer.getDocument().get();
            // Example: for the text "void f(Str" with the caret at 10, start is 7 and the prefix
            // is "Str".
            final int start = getStart( text, offset );
            int end = offset;
            final String toComplete = text.substring( start, end );
            SearchEngine engine = new SearchEngine();
            IJavaSearchScope scope = SearchEngine.createJavaSearchScope( new IJavaElement[] {
                _project
            } );
            final ArrayList<TypeCompletionProposal> matches = new ArrayList<TypeCompletionProposal>();
            TypeNameRequestor requestor = new TypeNameRequestor()
            {
                public void acceptType( int modifiers, char[] packageNameChars, char[] simpleTypeNameChars,
                    char[][] enclosingTypeNames, String path )
                {
                    String packageName = new String( packageNameChars );
                    String simpleTypeName = new String( simpleTypeNameChars );
                    try
                    {
                        // Each name found is resolved to an IType in the project; names that do
                        // not resolve give no proposal.
                        IType type = _project.findType( packageName, simpleTypeName );
                        if ( type != null )
                        {
                            matches.add( new TypeCompletionProposal( type, packageName, simpleTypeName, start,
                                toComplete.length() ) );
                        }
                    }
                    catch ( JavaModelException jme )
                    {
                        LoggingService.logFatal( ServiceViewPlugin.getDefault(), jme );
                    }
                }
            };
            try
            {
                // A null package pattern matches every package. The search waits until indexing is
                // ready, so a request can block.
                engine.searchAllTypeNames( null, toComplete.toCharArray(), IJavaSearchConstants.PREFIX_MATCH,
                    IJavaSearchConstants.TYPE, scope, requestor, IJavaSearchConstants.WAIT_UNTIL_READY_TO_SEARCH,
                    new NullProgressMonitor() );
            }
            catch ( JavaModelException jme )
            {
                LoggingService.logFatal( ServiceViewPlugin.getDefault(), jme );
            }
            // Sorted by simple name; Collections.sort is stable, so equal names from different
            // packages stay in the order found.
            Collections.sort( matches, new TypeCompletionComparator() );
            return matches.toArray( new ICompletionProposal[matches.size()] );
        }

        /**
         * Walks back from the caret over identifier characters, stopping at the start of the text
         * or at any other character.
         */
        private int getStart( String string, int end )
        {
            int start = end;
            while ( start != 0 && Character.isUnicodeIdentifierPart( string.charAt( start - 1 ) ) )
            {
                start--;
            }
            return start;
        }

        /**
         * No context information, activation characters, error message or validator are offered.
         */
        public IContextInformation[] computeContextInformation( ITextViewer viewer, int documentOffset )
        {
            return null;
        }

        public char[] getCompletionProposalAutoActivationCharacters()
        {
            return null;
        }

        public char[] getContextInformationAutoActivationCharacters()
        {
            return null;
        }

        public String getErrorMessage()
        {
            return null;
        }

        public IContextInformationValidator getContextInformationValidator()
        {
            return null;
        }

    }

    /**
     * Orders proposals by simple name only, case-sensitively; packages are not compared.
     */
    private static class TypeCompletionComparator
        implements Comparator<TypeCompletionProposal>
    {
        /**
         * {@inheritDoc}
         */
        public int compare( TypeCompletionProposal o1, TypeCompletionProposal o2 )
        {
            return o1.getSimpleTypeName().compareTo( o2.getSimpleTypeName() );
        }

    }

    /**
     * Replaces the typed prefix with a simple type name and asks the helper to import the type.
     */
    private class TypeCompletionProposal
        implements ICompletionProposal
    {
        IType _itype;
        String _pkg;
        String _type;
        /**
         * Start of the typed prefix in the document, and its length.
         */
        int _offset;
        int _length;
        Point _selection;

        public TypeCompletionProposal( IType itype, String pkg, String type, int offset, int length )
        {
            super();
            _itype = itype;
            _pkg = pkg;
            _type = type;
            _offset = offset;
            _length = length;
        }

        public String getSimpleTypeName()
        {
            return _type;
        }

        /**
         * {@inheritDoc}
         */
        public void apply( IDocument document )
        {
            // Only the simple name goes into the text; the qualified name is given to the helper
            // as an import.
            String replacement = _type;
            try
            {
                document.replace( _offset, _length, replacement );
                // The caret goes after the inserted name with nothing selected; offset 7 plus
                // "String" gives 13.
                _selection = new Point( _offset + replacement.length(), 0 );
                _sigHelper.ensureImport( _itype.getFullyQualifiedName( '.' ) );
                // Brings the helper and the error state up to date after the import has been
                // added.
                editOccured( null );
            }
            catch ( BadLocationException e )
            {
                LoggingService.logFatal( ServiceViewPlugin.getDefault(), e );
            }
        }

        /**
         * {@inheritDoc}
         */
        public Point getSelection( IDocument document )
        {
            // Null until apply has run.
            return _selection;
        }

        /**
         * {@inheritDoc}
         */
        public String getAdditionalProposalInfo()
        {
            return null;
        }

        /**
         * {@inheritDoc}
         */
        public String getDisplayString()
        {
            // Uses the editor's shared label provider, so the label includes the post-qualified
            // package.
            return _labelProvider.getText( _itype );
        }

        /**
         * {@inheritDoc}
         */
        public Image getImage()
        {
            return _labelProvider.getImage( _itype );
        }

        /**
         * {@inheritDoc}
         */
        public IContextInformation getContextInformation()
        {
            return null;
        }

    }

    /**
     * When only a line delimiter is inserted, adds the Java indentation for the new line after it.
     * Other commands pass through unchanged.
     */
    private static class CellEditorIndentStrategy
        extends DefaultIndentLineAutoEditStrategy
    {

        /**
         * {@inheritDoc}
         */
        public void customizeDocumentCommand( IDocument document, DocumentCommand command )
        {

            // Leaves alone a command that has already been vetoed.
            if ( !command.doit )
                return;

            // only indent when a bare line delimiter is inserted
            if ( command.length == 0 && command.text != null && isLineDelimiter( document, command.text ) )
            {
                JavaHeuristicScanner scanner = new JavaHeuristicScanner( document );
                JavaIndenter indenter = new JavaIndenter( document, scanner, null );
                // The indentation comes from the document's Java structure at the insertion
                // offset. A null result leaves the bare delimiter.
                StringBuffer indent = indenter.computeIndentation( command.offset );
                if ( indent != null )
                {
                    // The delimiter comes first and the indentation follows, so the new line
                    // starts indented.
                    indent.insert( 0, command.text );
                    command.text = indent.toString();
                }
            }
        }

        private boolean isLineDelimiter( IDocument document, String text )
        {
            // TextUtilities.equals returns the index of the matching delimiter, or -1 when none
            // matches.
            String[] delimiters = document.getLegalLineDelimiters();
            if ( delimiters != null )
                return TextUtilities.equals( delimiters, text ) > -1;
            return false;
        }
    }

}
