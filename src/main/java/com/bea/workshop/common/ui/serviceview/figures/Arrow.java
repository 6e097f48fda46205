package com.bea.workshop.common.ui.serviceview.figures;

import com.bea.workshop.common.model.IDiagnostic;
import com.bea.workshop.common.ui.serviceview.Images;
import com.bea.workshop.common.ui.serviceview.model.ICall;
import com.bea.workshop.common.ui.serviceview.model.ICallDecorator;
import com.bea.workshop.common.ui.serviceview.model.IDiagnosticFigure;

import java.util.List;

import org.eclipse.draw2d.ColorConstants;
import org.eclipse.draw2d.Figure;
import org.eclipse.draw2d.Graphics;
import org.eclipse.draw2d.Label;
import org.eclipse.draw2d.XYLayout;
import org.eclipse.draw2d.geometry.Dimension;
import org.eclipse.draw2d.geometry.Point;
import org.eclipse.draw2d.geometry.PointList;
import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Image;

/**
 * set of arrows representing a call between a client and service figure
 * if oneway then there is only one arrow, and otherwise there are two. In the latter case arrows will
 * flow in opposite directions
 */
public class Arrow extends Figure implements IDiagnosticFigure {

  //Diagnostic information specific to this arrow
  //If diagnostic is non-null then a warning/error icon will be drawn
  private IDiagnostic.Level _diagnosticLevel;

  //TODO
  //generally the height just has to match CallList._defaultRowHeight
  //until common height calculation is done
  private static final int PREFERRED_WIDTH = 100, PREFERRED_HEIGHT = 24;
  /**
   * Built from the bounds on first use and then cached. Later bounds changes do not rebuild it.
   */
  private PointList _selectionOutline;

  /**
   * X position of the vertical center line drawn when the call is selected, inside the 100-pixel
   * preferred width.
   */
  private static final int ARROW_MID_POINT = 51;

  /**
   * With two arrows, the top arrow is shifted down 2 pixels and the bottom arrow 8. A lone arrow
   * is shifted 5 pixels so it sits centered.
   */
  private static final int BOTTOM_ARROW_SHIFT = 8, TOP_ARROW_SHIFT = 2, CENTER_ARROW_SHIFT = 5;
  
  private ArrowFigure _topArrow = null;
  private ArrowFigure _bottomArrow = null;
  private List<ICallDecorator> _decorators;

  /**
   * The top arrow follows the call direction; a bottom arrow in the opposite direction is added
   * unless the call is oneway.
   */
  public Arrow( ICall call, boolean readOnly, boolean isImplemented ) {
    setLayoutManager(new XYLayout());
    setOpaque(true);
    setBackgroundColor(ColorConstants.white);
    setForegroundColor(ColorConstants.black);

    boolean inbound = call.isInbound();

    _topArrow = inbound ? new InboundArrow() : new OutboundArrow();
    // A oneway call gets no bottom arrow. Otherwise the bottom arrow points opposite to the top
    // arrow.
    _bottomArrow = call.isOneway() ? null : inbound ? new OutboundArrow() : new InboundArrow();
    //TODO need to set indicator for data going up here as well

    if (call.expectsData()) {
      _topArrow.setHasData(true);
    }
    if (_bottomArrow != null && call.returnsData()) {
      _bottomArrow.setHasData(true);
    }

    // Unimplemented takes precedence, so an unimplemented call is ghosted even when it is
    // read-only.
    ServiceColors.ArrowColors colors =
        !isImplemented ? ServiceColors.ArrowColors.Ghosted
            : readOnly ? ServiceColors.ArrowColors.ReadOnly : ServiceColors.ArrowColors.Normal;
    _topArrow.setColors(colors);
    if (_bottomArrow != null) {
      _bottomArrow.setColors(colors);
    }

    // TODO Revisit using RWA locations to determine center arrow locations to avoid overlap
    if (_bottomArrow != null) {
      _bottomArrow.setVerticalShift(BOTTOM_ARROW_SHIFT);
    }
    int topArrowShift = (_bottomArrow == null) ? CENTER_ARROW_SHIFT : TOP_ARROW_SHIFT;
    _topArrow.setVerticalShift(topArrowShift);
    
    _decorators = call.getDecorators();
    // A null or empty decorator list adds no container.
    if (_decorators != null && !_decorators.isEmpty()) {
      Figure decoratorContainer = new Figure();
      XYLayout layout = new XYLayout();
      decoratorContainer.setLayoutManager(layout);
      
      //Track max height to center container vertically
      int height = 0;
      for (ICallDecorator dec: _decorators) {
        Image img = dec.getImage();
        ICallDecorator.Location loc = dec.getLocation();
        //Default is to put all decorators on the right if none is specified
        if (loc == null) {
          loc = ICallDecorator.Location.Right;
        }
        // Each decorator's x comes from the top arrow for its location. All decorators sit at y=0
        // within the container.
        int x = _topArrow.getDecoratorLocation(loc), y = 0;
        height = Math.max(height, img.getBounds().height);
        Label l = new Label(dec.getImage());
        decoratorContainer.add(l, new Rectangle(x, y, -1, -1));
      }
      //Fixed to the left edge
      int x = 0;
      //Center container vertically based on arrow height
      int y = topArrowShift + (_topArrow.getSize().height / 2) - (height / 2);
      add(decoratorContainer, new Rectangle(x, y, -1, -1));
    }
  }

  @Override
  public void setDiagnosticLevel( IDiagnostic.Level level ) {
    _diagnosticLevel = level;
  }

  @Override
  public IDiagnostic.Level getDiagnosticLevel() {
    return _diagnosticLevel;
  }

  public int getVerticalSpacing() {
    return 0;
  }
  
  @Override
  public Dimension getPreferredSize( int wHint, int hHint ) {
    return new Dimension(PREFERRED_WIDTH, PREFERRED_HEIGHT);
  }

  @Override
  public Dimension getMinimumSize( int wHint, int hHint ) {
    // The minimum equals the preferred size, so layout never shrinks the figure below 100x24.
    return this.getPreferredSize(wHint, hHint);
  }

  private boolean isSelected() {
    // The parent must be a MethodLabel, or painting throws ClassCastException.
    return ((MethodLabel)this.getParent()).isSelected();
  }

  private boolean canvasHasFocus() {
    return ((MethodLabel)this.getParent()).canvasHasFocus();
  }

  private boolean isHovering() {
    return ((MethodLabel)this.getParent()).isHovering();
  }

  @Override
  protected void paintFigure( Graphics g ) {
    super.paintFigure(g);

    // pushState/popState keeps the translation and colors from leaking into later figures, even if
    // painting throws.
    g.pushState();
    try {
      g.translate(getLocation());

      // Paint order sets the stacking: selection, then center line, fills, borders from light to
      // dark, and the badge on top.
      paintSelection(g);

      // paint central line when selected
      Color bgBorderColor = null;
      if (isSelected()) {
        bgBorderColor =
            this.canvasHasFocus() ? ServiceColors.SELECTED_FOCUS_CALL_BACKGROUND_BORDER
                : ServiceColors.SELECTED_CALL_BACKGROUND_BORDER;
        g.setForegroundColor(bgBorderColor);
        g.drawLine(ARROW_MID_POINT, 1, ARROW_MID_POINT, getBounds().height - 2);
      }

      // paint gradients
      _topArrow.paintFill(g);
      if (_bottomArrow != null) {
        _bottomArrow.paintFill(g);
      }

      // paint the edges (top then bottom)
      _topArrow.paintLightBorder(g);
      if (_bottomArrow != null) {
        _bottomArrow.paintLightBorder(g);
      }

      _topArrow.paintMidBorder(g);
      if (_bottomArrow != null) {
        _bottomArrow.paintMidBorder(g);
      }

      _topArrow.paintDarkBorder(g);
      if (_bottomArrow != null) {
        _bottomArrow.paintDarkBorder(g);
      }

      if (_diagnosticLevel != null) {
        Image img = null;
        // Any level other than Error gets the warning badge. A null level draws no badge.
        if (_diagnosticLevel == IDiagnostic.Level.Error) {
          img = Images.ERROR_BADGE;
        } else {
          img = Images.WARNING_BADGE;
        }
        Point badgePoint = _topArrow.getDiagnosticBadgeLocation(img);
        g.drawImage(img, badgePoint);
      }
    } finally {
      g.popState();
    }
  }

  private void paintSelection( Graphics graphics ) {
    // Selection fills and outlines the shape and takes precedence over hover. Hover only outlines
    // it.
    if (isSelected()) {
      boolean focus = canvasHasFocus();
      graphics.setForegroundColor(focus ? ServiceColors.SELECTED_FOCUS_CALL_BORDER_COLOR
          : ServiceColors.SELECTED_CALL_BORDER_COLOR);
      graphics.setBackgroundColor(focus ? ServiceColors.SELECTED_FOCUS_CALL_BACKGROUND_COLOR
          : ServiceColors.SELECTED_CALL_BACKGROUND_COLOR);
      PointList points = getSelectionOutline();
      graphics.fillPolygon(points);
      graphics.drawPolygon(points);
    } else if (isHovering()) {
      graphics.setForegroundColor(ServiceColors.HOVER_CALL_BORDER_COLOR);
      graphics.drawPolygon(getSelectionOutline());
    }
  }
  
  private PointList getSelectionOutline() {
    if (_selectionOutline == null) {
      Rectangle arrowBorder = getBounds().getCopy();
      // Width and height are each reduced by one so the outline stays inside the bounds, with
      // 1-pixel corners cut. For example, 100x24 gives
      // (1,0),(98,0),(99,1),(99,22),(98,23),(1,23),(0,22),(0,1).
      arrowBorder.height--;
      arrowBorder.width--;
      _selectionOutline = new PointList();
      _selectionOutline.addPoint(1, 0);
      _selectionOutline.addPoint(arrowBorder.width - 1, 0);
      _selectionOutline.addPoint(arrowBorder.width, 1);
      _selectionOutline.addPoint(arrowBorder.width, arrowBorder.height - 1);
      _selectionOutline.addPoint(arrowBorder.width - 1, arrowBorder.height);
      _selectionOutline.addPoint(1, arrowBorder.height);
      _selectionOutline.addPoint(0, arrowBorder.height - 1);
      _selectionOutline.addPoint(0, 1);
    }
    return _selectionOutline;
  }
}
