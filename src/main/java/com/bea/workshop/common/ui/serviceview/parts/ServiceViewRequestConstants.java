/*
 * Request type strings that extend GEF's standard ones for the service view: rename direct edit,
 * inline edit, drop and invoke.
 */
package com.bea.workshop.common.ui.serviceview.parts;

import org.eclipse.gef.RequestConstants;

/**
 * Holder interface for additional REQ_* types.
 */
public interface ServiceViewRequestConstants extends RequestConstants
{
	public static final String REQ_DIRECT_EDIT_FOR_RENAME = "direct_edit_for_rename";
	public static final String REQ_INLINE_EDIT = "inline_edit";
	public static final String REQ_DROP = "drop";
	public static final String REQ_INVOKE = "invoke";
}
