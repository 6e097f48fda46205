/*
 * Status line item that shows one separator and label pair for each string passed to setText.
 * setText stores the strings, hides the item when there are none and asks the parent manager to
 * update, which calls fill to create the widgets. Each label's width comes from the status line
 * font's average character width. The item starts hidden until setText supplies text.
 */
package com.bea.workshop.common.ui.serviceview.editor;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.eclipse.jface.action.ContributionItem;
import org.eclipse.jface.action.IContributionManager;
import org.eclipse.jface.action.StatusLineLayoutData;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CLabel;
import org.eclipse.swt.graphics.FontMetrics;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;

/**
 * A basic implementation to display a label for each text entry.
 */
public class MultiStatusLineContributionItem extends ContributionItem {
    public static final int DEFAULT_CHAR_WIDTH = 40;

    private Composite statusLine = null;

    private List<String> text = new ArrayList<String>();

    /**
     * Label height in pixels from the status line font; -1 until fill first measures it.
     */
    private int heightHint = -1;

    public MultiStatusLineContributionItem(String id) {
        super(id);
        // Hidden until setText supplies at least one string.
        setVisible(false);
    }

    public void fill(Composite parent) {
        statusLine = parent;

        // One GC measures the font for all labels and is disposed afterwards, even if creating a
        // label fails.
        GC gc = new GC(statusLine);
        try {
            if (heightHint < 0) {
                gc.setFont(statusLine.getFont());
                FontMetrics fontMetrics = gc.getFontMetrics();
                heightHint = fontMetrics.getHeight();
            }

            int i = 0;
            for (String s : text) {
                addLabel(parent, s, gc, i++);
            }
        } finally {
            gc.dispose();
        }
    }

    private void addLabel(Composite parent, String s, GC gc, int idx) {
        gc.setFont(statusLine.getFont());
        FontMetrics fontMetrics = gc.getFontMetrics();
        // Width is average character width times length plus 25 pixels of padding, e.g. an average
        // width of 7 and "Ready" (5 chars) gives 7*5+25 = 60.
        int widthHint = fontMetrics.getAverageCharWidth() * s.length();
        widthHint += 25;
        // Re-measured for each label and used to size the separator.
        heightHint = fontMetrics.getHeight();

        // Each label is preceded by its own separator.
        Label sep = new Label(parent, SWT.SEPARATOR);

        CLabel label = new CLabel(statusLine, SWT.NONE);
        // Tagged with the item id and index, e.g. id "status" and index 1 give "status_1".
        label.setData("name", getId() + "_" + idx); //$NON-NLS-1$ //$NON-NLS-2$
        StatusLineLayoutData statusLineLayoutData = new StatusLineLayoutData();
        statusLineLayoutData.widthHint = widthHint;
        label.setLayoutData(statusLineLayoutData);
        label.setText(s);

        statusLineLayoutData = new StatusLineLayoutData();
        statusLineLayoutData.heightHint = heightHint;
        sep.setLayoutData(statusLineLayoutData);
    }

    public void setText(String s) {
        List<String> strings = null;
        // Null clears the item, the same as an empty list, which hides it.
        if (s == null) {
            strings = Collections.emptyList();
        } else {
            strings = new ArrayList<String>();
            strings.add(s);
        }
        setText(strings);
    }

    public void setText(List<String> strings) {
        // Replaces the previous strings rather than appending; a null list makes addAll throw.
        text.clear();
        text.addAll(strings);
        if (text.isEmpty()) {
            setVisible(false);
        } else {
            setVisible(true);
        }

        IContributionManager contributionManager = getParent();
        if (contributionManager != null) {
            // Forces the manager to rebuild so fill recreates the labels for the new text; with no
            // parent yet, only the stored text changes.
            contributionManager.update(true);
        }
    }
}
