/*
 * Builds the header row of a service figure. The row has a bold name label, an optional category
 * label, an optional collapse toggle and, when the service provides one, a hover manager. The
 * labels are dimmed for services that are not top level, and again whenever selection changes. The
 * inner HeaderLabel reads the service on every paint and draws badges over its icon and a squiggle
 * under its text. The overlays are an inherited badge, an error or warning badge and a squiggle in
 * the diagnostic colour.
 */
package com.bea.workshop.common.ui.serviceview.figures;

import com.bea.workshop.common.model.DiagnosticUtil;
import com.bea.workshop.common.model.IDiagnostic;
import com.bea.workshop.common.ui.serviceview.Images;
import com.bea.workshop.common.ui.serviceview.model.IDesignViewHoverProvider;
import com.bea.workshop.common.ui.serviceview.model.IServiceComponent;
import com.bea.workshop.common.ui.serviceview.model.IServiceDescription;
import com.bea.workshop.common.ui.serviceview.model.ITopLevelService;
import com.bea.workshop.common.ui.util.FontUtil;
import com.bea.workshop.common.ui.util.SquiggleLabelPainter;

import java.util.List;

import org.eclipse.draw2d.ActionEvent;
import org.eclipse.draw2d.ActionListener;
import org.eclipse.draw2d.BorderLayout;
import org.eclipse.draw2d.Clickable;
import org.eclipse.draw2d.Figure;
import org.eclipse.draw2d.FigureCanvas;
import org.eclipse.draw2d.Graphics;
import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.Label;
import org.eclipse.draw2d.PositionConstants;
import org.eclipse.draw2d.ToolbarLayout;
import org.eclipse.draw2d.geometry.Point;
import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Image;

public class ServiceHeader extends HeaderFigure
{
    /**
     * This description is read again at paint time, so changes to its diagnostics or inherited
     * flag appear on the next repaint without rebuilding the header.
     */
    private IServiceDescription _service;
    private Label               _nameLabel;
    private Label               _categoryLabel;
    private CollapseButtonFigure _collapseButton;

    public ServiceHeader(String name, Image icon,
            final AbstractServiceFigure svcFigure, FigureCanvas canvas)
    {
        _service = svcFigure.getService();

        IFigure labelContainer = new Figure();
        labelContainer.setOpaque( false );
        // This is a horizontal toolbar with vertically centered items and an 8-pixel gap between
        // the name and category labels.
        ToolbarLayout labelLayout = new ToolbarLayout(true);
        labelLayout.setMinorAlignment( ToolbarLayout.ALIGN_CENTER );
        labelLayout.setSpacing( 8 );
        labelContainer.setLayoutManager( labelLayout );

        Color labelColor = _service.isTopLevel() ? ServiceColors.SERVICE_HEADER_LABEL_COLOR
                                                : ServiceColors.SERVICE_HEADER_LABEL_DIM_COLOR;

        _nameLabel = new HeaderLabel(name);
        // When no icon is passed, the generic service image is used.
        _nameLabel.setIcon( icon == null ? Images.SERVICE : icon);
        _nameLabel.setForegroundColor( labelColor );
        labelContainer.add( _nameLabel );

        // The category label exists only for a top-level ITopLevelService with a non-null
        // category; otherwise _categoryLabel stays null, which setSelected checks.
        if( _service.isTopLevel() && _service instanceof ITopLevelService )
        {
            String category = ( (ITopLevelService) _service ).getServiceCategory();
            if( category != null )
            {
                _categoryLabel = new Label(category);
                _categoryLabel.setForegroundColor( labelColor );
                labelContainer.add( _categoryLabel );
            }
        }
        add( labelContainer, BorderLayout.CENTER );

        // The button is created only for collapsable figures, so _collapseButton may be null, and
        // setCollapsed guards against that.
        if( svcFigure.isCollapsable() )
        {
            // Collapse/expand button
            _collapseButton = new CollapseButtonFigure();

            Clickable expButton = new Clickable(_collapseButton, Clickable.STYLE_TOGGLE);

            add(expButton, BorderLayout.RIGHT);
            expButton.addActionListener(new ActionListener(){

                @Override
                public void actionPerformed(ActionEvent event) {
                    // The figure's own state is the source of truth, and the button and figure are
                    // both set to its inverse so they stay in step. For example, if the figure is
                    // not collapsed, both are set to collapsed.
                    boolean currentlyCollapsed = svcFigure.isCollapsed();
                    _collapseButton.setCollapsed(!currentlyCollapsed);
                    svcFigure.setCollapsed(!currentlyCollapsed);
                }
                
            });
        }

        // The hover manager is registered only when the service adapts to
        // IDesignViewHoverProvider.
        IDesignViewHoverProvider hoverProvider = svcFigure.getService()
                .getAdapter( IDesignViewHoverProvider.class );

        if(hoverProvider != null)
        {
            new DesignHoverManager(hoverProvider, this, canvas).register();
        }
    }

    /**
     * This keeps the button's icon in step when the collapsed state is changed from outside the
     * button. It does nothing when there is no button.
     */
    public void setCollapsed( boolean collapsed )
    {
        if( _collapseButton != null )
        {
            _collapseButton.setCollapsed( collapsed );
        }
    }

    public void refresh()
    {
        // Only the name text is refreshed; the category label keeps its construction-time text.
        _nameLabel.setText( _service.getName() );
    }

    @Override
    public void setSelected( boolean b )
    {
        super.setSelected( b );
        // After the superclass records the selection, both labels switch between the dim and the
        // normal colour according to useDimImages.
        Color labelColor = useDimImages() ? ServiceColors.SERVICE_HEADER_LABEL_DIM_COLOR 
                : ServiceColors.SERVICE_HEADER_LABEL_COLOR;
        _nameLabel.setForegroundColor( labelColor );
        if( _categoryLabel != null )
            _categoryLabel.setForegroundColor( labelColor );
    }

    /**
     * This is an inner class so that paintFigure can read the enclosing header's _service.
     */
    private class HeaderLabel extends Label {

        public HeaderLabel( String text )
        {
            super(text);
            setFont( FontUtil.getBold() );
            setLabelAlignment( PositionConstants.LEFT );
        }

        @Override
        protected void paintFigure( Graphics graphics )
        {
            super.paintFigure( graphics );

            final List<IDiagnostic> diags = _service.getDiagnostics();
            // The most severe level chooses the badge, and the diagnostic colour decides whether a
            // squiggle is drawn.
            final IDiagnostic.Level diagLevel = DiagnosticUtil.getMostSevereDiagnosticLevel( diags );
            Color squiggleColor = DiagnosticUtil.getDiagnosticColor( diags );

            // draw squiggly line beneath label if diagnostics occurred
            if( squiggleColor != null )
            {
                graphics.pushState();
                try
                {
                    Rectangle textRect = getTextBounds();
                    // The text bounds are translated into the parent's coordinates, and the
                    // squiggle runs along the bottom edge of the text across its full width.
                    translateToParent( textRect );
                    SquiggleLabelPainter.paintHorizontalBumpyLine( graphics, textRect.x, textRect.y
                            + textRect.height, textRect.width, squiggleColor );
                }
                finally
                {
                    graphics.popState();
                }
            }

            // draw 'inherited' badge if the service component is inherited
            Rectangle iconRect = getIconBounds();
            if( _service instanceof IServiceComponent
                    && ( (IServiceComponent) _service ).isInherited() )
            {
                Image inheritedBadge = Images.INHERITED_ICON;
                // The inherited badge is drawn at the icon's top-left corner, over the icon.
                graphics.drawImage( inheritedBadge, iconRect.getLocation() );
            }

            // draw warning or error glyph image
            if( diagLevel != null )
            {
                // An Error level picks the error badge, and any other non-null level picks the
                // warning badge.
                Image diagBadge = diagLevel == IDiagnostic.Level.Error ? Images.ERROR_BADGE : Images.WARNING_BADGE;
                // The badge is aligned with the icon's bottom edge. For example, an icon at y=2
                // that is 16 high, with an 8-high badge, gives y = 2 + 16 - 8 = 10.
                int y = iconRect.y + iconRect.height - diagBadge.getBounds().height;

                graphics.drawImage( diagBadge, new Point( iconRect.x, y ) );
            }
        }

    }

}
