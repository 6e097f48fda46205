/*
 * Builds the title bar of the variables section: a localized title on the left and a collapse
 * toggle on the right that flips the owning container.
 */
package com.bea.workshop.common.ui.serviceview.figures;

import com.bea.workshop.common.util.ResourceLoader;

import org.eclipse.draw2d.ActionEvent;
import org.eclipse.draw2d.ActionListener;
import org.eclipse.draw2d.BorderLayout;
import org.eclipse.draw2d.Clickable;
import org.eclipse.draw2d.Label;

public class VariableListHeader extends HeaderFigure {
	
    private static ResourceLoader _resourceLoader = 
        new ResourceLoader(VariableListHeader.class);
    
    public VariableListHeader(final VariableContainerFigure container) {
        // The title text is loaded from the resource key "title" with no format arguments.
        Label nameLabel = new Label(_resourceLoader.resource("title", new Object[0]));
        add(nameLabel, BorderLayout.LEFT);
        
        final CollapseButtonFigure fig = new CollapseButtonFigure();
        Clickable expButton = new Clickable(fig, Clickable.STYLE_TOGGLE);
        
        add(expButton, BorderLayout.RIGHT);
        expButton.addActionListener(new ActionListener(){
        	
            @Override
			public void actionPerformed(ActionEvent event) {
            	// The container's state decides the outcome, and both the button icon and the
            	// container are set to its inverse so the two cannot drift apart.
            	boolean currentlyCollapsed = container.isCollapsed();
                fig.setCollapsed(!currentlyCollapsed);
                container.setCollapsed(!currentlyCollapsed);			}
            
        });
    }
    
}
