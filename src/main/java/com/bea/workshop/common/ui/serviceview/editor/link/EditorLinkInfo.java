package com.bea.workshop.common.ui.serviceview.editor.link;

import org.eclipse.core.resources.IFile;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.part.FileEditorInput;

/**
 * Holds info for a link to another editor. Contains all information needed to create a hyperlink to an
 * editor. Specifically, it contains the label, the IEditorInput, and the editor id.
 *
 */
public class EditorLinkInfo {

  private String _label;
  private String _tooltip;
  private IEditorInput _editorInput;
  private String _editorId;
  
  /**
   * Wraps the file in a new FileEditorInput. The link panel compares inputs with
   * ObjectUtil.areEqual, so the input's equality decides whether a link is disabled.
   */
  public EditorLinkInfo(String label, String tooltip, IFile file, String editorId) {
    this(label, tooltip, new FileEditorInput(file), editorId);
  }
  
  /**
   * Label, input and editor id must be non-null, but this is checked only when assertions are
   * enabled. The tooltip may be null.
   */
  public EditorLinkInfo(String label, String tooltip, IEditorInput editorInput, String editorId) {
    assert(label != null);
    assert(editorInput != null);
    assert(editorId != null);
    _label = label;
    _tooltip = tooltip;
    _editorInput = editorInput;
    _editorId = editorId;
  }
  
  public String getEditorId() {
    return _editorId;
  }
  
  public IEditorInput getEditorInput() {
    return _editorInput;
  }
  
  public String getLabel() {
    return _label;
  }
  
  public String getTooltip() {
    return _tooltip;
  }
}
