/*
 * Connects each ServiceViewEditor that becomes active to two status line items owned by this
 * contributor and registers that editor's global actions; other editor types are ignored. The
 * workbench calls contributeToStatusLine to place both items at the end of the status line,
 * setActiveEditor on each editor switch, and dispose when the contributor goes away, at which
 * point only the last ServiceViewEditor seen has its action support disposed.
 */
package com.bea.workshop.common.ui.serviceview.editor;

import com.bea.workshop.common.ui.serviceview.actions.GlobalActionSupport;

import org.eclipse.jface.action.IStatusLineManager;
import org.eclipse.jface.action.StatusLineManager;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.part.EditorActionBarContributor;
import org.eclipse.ui.texteditor.ITextEditorActionConstants;

/**
 * Contributes status line items to the workbench and registers the global actions of the active
 * {@link ServiceViewEditor}.
 */
public class ServiceViewEditorActionContributor extends EditorActionBarContributor {

  /**
   * Last ServiceViewEditor passed to setActiveEditor; it stays set when a different kind of editor
   * becomes active and is null until a ServiceViewEditor is seen.
   */
  private ServiceViewEditor _activeEditor;
  private MultiStatusLineContributionItem _fileStateStatusItem;
  private MultiStatusLineContributionItem _driverStatusItem;

  public ServiceViewEditorActionContributor() {
    // Both items are created once here and shared by every editor this contributor serves, so each
    // activation hands the same instances to the newly active editor.
    _fileStateStatusItem = new MultiStatusLineContributionItem(ITextEditorActionConstants.STATUS_CATEGORY_ELEMENT_STATE);
    _driverStatusItem = new MultiStatusLineContributionItem(ServiceViewEditor.DRIVER_STATUS_ITEM_ID);
  }

  public void setActiveEditor( IEditorPart targetEditor ) {
    if (targetEditor instanceof ServiceViewEditor) {
      _activeEditor = (ServiceViewEditor)targetEditor;

      // Handing the items over on every activation makes the active editor the one whose state is
      // written into the shared status line items.
      _activeEditor.setStateStatusItem(_fileStateStatusItem);
      _activeEditor.setDriverStatusItem(_driverStatusItem);

      GlobalActionSupport actionSupport = _activeEditor.getGlobalActionSupport();

      // Register actions with the current editor
      actionSupport.registerActions(_activeEditor);
    }
  }

  @Override
  public void contributeToStatusLine( IStatusLineManager statusLineManager ) {
    super.contributeToStatusLine(statusLineManager);
    statusLineManager.appendToGroup(StatusLineManager.END_GROUP, _fileStateStatusItem);
    statusLineManager.appendToGroup(StatusLineManager.END_GROUP, _driverStatusItem);
  }

  /**
   * Dispose of the action contributor.
   */
  @Override
  public void dispose() {
    super.dispose();

    if (_activeEditor != null) {
      GlobalActionSupport actionSupport = _activeEditor.getGlobalActionSupport();

      actionSupport.dispose();
    }
  }

}
