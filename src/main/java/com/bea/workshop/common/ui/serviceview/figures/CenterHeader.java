/*
 * Builds the title bar shown above a CenterFigure's content: a bold, left-aligned name label with
 * an optional icon and, only when the owning figure can collapse, a toggle button on the right.
 * Clicking the button flips the owner's collapsed state, and the owner then calls setCollapsed
 * here so the button glyph matches. The owner also forwards selection through setSelected, which
 * switches the label between dim and normal colors.
 */
package com.bea.workshop.common.ui.serviceview.figures;

import com.bea.workshop.common.ui.util.FontUtil;

import org.eclipse.draw2d.ActionEvent;
import org.eclipse.draw2d.ActionListener;
import org.eclipse.draw2d.BorderLayout;
import org.eclipse.draw2d.Clickable;
import org.eclipse.draw2d.Label;
import org.eclipse.draw2d.PositionConstants;
import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Image;

/**
 * Header for <code>CenterFigure</code>'s.
 */
public final class CenterHeader extends HeaderFigure {
	private Label _nameLabel;
	private HeaderFigure.CollapseButtonFigure _collapseButton;
    private CenterFigure _figure;

	public CenterHeader( String name, Image icon, CenterFigure figure ) {
		_figure = figure;
		// The label starts in the dim color; setSelected later chooses between the dim and normal
		// colors.
		Color labelColor = ServiceColors.SERVICE_HEADER_LABEL_DIM_COLOR;
        _nameLabel = new HeaderLabel(name); 
        if (icon != null) {
            _nameLabel.setIcon(icon);
        }
        _nameLabel.setForegroundColor(labelColor);
		this.add( _nameLabel, BorderLayout.LEFT );

		// if collapsable then place a collapse button
		if ( _figure.isCollapsable() ) {
			_collapseButton = new HeaderFigure.CollapseButtonFigure();
			Clickable expButton = new Clickable( _collapseButton, Clickable.STYLE_TOGGLE );
			this.add( expButton, BorderLayout.RIGHT );
			expButton.addActionListener( new ActionListener() {
				public void actionPerformed( ActionEvent event ) {
					// The header does not change its own button state here;
					// CenterFigure.setCollapsed removes or re-adds its content and then calls this
					// header's setCollapsed with the new value.
					CenterHeader.this._figure.setCollapsed( !CenterHeader.this._figure.isCollapsed() );
				}
			} );
		}
	}
		
	public void setCollapsed( boolean collapsed ) {
		if ( _collapseButton != null ) {
			_collapseButton.setCollapsed( collapsed );
		}
	}

    @Override
    public Rectangle getBounds() {
        Rectangle r = super.getBounds();
        // Once it has a parent, the header is never narrower than it, so the title bar spans the
        // full width. HeaderFigure's constructor asks for the bounds before there is a parent.
        if (getParent() != null) {
            // For example, a header with its own width of 80 inside a parent 200 wide reports a
            // width of 200.
            r.width = Math.max(r.width, getParent().getBounds().width);
        }
        return r;
    }

    @Override
    public void setSelected(boolean selected) {
        super.setSelected(selected);
		// The color is chosen after super.setSelected has run, so useDimImages sees the header's
		// updated state.
		Color labelColor = useDimImages() ? ServiceColors.SERVICE_HEADER_LABEL_DIM_COLOR : ServiceColors.SERVICE_HEADER_LABEL_COLOR;
        _nameLabel.setForegroundColor(labelColor);
    }

    private class HeaderLabel extends Label {
        public HeaderLabel(String name) {
            super(name);
            this.setFont(FontUtil.getBold());
            setLabelAlignment(PositionConstants.LEFT);
        }
    }

    public void setTitle(String name) {
        // Only the text changes; the icon passed at construction is kept.
        _nameLabel.setText(name);
    }
}
