/*
 * Supplies palette tree labels, images and tooltips by delegating to TreeNode; any other element
 * gets an empty tooltip, a null image and its String.valueOf text.
 */
package com.bea.workshop.common.ui.serviceview.palette;

import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.swt.graphics.Image;

public final class ModelLabelProvider extends LabelProvider
{
  public String getToolTip( Object element )
  {
    return (element instanceof TreeNode ? ((TreeNode) element).getToolTip() : "");
  }
  @Override
  public Image getImage( Object element ) {
    return (element instanceof TreeNode) ? ((TreeNode) element).getImage() : null;
  }
  
  @Override
  public String getText( Object element ) {
    return (element instanceof TreeNode) ? ((TreeNode) element).getLabel() : String.valueOf(element);
  }
}
