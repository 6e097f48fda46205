package com.bea.workshop.common.ui.serviceview.preferences;

import com.bea.workshop.common.ui.serviceview.model.IASTNodeProvider;

import java.util.Comparator;

import org.eclipse.jdt.core.dom.ASTNode;

/**
 * Sorts ASTNodes by their source offsets (i.e., order in the file).
 * 
 */
public class DefaultASTNodeSourceComparator implements Comparator<IASTNodeProvider> {

	/**
	 * Created lazily on the first getInstance call and shared afterwards.
	 */
	private static DefaultASTNodeSourceComparator _instance = null;

	/**
	 * Returns a single shared instance of the comparator.
	 */
	public static final DefaultASTNodeSourceComparator getInstance() {
		if (_instance == null) {
			_instance = new DefaultASTNodeSourceComparator();
		}
		return _instance;
	}

	/**
	 * Orders providers by the start position of their AST nodes; providers
	 * without a node come first.
	 * 
	 * @see Comparator#compare(Object, Object)
	 */
	public int compare(IASTNodeProvider o1, IASTNodeProvider o2) {
		assert o1 != null : "Should not have null entries in a service view object list";
		assert o2 != null : "Should not have null entries in a service view object list";
		ASTNode node1 = o1.getASTNode();
		ASTNode node2 = o2.getASTNode();
		// Providers without a node sort before all others and tie among themselves. For example,
		// (no node, node at offset 40) gives -1.
		if (node1 == null && node2 != null) {
			return -1;
		} else if (node1 != null && node2 == null) {
			return 1;
		} else if (node1 == null && node2 == null) {
			return 0;
		}
		int offset1 = node1.getStartPosition();
		int offset2 = node2.getStartPosition();
		return Integer.compare(offset1, offset2);
	}

}
