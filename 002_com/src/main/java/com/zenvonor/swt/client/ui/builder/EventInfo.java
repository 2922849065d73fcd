package com.zenvonor.swt.client.ui.builder;

import java.util.ArrayList;
import java.util.List;

/**
 * Object describing the definition of an event. Since events might have one
 * or more actions associated with their content, all the information about
 * those actions are stored here, in the form of a list of {@link ActionInfo}.
 * 
 */
public class EventInfo {
	/**
	 * The information about all the actions that have to be called by this
	 * event.
	 */
	private List<ActionInfo> actions = new ArrayList<ActionInfo>();

	/**
	 * Creates a new empty event infomation.
	 */
	public  EventInfo() {
		// Passing null gives an empty action list, so actions is never null.
		this(null);
	}
	
	/**
	 * Creates a new event information to be populated with the passed in action
	 * information.
	 * 
	 * @param actions
	 *            the action information to be added to this object.
	 */
	public EventInfo(List<ActionInfo> actions) {
		if (null != actions) {
			// The list is copied, so later changes to the caller's list do not affect this event.
			this.actions.addAll(actions);
		}
	}

	public  List<ActionInfo> getActionInfo(){
		// A copy is returned, so callers must use the add and remove methods to change the stored
		// actions.
		return new ArrayList<ActionInfo>(this.actions);
	}
	
	/**
	 * Sets the new action information content, replacing the previous one.
	 * 
	 * @param actions
	 *            the list of non-null action information objects to be set into
	 *            this class.
	 */
	public void setActionInfo(List<ActionInfo> actions) {
		this.actions = new ArrayList<ActionInfo>();
		if (null != actions) {
			this.actions.addAll(actions);
		}
	}

	/**
	 * Null entries are silently ignored, so the list never contains null.
	 */
	public void addActionInfo(ActionInfo actionInfo) {
		if (null == actionInfo) {
			return;
		}

		actions.add(actionInfo);
	}

	public void removeActionInfo(ActionInfo actionInfo) {
		if (null == actionInfo) {
			return;
		}

		// Only the first equal occurrence is removed. Nothing happens if the action is absent.
		actions.remove(actionInfo);
	}

	public void removeActionInfo(int index) {
		// An index outside the list throws IndexOutOfBoundsException.
		actions.remove(index);
	}
}
