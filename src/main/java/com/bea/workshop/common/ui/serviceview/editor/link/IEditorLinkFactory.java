package com.bea.workshop.common.ui.serviceview.editor.link;

import java.util.List;

import org.eclipse.core.resources.IFile;

/**
 * Interface implemented by extensions to the com.bea.workshop.common.ui.serviceview.EditorLinkFactory
 * extension point.
 *
 */
public interface IEditorLinkFactory {
  /**
   * A null or empty list shows no links. Links appear in list order.
   */
  List<EditorLinkInfo> getEditorLinks(IFile file);
}
