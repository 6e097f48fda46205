/*
 * Orders service components by name using String.compareTo, which compares char values
 * case-sensitively, so for example "Zeta" sorts before "alpha".
 */
package com.bea.workshop.common.ui.serviceview.preferences;

import com.bea.workshop.common.ui.serviceview.model.IServiceComponent;

import java.util.Comparator;

/**
 * Sorts component objects by their display names (i.e., alphabetically).
 * 
 */
public class DefaultAlphabeticalComponentComparator implements Comparator<IServiceComponent> {
	private static DefaultAlphabeticalComponentComparator _instance = null;

	/**
	 * Creates the shared instance on the first call; the comparator has no instance fields, so any
	 * instance orders the same way.
	 */
	public static final DefaultAlphabeticalComponentComparator getInstance() {
		if (_instance == null) {
			_instance = new DefaultAlphabeticalComponentComparator();
		}
		return _instance;
	}

	/**
	 * Compares the components by name.
	 * 
	 * @see Comparator#compare(Object, Object)
	 */
	public int compare(IServiceComponent o1, IServiceComponent o2) {
		assert o1 != null : "Should not have null entries in a component list";
		assert o2 != null : "Should not have null entries in a component list";
		return o1.getName().compareTo(o2.getName());
	}

}
