/*
 * Exercises the two service view preferences through the plugin's preference store. It checks
 * their defaults and how stored strings map back to SortOrder and UpdateBehavior, with unknown
 * values falling back to the default. It also checks how UpdateBehavior converts to and from combo
 * indexes and dialog button ids, and how checkBehavior prompts and remembers a "do not ask again"
 * answer. Every test writes to the same shared store, so the @After method resets both keys to
 * their defaults.
 */
package com.bea.workshop.common.ui.serviceview.tests;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import com.bea.workshop.common.ui.serviceview.ServiceViewPlugin;
import com.bea.workshop.common.ui.serviceview.preferences.ServiceViewPreferences;
import com.bea.workshop.common.ui.serviceview.preferences.ServiceViewPreferences.SortOrder;
import com.bea.workshop.common.ui.serviceview.preferences.ServiceViewPreferences.UpdateBehavior;

import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.preference.IPreferenceStore;
import org.junit.After;
import org.junit.Test;

public class PreferencesTest {

    private final IPreferenceStore store = ServiceViewPlugin.getDefault().getPreferenceStore();

    @After
    public void restoreDefaults() {
        store.setToDefault(ServiceViewPreferences.SORT_ORDER_PREF_KEY);
        store.setToDefault(UpdateBehavior.PREF_KEY);
    }

    @Test
    public void defaultsAreTypeOrderAndPrompt() {
        assertEquals("type", store.getDefaultString(ServiceViewPreferences.SORT_ORDER_PREF_KEY));
        assertEquals("prompt", store.getDefaultString(UpdateBehavior.PREF_KEY));
        assertSame(SortOrder.Type, ServiceViewPreferences.getSortOrder());
        assertSame(UpdateBehavior.ALWAYS_PROMPT, UpdateBehavior.getCurrent());
    }

    @Test
    public void storedSortOrderIsReadBackAndUnknownFallsBackToDefault() {
        ServiceViewPreferences.setSortOrder(SortOrder.Alphabetical);
        assertEquals("alphabetical", store.getString(ServiceViewPreferences.SORT_ORDER_PREF_KEY));
        assertSame(SortOrder.Alphabetical, ServiceViewPreferences.getSortOrder());
        store.setValue(ServiceViewPreferences.SORT_ORDER_PREF_KEY, "bogus");
        assertSame(SortOrder.DEFAULT, ServiceViewPreferences.getSortOrder());
    }

    @Test
    public void updateBehaviorParsesEveryStoredFormAndDialogAnswer() {
        // The parse methods are called on an instance, so any constant serves as the receiver.
        UpdateBehavior any = UpdateBehavior.DEFAULT;
        assertSame(UpdateBehavior.ALWAYS_PROMPT, any.parse("prompt"));
        // Both "always" and "never" read as NEVER_PROMPT, while NEVER_PROMPT is written back as
        // "always".
        assertSame(UpdateBehavior.NEVER_PROMPT, any.parse("always"));
        assertSame(UpdateBehavior.NEVER_PROMPT, any.parse("never"));
        assertSame(UpdateBehavior.DEFAULT, any.parse("bogus"));
        assertEquals("always", UpdateBehavior.NEVER_PROMPT.toString());
        assertSame(UpdateBehavior.NEVER_PROMPT, any.parseComboIndex(UpdateBehavior.NEVER_PROMPT.toComboIndex()));
        // An index with no matching entry, here 7, falls back to DEFAULT.
        assertSame(UpdateBehavior.DEFAULT, any.parseComboIndex(7));
        assertSame(UpdateBehavior.ALWAYS_PROMPT, any.parseValueIndex(IDialogConstants.YES_ID));
        // Only Yes keeps prompting; both No and Cancel map to NEVER_PROMPT.
        assertSame(UpdateBehavior.NEVER_PROMPT, any.parseValueIndex(IDialogConstants.NO_ID));
        assertSame(UpdateBehavior.NEVER_PROMPT, any.parseValueIndex(IDialogConstants.CANCEL_ID));
    }

    @Test
    public void checkBehaviorAsksUntilToldNotToAndRemembersIt() {
        // The answer is scheduled before checkBehavior opens its dialog; a plain No returns false
        // and leaves the stored behavior unchanged.
        Workbench.answerNextDialog("No");
        assertEquals(false, UpdateBehavior.checkBehavior("Sample.java"));
        assertSame(UpdateBehavior.ALWAYS_PROMPT, UpdateBehavior.getCurrent());
        // Checking "Do not ask again" before pressing Yes stores NEVER_PROMPT.
        Workbench.answerNextDialog("Do not ask again", "Yes");
        assertEquals(true, UpdateBehavior.checkBehavior("Sample.java"));
        assertSame(UpdateBehavior.NEVER_PROMPT, UpdateBehavior.getCurrent());
        // No answer is scheduled now, so this call is expected to return true without showing a
        // dialog.
        assertEquals(true, UpdateBehavior.checkBehavior("Sample.java"));
    }
}
