/*
 * Gives every Java service file the same two links, Design then Source, each opening that same
 * file in the editor whose id JavaServiceFactory defines.
 */
package com.bea.workshop.common.ui.serviceview.example;

import com.bea.workshop.common.ui.serviceview.editor.link.EditorLinkInfo;
import com.bea.workshop.common.ui.serviceview.editor.link.IEditorLinkFactory;

import java.util.Arrays;
import java.util.List;

import org.eclipse.core.resources.IFile;

/** The links "Design" and "Source" between the two editors of a Java service source file. */
public class JavaServiceLinkFactory implements IEditorLinkFactory {

    public List<EditorLinkInfo> getEditorLinks(IFile file) {
        // Arrays.asList returns a fixed-size list, so callers cannot add or remove links.
        return Arrays.asList(
                new EditorLinkInfo("Design", "Show the design view", file, JavaServiceFactory.DESIGN_EDITOR_ID),
                new EditorLinkInfo("Source", "Show the Java source", file, JavaServiceFactory.SOURCE_EDITOR_ID));
    }
}
