package com.bea.workshop.common.ui.serviceview.preferences;

import com.bea.workshop.common.ui.serviceview.model.ICall;

import java.util.Comparator;

/**
 * Sorts call objects by their display names (i.e., alphabetically).
 * 
 */
public class DefaultAlphabeticalCallComparator implements Comparator<ICall> {

	private static DefaultAlphabeticalCallComparator _instance = null;

	/**
	 * Returns a single shared instance of the comparator.
	 */
	public static final DefaultAlphabeticalCallComparator getInstance() {
		if (_instance == null) {
			_instance = new DefaultAlphabeticalCallComparator();
		}
		return _instance;
	}

	/**
	 * Compares the calls by name.
	 * 
	 * @see Comparator#compare(Object, Object)
	 */
	public int compare(ICall o1, ICall o2) {
		assert o1 != null : "Should not have null entries in a call list";
		assert o2 != null : "Should not have null entries in a call list";
		// Plain String order is case-sensitive: "Zeta" sorts before "alpha". A null name throws a
		// NullPointerException. The asserts above run only when assertions are enabled.
		return o1.getName().compareTo(o2.getName());
	}

}
