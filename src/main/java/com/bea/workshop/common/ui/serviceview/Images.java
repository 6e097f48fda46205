/*
 * Loads a fixed set of icons and header background images once, when the class is first
 * initialized, and exposes them as shared static constants. Each image is read from a resource
 * stream found relative to ServiceViewPlugin's package. Every stream that was opened is closed
 * afterwards, whether or not loading succeeds. The constants are set only after all loads finish,
 * so either all of them are assigned or class initialization fails.
 */
package com.bea.workshop.common.ui.serviceview;

import java.io.IOException;
import java.io.InputStream;

import org.eclipse.swt.graphics.Image;

public class Images
    {
    /**
     * Shared by every user of the class; each constant holds one Image created in the static
     * initializer below.
     */
    public static final Image SERVICE;
    public static final Image SERVICE_EDITOR;
    public static final Image LOCK_WATERMARK;
    
    /**
     * Three pieces of the header background, loaded from files of matching names; the DIM_ group
     * below mirrors them.
     */
    public static final Image HEADER_BKGND_LEFT;
    public static final Image HEADER_BKGND_CENTER;
    public static final Image HEADER_BKGND_RIGHT;
    
    public static final Image DIM_HEADER_BKGND_LEFT;
    public static final Image DIM_HEADER_BKGND_CENTER;
    public static final Image DIM_HEADER_BKGND_RIGHT;
    
    public static final Image ERROR_BADGE;
    public static final Image WARNING_BADGE;
    
    public static final Image INHERITED_ICON;
    public static final Image INHERITED_METHOD;
    public static final Image OVERRIDING_METHOD;
    
    static {
        // Streams are kept in locals so the finally block can close whichever ones were opened,
        // even if a later load fails; streams never reached stay null.
        InputStream streamSvc = null;
        InputStream streamSvcEditor = null;
        InputStream streamLockWatermark = null;
        InputStream streamHeaderLeft = null;
        InputStream streamHeaderCenter = null;
        InputStream streamHeaderRight = null;
        InputStream streamDimHeaderLeft = null;
        InputStream streamDimHeaderCenter = null;
        InputStream streamDimHeaderRight = null;
        InputStream streamErrorBadge = null;
        InputStream streamWarningBadge = null;
        InputStream streamInheritedIcon = null;
        InputStream streamInheritedMethod = null;
        InputStream streamOverridingMethod = null;
        
        // Images go to locals first because each static final field must be definitely assigned
        // exactly once; copying them after the try/finally meets that rule.
        Image svc = null;
        Image svcEditor = null;
        Image lockWatermark = null;
        Image headerLeft = null;
        Image headerCenter = null;
        Image headerRight = null;
        Image dimHeaderLeft = null;
        Image dimHeaderCenter = null;
        Image dimHeaderRight = null;
        Image errorBadge = null;
        Image warningBadge = null;
        Image inheritedIcon = null;
        Image inheritedMethod = null;
        Image overridingMethod = null;
        try {
            // Each stream is opened and read into an Image right away, in this order, with paths
            // resolved relative to ServiceViewPlugin's package. Image(null, stream) passes no
            // device. A missing resource or an unreadable image makes the constructor throw, which
            // stops the sequence.
            streamSvc = ServiceViewPlugin.class.getResourceAsStream("images/gear16.gif");
            svc = new Image(null, streamSvc);
            streamSvcEditor = ServiceViewPlugin.class.getResourceAsStream("images/service-design-16.gif");
            svcEditor = new Image(null, streamSvcEditor);
            streamLockWatermark = ServiceViewPlugin.class.getResourceAsStream("images/lock-watermark.gif");
            lockWatermark = new Image(null, streamLockWatermark);
            streamHeaderLeft = ServiceViewPlugin.class.getResourceAsStream("images/header-bkgnd-left.gif");
            headerLeft = new Image(null, streamHeaderLeft);
            streamHeaderCenter = ServiceViewPlugin.class.getResourceAsStream("images/header-bkgnd-center.gif");
            headerCenter = new Image(null, streamHeaderCenter);
            streamHeaderRight = ServiceViewPlugin.class.getResourceAsStream("images/header-bkgnd-right.gif");
            headerRight = new Image(null, streamHeaderRight);
            streamDimHeaderLeft = ServiceViewPlugin.class.getResourceAsStream("images/dim-header-bkgnd-left.gif");
            dimHeaderLeft = new Image(null, streamDimHeaderLeft);
            streamDimHeaderCenter = ServiceViewPlugin.class.getResourceAsStream("images/dim-header-bkgnd-center.gif");
            dimHeaderCenter = new Image(null, streamDimHeaderCenter);
            streamDimHeaderRight = ServiceViewPlugin.class.getResourceAsStream("images/dim-header-bkgnd-right.gif");
            dimHeaderRight = new Image(null, streamDimHeaderRight);
            streamErrorBadge = ServiceViewPlugin.class.getResourceAsStream("images/error-badge.gif");
            errorBadge = new Image(null, streamErrorBadge);
            streamWarningBadge = ServiceViewPlugin.class.getResourceAsStream("images/warning-badge.gif");
            warningBadge = new Image(null, streamWarningBadge);
            streamInheritedIcon = ServiceViewPlugin.class.getResourceAsStream("images/inherited-icon-badge.png");
            inheritedIcon = new Image(null, streamInheritedIcon);
            streamInheritedMethod = ServiceViewPlugin.class.getResourceAsStream("images/inherited-method-badge.png");
            inheritedMethod = new Image(null, streamInheritedMethod);
            streamOverridingMethod = ServiceViewPlugin.class.getResourceAsStream("images/overriding-method-badge.png");
            overridingMethod = new Image(null, streamOverridingMethod);
            }
        finally {
            // Runs on success and on failure. Because close() skips null streams, a failure at the
            // third load closes only the first three streams, and the exception then propagates
            // out of the static initializer.
            close(streamSvc);
            close(streamSvcEditor);
            close(streamLockWatermark);
            close(streamHeaderLeft);
            close(streamHeaderCenter);
            close(streamHeaderRight);
            close(streamDimHeaderLeft);
            close(streamDimHeaderCenter);
            close(streamDimHeaderRight);
            close(streamErrorBadge);
            close(streamWarningBadge);
            close(streamInheritedIcon);
            close(streamInheritedMethod);
            close(streamOverridingMethod);
            }

        // Reached only if all fourteen loads succeeded.
        SERVICE = svc;
        SERVICE_EDITOR = svcEditor;
        LOCK_WATERMARK = lockWatermark;
        HEADER_BKGND_LEFT = headerLeft;
        HEADER_BKGND_CENTER = headerCenter;
        HEADER_BKGND_RIGHT = headerRight;
        DIM_HEADER_BKGND_LEFT = dimHeaderLeft;
        DIM_HEADER_BKGND_CENTER = dimHeaderCenter;
        DIM_HEADER_BKGND_RIGHT = dimHeaderRight;
        ERROR_BADGE = errorBadge;
        WARNING_BADGE = warningBadge;
        INHERITED_ICON = inheritedIcon;
        INHERITED_METHOD = inheritedMethod;
        OVERRIDING_METHOD = overridingMethod;
        }
    
    /**
     * Closes a stream if it was opened. Null is ignored and an IOException is swallowed, so one
     * failed close neither stops the remaining closes in the finally block nor replaces an
     * exception already in flight.
     */
    private static void close(InputStream stream)
        {
        if (stream == null) {
            return;
            }
        
        try {
            stream.close();
            }
        catch (IOException ioe) {
            }
        }
    }
