/*
 * Builds the Service View preference page: a radio group for the sort order, a wrapped note on
 * interface updates framed by separator labels, and a toggle editor for the update behavior. Both
 * editors read and write the plugin's preference store under the keys defined in
 * ServiceViewPreferences. The page's control is tied to a help context, and help requests on the
 * editor area open dynamic help.
 */
package com.bea.workshop.common.ui.serviceview.preferences;

import com.bea.workshop.common.ui.dialogs.ToggleValueFieldEditor;
import com.bea.workshop.common.ui.serviceview.ServiceViewPlugin;
import com.bea.workshop.common.util.ResourceLoader;

import org.eclipse.jface.preference.FieldEditorPreferencePage;
import org.eclipse.jface.preference.RadioGroupFieldEditor;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.HelpEvent;
import org.eclipse.swt.events.HelpListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchPreferencePage;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.help.IWorkbenchHelpSystem;

/**
 * Preference page for the Service View. Provides the settings for sort order
 * and interface update behavior.
 * 
 */
public final class PreferencesPage extends FieldEditorPreferencePage implements
		IWorkbenchPreferencePage {

    private static final String CONTEXT_ID = "com.bea.workshop.common.ui.serviceview.service_design_views_preferences_dialog_context";

	private static final ResourceLoader _resourceLoader = new ResourceLoader(
			PreferencesPage.class);

	/**
	 * Constructor
	 */
	public PreferencesPage() {
		// GRID lays each field editor out in columns of one shared grid; the separators and the
		// note below span two columns so that they fill the width.
		super(GRID);
		setPreferenceStore(ServiceViewPlugin.getDefault()
				.getPreferenceStore());
	}

	@Override
	protected void createFieldEditors() {
		Composite parent = getFieldEditorParent();
		// Each translated row pairs a display string with the key that is stored. The 1 puts the
		// radio buttons in a single column, and the trailing true wraps them in a titled group.
		RadioGroupFieldEditor sortGroup = new RadioGroupFieldEditor(
				ServiceViewPreferences.SORT_ORDER_PREF_KEY, _resourceLoader
						.resource("sort-group"),
				1,
				translate(new ServiceViewPreferences.SortOrder[] {
						ServiceViewPreferences.SortOrder.Type,
						ServiceViewPreferences.SortOrder.Alphabetical,
						ServiceViewPreferences.SortOrder.Source }), parent,
				true);
		sortGroup.setPreferenceStore(ServiceViewPlugin.getDefault()
				.getPreferenceStore());
		addField(sortGroup);

		// a separator, then a read-only label for the "interface updates" note
		Label separator = new Label(parent, SWT.NONE);
		GridData gd = new GridData();
		gd.horizontalAlignment = GridData.FILL;
		gd.grabExcessHorizontalSpace = true;
		gd.horizontalSpan = 2;
		separator.setLayoutData(gd);

		// The widthHint stops the wrapping label from asking for its full one-line width, so the
		// text wraps within the page instead of widening it.
		Label label = new Label(parent, SWT.WRAP);
		label.setText(_resourceLoader.resource("interface-updates"));
		GridData gd2 = new GridData();
		gd2.horizontalAlignment = GridData.FILL;
		gd2.verticalAlignment = GridData.FILL;
		gd2.grabExcessHorizontalSpace = true;
		gd2.horizontalSpan = 2;
		gd2.widthHint = 100;
		label.setLayoutData(gd2);

		// another separator after the description label
		separator = new Label(parent, SWT.NONE);
		gd = new GridData();
		gd.horizontalAlignment = GridData.FILL;
		gd.grabExcessHorizontalSpace = true;
		gd.horizontalSpan = 2;
		separator.setLayoutData(gd);

		ToggleValueFieldEditor checkBox = new ToggleValueFieldEditor(
				ServiceViewPreferences.UpdateBehavior.PREF_KEY,
				ServiceViewPreferences.UpdateBehavior.DEFAULT, _resourceLoader
						.resource("interface-update-label"), parent);
		checkBox.setPreferenceStore(ServiceViewPlugin.getDefault()
				.getPreferenceStore());
		addField(checkBox);

		
		IWorkbenchHelpSystem help = PlatformUI.getWorkbench()
				.getHelpSystem();
		help.setHelp(getControl(), CONTEXT_ID);
		parent.addHelpListener(new HelpListener(){

			public void helpRequested(HelpEvent e) {
				PlatformUI.getWorkbench().getHelpSystem().displayDynamicHelp();
			}
			
		});
	}

	/**
	 * Turns a list of SortOrder values into the label/value pairs expected by
	 * the radio group field editor.
	 * 
	 * @param sortOrders
	 * @return
	 */
	private String[][] translate(ServiceViewPreferences.SortOrder[] sortOrders) {
		// Example: Type, Alphabetical and Source give a 3x2 array of {display string, key} rows in
		// that order, so the store receives "type", "alphabetical" or "source".
		String[][] labelsAndValues = new String[sortOrders.length][2];
		for (int i = 0; i < sortOrders.length; i++) {
			labelsAndValues[i][0] = sortOrders[i].getDisplayString();
			labelsAndValues[i][1] = sortOrders[i].getKey();
		}
		return labelsAndValues;
	}

	/**
	 * Nothing to set up here; the constructor already assigns the preference store.
	 */
	public void init(IWorkbench workbench) {
	}

}
