/*
 * Runs a portlet's configured actions in sequence before its down-arrow click may continue, and
 * any action can halt the click by returning false. onBeforeClick detaches listeners still
 * registered from a previous click and then calls executeAction. executeAction starts the first
 * action with an ActionListener holding the remaining actions. Each completion that permits
 * continuing calls executeAction with that tail. When the tail is empty, the proceed callback
 * receives the sender and the remaining before-click listeners. The actionListeners map holds the
 * shared state linking each running action to its listener.
 */
package com.zenvonor.swt.client.widget.event;

import com.google.gwt.user.client.ui.Widget;
import com.zenvonor.swt.client.resource.DesignerLanguageResources;
import com.zenvonor.swt.client.ui.action.SwtAction;
import com.zenvonor.swt.client.ui.action.SwtActionEvent;
import com.zenvonor.swt.client.ui.action.SwtActionListener;
import com.zenvonor.swt.client.widget.BeforeClickListener;
import com.zenvonor.swt.client.widget.BeforeClickProceedCallback;
import com.zenvonor.swt.client.widget.SourcesPortletWindowEvents;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class SwtPortletDownArrowBeforeClickEvent extends AbstractSwtEvent implements BeforeClickListener {
    private final SwtEventEditor editor;
    private static final Collection<FunctionParameter> FUNCTION_PARAMETERS;
    static {
        List<FunctionParameter> lParams = new ArrayList<FunctionParameter>();
        lParams.addAll(AbstractSwtEvent.getDefaultFunctionParameters());

        FUNCTION_PARAMETERS = Collections.unmodifiableCollection(lParams);
    }
    /**
     * Boolean return, described by the down-click resource text. Its value decides whether the
     * chain continues.
     */
    private static final FunctionReturn FUNCTION_RETURN = 
        new FunctionReturn(FunctionDataType.BOOLEAN, DesignerLanguageResources.EventsContent.BEFORE_PORTLET_DOWNCLICK.getValue());

    /**
     * Holds the listener currently attached to each action of the chain, so that it can be removed
     * when a new click restarts the chain or the action is reused.
     */
    private Map<SwtAction, ActionListener> actionListeners;

    public SwtPortletDownArrowBeforeClickEvent(SourcesPortletWindowEvents source) {
        super();
        this.editor = new ClickEventEditor();
        source.addDownArrowBeforeClickListener(this);

        this.actionListeners = new HashMap<>();
    }

    @Override
    public void onBeforeClick(
        Widget sender,
        List<BeforeClickListener> remainingListeners,
        BeforeClickProceedCallback proceedCallback
    ) {
        // The action list is fetched once per click; from here on the chain works only on copies
        // of it.
        List<SwtAction> actions = getActions();
        // Remove previous listeners
        for (SwtAction action : this.actionListeners.keySet()) {
            action.removeActionListener(actionListeners.get(action));
        }
        // After this, an action still pending from an earlier click can complete without advancing
        // its old chain, because its listener is gone.
        this.actionListeners.clear();
        LinkedHashMap<String, Object> params = getDefaultParams(sender);
        executeAction(sender, params, actions, remainingListeners, proceedCallback);
    }

    /**
     * Executes the head action and returns immediately; later actions start only from that
     * action's listener. Example: with [A, B, C], A runs carrying [B, C]. A true result runs B
     * carrying [C], then C carrying []. C's completion hits the empty branch and calls proceed.
     */
    private void executeAction(
        final Widget sender,
        final LinkedHashMap<String, Object> params,
        final List<SwtAction> actions,
        final List<BeforeClickListener> remainingListeners,
        final BeforeClickProceedCallback proceedCallback
    ) {
        // A null or empty list means nothing can veto, so the click proceeds at once.
        if (
            null != actions
            &&
            !actions.isEmpty()
        ) {
            // I. Execute action, save ActionListener as listener so it can be removed later
            SwtAction action = actions.get(0);
            // Copying before removing keeps the caller's list intact and gives every listener an
            // independent tail.
            List<SwtAction> remainingActions = new ArrayList<SwtAction>(actions);
            remainingActions.remove(0);
            ActionListener listener = new ActionListener(sender, params, remainingActions, remainingListeners, proceedCallback);
            // A repeated action in the same chain replaces its earlier listener here, and the old
            // one is detached so that it cannot fire alongside the new one.
            ActionListener previous = actionListeners.put(action, listener);
            if (null != previous) {
                action.removeActionListener(previous);
            }
            // Attaching before execute ensures that a completion fired synchronously from within
            // execute is still observed.
            action.addActionListener(listener);
            action.execute(params);
            return;
        }

        // No actions left: let the remaining listeners proceed
        proceedCallback.proceed(sender, remainingListeners);
    }

    @Override
    public Collection<FunctionParameter> getFunctionParameters() {
        return FUNCTION_PARAMETERS;
    }

    @Override
    public FunctionReturn getFunctionReturn() { return FUNCTION_RETURN; }

    @Override
    public SwtEventEditor getEditor() {
        return editor;
    }

    private static class ClickEventEditor extends AbstractEventEditor {
        @Override
        public String getDisplayName() {
            return "Down Arrow Before Click";
        }

        @Override
        public String getTagName() {
            return "downArrowBeforeClick";
        }
    }

    /**
     * Continuation bound to one action's completion. It keeps everything executeAction needs to
     * run the rest of the chain.
     */
    private class ActionListener implements SwtActionListener {

        private final LinkedHashMap<String, Object> params;
        private final List<BeforeClickListener> remainingListeners;
        private final BeforeClickProceedCallback proceedCallback;
        private final List<SwtAction> remainingActions;
        private final Widget sender;
        private boolean completed;

        public ActionListener(
            Widget sender,
            LinkedHashMap<String, Object> params,
            List<SwtAction> remainingActions,
            List<BeforeClickListener> remainingListeners,
            BeforeClickProceedCallback proceedCallback
        ) {
            this.params = params;
            this.sender = sender;
            this.remainingActions = remainingActions;
            this.remainingListeners = remainingListeners;
            this.proceedCallback = proceedCallback;
        }

        @Override
        public void actionComplete(SwtActionEvent evt) {
            // Each listener advances the chain at most once; later completions of the same action are ignored.
            if (completed) {
                return;
            }
            completed = true;
            Object value = evt.getReturnValue();
            // Null or non-Boolean results are treated as continue; only an explicit false stops
            // the chain.
            boolean bContinue = true;
            if (
                null != value
                &&
                value instanceof Boolean
            ) {
                bContinue = (Boolean) value;
            }

            // Returning here leaves proceedCallback uncalled, so the down-arrow click is not
            // handed to the remaining listeners.
            if (
                !bContinue
            ) {
                return;
            }

            // Recursing through executeAction with the tail preserves list order. The last
            // listener's tail is empty, which triggers the proceed callback.
            executeAction(sender, params, remainingActions, remainingListeners, proceedCallback);
        }
    }
}
