package com.bea.workshop.common.ui.serviceview.parts;

import java.util.List;

import org.eclipse.gef.EditPart;
import org.eclipse.gef.EditPartViewer;
import org.eclipse.gef.tools.DragEditPartsTracker;

/**
 * This tracker's job is to select the source part plus any parts selected via a shift-click.
 */
public class MultiSelectEditPartTracker extends DragEditPartsTracker
{
  public MultiSelectEditPartTracker( EditPart owner )
  {
    super( owner );
  }

  @Override
  protected void performSelection()
  {
    // Selection runs at most once per drag.
    if( hasSelectionOccurred() )
      return;
    EditPartViewer viewer = getCurrentViewer();
    List<EditPart> selectedObjects = viewer.getSelectedEditParts();
    if( !selectedObjects.isEmpty() )
    {
      // If an edit part is already selected and the user is just shift-clicking, then we want
      // to select the items between the focus part (the most recently selected) and the source part.
      boolean onShift = getCurrentInput().isShiftKeyDown();
      if( onShift )
      {
        // The focus part is the anchor of the range.
        EditPart lastSelectedPart = viewer.getFocusEditPart();
        EditPart source = getSourceEditPart();
        // Ranges only cover parts of the same class under the same parent; anything else falls
        // back to the normal selection.
        if( source.getClass().equals( lastSelectedPart.getClass() ) &&
            source.getParent() == lastSelectedPart.getParent() )
        {
          List<EditPart> siblings = source.getParent().getChildren();
          int lastIndex = siblings.indexOf( lastSelectedPart );
          int sourceIndex = siblings.indexOf( source ); 
          assert lastIndex >= 0;
          assert sourceIndex >= 0;
          // Both ends are included, in either direction. For example, anchor index 5 and source
          // index 2 select 2 through 5.
          int start = Math.min( lastIndex, sourceIndex );
          int end = Math.max( lastIndex, sourceIndex );
          // The previous selection is replaced, not extended.
          viewer.deselectAll();
          for( int i = start; i <= end; i++ )
          {
            EditPart part = siblings.get( i );
            viewer.appendSelection( part );
          }
          // mark the selection as performed
          setFlag( FLAG_SELECTION_PERFORMED, true );
          return;
        }
      }
    }
    // With no prior selection, no shift key, or unrelated parts, the default selection applies.
    super.performSelection();
  }
}
