/*
 * Checks the lookups and helpers that model-supplying plug-ins rely on, using the sample named
 * callers and objects built by hand. The first test resolves service factories and editor-link
 * factories for three files of one project. The second sorts Java elements and AST nodes with the
 * default source comparators. The third builds palette trees and reads them through
 * ModelLabelProvider. ExtensionFactory is the class the extension lookup must return for .svcext
 * files, and ExampleObject only gives each tree node its own model object.
 */
package com.bea.workshop.common.ui.serviceview.tests;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.bea.workshop.common.ui.serviceview.IServiceFactory;
import com.bea.workshop.common.ui.serviceview.IServiceFactoryExt;
import com.bea.workshop.common.ui.serviceview.editor.ServiceFactoryReader;
import com.bea.workshop.common.ui.serviceview.editor.link.EditorLinkFactoryReader;
import com.bea.workshop.common.ui.serviceview.editor.link.EditorLinkInfo;
import com.bea.workshop.common.ui.serviceview.model.IASTNodeProvider;
import com.bea.workshop.common.ui.serviceview.model.IJavaElementProvider;
import com.bea.workshop.common.ui.serviceview.model.ITopLevelService;
import com.bea.workshop.common.ui.serviceview.palette.ModelLabelProvider;
import com.bea.workshop.common.ui.serviceview.palette.TreeNode;
import com.bea.workshop.common.ui.serviceview.preferences.DefaultASTNodeSourceComparator;
import com.bea.workshop.common.ui.serviceview.preferences.DefaultJavaElementSourceComparator;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

import org.eclipse.core.resources.IFile;
import org.eclipse.jdt.core.IJavaElement;
import org.eclipse.jdt.core.IType;
import org.eclipse.jdt.core.JavaCore;
import org.eclipse.jdt.core.dom.AST;
import org.eclipse.jdt.core.dom.ASTNode;
import org.eclipse.jface.action.Action;
import org.junit.Test;

/** What the plug-in offers the plug-ins that supply its models. */
public class CallerApiTest {

    /** A factory without a content type, which picks its files itself (registered in plugin.xml). */
    public static class ExtensionFactory implements IServiceFactoryExt {
        public boolean canCreateService(IFile file) {
            // Putting the constant first means a file without an extension, for which
            // getFileExtension gives null, answers false instead of throwing.
            return "svcext".equals(file.getFileExtension());
        }

        public ITopLevelService createService(IFile file) {
            return null;
        }

        public String getHelpContextId() {
            return null;
        }

        public String getAssociatedSourceEditorId() {
            return null;
        }
    }

    @Test
    public void factoriesAreFoundByContentTypeThenByExtensionClassesAndLinksByContentType() throws Exception {
        // Both extra files are empty and sit in the sample's project, so only their extensions
        // differ from the sample.
        IFile service = Workbench.sample("callers");
        IFile other = Workbench.file(service.getProject(), "notes.svcext", "");
        IFile text = Workbench.file(service.getProject(), "notes.txt", "");
        // The Java sample must resolve to the example's JavaServiceFactory, notes.svcext to
        // ExtensionFactory through its own canCreateService, and notes.txt to no factory at all.
        IServiceFactory factory = ServiceFactoryReader.getInstance().getFactory(service);
        assertEquals("com.bea.workshop.common.ui.serviceview.example.JavaServiceFactory", factory.getClass().getName());
        assertTrue(ServiceFactoryReader.getInstance().getFactory(other) instanceof ExtensionFactory);
        assertNull(ServiceFactoryReader.getInstance().getFactory(text));

        // The sample's link factory must give links labelled Design then Source, in that order,
        // while the text file gets no link factory.
        List<String> labels = new ArrayList<String>();
        for (EditorLinkInfo link : EditorLinkFactoryReader.getInstance().getFactory(service).getEditorLinks(service)) {
            labels.add(link.getLabel());
        }
        assertEquals(List.of("Design", "Source"), labels);
        assertNull(EditorLinkFactoryReader.getInstance().getFactory(text));
    }

    @Test
    public void sourceComparatorsPutWhatHasNoPlaceFirstThenFollowTheFile() throws Exception {
        IType type = JavaCore.createCompilationUnitFrom(Workbench.sample("callers")).findPrimaryType();
        List<IJavaElementProvider<IJavaElement>> elements = new ArrayList<IJavaElementProvider<IJavaElement>>();
        // A provider returning null is mixed in, and the method is listed before the field, so the
        // sort has real work to do.
        for (final IJavaElement element : new IJavaElement[] { type.getMethod("clear", new String[0]), null,
                type.getField("ledger") }) {
            elements.add(() -> element);
        }
        elements.sort(new DefaultJavaElementSourceComparator());
        // Expected order: null first, then ledger before clear, which the assertion takes to be
        // their order in the sample file.
        assertArrayEquals(new Object[] { null, type.getField("ledger"), type.getMethod("clear", new String[0]) },
                elements.stream().map(IJavaElementProvider::getJavaElement).toArray());

        // The second argument of newAST turns preview features off; the nodes need no parser, only
        // a source range.
        AST ast = AST.newAST(AST.getJLSLatest(), false);
        List<ASTNode> nodes = new ArrayList<ASTNode>();
        // Two bare nodes of length 1 at offsets 40 and 7, added in that order, then null; sorted,
        // null comes first, then the node at 7 (nodes.get(1)), then the one at 40 (nodes.get(0)).
        for (int start : new int[] { 40, 7 }) {
            ASTNode node = ast.newSimpleName("n");
            node.setSourceRange(start, 1);
            nodes.add(node);
        }
        nodes.add(null);
        List<IASTNodeProvider> providers = new ArrayList<IASTNodeProvider>();
        for (final ASTNode node : nodes) {
            providers.add(() -> node);
        }
        providers.sort(DefaultASTNodeSourceComparator.getInstance());
        assertEquals(Arrays.asList(null, nodes.get(1), nodes.get(0)),
                providers.stream().map(IASTNodeProvider::getASTNode).toList());
    }

    @Test
    public void paletteTreeSortsDropsDuplicatesAndClearsDeep() {
        Comparator<TreeNode> byLabel = Comparator.comparing(TreeNode::getLabel);
        TreeNode root = new TreeNode("root", "the root", null, byLabel);
        // Children follow byLabel order, and a second child labelled b is not kept: root ends with
        // only a and b, a first although added after b.
        TreeNode b = new TreeNode(root, new ExampleObject(), "b", "tip b", null);
        new TreeNode(root, new ExampleObject(), "a", "tip a", null);
        new TreeNode(root, new ExampleObject(), "b", "another b", null);
        new TreeNode(b, new ExampleObject(), "b1", null, null);
        assertEquals(List.of("a", "b"), Arrays.stream(root.getChildren()).map(TreeNode::getLabel).toList());
        assertTrue(root.isRoot() && !b.isRoot() && b.getParent() == root);
        // A node built from the label b with no parent and no tooltip still equals b, so equality
        // here does not depend on tooltip or parent.
        assertEquals(new TreeNode("b", null, null), b);

        ModelLabelProvider labels = new ModelLabelProvider();
        assertEquals("b", labels.getText(b));
        assertEquals("tip b", labels.getToolTip(b));
        // getText of null gives the string null, and getToolTip of an object that is not a
        // TreeNode gives an empty string rather than failing.
        assertEquals("null", labels.getText(null));
        assertEquals("", labels.getToolTip("not a node"));

        // Clearing the root also empties b, which held b1, so the clear reaches the whole subtree.
        root.clearChildren();
        assertFalse(root.hasChildren() || b.hasChildren());

        // This tree sorts by action text rather than label: Remove is added before Add, yet Add
        // comes first, giving labels add, remove.
        TreeNode actions = new TreeNode("actions", null, null,
                Comparator.comparing((TreeNode node) -> node.getAction().getText()));
        new TreeNode(actions, new Action("Remove") {}, new ExampleObject(), "remove", null, null);
        new TreeNode(actions, new Action("Add") {}, new ExampleObject(), "add", null, null);
        assertEquals(List.of("add", "remove"), Arrays.stream(actions.getChildren()).map(TreeNode::getLabel).toList());
    }

    /** A view object with nothing beneath it. */
    private static class ExampleObject extends com.bea.workshop.common.ui.serviceview.model.AbstractServiceViewObject {
    }
}
