/*
 * A scroll pane that wraps one service content figure and forwards every IServiceContentFigure
 * query and adapter lookup to it. Its preferred height is tied to the nearest ancestor laid out by
 * TopLevelServiceLayout, which keeps it at least as tall as the components, methods and visible
 * area need.
 */
package com.bea.workshop.common.ui.serviceview.figures;

import com.bea.workshop.common.ui.serviceview.dnd.IDropHandler;
import com.bea.workshop.common.ui.serviceview.model.IDesignViewHoverProvider;

import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.LayoutManager;
import org.eclipse.draw2d.ScrollPane;
import org.eclipse.draw2d.Viewport;
import org.eclipse.draw2d.geometry.Dimension;
import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.swt.graphics.Image;

public class ScrollableServiceContentFigure extends ScrollPane implements
		IServiceContentFigure, IAdaptable {

	/**
	 * Vertical padding added to the component height and taken off the viewable height in
	 * getPreferredSize.
	 */
	private static int Y_PADDING = 27;
	private static int X_PADDING = 118;

	private IServiceContentFigure _figure;

	public ScrollableServiceContentFigure(IServiceContentFigure f) {
		_figure = f;
		// The Viewport is built with true, which in draw2d makes it scroll contents by translating
		// the graphics.
		setViewport(new Viewport(true));
		setContents(f);
	}

	@Override
	public Dimension getPreferredSize(int wHint, int hHint) {
		System.err.println();
		Dimension d = super.getPreferredSize(wHint, hHint);
		// Walks up the parent chain until a parent uses TopLevelServiceLayout. When none is found,
		// ancestor ends null and the scroll pane's own preferred size is returned unchanged.
		IFigure ancestor = getParent();
		LayoutManager layout = ancestor != null ? ancestor.getLayoutManager() : null;
		while (ancestor != null && !(layout instanceof TopLevelServiceLayout)) {
			ancestor = ancestor.getParent();
			layout = ancestor != null ? ancestor.getLayoutManager() : null;
		}
		// Only the height is replaced; the width stays the scroll pane's own. Example: components
		// 100, methods 150, minimum 50, viewable 200 gives max(127,150)=150, then max(150,50)=150,
		// then max(150,173)=173.
		if (ancestor != null) {
			TopLevelServiceLayout serviceLayout = (TopLevelServiceLayout) layout;
			Rectangle components = serviceLayout.getComponentSize();
			Rectangle methods = serviceLayout.getMethodsSize();
			Rectangle viewable = serviceLayout.getViewableBounds(ancestor);
			Dimension min = getMinimumSize();
			// If the min is bigger then scroll at let user drag to fill space.
			d.height = Math.max(components.height + Y_PADDING, methods.height);
			// Dont go under minimum size for this figure ever.
			d.height = Math.max(d.height, min.height);
			// Make this little less then the viewable area.
			d.height = Math.max(d.height, viewable.height - Y_PADDING);
		}
		return d;
	}

	public boolean centerAlign() {
		return _figure.centerAlign();
	}

	public boolean fillHorizontally() {
		return _figure.fillHorizontally();
	}

	public boolean fillVertical() {
		return _figure.fillVertical();
	}

	public Image getBorderIcon() {
		return _figure.getBorderIcon();
	}

	public String getBorderTitle() {
		return _figure.getBorderTitle();
	}

	public IDropHandler getDropHandler() {
		return _figure.getDropHandler();
	}

	public IDesignViewHoverProvider getHoverProvider() {
		return _figure.getHoverProvider();
	}

	public boolean includeContentBorder() {
		return _figure.includeContentBorder();
	}

	public boolean isCollapsable() {
		return _figure.isCollapsable();
	}

	/**
	 * Returns null whenever the wrapped figure is not IAdaptable.
	 */
	public Object getAdapter(Class adapter) {
		if (_figure instanceof IAdaptable)
			return ((IAdaptable) _figure).getAdapter(adapter);
		return null;
	}

}
