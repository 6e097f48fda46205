/*
 * Shared SWT colors for the service view figures, plus one five-color palette per arrow state.
 * Each color comes from a ColorKey RGB triple or a draw2d ColorConstants value. As interface
 * fields, all are implicitly public static final and are created once when the interface
 * initializes. MethodLabel reads the label and selection colors from here.
 */
package com.bea.workshop.common.ui.serviceview.figures;

import com.bea.workshop.common.ui.systemresources.ColorKey;
import com.bea.workshop.common.ui.util.LinkConstants;

import org.eclipse.draw2d.ColorConstants;
import org.eclipse.swt.graphics.Color;

public interface ServiceColors{
    
    Color BACKGROUND_COLOR =                    new ColorKey( 222, 239, 255 ).getColor();
    Color BORDER_COLOR =                        new ColorKey( 41, 148, 255 ).getColor();
    Color SVC_BACKGROUND_DARK =                 new ColorKey( 214, 222, 231 ).getColor();
    Color SVC_BACKGROUND_LIGHT =                ColorConstants.white;
    Color SUB_SVC_BACKGROUND_DARK =             new ColorKey( 156, 189, 239 ).getColor();
    Color SUB_SVC_BACKGROUND_LIGHT =            new ColorKey( 198, 222, 239 ).getColor();
    Color SERVICE_HEADER_LABEL_COLOR =           ColorConstants.white;
    Color SERVICE_HEADER_LABEL_DIM_COLOR =      ColorConstants.black;
    /**
     * MethodLabel uses this by default, switches to LINK_LABEL_COLOR when the label can navigate,
     * and to GHOSTED_LABEL_COLOR when the call is unimplemented and not a link.
     */
    Color DEFAULT_LABEL_COLOR =                 ColorConstants.black;
    Color GHOSTED_LABEL_COLOR =                 ColorConstants.gray;
    Color LINK_LABEL_COLOR =                    LinkConstants.UN_VISISTED_LINK_COLOR; 
   
    /**
     * Refers to the same Color object as BORDER_COLOR.
     */
    Color HOVER_CALL_BORDER_COLOR =             ServiceColors.BORDER_COLOR;
    Color SELECTED_FOCUS_CALL_BORDER_COLOR =    new ColorKey( 0, 66, 132 ).getColor();
    Color SELECTED_FOCUS_CALL_BACKGROUND_COLOR = new ColorKey( 189, 214, 231 ).getColor();
    /**
     * Fills a selected label while the canvas has focus; MethodLabel pairs it with white text.
     */
    Color SELECTED_FOCUS_CALL_LABEL_BACKGROUND_COLOR = new ColorKey( 0, 74, 148 ).getColor();
    Color SELECTED_FOCUS_CALL_BACKGROUND_BORDER = new ColorKey( 181, 189, 198 ).getColor();

    Color SELECTED_CALL_BORDER_COLOR = new ColorKey( 198, 198, 198 ).getColor();
    Color SELECTED_CALL_BACKGROUND_COLOR =
            new ColorKey( 222, 222, 231 ).getColor();
    /**
     * Fills a selected label when the canvas lacks focus; the text keeps its normal color.
     */
    Color SELECTED_CALL_LABEL_BACKGROUND_COLOR = new ColorKey( 198, 198, 198 ).getColor();
    Color SELECTED_CALL_BACKGROUND_BORDER = new ColorKey( 198, 198, 198 ).getColor();

    /**
     * Three arrow palettes: normal, ghosted and read-only. Each constant's arguments are, in
     * order, fill, empty, light border, border and dark border, matching the constructor
     * parameters. Normal reuses BORDER_COLOR as its border, and all three use white as the empty
     * color.
     */
    public static enum ArrowColors {
        
        Normal(
                new ColorKey( 198, 222, 247 ).getColor(),
                ColorConstants.white,
                new ColorKey( 140, 189, 247 ).getColor(),
                ServiceColors.BORDER_COLOR,
                new ColorKey( 0, 66, 132 ).getColor()
                ),
        Ghosted(
                new ColorKey( 214, 231, 255 ).getColor(),
                ColorConstants.white, 
                new ColorKey( 206, 231, 255 ).getColor(),
                new ColorKey( 173, 214, 255 ).getColor(),
                new ColorKey( 156, 181, 206 ).getColor()
                ),
        ReadOnly(
                new ColorKey( 231, 231, 231 ).getColor(),
                ColorConstants.white,
                new ColorKey( 206, 206, 206 ).getColor(),
                new ColorKey( 206, 206, 206 ).getColor(),
                new ColorKey( 165, 165, 165 ).getColor()
                );

        private Color _fillColor;
        private Color _emptyColor;
        private Color _lightBorderColor;
        private Color _borderColor;
        private Color _darkBorderColor;

        private ArrowColors(
                Color fill,
                Color empty,
                Color lightBorder,
                Color border,
                Color darkBorder ) {
            _fillColor = fill;
            _emptyColor = empty;
            _lightBorderColor = lightBorder;
            _borderColor = border;
            _darkBorderColor = darkBorder;
        }

        public Color getFillColor() {
            return _fillColor;
        }

        public Color getEmptyColor() {
            return _emptyColor;
        }

        public Color getLightBorderColor() {
            return _lightBorderColor;
        }

        public Color getBorderColor() {
            return _borderColor;
        }

        public Color getDarkBorderColor() {
            return _darkBorderColor;
        }
    }
}
