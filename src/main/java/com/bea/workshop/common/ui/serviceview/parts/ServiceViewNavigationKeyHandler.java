/*
 * Moves focus and selection in a GEF graphical viewer with the arrow keys, through a service view
 * laid out as a tree. A top-level type part holds a method list, a variable list and a component
 * list, and each component is itself a type part with its own method list. keyPressed picks a
 * handler by the focused part's kind and by whether its model is top level. The handler maps the
 * key to a target using the order methods, variables, then components, wrapping back to the top
 * service; collapsed figures drop their methods or variables from that order. The target is then
 * selected and scrolled into view, and keys with no target go to the superclass.
 */
package com.bea.workshop.common.ui.serviceview.parts;

import com.bea.workshop.common.ui.serviceview.figures.AbstractServiceFigure;
import com.bea.workshop.common.ui.serviceview.figures.VariableContainerFigure;
import com.bea.workshop.common.ui.serviceview.model.IServiceDescription;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.eclipse.draw2d.FigureCanvas;
import org.eclipse.draw2d.Viewport;
import org.eclipse.gef.EditPart;
import org.eclipse.gef.GraphicalEditPart;
import org.eclipse.gef.GraphicalViewer;
import org.eclipse.gef.KeyHandler;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.KeyEvent;

/**
 * Support keyboard navigation on service view.
 */
public class ServiceViewNavigationKeyHandler extends KeyHandler
{
	/**
	 * Read for the focus part and written through selection, reveal and scrolling; set once in the
	 * constructor.
	 */
	private GraphicalViewer _viewer;

	/**
	 * Constructor.
	 * 
	 * @param viewer
	 */
	public ServiceViewNavigationKeyHandler(GraphicalViewer viewer)
	{
		// The assert only runs when assertions are enabled; otherwise a null viewer is stored and
		// the first key press fails.
		assert (viewer != null);
		_viewer = viewer;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see org.eclipse.gef.KeyHandler#keyPressed(org.eclipse.swt.events.KeyEvent)
	 */
	@Override
	public boolean keyPressed(KeyEvent event)
	{
		// Any other kind of focus part, such as the contents part, leaves nextPart null so the
		// event falls through to the superclass.
		GraphicalEditPart currentPart = getCurrentEditPart();
		GraphicalEditPart nextPart = null;
		if (currentPart instanceof TypeEditPart)
		{
			IServiceDescription svc = (IServiceDescription) currentPart.getModel();
			if (svc.isTopLevel())
			{
				nextPart = handleNavigationFromTopLevelService((TypeEditPart) currentPart, event);
			}
			else
			{
				nextPart = handleNavigationFromComponent((TypeEditPart) currentPart, event);
			}
		}
		else if (currentPart instanceof MethodEditPart)
		{
			// A method part sits inside a method list part under its type, hence two getParent
			// calls; the cast relies on that layout.
			TypeEditPart parent = (TypeEditPart) currentPart.getParent().getParent();
			if (parent == null)
			{
				// With no owning type the key is consumed without moving.
				return true;
			}
			IServiceDescription svc = (IServiceDescription) parent.getModel();
			if (svc.isTopLevel())
			{
				nextPart = handleNavigationFromTopLevelMethod((MethodEditPart) currentPart, parent, event);
			}
			else
			{
				nextPart = handleNavigationFromComponentMethod((MethodEditPart) currentPart, parent, event);
			}
		}
		else if (currentPart instanceof VariableEditPart)
		{
			nextPart = handleNavigationFromVariable((VariableEditPart) currentPart, event);
		}
		// A null target covers unhandled keys and also left or right arrows that only collapsed or
		// expanded a component; those still reach the superclass.
		if (nextPart != null)
		{
			// if shift key pressed, simply add the new part to selection list
			if ((event.stateMask & SWT.SHIFT) != 0)
			{
				// Shift-moving onto a part that is not yet selected grows the selection.
				if (nextPart.getSelected() == EditPart.SELECTED_NONE)
				{
					_viewer.appendSelection(nextPart);
				}
				// If the part is already selected, deselect the focused part
				else
				{
					// Shift-moving back onto an already selected part drops the part being left,
					// so the selection shrinks as the user retraces.
					EditPart focus = _viewer.getFocusEditPart();
					_viewer.deselect(focus);
				}
			}
			else
			{
				_viewer.select(nextPart);
			}

			// When navigating to the contents part, scroll the canvas viewport
			// to 0, 0 rather than revealing the part

			if (nextPart == _viewer.getRootEditPart().getContents())
			{
				// The cast assumes the viewer's control is a FigureCanvas.
				FigureCanvas canvas = (FigureCanvas) _viewer.getControl();
				Viewport viewport = canvas.getViewport();
				if (viewport != null)
				{
					viewport.setViewLocation(0, 0);
				}
			}
			else
			{
				// reveal scrolls the viewer just enough to make the target visible.
				_viewer.reveal(nextPart);
			}
			return true;
		}
		return super.keyPressed(event);
	}

	/**
	 * Only up and down move from the top-level service; every other key returns null.
	 */
	private GraphicalEditPart handleNavigationFromTopLevelService(TypeEditPart part, KeyEvent event)
	{
		GraphicalEditPart nextPart = null;
		switch (event.keyCode)
		{
			case SWT.ARROW_UP:
				nextPart = getNextPartUpFromTopLevelService(part);
				break;
			case SWT.ARROW_DOWN:
				nextPart = getNextPartDownFromTopLevelService(part);
				break;
			default:
				break;
		}
		return nextPart;
	}

	private GraphicalEditPart handleNavigationFromComponent(TypeEditPart part, KeyEvent event)
	{
		GraphicalEditPart nextPart = null;
		switch (event.keyCode)
		{
			case SWT.ARROW_UP:
				nextPart = getNextPartUpFromComponent(part);
				break;
			case SWT.ARROW_DOWN:
				nextPart = getNextPartDownFromComponent(part);
				break;
			case SWT.ARROW_LEFT:
				// Left only collapses the figure and returns null, so nothing is selected here.
				setCollapsed(part, true);
				break;
			case SWT.ARROW_RIGHT:
				nextPart = handleRightFromComponent(part);
				break;
			default:
				break;
		}
		return nextPart;
	}

	private GraphicalEditPart handleNavigationFromTopLevelMethod(MethodEditPart part, TypeEditPart parent, KeyEvent event)
	{
		GraphicalEditPart nextPart = null;
		switch (event.keyCode)
		{
			case SWT.ARROW_UP:
				nextPart = getNextPartUpFromTopLevelMethod(part, parent);
				break;
			case SWT.ARROW_DOWN:
				nextPart = getNextPartDownFromTopLevelMethod(part, parent);
				break;
			default:
				break;
		}
		return nextPart;
	}

	private GraphicalEditPart handleNavigationFromComponentMethod(MethodEditPart part, TypeEditPart parent, KeyEvent event)
	{
		GraphicalEditPart nextPart = null;
		switch (event.keyCode)
		{
			case SWT.ARROW_UP:
				nextPart = getNextPartUpFromComponentMethod(part, parent);
				break;
			case SWT.ARROW_DOWN:
				nextPart = getNextPartDownFromComponentMethod(part, parent);
				break;
			case SWT.ARROW_LEFT:
				// Left from a component's method jumps to the owning component, the same part
				// passed as parent.
				nextPart = (GraphicalEditPart) part.getParent().getParent();
				break;
			default:
				break;
		}
		return nextPart;
	}

	private GraphicalEditPart handleNavigationFromVariable(VariableEditPart part, KeyEvent event)
	{
		GraphicalEditPart nextPart = null;
		switch (event.keyCode)
		{
			case SWT.ARROW_UP:
				nextPart = getNextPartUpFromVariable(part);
				break;
			case SWT.ARROW_DOWN:
				nextPart = getNextPartDownFromVariable(part);
				break;
			default:
				break;
		}
		return nextPart;
	}

	/**
	 * Up from the top service wraps to the bottom of the view. It goes to the last method of the
	 * last component, or that component when it shows no methods; with no components it goes to
	 * the last visible variable, then the last method, else null. Example: components [A, B],
	 * where B has methods [m1, m2], gives m2.
	 */
	private GraphicalEditPart getNextPartUpFromTopLevelService(TypeEditPart part)
	{
		GraphicalEditPart nextPart = null;

		List<TypeEditPart> components = getComponents(part);
		if (!components.isEmpty())
		{
			TypeEditPart lastComponent = components.get(components.size() - 1);
			List<MethodEditPart> methods = getMethods(lastComponent);
			if (!methods.isEmpty())
			{
				nextPart = methods.get(methods.size() - 1);
			}
			else
			{
				nextPart = lastComponent;
			}
		}
		else
		{
			List<VariableEditPart> vars = getVariables(part);
			if (!vars.isEmpty())
			{
				nextPart = vars.get(vars.size() - 1);
			}
			else
			{
				List<MethodEditPart> methods = getMethods(part);
				if (!methods.isEmpty())
				{
					nextPart = methods.get(methods.size() - 1);
				}
			}
		}
		return nextPart;
	}

	/**
	 * Down goes to the first entry in the order methods, variables, components; null when all
	 * three are empty or hidden.
	 */
	private GraphicalEditPart getNextPartDownFromTopLevelService(TypeEditPart part)
	{
		GraphicalEditPart nextPart = null;
		List<MethodEditPart> methods = getMethods(part);
		if (!methods.isEmpty())
		{
			nextPart = methods.get(0);
		}
		else
		{
			List<VariableEditPart> vars = getVariables(part);
			if (!vars.isEmpty())
			{
				nextPart = vars.get(0);
			}
			else
			{
				List<TypeEditPart> components = getComponents(part);
				if (!components.isEmpty())
				{
					nextPart = components.get(0);
				}
			}
		}
		return nextPart;
	}

	private GraphicalEditPart getNextPartUpFromComponent(TypeEditPart part)
	{
		GraphicalEditPart nextPart = null;
		// Component parts sit in a component list under the top service, so two getParent calls
		// reach it.
		TypeEditPart topService = (TypeEditPart) part.getParent().getParent();
		List<TypeEditPart> components = getComponents(topService);
		int index = components.indexOf(part);
		// The first component, or a part not found (index -1), moves up into the service's own
		// entries: last variable, else last method, else the service itself.
		if (index > 0)
		{
			TypeEditPart previousComponent = components.get(index - 1);
			List<MethodEditPart> methods = getMethods(previousComponent);
			if (!methods.isEmpty())
			{
				nextPart = methods.get(methods.size() - 1);
			}
			else
			{
				nextPart = previousComponent;
			}
		}
		else
		{
			List<VariableEditPart> vars = getVariables(topService);
			if (!vars.isEmpty())
			{
				nextPart = vars.get(vars.size() - 1);
			}
			else
			{
				List<MethodEditPart> methods = getMethods(topService);
				if (!methods.isEmpty())
				{
					nextPart = methods.get(methods.size() - 1);
				}
				else
				{
					nextPart = topService;
				}
			}
		}
		return nextPart;
	}

	private GraphicalEditPart getNextPartDownFromComponent(TypeEditPart part)
	{
		GraphicalEditPart nextPart = null;
		List<MethodEditPart> methods = getMethods(part);
		if (!methods.isEmpty())
		{
			nextPart = methods.get(0);
		}
		else
		{
			TypeEditPart topService = (TypeEditPart) part.getParent().getParent();
			List<TypeEditPart> components = getComponents(topService);
			int index = components.indexOf(part);
			// The last component wraps to the top service. Example: with three components, index 2
			// fails 2 < 2, so topService is returned.
			if (index < components.size() - 1)
			{
				nextPart = components.get(index + 1);
			}
			else
			{
				nextPart = topService;
			}
		}
		return nextPart;
	}

	private GraphicalEditPart handleRightFromComponent(TypeEditPart part)
	{
		GraphicalEditPart nextPart = null;
		AbstractServiceFigure figure = (AbstractServiceFigure) part.getFigure();
		// Right on a collapsed component only expands it and returns null; on an expanded one it
		// moves to the first method if there is one.
		if (figure.isCollapsable() && figure.isCollapsed())
		{
			setCollapsed(part, false);
		}
		else
		{
			List<MethodEditPart> methods = getMethods(part);
			if (!methods.isEmpty())
			{
				nextPart = methods.get(0);
			}
		}
		return nextPart;
	}

	/**
	 * A figure that cannot collapse is never treated as collapsed, even if its collapsed flag is
	 * set.
	 */
	private boolean isCollapsed(TypeEditPart part)
	{
		AbstractServiceFigure figure = (AbstractServiceFigure) part.getFigure();
		return figure.isCollapsable() && figure.isCollapsed();
	}

	private boolean isCollapsed(VariableListEditPart part)
	{
		VariableContainerFigure figure = (VariableContainerFigure) part.getFigure();
		return figure.isCollapsed();
	}

	private void setCollapsed(TypeEditPart part, boolean collapsed)
	{
		AbstractServiceFigure figure = (AbstractServiceFigure) part.getFigure();
		if (figure.isCollapsable())
		{
			figure.setCollapsed(collapsed);
		}
	}

	/**
	 * Up from the first top-level method goes back to the service part.
	 */
	private GraphicalEditPart getNextPartUpFromTopLevelMethod(MethodEditPart part, TypeEditPart topService)
	{
		GraphicalEditPart nextPart = null;
		List<MethodEditPart> methods = getMethods(topService);
		int index = methods.indexOf(part);
		if (index > 0)
		{
			nextPart = methods.get(index - 1);
		}
		else
		{
			nextPart = topService;
		}
		return nextPart;
	}

	private GraphicalEditPart getNextPartDownFromTopLevelMethod(MethodEditPart part, TypeEditPart topService)
	{
		GraphicalEditPart nextPart = null;
		List<MethodEditPart> methods = getMethods(topService);
		int index = methods.indexOf(part);
		// After the last method, down continues to the first variable, then the first component,
		// and otherwise wraps to the service.
		if (index < methods.size() - 1)
		{
			nextPart = methods.get(index + 1);
		}
		else
		{
			List<VariableEditPart> vars = getVariables(topService);
			if (!vars.isEmpty())
			{
				nextPart = vars.get(0);
			}
			else
			{
				List<TypeEditPart> components = getComponents(topService);
				if (!components.isEmpty())
				{
					nextPart = components.get(0);
				}
				else
				{
					nextPart = topService;
				}
			}
		}
		return nextPart;
	}

	private GraphicalEditPart getNextPartUpFromComponentMethod(MethodEditPart part, TypeEditPart parent)
	{
		GraphicalEditPart nextPart = null;
		List<MethodEditPart> methods = getMethods(parent);
		int index = methods.indexOf(part);
		if (index > 0)
		{
			nextPart = methods.get(index - 1);
		}
		else
		{
			nextPart = parent;
		}
		return nextPart;
	}

	private GraphicalEditPart getNextPartDownFromComponentMethod(MethodEditPart part, TypeEditPart parent)
	{
		GraphicalEditPart nextPart = null;
		List<MethodEditPart> methods = getMethods(parent);
		int methodIndex = methods.indexOf(part);
		// After a component's last method, down moves to the next component, or wraps to the top
		// service after the last component.
		if (methodIndex < methods.size() - 1)
		{
			nextPart = methods.get(methodIndex + 1);
		}
		else
		{
			TypeEditPart topService = (TypeEditPart) parent.getParent().getParent();
			List<TypeEditPart> components = getComponents(topService);
			int index = components.indexOf(parent);
			if (index < components.size() - 1)
			{
				nextPart = components.get(index + 1);
			}
			else
			{
				nextPart = topService;
			}
		}
		return nextPart;
	}

	private GraphicalEditPart getNextPartUpFromVariable(VariableEditPart part)
	{
		GraphicalEditPart nextPart = null;
		// Variable parts sit in a variable list under the top service.
		TypeEditPart topService = (TypeEditPart) part.getParent().getParent();
		List<VariableEditPart> vars = getVariables(topService);
		int index = vars.indexOf(part);
		if (index > 0)
		{
			nextPart = vars.get(index - 1);
		}
		else
		{
			List<MethodEditPart> methods = getMethods(topService);
			if (!methods.isEmpty())
			{
				nextPart = methods.get(methods.size() - 1);
			}
			else
			{
				nextPart = topService;
			}
		}
		return nextPart;
	}

	private GraphicalEditPart getNextPartDownFromVariable(VariableEditPart part)
	{
		GraphicalEditPart nextPart = null;
		TypeEditPart topService = (TypeEditPart) part.getParent().getParent();
		List<VariableEditPart> vars = getVariables(topService);
		int index = vars.indexOf(part);
		// After the last variable, down goes to the first component, or wraps to the service when
		// there are none.
		if (index < vars.size() - 1)
		{
			nextPart = vars.get(index + 1);
		}
		else
		{
			List<TypeEditPart> components = getComponents(topService);
			if (!components.isEmpty())
			{
				nextPart = components.get(0);
			}
			else
			{
				nextPart = topService;
			}
		}
		return nextPart;
	}

	/*
	 * Helper methods for finding children of an edit part through one level of "container" edit parts (eg.
	 * VariableListEditPart) between the top level (TypeEditPart) and the "leaf" level (eg. VariableEditPart,
	 * MethodEditPart).
	 */

	private List<VariableEditPart> getVariables(TypeEditPart part)
	{
		// Stays empty when there is no variable list or it is collapsed, so navigation skips
		// hidden variables. The empty list is immutable, but callers only read it.
		List<VariableEditPart> vars = Collections.emptyList();
		VariableListEditPart varList = getFirstChildOfType(part, VariableListEditPart.class);
		if (varList != null && !isCollapsed(varList))
		{
			vars = getChildrenOfType(varList, VariableEditPart.class);
		}
		return vars;
	}

	private List<MethodEditPart> getMethods(TypeEditPart part)
	{
		List<MethodEditPart> methods = Collections.emptyList();
		// A collapsed type contributes no methods, so the up and down paths step over its hidden
		// rows.
		if (!isCollapsed(part))
		{
			MethodListEditPart methodList = getFirstChildOfType(part, MethodListEditPart.class);
			if (methodList != null)
			{
				methods = getChildrenOfType(methodList, MethodEditPart.class);
			}
		}
		return methods;
	}

	private List<TypeEditPart> getComponents(TypeEditPart part)
	{
		List<TypeEditPart> components = Collections.emptyList();
		// Components are not filtered by collapse state; a collapsed component still appears, only
		// without methods.
		ComponentListEditPart componentList = getFirstChildOfType(part, ComponentListEditPart.class);
		if (componentList != null)
		{
			components = getChildrenOfType(componentList, TypeEditPart.class);
		}
		return components;
	}

	/**
	 * Returns the first matching child in the parent's child order, or null when none matches.
	 */
	private <T extends GraphicalEditPart> T getFirstChildOfType(GraphicalEditPart parent, Class<T> childClass)
	{
		List<T> children = getChildrenOfType(parent, childClass);
		if (children.isEmpty())
		{
			return null;
		}
		return children.get(0);
	}

	private <T extends GraphicalEditPart> List<T> getChildrenOfType(GraphicalEditPart parent, Class<T> childClass)
	{
		List<GraphicalEditPart> children = parent.getChildren();
		List<T> results = new ArrayList<T>();
		for (GraphicalEditPart child : children)
		{
			// isAssignableFrom also accepts subclasses of childClass; the result keeps the
			// parent's child order, which the index arithmetic above relies on.
			if (childClass.isAssignableFrom(child.getClass()))
			{
				results.add(childClass.cast(child));
			}
		}
		return results;
	}

	private GraphicalEditPart getCurrentEditPart()
	{
		// The cast fails if the focus part is not a GraphicalEditPart.
		return (GraphicalEditPart) _viewer.getFocusEditPart();
	}
}
