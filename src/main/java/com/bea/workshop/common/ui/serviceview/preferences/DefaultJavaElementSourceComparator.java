package com.bea.workshop.common.ui.serviceview.preferences;

import com.bea.workshop.common.ui.serviceview.ServiceViewPlugin;
import com.bea.workshop.common.ui.serviceview.model.IJavaElementProvider;
import com.bea.workshop.common.util.logging.LoggingService;

import java.util.Comparator;

import org.eclipse.jdt.core.IJavaElement;
import org.eclipse.jdt.core.ISourceReference;
import org.eclipse.jdt.core.JavaModelException;

/**
 * Sorts Java elements by their source offsets (i.e., order in the file).
 * 
 */
public class DefaultJavaElementSourceComparator implements Comparator<IJavaElementProvider> {

	private static DefaultJavaElementSourceComparator _instance = null;

	/**
	 * Returns a single shared instance of the comparator.
	 */
	public static final DefaultJavaElementSourceComparator getInstance() {
		if (_instance == null) {
			_instance = new DefaultJavaElementSourceComparator();
		}
		return _instance;
	}

	/**
	 * Orders providers by the source offsets of their Java elements; elements
	 * without a source reference come first.
	 * 
	 * @see Comparator#compare(Object, Object)
	 */
	public int compare(IJavaElementProvider o1, IJavaElementProvider o2) {
		assert o1 != null : "Should not have null entries in a service view object list";
		assert o2 != null : "Should not have null entries in a service view object list";
		IJavaElement elt1 = o1.getJavaElement();
		IJavaElement elt2 = o2.getJavaElement();
		// An element that is not an ISourceReference, including a null element, counts as having
		// no position and sorts before positioned ones.
		ISourceReference ref1 = (elt1 instanceof ISourceReference) ? (ISourceReference) elt1 : null;
		ISourceReference ref2 = (elt2 instanceof ISourceReference) ? (ISourceReference) elt2 : null;
		if (ref1 == null && ref2 != null) {
			return -1;
		} else if (ref1 != null && ref2 == null) {
			return 1;
		} else if (ref1 == null && ref2 == null) {
			return 0;
		}
		try {
			int offset1 = ref1.getSourceRange().getOffset();
			int offset2 = ref2.getSourceRange().getOffset();
			return Integer.compare(offset1, offset2);
		} catch (JavaModelException jme) {
			LoggingService.logFatal(ServiceViewPlugin.getDefault(), jme);
			return 0;
		}
	}

}
