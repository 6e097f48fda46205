package com.bea.workshop.common.ui.serviceview.preferences;

import com.bea.workshop.common.ui.dialogs.DialogService;
import com.bea.workshop.common.ui.dialogs.IToggleValue;
import com.bea.workshop.common.ui.serviceview.ServiceViewPlugin;
import com.bea.workshop.common.util.ResourceLoader;

import org.eclipse.core.runtime.preferences.AbstractPreferenceInitializer;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.preference.IPreferenceStore;

/**
 * Wrapper class for access to Service View-specific variables stored as the
 * customized preferences: the sort order for presentation lists and the
 * interface update behavior.
 * 
 */
public class ServiceViewPreferences extends AbstractPreferenceInitializer {

	/**
	 * The enum constants below read their display strings through this loader once, when each enum
	 * is initialised.
	 */
	private static ResourceLoader _resourceLoader = new ResourceLoader(ServiceViewPreferences.class);
	public static final String SORT_ORDER_PREF_KEY = "serviceView.sortOrder";

	/**
	 * Enum representing the currently known sort orders for service objects
	 */
	public static enum SortOrder {
		/**
		 * The keys are what gets persisted. Renaming one makes previously stored values fall back
		 * to DEFAULT in getSortOrder.
		 */
		Source("source", _resourceLoader.resource("source-order-display")), Alphabetical("alphabetical",
				_resourceLoader.resource("alpha-order-display")), Type("type",
				_resourceLoader.resource("type-order-display"));

		public static final SortOrder DEFAULT = Type;
		private String _key;
		private String _displayString;

		/**
		 * Hidden constructor.
		 * 
		 * @param key
		 */
		private SortOrder(String key, String displayString) {
			_key = key;
			_displayString = displayString;
		}

		/**
		 * Returns the key associated with this SortOrder - this is the value
		 * that will be placed in the preferences store.
		 * 
		 * @return
		 */
		public String getKey() {
			return _key;
		}

		/**
		 * Returns the display name associated with this SortOrder - the value
		 * shown in the UI to identify this sort order.
		 * 
		 * @return
		 */
		public String getDisplayString() {
			return _displayString;
		}

	}

	/**
	 * Enum representing the user-preference for how automatic, code-driven
	 * interface updates should be handled: either always prompt or never
	 * prompt.
	 */
	public static enum UpdateBehavior implements IToggleValue {

		ALWAYS_PROMPT("always-prompt-display", "prompt"),
		/**
		 * NEVER_PROMPT is matched by both "always" and "never", but only the first key, "always",
		 * is ever written (see toString). ALWAYS_PROMPT is stored as "prompt".
		 */
		NEVER_PROMPT("never-prompt-display", "always", "never");

		public static final String PREF_KEY = "serviceView.updateBehavior";
		public static final UpdateBehavior DEFAULT = ALWAYS_PROMPT;
		/**
		 * Maps the confirmation dialog's answers onto the enum: a YES answer is ALWAYS_PROMPT, and
		 * checkBehavior proceeds only on YES.
		 */
		private static final IToggleValue YES = ALWAYS_PROMPT;
		private static final IToggleValue NO = NEVER_PROMPT;
		private String[] _keys;
		private String _displayString;

		/**
		 * Hidden constructor - just so the enum behavior is ok.
		 * 
		 * @param displayKey
		 *            the resource key of the display name for this option
		 * @param keys
		 *            the values in the preference store that select this
		 *            option; the first one is stored
		 */
		private UpdateBehavior(String displayKey, String... keys) {
			_displayString = _resourceLoader.resource(displayKey);
			_keys = keys;
		}

		/**
		 * Returns the currently selected update behavior.
		 * 
		 * @return
		 */
		public static UpdateBehavior getCurrent() {
			// Tries every stored alias of every constant. An unset, empty or unknown value returns
			// DEFAULT (ALWAYS_PROMPT).
			String behavior = _instance.loadPreference(PREF_KEY);
			for (UpdateBehavior ub : values()) {
				for (String key : ub._keys) {
					if (key.equals(behavior)) {
						return ub;
					}
				}
			}
			return DEFAULT;
		}

		/**********************************************************************
		 * 
		 * USE OF ToggleValueFieldEditor re: PROMPT KEY
		 * 
		 **********************************************************************/

		public IToggleValue[] allValues() {
			return UpdateBehavior.values();
		}

		public String getTypeID() {
			return "_updateBehavior_";
		}

		/**
		 * Uses the same alias matching as getCurrent, so "always" and "never" both parse to
		 * NEVER_PROMPT.
		 */
		public IToggleValue parse(String value) {
			for (UpdateBehavior ub : values()) {
				for (String key : ub._keys) {
					if (key.equals(value)) {
						return ub;
					}
				}
			}
			return DEFAULT;
		}

		/**
		 * The combo index is the ordinal: 0 is ALWAYS_PROMPT and 1 is NEVER_PROMPT. Any other
		 * index gives DEFAULT. Reordering the constants changes these indexes.
		 */
		public IToggleValue parseComboIndex(int comboIndex) {
			for (UpdateBehavior ub : values()) {
				if (comboIndex == ub.ordinal()) {
					return ub;
				}
			}
			return DEFAULT;
		}

		public IToggleValue parseValueIndex(int valueIndex) {
			switch (valueIndex) {
			case IDialogConstants.YES_ID:
				return YES;
			case IDialogConstants.NO_ID:
				return NO;
			default:
				return NO;
			}
		}

		public int toComboIndex() {
			return this.ordinal();
		}

		public String toDisplayString() {
			return _displayString;
		}

		@Override
		public String toString() {
			// The first key is the persisted form. initializeDefaultPreferences stores the default
			// through it, as "prompt".
			return this._keys[0];
		}

		/**********************************************************************
		 * 
		 * USE OF "SUPPRESSIBLE" YES/NO CONFIRMATION DIALOG
		 * 
		 **********************************************************************/

		public static boolean checkBehavior(String filename) {
			// When the user has chosen never to be prompted, this returns true without showing a
			// dialog.
			if (UpdateBehavior.getCurrent() == UpdateBehavior.NEVER_PROMPT) {
				return true;
			}

			String title = _resourceLoader.resource("confirm-interface-title");
			String message = _resourceLoader.resource("confirm-interface-content",
					new Object[] { filename });

			// The dialog receives the plugin store and PREF_KEY, the same key that getCurrent
			// reads, with ALWAYS_PROMPT as the default.
			IToggleValue selected = DialogService.showSuppressibleYesNoDialog(title, message, ServiceViewPlugin
					.getDefault().getPreferenceStore(), PREF_KEY, UpdateBehavior.DEFAULT);

			// Any answer other than YES, including NO, means the update is not confirmed.
			return (selected == UpdateBehavior.YES);
		}

	}

	/**
	 * The single instance through which the static accessors reach the store.
	 */
	private static ServiceViewPreferences _instance = new ServiceViewPreferences();

	/**
	 * Returns the currently selected sort order.
	 * 
	 * @return
	 */
	public static SortOrder getSortOrder() {
		// Any stored value other than the three keys, including an unset one, yields DEFAULT,
		// which is Type.
		String order = _instance.loadPreference(SORT_ORDER_PREF_KEY);
		if (SortOrder.Source.getKey().equals(order)) {
			return SortOrder.Source;
		} else if (SortOrder.Alphabetical.getKey().equals(order)) {
			return SortOrder.Alphabetical;
		} else if (SortOrder.Type.getKey().equals(order)) {
			return SortOrder.Type;
		} else {
			return SortOrder.DEFAULT;
		}
	}

	/**
	 * Sets the preference for sort order with the given value.
	 * 
	 * @param order
	 * @pre order != null
	 */
	public static void setSortOrder(SortOrder order) {
		// The null check happens only when assertions are enabled; otherwise a null order throws a
		// NullPointerException on getKey.
		assert order != null;
		_instance.getPreferenceStore().setValue(SORT_ORDER_PREF_KEY, order.getKey());
	}

	/**
	 * Returns the preference store for the service view plugin.
	 * 
	 * @return the main plugin's preference store.
	 */
	public IPreferenceStore getPreferenceStore() {
		return ServiceViewPlugin.getDefault().getPreferenceStore();
	}

	/**
	 * Reads a string preference from the plugin's preference store.
	 */
	private String loadPreference(String preferenceName) {
		IPreferenceStore store = getPreferenceStore();
		return store.getString(preferenceName);
	}

	@Override
	public void initializeDefaultPreferences() {
		IPreferenceStore store = getPreferenceStore();
		// The defaults are stored as "type" for the sort order and "prompt" for the update
		// behavior.
		store.setDefault(SORT_ORDER_PREF_KEY, SortOrder.DEFAULT.getKey());
		store.setDefault(UpdateBehavior.PREF_KEY, UpdateBehavior.DEFAULT.toString());
	}
}
