/*
 * Drives an open design view of the sample service through markers, the link bar, hovers,
 * deletion, menus, sort order, collapsing, source edits, moves, read-only state and figure layout.
 * The viewer, editor, file, source(), menu() and SOURCE_ID used here are inherited from
 * SampleViewTest, and edit parts are looked up by name through Workbench.part. Steps whose effect
 * is checked afterwards are followed by Workbench.drain or Workbench.waitFor before the
 * assertions. Three nested classes give the layout tests a content figure and a non-service
 * description built by hand.
 */
package com.bea.workshop.common.ui.serviceview.tests;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.bea.workshop.common.model.IDiagnostic;
import com.bea.workshop.common.ui.serviceview.Images;
import com.bea.workshop.common.ui.serviceview.dnd.IDropHandler;
import com.bea.workshop.common.ui.serviceview.editor.InvalidServiceDescription;
import com.bea.workshop.common.ui.serviceview.editor.LinkedCompilationUnitEditor;
import com.bea.workshop.common.ui.serviceview.editor.ServiceViewEditor;
import com.bea.workshop.common.ui.serviceview.figures.AbstractServiceFigure;
import com.bea.workshop.common.ui.serviceview.figures.CenterFigure;
import com.bea.workshop.common.ui.serviceview.figures.ComponentFigure;
import com.bea.workshop.common.ui.serviceview.figures.IServiceContentFigure;
import com.bea.workshop.common.ui.serviceview.figures.ServiceHeader;
import com.bea.workshop.common.ui.serviceview.figures.TopLevelServiceLayout;
import com.bea.workshop.common.ui.serviceview.model.AbstractServiceViewObject;
import com.bea.workshop.common.ui.serviceview.model.ICall;
import com.bea.workshop.common.ui.serviceview.model.ICallList;
import com.bea.workshop.common.ui.serviceview.model.IDesignViewHoverProvider;
import com.bea.workshop.common.ui.serviceview.model.IServiceChangeNotifier;
import com.bea.workshop.common.ui.serviceview.model.IServiceDescription;
import com.bea.workshop.common.ui.serviceview.model.ITopLevelService;
import com.bea.workshop.common.ui.serviceview.parts.TypeEditPart;
import com.bea.workshop.common.ui.serviceview.preferences.ServiceViewPreferences;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IMarker;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.ResourceAttributes;
import org.eclipse.draw2d.Figure;
import org.eclipse.draw2d.FigureCanvas;
import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.Label;
import org.eclipse.gef.EditPart;
import org.eclipse.gef.GraphicalEditPart;
import org.eclipse.gef.Request;
import org.eclipse.jface.text.IDocument;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Image;
import org.eclipse.ui.IFileEditorInput;
import org.eclipse.ui.texteditor.ITextEditor;
import org.junit.Test;

public class DesignViewTest extends SampleViewTest {

    /**
     * Names of the calls among placeOrder's sibling edit parts, in the parent's child order;
     * siblings whose model is not an ICall are skipped.
     */
    private List<String> callOrder() {
        List<String> names = new ArrayList<String>();
        for (Object part : Workbench.part(viewer, "placeOrder").getParent().getChildren()) {
            Object model = ((EditPart) part).getModel();
            if (model instanceof ICall) {
                names.add(((ICall) model).getName());
            }
        }
        return names;
    }

    @Test
    public void problemsMarkTheTitleAndTheCall() throws Exception {
        // An error marker with only a start offset, at the text ledger.record; the assertions
        // below expect it to land on placeOrder and to leave clear without diagnostics.
        IMarker marker = file.createMarker(IMarker.PROBLEM);
        marker.setAttribute(IMarker.SEVERITY, IMarker.SEVERITY_ERROR);
        marker.setAttribute(IMarker.MESSAGE, "broken on purpose");
        marker.setAttribute(IMarker.CHAR_START, source().indexOf("ledger.record"));
        // The drain lets the marker change reach the model before the overall level is read.
        Workbench.drain();
        ITopLevelService service = (ITopLevelService) viewer.getContents().getModel();
        assertSame(IDiagnostic.Level.Error, service.getOverallDiagnosticLevel());
        // With an error present the title image must differ from the plain service image, and two
        // reads must return the same Image instance.
        assertFalse(editor.getTitleImage() == Images.SERVICE_EDITOR);
        assertSame(editor.getTitleImage(), editor.getTitleImage());
        ICall call = (ICall) Workbench.part(viewer, "placeOrder").getModel();
        assertEquals("broken on purpose", call.getDiagnostics().get(0).getMessage());
        assertTrue(((ICall) Workbench.part(viewer, "clear").getModel()).getDiagnostics().isEmpty());
        // The hover of the marked call must carry the marker message as well.
        IDesignViewHoverProvider hovers = (IDesignViewHoverProvider) call.getAdapter(IDesignViewHoverProvider.class);
        assertTrue(hovers.getHover().getHoverInfo().contains("broken on purpose"));
        // Deleted here so the marker does not stay on the file after the test.
        marker.delete();
    }

    @Test
    public void placeholderReloadsAsDesignViewWhenTheFileChanges() throws Exception {
        // A .jsvc file holding only a comment is no valid service, so the design editor opens on
        // an InvalidServiceDescription placeholder.
        IFile later = Workbench.file(file.getProject(), "src/sample/Later.jsvc", "// nothing yet\n");
        ServiceViewEditor placeholder = (ServiceViewEditor) Workbench.open(later, ExampleServiceTest.DESIGN_ID);
        assertTrue(placeholder.getGraphicalViewer().getContents().getModel() instanceof InvalidServiceDescription);
        ITextEditor source = (ITextEditor) Workbench.open(later, SOURCE_ID);
        // A valid class is written and saved through a second, source editor on the same file; the
        // placeholder must then reload into an ITopLevelService named Later.
        source.getDocumentProvider().getDocument(source.getEditorInput()).set("package sample;\npublic class Later {}\n");
        source.doSave(null);
        // The instanceof pattern binds service only when the model is a top-level service, so
        // getName is never called on the placeholder.
        assertTrue(Workbench.waitFor(() -> placeholder.getGraphicalViewer().getContents()
                .getModel() instanceof ITopLevelService service && service.getName().equals("Later")));
    }

    @Test
    public void linkBarUnderTheJavaEditorOpensTheDesignView() throws Exception {
        // In the Java editor the Source link is the current one and so disabled; Enter on the
        // Design link must make the already open design editor active.
        LinkedCompilationUnitEditor source = (LinkedCompilationUnitEditor) Workbench.open(file, SOURCE_ID);
        assertFalse(source.getEditorLink("Source").isEnabled());
        Workbench.key(source.getEditorLink("Design"), SWT.CR, 0);
        assertSame(editor, Workbench.page().getActiveEditor());
    }

    @Test
    public void hoverShowsJavadocAndWithCtrlTheSource() {
        IDesignViewHoverProvider hovers = (IDesignViewHoverProvider) ((ICall) Workbench.part(viewer, "placeOrder")
                .getModel()).getAdapter(IDesignViewHoverProvider.class);
        // The plain hover shows the Javadoc of placeOrder and the modified hover its source body;
        // the hover text is also the failure message of the first assertion.
        assertTrue(hovers.getHover().getHoverInfo(), hovers.getHover().getHoverInfo().contains("Books an order"));
        assertTrue(hovers.getModifiedHover().getHoverInfo().contains("return ++count;"));
        // The record figure's tooltip is a Label holding its signature, return type first.
        IFigure tooltip = Workbench.part(viewer, "record").getFigure().getToolTip();
        assertTrue(((Label) tooltip).getText().startsWith("void record(String"));
    }

    @Test
    public void deleteAsksFirstAndNoKeepsTheCall() throws Exception {
        viewer.select(Workbench.part(viewer, "clear"));
        // The answer is queued before the action runs, as the confirmation comes up while it runs;
        // No must leave clear in the source.
        Workbench.answerNextDialog("No");
        editor.getGlobalActionSupport().getDeleteAction().run();
        assertTrue(source().contains("public void clear()"));
        viewer.select(Workbench.part(viewer, "clear"));
        // Yes must remove the call from the view, awaited through waitFor, and then from the
        // source.
        Workbench.answerNextDialog("Yes");
        editor.getGlobalActionSupport().getDeleteAction().run();
        assertTrue(Workbench.waitFor(() -> Workbench.part(viewer, "clear") == null));
        assertFalse(source().contains("public void clear()"));
    }

    @Test
    public void contextMenuOffersModelEntriesDeleteAndOnTheBackgroundPrintAndPreferences() {
        viewer.select(Workbench.part(viewer, "clear"));
        // With a call selected the menu holds its model entries and a delete entry named after the
        // call; with the contents selected it holds Print... and Preferences.... The key set is
        // the failure message so a miss shows what was offered.
        assertTrue(menu().keySet().toString(), menu().keySet().containsAll(List.of("Open in Java Editor", "Delete clear")));
        viewer.select(viewer.getContents());
        assertTrue(menu().keySet().toString(), menu().keySet().containsAll(List.of("Print...", "Preferences...")));
    }

    @Test
    public void openViewResortsWhenTheSortOrderChanges() {
        // The default order follows the source; switching the preference to Alphabetical must
        // re-sort the view already open once the drain has run.
        assertEquals(List.of("placeOrder", "clear", "lastItem", "toString"), callOrder());
        ServiceViewPreferences.setSortOrder(ServiceViewPreferences.SortOrder.Alphabetical);
        Workbench.drain();
        assertEquals(List.of("clear", "lastItem", "placeOrder", "toString"), callOrder());
    }

    @Test
    public void variableShowsItsToolTipAndDoubleClickOpensIt() {
        // The count variable's figure must carry a Label tooltip with text, and an open request,
        // the kind GEF sends on double-click, must activate the Java editor.
        GraphicalEditPart variable = Workbench.part(viewer, "count");
        assertNotNull(((Label) variable.getFigure().getToolTip()).getText());
        variable.performRequest(new Request("open"));
        Workbench.drain();
        assertTrue(Workbench.page().getActiveEditor() instanceof LinkedCompilationUnitEditor);
    }

    @Test
    public void collapsedComponentStaysCollapsedAcrossARefresh() {
        // The ledger part is looked up again after the refresh, so the check holds whether the
        // refresh kept or rebuilt its figure.
        AbstractServiceFigure ledger = (AbstractServiceFigure) Workbench.part(viewer, "ledger").getFigure();
        ledger.setCollapsed(true);
        ((TypeEditPart) viewer.getContents()).refresh();
        assertTrue(((AbstractServiceFigure) Workbench.part(viewer, "ledger").getFigure()).isCollapsed());
    }

    @Test
    public void editsInTheJavaEditorMakeTheViewDirtyAndSaveWritesThem() throws Exception {
        ITextEditor source = (ITextEditor) Workbench.open(file, SOURCE_ID);
        IDocument document = source.getDocumentProvider().getDocument(source.getEditorInput());
        // A replace of length zero is a pure insert: reset is added just ahead of the Javadoc
        // comment that begins with Forgets.
        document.replace(document.get().indexOf("/** Forgets"), 0, "public void reset() {}\n    ");
        Workbench.drain();
        // The design editor, activated again, must be dirty and show reset; its save must write
        // the Java editor's change to the file and clear the dirty state.
        Workbench.page().activate(editor);
        assertTrue(editor.isDirty());
        assertTrue(Workbench.waitFor(() -> Workbench.part(viewer, "reset") != null));
        editor.doSave(null);
        assertFalse(editor.isDirty());
        // new String decodes with the platform charset, enough for the ASCII text searched.
        assertTrue(new String(file.getContents().readAllBytes()).contains("public void reset()"));
    }

    @Test
    public void theViewFollowsAMoveAndClosesWhenTheFileIsDeleted() throws Exception {
        // The file moves into src of the same project; the editor input must follow to
        // /jobs/src/OrderService.jsvc while the service keeps its name.
        file.move(file.getProject().getFullPath().append("src/OrderService.jsvc"), true, null);
        Workbench.waitFor(() -> ((IFileEditorInput) editor.getEditorInput()).getFile().getParent().getName().equals("src"));
        assertEquals("/jobs/src/OrderService.jsvc", ((IFileEditorInput) editor.getEditorInput()).getFile().getFullPath().toString());
        assertEquals("OrderService", ((ITopLevelService) viewer.getContents().getModel()).getName());
        ((IFileEditorInput) editor.getEditorInput()).getFile().delete(true, null);
        // Deleting the file must close the editor, checked by its absence from the page's editors.
        assertTrue(Workbench.waitFor(() -> !List.of(Workbench.page().getEditors()).contains(editor)));
    }

    @Test
    public void readOnlyFileShowsInTheStatusLine() throws Exception {
        final List<String> shown = new ArrayList<String>();
        // The status item is replaced by one that records every string handed to setText, in
        // order.
        editor.setStateStatusItem(new com.bea.workshop.common.ui.serviceview.editor.MultiStatusLineContributionItem("t") {
            @Override
            public void setText(List<String> strings) {
                shown.addAll(strings);
            }
        });
        ResourceAttributes attributes = file.getResourceAttributes();
        attributes.setReadOnly(true);
        file.setResourceAttributes(attributes);
        editor.updateStateStatusItem();
        // The file is made writable again before the assertion so a failing check does not leave
        // it read-only; the recorded texts must be Writable then Read-Only.
        attributes.setReadOnly(false);
        file.setResourceAttributes(attributes);
        assertEquals(List.of("Writable", "Read-Only"), shown);
    }

    /** Centre content narrower than its box, whose title the test changes. */
    private static class NarrowContent extends Figure implements IServiceContentFigure {
        /**
         * Read by getBorderTitle, so changing it and calling refreshHeader changes the title the
         * centre box shows.
         */
        String title = "First";

        NarrowContent() {
            // Opaque on purpose: the test checks that the CenterFigure around it is still not
            // opaque.
            setOpaque(true);
        }

        public IDesignViewHoverProvider getHoverProvider() { return null; }
        public boolean includeContentBorder() { return true; }
        public Image getBorderIcon() { return null; }
        public String getBorderTitle() { return title; }
        public boolean isCollapsable() { return true; }
        public boolean fillHorizontally() { return false; }
        public boolean fillVertical() { return false; }
        public boolean centerAlign() { return false; }
        public IDropHandler getDropHandler() { return null; }
    }

    @Test
    public void centreBoxShowsATitleThatComesBackAndStaysClearAfterACollapse() {
        NarrowContent content = new NarrowContent();
        CenterFigure center = new CenterFigure((FigureCanvas) viewer.getControl(), content);
        // The centre figure must not be opaque although its content is.
        assertFalse(center.isOpaque());
        // A null title, then Second: after the two refreshes only Second is shown, so the header
        // comes back after being empty and no earlier text remains; collapsing and expanding must
        // leave the figure non-opaque.
        content.title = null;
        center.refreshHeader();
        content.title = "Second";
        center.refreshHeader();
        assertEquals(List.of("Second"), Workbench.texts(center));
        center.setCollapsed(true);
        center.setCollapsed(false);
        assertFalse(center.isOpaque());
    }

    @Test
    public void serviceLayoutWaitsForARemovedHeader() {
        IFigure service = ((GraphicalEditPart) viewer.getContents()).getFigure();
        IFigure header = null;
        // Keeps the last ServiceHeader among the service figure's children.
        for (Object child : service.getChildren()) {
            header = child instanceof ServiceHeader ? (IFigure) child : header;
        }
        // The layout is validated once without the header, then the header is added back under the
        // Header section and must get a positive width.
        service.remove(header);
        service.validate();
        service.add(header, TopLevelServiceLayout.Section.Header);
        service.validate();
        assertTrue(header.getBounds().width > 0);
    }

    /** A top-level description that is not a top-level service, as an embedding plug-in may give. */
    private static class EmbeddedService extends AbstractServiceViewObject implements IServiceDescription {
        public String getName() { return "Embedded"; }
        public Image getIcon() { return null; }
        /**
         * No call list at all, which the view must handle by showing no children.
         */
        public ICallList getCalls() { return null; }
        public boolean hasOutboundCalls() { return false; }
        /**
         * Top-level yet not an ITopLevelService, the case the test below checks.
         */
        public boolean isTopLevel() { return true; }
        public List<IDiagnostic> getDiagnostics() { return List.of(); }
        public void registerChangeNotifier(IServiceChangeNotifier notifier) { }
        public void unregisterChangeNotifier() { }
    }

    @Test
    public void topLevelDescriptionThatIsNoServiceShowsAsAComponent() {
        // Such contents get a ComponentFigure instead of the service figure, and with getCalls
        // giving null the root part has no children.
        viewer.setContents(new EmbeddedService());
        assertTrue(((GraphicalEditPart) viewer.getContents()).getFigure() instanceof ComponentFigure);
        assertTrue(viewer.getContents().getChildren().isEmpty());
    }

    @Test
    public void gotoMarkerOpensTheSourceEditorAtTheMarker() throws Exception {
        IMarker marker = file.createMarker(IMarker.BOOKMARK);
        // A bookmark over the 8 characters starting at lastItem = null; gotoMarker must open the
        // source editor with its selection starting at that offset.
        int offset = source().indexOf("lastItem = null");
        marker.setAttribute(IMarker.CHAR_START, offset);
        marker.setAttribute(IMarker.CHAR_END, offset + 8);
        editor.gotoMarker(marker);
        Workbench.drain();
        ITextEditor source = (ITextEditor) Workbench.page().getActiveEditor();
        assertEquals(offset, ((org.eclipse.jface.text.ITextSelection) source.getSelectionProvider().getSelection())
                .getOffset());
        // Only bookmarks directly on the file, without subtypes, are deleted.
        file.deleteMarkers(IMarker.BOOKMARK, false, IResource.DEPTH_ZERO);
    }
}
