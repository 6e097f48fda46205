/*
 * Holds palette content as a tree of labelled nodes, each linked to its parent when built. A node
 * built with an action or view object must have a parent and adds itself to that parent's
 * children; the two parentless constructors make roots. A parent given a comparator keeps its
 * children in a TreeSet ordered by it, otherwise in a list in insertion order. Equality and
 * hashing use only the label and the model object unwrapped from the view object.
 */
package com.bea.workshop.common.ui.serviceview.palette;

import com.bea.workshop.common.model.IModelObject;
import com.bea.workshop.common.ui.serviceview.model.IServiceViewObject;
import com.bea.workshop.common.util.ObjectUtil;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.TreeSet;

import org.eclipse.jface.action.IAction;
import org.eclipse.swt.graphics.Image;

/**
 * Simple structure to capture the content of the palette
 */
public final class TreeNode 
{
  private final TreeNode _parent;
  private final Collection<TreeNode> _children;
  private final Image _img;
  private final String _label;
  private final String _toolTip;
  
  /**
   * Stays null on root nodes, so getModelObject returns null for them.
   */
  private IServiceViewObject _viewObject;
  private IAction _action;
  
  private TreeNode( TreeNode parent, String label, String toolTip, Image image, Comparator<TreeNode> cmp )
  {
    assert label != null;
    _label = label;
    _toolTip = toolTip;
    _img = image;
    _parent = parent;
    // With a comparator, a child the comparator ranks equal to an existing child is silently not
    // added, because TreeSet drops it; without one, duplicates are kept in insertion order.
    _children = cmp == null? new ArrayList<TreeNode>():new TreeSet<TreeNode>(cmp);
  }

  /**
   * The action and view object are set before the node joins the parent, so a parent comparator
   * sees both.
   */
  public TreeNode( TreeNode parent, IAction action, IServiceViewObject viewObject, String label, String toolTip, Image image, Comparator<TreeNode> cmp )
  {
    this( parent, label, toolTip, image, cmp );
    assert parent != null;
    assert action != null;
    _action = action;
    _viewObject = viewObject;
    parent.addChild(this);
  }
  
  public TreeNode( TreeNode parent, IServiceViewObject viewObject, String label, String toolTip, Image image, Comparator<TreeNode> cmp )
  {
    this( parent, label, toolTip, image, cmp );
    assert parent != null;
    assert viewObject != null;
    _viewObject = viewObject;
    parent.addChild(this);
  }
  
  public TreeNode( String label, String toolTip, Image image )
  {
    this( null, label, toolTip, image, null );
  }
  
  public TreeNode( String label, String toolTip, Image image, Comparator<TreeNode> cmp )
  {
    this( null, label, toolTip, image, cmp );
  }
  
  public TreeNode( TreeNode parent, IAction action, IServiceViewObject viewObject, String label, String toolTip, Image image )
  {
    this( parent, action, viewObject, label, toolTip, image, null );
  }
  
  public TreeNode( TreeNode parent, IServiceViewObject viewObject, String label, String toolTip, Image image )
  {
    this( parent, viewObject, label, toolTip, image, null );
  }
  
  public void addChild( TreeNode child )
  {
    _children.add(child);
  }
   
  /**
   * Replaces the children without changing their parent links; with a comparator the array order
   * is lost, and a null array throws NullPointerException after the old children have already been
   * cleared.
   */
  public void setChildren( TreeNode[] children )
  {
    _children.clear();
    for( TreeNode child: children )
      addChild( child );
  }
  
  /**
   * Empties the whole subtree depth first, so descendants still referenced elsewhere lose their
   * children too.
   */
  public void clearChildren()
  {
    for( TreeNode child: _children )
      child.clearChildren();
    
    _children.clear();
  }
  
  public boolean isRoot(){ return _parent == null; }
  public TreeNode getParent(){ return _parent; }
  /**
   * Returns a new array each call, so changing it does not alter the tree.
   */
  public TreeNode[] getChildren(){ return _children.toArray( new TreeNode[_children.size()] ); }
  public boolean hasChildren(){ return _children.size() > 0; }
  
  /**
   * Null when there is no view object or when its underlying object is not an IModelObject.
   */
  public IModelObject getModelObject() 
  {
    if( _viewObject == null )
      return null;
    
    Object o = _viewObject.getUnderlyingObject();
    return o instanceof IModelObject? ((IModelObject)o):null;
  }
  
  public IServiceViewObject getServiceViewObject(){ return _viewObject; }
  public IAction getAction(){ return _action; }
  public String getLabel(){ return _label; }
  public String getToolTip(){ return _toolTip; }
  public Image getImage(){ return _img; }

  @Override
  public boolean equals( Object one )
  {
    if( this == one ) 
      return true;
    
    if( !(one instanceof TreeNode))
      return false;
    
    TreeNode other = (TreeNode)one;
    
    // A node without a model object equals only a node without one and with the same label.
    if( getModelObject() == null )
      return other.getModelObject() == null && _label.equals(other._label);
    
    // Model objects are compared with ObjectUtil.areEqual and labels must also match; tooltip,
    // image, action and parent play no part.
    return ObjectUtil.areEqual(getModelObject(), other.getModelObject())
            && _label.equals(other._label );
  }
  
  @Override
  public int hashCode()
  {
    // Label hash plus model object hash, or plus 0 when there is none; e.g. two nodes with no
    // model object and the same label hash alike, matching equals.
    int result = _label.hashCode();
    result += (getModelObject() != null)? getModelObject().hashCode():0;
    return result;
  }

}
