/*
 * Workbench delete action that collects, from each selected service-view edit part, the delete
 * action its IDeletable adapter offers, and runs them all after one yes/no confirmation. refresh
 * rebuilds the collected actions, the menu text and the name used in the prompt from the current
 * selection. calculateEnabled and run then read that cached state, so refresh must have run since
 * the selection last changed. A single unsupported or disabled item empties the whole set, so a
 * mixed selection is never partly deleted.
 */
package com.bea.workshop.common.ui.serviceview.commands;

import com.bea.workshop.common.ui.dialogs.DialogService;
import com.bea.workshop.common.ui.serviceview.model.IDeletable;
import com.bea.workshop.common.ui.serviceview.parts.AbstractServiceViewEditPart;
import com.bea.workshop.common.util.ResourceLoader;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.eclipse.gef.ui.actions.SelectionAction;
import org.eclipse.jface.action.IAction;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.actions.ActionFactory;

/**
 * This action is designed to aggregate common delete actions: If a selection
 * object returns an enabled delete action, then this action will run the
 * respective delete action after prompting the user. Will also enable the label
 * using the delete actions label. Supports multiple selected objects.
 */
public class PromptingDeleteAction extends SelectionAction {
    /**
     * Shared by all instances; supplies the localized default label, multi-selection text, prompt
     * and dialog title by key.
     */
    private static ResourceLoader _resourceLoader = new ResourceLoader(PromptingDeleteAction.class);
    /**
     * Delete actions gathered by the last refresh; an empty list means disabled, which is what
     * calculateEnabled reports.
     */
    private List<IAction> _actions = Collections.emptyList();
    /**
     * Name put into the confirmation prompt: the single deletable's name, or a generic phrase when
     * several objects are selected.
     */
    private String _currentName = null;

    public PromptingDeleteAction(IWorkbenchPart part) {
        super(part);
        // Takes the standard workbench delete id, the id under which global Delete handlers are
        // looked up.
        setId(ActionFactory.DELETE.getId());
        // because our enablement requires querying selection objects, we cannot
        // properly initialize on demand.
        setLazyEnablementCalculation(false);
    }

    /**
     * @see org.eclipse.gef.ui.actions.UpdateAction#calculateEnabled()
     */
    @Override
    protected boolean calculateEnabled() {
        return !_actions.isEmpty();
    }

    /**
     * @see org.eclipse.gef.ui.actions.WorkbenchPartAction#refresh()
     */
    @Override
    public void refresh() {
        List selectedParts = getSelectedObjects();

        // An empty selection is reset here and then again below, because the loop adds nothing and
        // the empty-actions branch runs.
        if (selectedParts.isEmpty()) {
            setEnabled(false);
            setText(_resourceLoader.resource("delete-label"));
        }

        List<IAction> actions = new ArrayList<IAction>();
        // Cleared on the first selected object that is not a service-view part, has no IDeletable
        // adapter, or has no enabled delete action; the loop then stops.
        boolean enable = true;
        String label = null;
        for (int i = 0; i < selectedParts.size(); i++) {
            Object o = selectedParts.get(i);
            if (!(o instanceof AbstractServiceViewEditPart)) {
                enable = false;
                break;
            }

            AbstractServiceViewEditPart part = (AbstractServiceViewEditPart) o;
            IDeletable deletable = (IDeletable) part.getAdapter(IDeletable.class);
            if (deletable == null) {
                enable = false;
                break;
            }

            IAction action = deletable.getDeleteAction();
            if (action == null || !action.isEnabled()) {
                enable = false;
                break;
            }

            // Overwritten on each pass, but only read when exactly one action was collected, so at
            // that point it holds that object's name.
            label = deletable.getName();
            actions.add(action);
        }

        if (actions.isEmpty() || !enable) {
            setEnabled(false);
            setText(_resourceLoader.resource("delete-label"));
            _actions = Collections.emptyList();
            _currentName = null;
        } else {
            setEnabled(true);
            _actions = actions;
            // With one object, the delegate action's own text becomes this action's menu label.
            if (actions.size() == 1) {
                setText(actions.get(0).getText());
                _currentName = label;
            } else {
                // With several objects, a generic label and prompt name are used, since individual
                // names are not listed.
                setText(_resourceLoader.resource("multi-text"));
                _currentName = _resourceLoader.resource("selected-objects");
            }
        }
    }

    /**
     * @see org.eclipse.jface.action.Action#run()
     */
    @Override
    public void run() {
        // Nothing runs when the last refresh found no fully deletable selection.
        if (!_actions.isEmpty()) {
            String prompt = _resourceLoader.resource("prompt", new Object[] { _currentName });
            boolean confirm = DialogService.showYesNoDialog(_resourceLoader.resource("confirm-title"), prompt);
            if (confirm) {
                // After confirmation each delegate runs in selection order; declining runs none of
                // them.
                for (IAction action : _actions) {
                    action.run();
                }
            }
        }
    }
}
