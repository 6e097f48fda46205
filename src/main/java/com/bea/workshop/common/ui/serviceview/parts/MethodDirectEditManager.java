/*
 * Runs direct editing of a method signature. The cell editor type comes from the signature editor
 * context, the context is the editor's starting value, and it is added to the request's extended
 * data on commit. The type edit part two levels above the method part is told before the editor
 * appears and after it is taken down.
 */
package com.bea.workshop.common.ui.serviceview.parts;

import com.bea.workshop.common.ui.serviceview.model.ISignatureEditorContext;

import org.eclipse.draw2d.Label;
import org.eclipse.gef.GraphicalEditPart;
import org.eclipse.gef.requests.DirectEditRequest;
import org.eclipse.gef.tools.CellEditorLocator;
import org.eclipse.gef.tools.DirectEditManager;
import org.eclipse.jface.viewers.CellEditor;

public class MethodDirectEditManager extends DirectEditManager
{
  ISignatureEditorContext _context;
  
	public MethodDirectEditManager( 
                                  GraphicalEditPart source,
                                  ISignatureEditorContext context, 
                                  CellEditorLocator locator, 
                                  Label label )
	{
		super( source, context.getEditorType(), locator );
    _context = context;
	}
	
  @Override
  protected void bringDown()
  {
    super.bringDown();
    // Assumes the method part's grandparent is a TypeEditPart; any other parent chain makes this
    // cast fail.
    TypeEditPart typeEP = (TypeEditPart)getEditPart().getParent().getParent();
    typeEP.directEditFinished();
  }
  
  @Override
  public void show()
  {
    TypeEditPart typeEP = (TypeEditPart)getEditPart().getParent().getParent();
    typeEP.directEditStarting();
    super.show();
  }
  
  @Override
	protected void commit() {
    // pass the editor context along with the direct edit request
    DirectEditRequest req = getDirectEditRequest();
    // The policy handling the request can read the context back under the ISignatureEditorContext
    // class key.
    req.getExtendedData().put(ISignatureEditorContext.class, _context);
    super.commit();
  }
  
  @Override
  protected void initCellEditor()
  {
    CellEditor cellEditor = getCellEditor();
    // The editor gets the whole context rather than a string, so its value type must accept
    // ISignatureEditorContext.
    cellEditor.setValue( _context);
  }
}
