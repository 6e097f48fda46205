/*
 * Shows a delayed hover popup for one draw2d figure on its canvas. register() attaches this object
 * as mouse, mouse-motion and ancestor listener on the target and as dispose listener on the
 * canvas, and dispose() hides any popup and detaches all four. Moving into the hover bounds sets
 * _hovering and schedules a ShowHoverRunner on the display timer. When the timer fires, the runner
 * builds an information control only if _hovering is still set and no popup is showing. Clicks,
 * leaving the figure, ancestor changes and canvas disposal clear _hovering and dispose the popup,
 * so a pending timer then does nothing.
 */
package com.bea.workshop.common.ui.serviceview.figures;

import com.bea.workshop.common.ui.serviceview.model.IDesignViewHover;
import com.bea.workshop.common.ui.serviceview.model.IDesignViewHoverProvider;

import org.eclipse.draw2d.AncestorListener;
import org.eclipse.draw2d.FigureCanvas;
import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.MouseEvent;
import org.eclipse.draw2d.MouseListener;
import org.eclipse.draw2d.MouseMotionListener;
import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.jface.text.IInformationControl;
import org.eclipse.jface.text.IInformationControlCreator;
import org.eclipse.jface.text.IInformationControlExtension2;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Shell;

/**
 * Extends MouseMotionListener.Stub so only the enter, move and exit callbacks need overriding; the
 * one instance is registered as listener on all four sources.
 */
public class DesignHoverManager extends MouseMotionListener.Stub implements MouseListener, AncestorListener, DisposeListener {

    /**
     * Hover delay
     */
    private static final int HOVER_DELAY = 200;

    /**
     * The max width of the hover window
     */
    private static final int MAX_WIDTH = 400;

    /**
     * The max height of the hover window
     */
    private static final int MAX_HEIGHT = 200;

    /**
     * The size of the cursor - used for determining where to put hover
     */
    private static final int CURSOR_SIZE = 16;

    /** is the cursor currently "hovering" over an object */
    private boolean _hovering = false;

    /** the hover information control */
    private IInformationControl _infoControl = null;

    /** hover provider */
    private IDesignViewHoverProvider _hoverProvider = null;

    /** the associated figure */
    private IFigure _target;

    /** the associated figure canvas */
    private FigureCanvas _canvas = null;

    /**
     * The asserts only run when assertions are enabled; without them a null target or canvas is
     * stored and surfaces as an exception from register().
     */
    public DesignHoverManager(IDesignViewHoverProvider hoverProvider, IFigure target, FigureCanvas canvas) {
        assert hoverProvider != null;
        assert target != null;
        assert canvas != null;
        _hoverProvider = hoverProvider;
        _target = target;
        _canvas = canvas;
    }

    /**
     * The constructor attaches nothing, so no hover can appear until this is called.
     */
    public void register() {
        _target.addMouseMotionListener(this);
        _target.addMouseListener(this);
        _target.addAncestorListener(this);
        _canvas.addDisposeListener(this);
    }

    /**
     * Hides first so a visible popup is not left on screen once the listeners are gone.
     */
    public void dispose() {
        hide();
        _target.removeMouseMotionListener(this);
        _target.removeMouseListener(this);
        _target.removeAncestorListener(this);
        _canvas.removeDisposeListener(this);
    }

    /**
     * Nulling the field lets the runner's _infoControl == null check allow a new popup next time.
     */
    private void hide() {
        if (_infoControl != null) {
            _infoControl.setVisible(false);
            _infoControl.dispose();
            _infoControl = null;
        }
    }

    /**
     * Clearing _hovering is what stops an already scheduled ShowHoverRunner from showing anything
     * when its timer fires.
     */
    private void cancelHover() {
        _hovering = false;
        hide();
    }

    private void startHover(MouseEvent me) {
        _hovering = true;
        // Each call schedules a new runner with this event's position and modifier state; earlier
        // runners are not cancelled and are held back only by the _hovering and _infoControl
        // checks.
        _canvas.getDisplay().timerExec(HOVER_DELAY, new ShowHoverRunner(me));
    }

    public void mouseEntered(MouseEvent me) {
        if (isOverHoverBounds(me)) {
            startHover(me);
        }
    }

    /**
     * Only transitions act: leaving the bounds while hovering cancels, and entering them while not
     * hovering starts a new delay. Moves inside the bounds while hovering schedule nothing, so the
     * popup uses the position captured when hovering began.
     */
    public void mouseMoved(MouseEvent me) {
        if (_hovering && !isOverHoverBounds(me)) {
            cancelHover();
        } else if (!_hovering && isOverHoverBounds(me)) {
            startHover(me);
        }
    }

    public void mouseExited(MouseEvent me) {
        cancelHover();
    }

    /**
     * A target that does not implement IHoverBoundsProvider counts as hoverable over its whole
     * area; otherwise the event location must lie inside the provided rectangle.
     */
    private boolean isOverHoverBounds(MouseEvent me) {
        if (!(_target instanceof IHoverBoundsProvider)) {
            return true;
        }

        Rectangle hoverBounds = ((IHoverBoundsProvider)_target).getHoverBounds();
        return hoverBounds.contains(me.getLocation());
    }

    /**
     * Any click dismisses the popup; because _hovering is now false, the next mouseMoved inside
     * the bounds starts a fresh delay.
     */
    public void mousePressed(MouseEvent me) {
        cancelHover();
    }

    public void mouseReleased(MouseEvent me) {
        cancelHover();
    }

    public void mouseDoubleClicked(MouseEvent me) {
        cancelHover();
    }

    /**
     * A hierarchy or position change can move the figure, so a popup placed at the old screen
     * position is removed.
     */
    public void ancestorAdded(IFigure ancestor) {
        cancelHover();
    }

    public void ancestorMoved(IFigure ancestor) {
        cancelHover();
    }

    public void ancestorRemoved(IFigure ancestor) {
        cancelHover();
    }

    public void widgetDisposed(DisposeEvent e) {
        // Only disposal of this canvas cancels the hover; dispose events from other sources are
        // ignored.
        if (e.getSource() == _canvas) {
            cancelHover();
        }
    }

    /**
     * Translate the event coordinates (which are relative to the canvas) and convert them into
     * screen coordinates for positioning the information control.
     */
    private Point computeWindowLocation(int eventX, int eventY) {

        // Example: an event at (300, 120) with the viewport scrolled to (100, 50) gives (200, 70)
        // in canvas control coordinates, which Display.map with a null target turns into screen
        // coordinates.
        org.eclipse.draw2d.geometry.Point viewLocation = _canvas.getViewport().getViewLocation();
        eventX = eventX - viewLocation.x;
        eventY = eventY - viewLocation.y;

        Shell shell = _canvas.getShell();
        return shell.getDisplay().map(_canvas, null, eventX, eventY);
    }

    /**
     * Runnable that shows hover info
     */
    private class ShowHoverRunner implements Runnable {

        /** event mouse state */
        private int _state;

        /** x - event x location */
        private int _x;

        /** y - event y location */
         private int _y;

        /**
         * The event's fields are copied now because they are needed only when the timer fires,
         * after the delay.
         */
        public ShowHoverRunner(MouseEvent me) {
            _state = me.getState();
            _x = me.x;
            _y = me.y;
        }

        public void run() {
            // The three guards cover different cases: the hover may have been cancelled during the
            // delay, an earlier runner may already have shown a popup, and the canvas may have
            // been disposed.
            if (_hovering && _infoControl == null && !_canvas.isDisposed()) {
                // Ctrl held down selects the modified hover
                IDesignViewHover hover = null;
                // The state was captured when the hover was scheduled, so pressing Ctrl during the
                // delay changes nothing.
                if ((_state & SWT.CTRL) > 0) {
                    hover = _hoverProvider.getModifiedHover();
                } else {
                    hover = _hoverProvider.getHover();
                }

                if (hover != null) {
                    String info = hover.getHoverInfo();
                    if (info != null) {
                        // Show hover info
                        Shell shell = _canvas.getShell();
                        if (shell != null) {
                            // Create the IInformationControl
                            IInformationControlCreator controlCreator = hover.getHoverControlCreator();
                            // The hover supplies its own control creator, and the popup gets the
                            // canvas's shell as its parent.
                            _infoControl = controlCreator.createInformationControl(shell);

                            // Set properties / provide info, position it and show it
                            Point p = computeWindowLocation(_x, _y);

                            // increment the location by a constant
                            p.x += CURSOR_SIZE;
                            // Shifting by 16 on both axes puts the popup's top-left corner past
                            // the cursor image instead of under it.
                            p.y += CURSOR_SIZE;

                            _infoControl.setLocation(p);
                            _infoControl.setSizeConstraints(MAX_WIDTH, MAX_HEIGHT);

                            // Controls implementing IInformationControlExtension2 take the string
                            // through setInput; the others get it through setInformation.
                            if (_infoControl instanceof IInformationControlExtension2) {
                                ((IInformationControlExtension2)_infoControl).setInput(info);
                            } else {
                                _infoControl.setInformation(info);
                            }

                            // check the location doesn't go off screen
                            Point hint = _infoControl.computeSizeHint();
                            int width = hint.x;
                            int height = hint.y;
                            _infoControl.setSize(width, height);

                            org.eclipse.swt.graphics.Rectangle displayBounds = shell.getDisplay().getBounds();
                            Point adjustedPoint = new Point(p.x, p.y);

                            // add an offset of the cursor (32)
                            if (p.x + width > displayBounds.width) {
                                // Flips the popup to the other side of the cursor. Example: p.x
                                // 1900, width 300 and display width 1920 overflow, so x becomes
                                // 1900 - 300 - 32 = 1568. Subtracting 32 undoes the +16 offset and
                                // leaves a 16 px gap to the left of the cursor.
                                adjustedPoint.x = p.x - width - (CURSOR_SIZE*2);
                            }
                            if (p.y + height > displayBounds.height) {
                                adjustedPoint.y = p.y - height - (CURSOR_SIZE*2);
                            }
                            // The popup is moved again only when one of the flips changed the
                            // point.
                            if (!p.equals(adjustedPoint)) {
                                _infoControl.setLocation(adjustedPoint);
                            }

                            // The listener nulls _infoControl if the popup is disposed other than
                            // through hide(), so a later hover can create a new one.
                            _infoControl.addDisposeListener(new InfoControlDisposeListener());
                            _infoControl.setVisible(true);
                        }
                    }
                }
            }
        }
    }

    /**
     * Listener for when InformationControl is disposed
     */
    private class InfoControlDisposeListener implements DisposeListener {

        /**
         * Keeps _infoControl in step with the control's real state, so the runner's null check
         * does not block every later popup.
         */
        public void widgetDisposed(DisposeEvent e) {
            // Reset information control so new window is created next time
            _infoControl = null;
        }
    }
}
