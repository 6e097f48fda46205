package com.bea.workshop.common.ui.serviceview.editor.link;

import org.eclipse.ui.forms.widgets.Hyperlink;

/**
 * Implemented by editors which may have associated editor links.
 *
 */
public interface ILinkedEditor {
  /**
   * Looks up a link by the label it was created with.
   */
  Hyperlink getEditorLink(String label);
}
