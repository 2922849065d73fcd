package com.zenvonor.swt.client.sdata;

import com.zenvonor.swt.client.resource.LanguageResources;
import com.zenvonor.swt.client.resource.SystemLanguageResources;
import com.zenvonor.swt.client.ui.DefaultDeleteHandler;
import com.zenvonor.swt.client.ui.action.AbstractSwtAction;
import com.zenvonor.swt.client.ui.action.SwtAction;
import com.zenvonor.swt.client.ui.action.SwtActionFactory;
import com.zenvonor.swt.client.ui.builder.InstanceContext;
import com.zenvonor.swt.client.widget.AbstractSwtDataWidget;
import com.zenvonor.swt.client.widget.SwtWidget;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class DefaultDataSourceActionFactory implements SwtActionFactory {

	public static final String ACTION_MOVE_TO = "moveTo";
	public static final String ACTION_MOVE_PREVIOUS = "movePrevious";
	public static final String ACTION_MOVE_NEXT = "moveNext";
	public static final String ACTION_MOVE_TO_INSERT = "moveToInsert";
	public static final String ACTION_INSERT = "insert";
	public static final String ACTION_DELETE = "delete";
	public static final String ACTION_UPDATE = "update";
	public static final String ACTION_READ = "read";
	public static final String ACTION_MOVETOKEY = "moveToKey";
	public static final String ACTION_RELATIVE_MOVENEXT = "moveNextKey";
	public static final String ACTION_RELATIVE_MOVEPREV = "movePreviousKey";
	public static final String ACTION_MOVE_TO_SPECIFIED = "moveToSpecified";
	public static final String ACTION_SAVE = "save";
	public static final String ACTION_DELETE_WITHPROMPT = "deletePrompt";

	public static final String PARAM_KEYWIDGETID = "keyWidgetID";
	public static final String PARAM_DATASOURCEID = "datasourceID";
	public static final String PARAM_PROPERTIES = "properties";
	public static final String PARAM_START_INDEX = "startIndex";
	public static final String PARAM_START_KEY = "startKey";
	public static final String PARAM_INDEX = "index";
	public static final String PARAM_KEY = "key";
	public static final String PARAM_COUNT = "count";
	public static final String PARAM_CALLBACK = "callback";

	/**
	 * This list must name exactly the keys registered in the constructor. Its order is the order
	 * reported by getActionTypes, and it is shared by all instances and cannot be changed.
	 */
	private static final List<String> ACTION_TYPES;
	
	/**
	 * The creators are inner classes of this factory, because the actions they build use the
	 * factory's shared helpers.
	 */
	private Map<String, ActionCreator> actionCreators = new HashMap<String, ActionCreator>();
	

	/**
	 * Each registered action type maps to one creator that builds a new action from the instance
	 * context and parameters.
	 */
	private interface ActionCreator {
		SwtAction createAction(InstanceContext context, LinkedHashMap<String, Object> params);
	}
	
	static {
		List<String> actionTypes = new ArrayList<String>();
		actionTypes.add(ACTION_READ);
		actionTypes.add(ACTION_UPDATE);
		actionTypes.add(ACTION_DELETE);
		actionTypes.add(ACTION_INSERT);
		actionTypes.add(ACTION_MOVE_TO_INSERT);
		actionTypes.add(ACTION_MOVE_NEXT);
		actionTypes.add(ACTION_MOVE_PREVIOUS);
		actionTypes.add(ACTION_MOVE_TO);
		actionTypes.add(ACTION_MOVETOKEY);
		actionTypes.add(ACTION_RELATIVE_MOVENEXT);
		actionTypes.add(ACTION_RELATIVE_MOVEPREV);
		actionTypes.add(ACTION_MOVE_TO_SPECIFIED);
		actionTypes.add(ACTION_SAVE);
		actionTypes.add(ACTION_DELETE_WITHPROMPT);
		ACTION_TYPES = Collections.unmodifiableList(actionTypes);
	}

	public DefaultDataSourceActionFactory() {
		
		actionCreators.put(ACTION_MOVETOKEY, new MoveToKeyActionCreator());
		actionCreators.put(ACTION_RELATIVE_MOVENEXT, new RelativeNextNavigationActionCreator());
		actionCreators.put(ACTION_RELATIVE_MOVEPREV, new RelativePreviousNavigationActionCreator());
		actionCreators.put(ACTION_SAVE, new SaveActionCreator());
		actionCreators.put(ACTION_DELETE_WITHPROMPT, new DeleteWithPromptActionCreator());
		actionCreators.put(ACTION_MOVE_TO, new MoveToActionCreator());
		actionCreators.put(ACTION_MOVE_PREVIOUS, new MovePreviousActionCreator());
		actionCreators.put(ACTION_MOVE_NEXT, new MoveNextActionCreator());
		actionCreators.put(ACTION_MOVE_TO_INSERT, new MoveToInsertActionCreator());
		actionCreators.put(ACTION_INSERT, new InsertActionCreator());
		actionCreators.put(ACTION_DELETE, new DeleteActionCreator());
		actionCreators.put(ACTION_UPDATE, new UpdateActionCreator());
		actionCreators.put(ACTION_READ, new ReadActionCreator());
		actionCreators.put(ACTION_MOVE_TO_SPECIFIED, new MoveToSpecifiedActionCreator());
	}

	public String getDebugName() {
		return "Default Data Source Action Factory";
	}

	public SwtAction getAction(InstanceContext context, String actionType, LinkedHashMap<String, Object> params) {
		
		// An unknown or null action type returns null instead of throwing, so callers must check
		// the result.
		ActionCreator actionCreator = actionCreators.get(actionType);
		if (actionCreator == null) {
			return null;
		}
		
		// Each call builds a new action, and the constructors check their parameters right away.
		// Bad configuration therefore fails here, not when the action runs.
		return actionCreator.createAction(context, params);
	}

	/**
	 * This returns the shared unmodifiable list, so callers cannot add types through it.
	 */
	public Collection<String> getActionTypes() {
		return ACTION_TYPES;
	}

	/** Moves the current position to the first entity matching the key value provided by the key widget identified by the
	 * Key Widget parameter (type string). If the key widget or data source identified by the parameters does not exist,
	 * an error will be thrown.
	 */
	private class MoveToKeyActionCreator implements ActionCreator {
		@Override
		public SwtAction createAction(InstanceContext context, LinkedHashMap<String, Object> params) {
			return new MoveToKeyAction(context, params);
		}
	}

	private class MoveToKeyAction extends AbstractSwtAction {
		
		private AbstractSwtDataWidget keyWidget;
		private DataSource dataSource;
		

		public MoveToKeyAction(InstanceContext context, LinkedHashMap<String, Object> params) {
			
			super(context, params);

			// Parameters are read from the base class's copy. Both ids must be present and
			// non-empty, and must resolve to a data widget and an existing data source.
			String keyWidgetID = (String) super.getParams().get(PARAM_KEYWIDGETID);
			if (null == keyWidgetID || keyWidgetID.isEmpty()) {
				throw new IllegalArgumentException("You have not specified a value for the "
						+ PARAM_KEYWIDGETID + " parameter for the " + ACTION_MOVETOKEY + " action.");
			}
			
			SwtWidget widget = context.getWidgets().get(keyWidgetID);
			
			if (null == widget) {
				throw new IllegalArgumentException("The widget specified for the " + PARAM_KEYWIDGETID + " parameter does not exist.");
			}
			
			if (!(widget instanceof AbstractSwtDataWidget)) {
				throw new IllegalArgumentException("The widget specified for the " + PARAM_KEYWIDGETID + " parameter is not a data widget.");
			}
			
			keyWidget = (AbstractSwtDataWidget) widget;

			// The data source is resolved once at construction, so later changes to the context do
			// not affect this action.
			String datasourceID = (String) super.getParams().get(PARAM_DATASOURCEID);
			if (null == datasourceID || datasourceID.isEmpty()) {
				throw new IllegalArgumentException("You have not specified a value for the " + PARAM_DATASOURCEID + " parameter for the " + ACTION_MOVETOKEY + " action.");
			}			
			
			dataSource = context.getDataSource(datasourceID);
			
			if (null == dataSource) {
				throw new IllegalArgumentException("The data source specified for the " + PARAM_DATASOURCEID + " parameter does not exist.");
			}				

		}

		
		/** Moves the current entity based on the value of the widget with the specified id */
		public void execute(LinkedHashMap<String, Object> params) {
			
			// The widget's data property binding is used as the property name, and the widget's
			// current text is its value. No callback is passed, so the caller is not told whether
			// the move found a match.
			dataSource.moveToByPropertyName(oneProperty(keyWidget.getDataPropertyBinding(), 
					getKeyWidgetValue(keyWidget)), null);
		
		}
		
		/**
		 * This builds a one-entry map for moveToByPropertyName, for example binding "code" and
		 * value "A1" give {code=A1}.
		 */
		private Map<String, Object> oneProperty(String name, String value) {
			Map<String, Object> properties = new HashMap<String, Object>();
			properties.put(name, value);
			return properties;
		}
		
	}

	/**
	 * Moves the current position to the next entity in the data source.
	 * The key widget identified by the Key Widget parameter (type string) and the
	 * data source must exist, otherwise an error will be thrown.
	 */
	private class RelativeNextNavigationActionCreator implements ActionCreator {
		@Override
		public SwtAction createAction(InstanceContext context, LinkedHashMap<String, Object> params) {
			return new RelativeNavigationAction(context, params, true, ACTION_RELATIVE_MOVENEXT);
		}
	}

	/**
	 * Moves the current position to the previous entity in the data source.
	 * The key widget identified by the Key Widget parameter (type string) and the
	 * data source must exist, otherwise an error will be thrown.
	 */
	private class RelativePreviousNavigationActionCreator implements ActionCreator {
		@Override
		public SwtAction createAction(InstanceContext context, LinkedHashMap<String, Object> params) {
			return new RelativeNavigationAction(context, params, false, ACTION_RELATIVE_MOVEPREV);
		}
	}

	private class RelativeNavigationAction extends AbstractSwtAction {
	
		private DataSource dataSource;
		private boolean moveNext;

		public RelativeNavigationAction(InstanceContext context, LinkedHashMap<String, Object> params, boolean moveNext, String actionName) {
			
			super(context, params);
			
			this.moveNext = moveNext;
			
			// The key widget is checked the same way as for the other key-based actions, so a
			// missing or non-data widget stops construction.
			String keyWidgetID = (String) super.getParams().get(PARAM_KEYWIDGETID);
			if (null == keyWidgetID || keyWidgetID.isEmpty()) {
				throw new IllegalArgumentException("You have not specified a value for the "
						+ PARAM_KEYWIDGETID + " parameter for the " + actionName + " action.");
			}
			
			SwtWidget widget = context.getWidgets().get(keyWidgetID);
			
			if (null == widget) {
				throw new IllegalArgumentException("The widget specified for the " + PARAM_KEYWIDGETID + " parameter does not exist.");
			}
			
			if (!(widget instanceof AbstractSwtDataWidget)) {
				throw new IllegalArgumentException("The widget specified for the " + PARAM_KEYWIDGETID + " parameter is not a data widget.");
			}
			
			String datasourceID = (String) super.getParams().get(PARAM_DATASOURCEID);
			if (null == datasourceID || datasourceID.isEmpty()) {
				throw new IllegalArgumentException("You have not specified a value for the " + PARAM_DATASOURCEID + " parameter for the " + actionName + " action.");
			}			
			
			dataSource = context.getDataSource(datasourceID);
			
			if (null == dataSource) {
				throw new IllegalArgumentException("The data source specified for the " + PARAM_DATASOURCEID + " parameter does not exist.");
			}				
			
		}
		
		
		/** Moves the current entity forward or backward one position */
		public void execute(LinkedHashMap<String, Object> params) {
		
			// Both directions pass a null callback, so completion is not reported to the caller.
			if (moveNext) {
				dataSource.moveNext(null);
			}
			else {
				dataSource.movePrevious(null);
			}
			
		}

	}
	
	
	/**
	 * Updates or inserts an entity in the data source identified by the Data
	 * source parameter (type string). When this action is executed, the key
	 * value is extracted from the widget specified by the Key Widget parameter
	 * (type string). If the key widget or data source identified by the
	 * parameters does not exist, an error will be thrown.
	 */
	private class SaveActionCreator implements ActionCreator {
		@Override
		public SwtAction createAction(InstanceContext context, LinkedHashMap<String, Object> params) {
			return new SaveAction(context, params);
		}
	}

	private class SaveAction extends AbstractSwtAction {
		private DataSource dataSource;
		private AbstractSwtDataWidget keyWidget;
		/**
		 * A separate reference to the construction params is kept so the save callback can build
		 * the follow-up move with them.
		 */
		private LinkedHashMap<String, Object> params;

		public SaveAction(InstanceContext context, LinkedHashMap<String, Object> params) {

			super(context, params);
			
			this.params = params;

			String keyWidgetID = (String) super.getParams().get(PARAM_KEYWIDGETID);
			if (null == keyWidgetID || keyWidgetID.isEmpty()) {
				throw new IllegalArgumentException("You have not specified a value for the "
						+ PARAM_KEYWIDGETID + " parameter for the " + ACTION_SAVE + " action.");
			}
			
			SwtWidget widget = super.getContext().getWidgets().get(keyWidgetID);
			
			if (null == widget) {
				throw new IllegalArgumentException("The widget specified for the " + PARAM_KEYWIDGETID + " parameter does not exist.");
			}
			
			if (!(widget instanceof AbstractSwtDataWidget)) {
				throw new IllegalArgumentException("The widget specified for the " + PARAM_KEYWIDGETID + " parameter is not a data widget.");
			}
			
			keyWidget = (AbstractSwtDataWidget) widget;

			String datasourceID = (String) super.getParams().get(PARAM_DATASOURCEID);
			if (null == datasourceID || datasourceID.isEmpty()) {
				throw new IllegalArgumentException("You have not specified a value for the " + PARAM_DATASOURCEID + " parameter for the " + ACTION_SAVE + " action.");
			}

			dataSource = super.getContext().getDataSource(datasourceID);

			if (null == dataSource) {
				throw new IllegalArgumentException("The data source specified for the " + PARAM_DATASOURCEID + " parameter does not exist.");
			}

		}

		/** Inserts or updates the current entity, then moves to it by its key */
		public void execute(LinkedHashMap<String, Object> params) {
			
			InstanceContext context = super.getContext();

			String value = getKeyWidgetValue(keyWidget);
			// A null or empty key never reaches the data source. The user gets KEY_FIELD_ERROR on
			// the error stack and no exception is thrown.
			if (null == value || value.isEmpty()) {
				context.getErrorStack().putError(SystemLanguageResources.SDataContent.KEY_FIELD_ERROR.getValue());
				return;
			}
		
			// The data source's inserting state picks between insert and update. Both paths end in
			// the same callback, so a new entity and an edited entity are both followed by a move
			// to their key.
			if (dataSource.isInserting()) {
				dataSource.insert(new SaveRequestCallback(context, dataSource, this.params));
			}
			else {
				dataSource.update(new SaveRequestCallback(context, dataSource, this.params));
			}
			
		}

		private class SaveRequestCallback implements DataRequestCallback {

			private InstanceContext context;
			private LinkedHashMap<String, Object> params;
			
			
			/**
			 * The callback holds the context so it can report diagnoses after the request finishes
			 * asynchronously.
			 */
			public SaveRequestCallback(InstanceContext context, DataSource dataSource, LinkedHashMap<String, Object> params) {
				this.params = params;
				this.context = context;
			}

			public void onFailure(DataRequestEvent event, int statusCode) {
				context.getErrorStack().putSDataDiagnoses(event.getDiagnoses());
			}

			public void onSuccess(DataRequestEvent event) {
				// Diagnoses are pushed on success as well as failure, because a successful request
				// can still carry messages for the user.
				context.getErrorStack().putSDataDiagnoses(event.getDiagnoses());
				// The follow-up move is built through getAction with the same params as the save,
				// so they must also satisfy MoveToKeyAction's constructor. SaveAction has already
				// checked the same key widget and data source ids, so this lookup repeats that
				// validation. Any exception it throws here is raised inside the data source
				// callback, not in the caller of execute.
				SwtAction action = getAction(context, ACTION_MOVETOKEY, params);
				// MoveToKeyAction.execute ignores its argument, so passing null is enough to
				// reposition on the saved key.
				action.execute(null);
			}				
			
			
		}
	}

	/**
	 * The widget value is cast to String, so a widget holding any other type fails with
	 * ClassCastException. A null value is returned as null.
	 */
	private String getKeyWidgetValue(AbstractSwtDataWidget keyWidget) {
		String value = (String)keyWidget.getValue();
		return value;
	}
	
	
	/**
	 * Prompts the user before deleting the entity with the key value provided
	 * by the key widget identified by the Key Widget parameter (type string).
	 * When this action is executed, the key value is
	 * extracted from the widget specified by the Key Widget parameter (type
	 * string). If the key widget or data source identified by the parameters
	 * does not exist, an error will be thrown.
	 */
	private class DeleteWithPromptActionCreator implements ActionCreator {
		@Override
		public SwtAction createAction(InstanceContext context,
				LinkedHashMap<String, Object> params) {
			return new DeleteWithPromptAction(context, params);
		}
	}

	private class DeleteWithPromptAction extends AbstractSwtAction {
		
		private final DataSource dataSource;
		private final AbstractSwtDataWidget keyWidget;

		public DeleteWithPromptAction(InstanceContext context, LinkedHashMap<String, Object> params) {
			
			super(context, params);
			String keyWidgetID = (String) super.getParams().get(PARAM_KEYWIDGETID);
			if (null == keyWidgetID || keyWidgetID.isEmpty()) {
				throw new IllegalArgumentException("You have not specified a value for the "
						+ PARAM_KEYWIDGETID + " parameter for the " + ACTION_DELETE_WITHPROMPT + " action.");
			}
			
			SwtWidget widget = context.getWidgets().get(keyWidgetID);
			
			if (null == widget) {
				throw new IllegalArgumentException("The widget specified for the " + PARAM_KEYWIDGETID + " parameter does not exist.");
			}
			
			if (!(widget instanceof AbstractSwtDataWidget)) {
				throw new IllegalArgumentException("The widget specified for the " + PARAM_KEYWIDGETID + " parameter is not a data widget.");
			}
			
			keyWidget = (AbstractSwtDataWidget) widget;
			
			String datasourceID = (String) super.getParams().get(PARAM_DATASOURCEID);
			if (null == datasourceID || datasourceID.isEmpty()) {
				throw new IllegalArgumentException("You have not specified a value for the " + PARAM_DATASOURCEID + " parameter for the " + ACTION_DELETE_WITHPROMPT + " action.");
			}
			
			dataSource = context.getDataSource(datasourceID);
			
			if (null == dataSource) {
				throw new IllegalArgumentException("The data source specified for the " + PARAM_DATASOURCEID + " parameter does not exist.");
			}
		}


		/** Prompts the user prior to the deletion */
		public void execute(LinkedHashMap<String, Object> params) {

			
			String value = getKeyWidgetValue(keyWidget);
			// An empty key ends the action silently. Unlike save, nothing is put on the error
			// stack and no prompt is shown.
			if (null == value || value.isEmpty()) {
				return;
			}
			
			// The key value is substituted into the CONFIRM_DELETE text, so the prompt names the
			// entity about to be removed.
			String message = LanguageResources.setParameters(SystemLanguageResources.SDataContent.CONFIRM_DELETE.getValue(), value);

			// Both the prompt and the deletion are left to DefaultDeleteHandler, which reports to
			// this context's error stack.
			DefaultDeleteHandler.confirmDelete(dataSource, getContext().getErrorStack(), message);
		}
	}

	/**
	 * A null map or a missing entry gives a null callback, which is passed on to the data source
	 * as is. A value of any other type is rejected when the action is built.
	 */
	private DataRequestCallback getCallbackParam(Map<String, Object> params) {
		
		if (params == null) return null;
		Object temp = params.get(PARAM_CALLBACK);
		if (temp == null) return null;
		
		if (!(temp instanceof DataRequestCallback)) {
			throw new IllegalArgumentException("The parameter " + PARAM_CALLBACK + " must be of type " + DataRequestCallback.class.getName());
		}
		
		DataRequestCallback callback = (DataRequestCallback)temp;
		
		return callback;	
	}
	
	/**
	 * The id must be a String. Unlike the key-based actions, an empty id is not rejected here: it
	 * is simply looked up, and it fails only if no data source has that id.
	 */
	private DataSource getDataSourceParam(InstanceContext context, Map<String, Object> params) {

		Object temp = params.get(PARAM_DATASOURCEID);
		if (null == temp || !(temp instanceof String)) {
			throw new IllegalArgumentException("The parameter " + PARAM_DATASOURCEID + " was not specified for the datasource action [" + ACTION_MOVE_TO + "].");
		}

		String datasourceID = (String) temp;

		DataSource dataSource = context.getDataSource(datasourceID);

		if (null == dataSource) {
			throw new IllegalArgumentException("The parameter " + PARAM_DATASOURCEID + " is invalid for the datasource action [" + ACTION_MOVE_TO + "].");
		}
		
		return dataSource;
		
	}
	
	
	private class MoveToActionCreator implements ActionCreator {
		@Override
		public SwtAction createAction(InstanceContext context, LinkedHashMap<String, Object> params) {
			return new MoveToAction(context, params);
		}
	}

	/**
	 * Moves the current position to the record specified by the Index and Data
	 * source parameters. The Index
	 * parameter must be an Integer. The Data source parameter must
	 * be the id of a data source in the form. If the value of the Index or Data
	 * source parameter does not exist, an error will be thrown.
	 */
	private class MoveToAction extends AbstractSwtAction {
	
		private DataSource dataSource;
		private DataRequestCallback callback;
		private int index;

		public MoveToAction(InstanceContext context, LinkedHashMap<String, Object> params) {

			super(context, params);
			
			// Only an Integer is accepted, so a Long or Double such as 3L is rejected. The index
			// is checked before the data source, so a bad index is reported first.
			Object temp = params.get(PARAM_INDEX);
			if (null == temp || !(temp instanceof Integer)) {
				throw new IllegalArgumentException("The parameter " + PARAM_INDEX + " cannot be null and must be an integer.");
			}

			dataSource = getDataSourceParam(context, params);
			callback = getCallbackParam(params);
			
			// The index is unboxed once, and every execute moves to this same position.
			index = (Integer)temp;
			
		}
		
		/** Moves the current position to the specified index */
		public void execute(LinkedHashMap<String, Object> params) {

			dataSource.moveTo(index, callback);

		}

	}

	
	
	
	private class MovePreviousActionCreator implements ActionCreator {
		@Override
		public SwtAction createAction(InstanceContext context, LinkedHashMap<String, Object> params) {
			return new MovePreviousAction(context, params);
		}
	}

	/**
	 * Moves the current position to the previous entity in the data source
	 * specified by the Data source parameter (type string). If the data source
	 * does not exist, an error will be thrown.
	 */
	private class MovePreviousAction extends AbstractSwtAction {
	
		private DataSource dataSource;
		private DataRequestCallback callback;

		public MovePreviousAction(InstanceContext context, LinkedHashMap<String, Object> params) {

			super(context, params);
			dataSource = getDataSourceParam(context, params);
			callback = getCallbackParam(params);
		}
		
		/** Moves the current position to the previous entity in the data source  */
		public void execute(LinkedHashMap<String, Object> params) {
			
			dataSource.movePrevious(callback);

		}

	}
	
	
	
	
	private class MoveNextActionCreator implements ActionCreator {
		@Override
		public SwtAction createAction(InstanceContext context, LinkedHashMap<String, Object> params) {
			return new MoveNextAction(context, params);
		}
	}


	/**
	 * Moves the current position to the next entity in the data source
	 * specified by the Data source parameter (type string). If the data source
	 * does not exist, an error will be thrown.
	 */
	private class MoveNextAction extends AbstractSwtAction {
	
		private DataSource dataSource;
		private DataRequestCallback callback;

		public MoveNextAction(InstanceContext context, LinkedHashMap<String, Object> params) {

			super(context, params);
			dataSource = getDataSourceParam(context, params);
			callback = getCallbackParam(params);				
		}
		
		/** Moves the current position to the next entity in the data source  */
		public void execute(LinkedHashMap<String, Object> params) {
			
			dataSource.moveNext(callback);

		}

	}
	
	
	
	private class MoveToInsertActionCreator implements ActionCreator {
		@Override
		public SwtAction createAction(InstanceContext context, LinkedHashMap<String, Object> params) {
			return new MoveToInsertAction(context, params);
		}
	}
	


	/**
	 * Moves the current position to a new entity in the data source specified by the Data
	 * source parameter (type string). If the data source does not
	 * exist, an error will be thrown.
	 */
	private class MoveToInsertAction extends AbstractSwtAction {
	
		private DataSource dataSource;
		private DataRequestCallback callback;


		public MoveToInsertAction(InstanceContext context, LinkedHashMap<String, Object> params) {

			super(context, params);
			dataSource = getDataSourceParam(context, params);
			callback = getCallbackParam(params);
		}
		
		/** Moves the current position to a new entity in the data source  */
		public void execute(LinkedHashMap<String, Object> params) {
	
			dataSource.moveToInsert(callback);

		}

	}
	
	
	

	
	
	private class InsertActionCreator implements ActionCreator {
		@Override
		public SwtAction createAction(InstanceContext context, LinkedHashMap<String, Object> params) {
			return new InsertAction(context, params);
		}
	}

	/**
	 * Inserts new entity in the data source specified by the Data source
	 * parameter (type string). If the data source does not exist, an error will
	 * be thrown.
	 */
	private class InsertAction extends AbstractSwtAction {
	
		private DataSource dataSource;
		private DataRequestCallback callback;
		
		public InsertAction(InstanceContext context, LinkedHashMap<String, Object> params) {

			super(context, params);
			dataSource = getDataSourceParam(context, params);
			callback = getCallbackParam(params);
		}
		
		/** Inserts new entity in the currently set data source  */
		public void execute(LinkedHashMap<String, Object> params) {
			
			dataSource.insert(callback);
			
		}


	}

	
	
	
	
private class DeleteActionCreator implements ActionCreator {
		@Override
		public SwtAction createAction(InstanceContext context, LinkedHashMap<String, Object> params) {
			return new DeleteAction(context, params);
		}
	}
	
	
	/**
	 * Deletes entity in the data source specified by the Data source parameter
	 * (type string). If the data source does not exist, an error will be
	 * thrown.
	 */
	private class DeleteAction extends AbstractSwtAction {
	
		private DataSource dataSource;
		private DataRequestCallback callback;

		public DeleteAction(InstanceContext context, LinkedHashMap<String, Object> params) {

			super(context, params);
			dataSource = getDataSourceParam(context, params);					
			callback = getCallbackParam(params);
		}


		/** Deletes entity in the currently set data source  */
		public void execute(LinkedHashMap<String, Object> params) {
			dataSource.delete(callback);
		}

	}
	
	
	
	private class UpdateActionCreator implements ActionCreator {
		@Override
		public SwtAction createAction(InstanceContext context, LinkedHashMap<String, Object> params) {
			return new UpdateAction(context, params);
		}
	}



	/**
	 * Saves changes to the data source specified by the Data source parameter
	 * (type string). If the data source does not exist, an error will be
	 * thrown.
	 */
	private class UpdateAction extends AbstractSwtAction {
	
		private DataSource dataSource;
		private DataRequestCallback callback;		

		public UpdateAction(InstanceContext context, LinkedHashMap<String, Object> params) {

			super(context, params);
			dataSource = getDataSourceParam(context, params);				
			callback = getCallbackParam(params);
		}

		
		/** Updates the values of the current entity in the currently set data source  */
		public void execute(LinkedHashMap<String, Object> params) {
			dataSource.update(callback);
		}

	}
	
	
	
	private class ReadActionCreator implements ActionCreator {
		@Override
		public SwtAction createAction(InstanceContext context, LinkedHashMap<String, Object> params) {
			return new ReadAction(context, params);
		}
	}

	
	/**
	 * Refreshes the data source specified by the Data source parameter (type
	 * string) using the values of the Start index and Count parameters. If the
	 * data source does not exist, an error will be thrown.
	 */
	private class ReadAction extends AbstractSwtAction {
	
		private DataSource dataSource;
		private DataRequestCallback callback;	
		
		private int startIndex;
		private int count;


		public ReadAction(InstanceContext context, LinkedHashMap<String, Object> params) {

			super(context, params);
			
			dataSource = getDataSourceParam(context, params);
			callback = getCallbackParam(params);
			
			// Start index and count must be Integers and are fixed when the action is built, so
			// repeated executes read the same window.
			Object temp = params.get(PARAM_START_INDEX);
			if (null == temp || !(temp instanceof Integer)) {
				throw new IllegalArgumentException("The parameter " + PARAM_START_INDEX + " cannot be null and must be an integer.");
			}

			startIndex = (Integer)temp;
			
			
			temp = params.get(PARAM_COUNT);
			if (null == temp || !(temp instanceof Integer)) {
				throw new IllegalArgumentException("The parameter " + PARAM_COUNT + " cannot be null and must be an integer.");
			}

			count = (Integer)temp;
		}
		


		/** Refreshes the entities in the currently set data source */
		public void execute(LinkedHashMap<String, Object> params) {
			
			dataSource.getEntities(startIndex, count, callback);

		}

	}
	
	
	
	
	
	
	private class MoveToSpecifiedActionCreator implements ActionCreator {
		@Override
		public SwtAction createAction(InstanceContext context, LinkedHashMap<String, Object> params) {
			return new MoveToSpecifiedAction(context, params);
		}
	}

	
	/** 
	 * Moves the current position to the first entity matching the properties of the
	 * current entity as defined in the Properties parameter (type string).
	 * The Properties expression needs to be defined as a comma-separated list
	 * of properties names where the first property is the destination property name
	 * followed by the remaining property names. The Data source parameter
	 * must be the id of a data source in the form. If the value of the
	 * Properties expression or Data source parameter does not exist, an error
	 * will be thrown.
	 */
	private class MoveToSpecifiedAction extends AbstractSwtAction  {
	
		private DataSource dataSource;
		private DataRequestCallback callback;
		private String properties;

		public MoveToSpecifiedAction(InstanceContext context, LinkedHashMap<String, Object> params) {

			super(context, params);
			
			dataSource = getDataSourceParam(context, params);
			callback = getCallbackParam(params);
			
			// The properties string is kept as given and only parsed at execute time.
			Object temp = params.get(PARAM_PROPERTIES);
			if (null == temp) {
				throw new IllegalArgumentException("The parameter " + PARAM_PROPERTIES + " cannot be null.");
			}

			if (!(temp instanceof String)) {
				throw new IllegalArgumentException("The parameter " + PARAM_PROPERTIES + " must be a string of comma-separater properties");
			}
			
			properties = (String)temp;
		}

		/** Moves to the first entity matching the specified properties of the current entity */
		public void execute(LinkedHashMap<String, Object> params) {

			Map<String, Object> specifiedValues = new HashMap<String, Object>();
			
			// Names are split on commas and not trimmed, and String.split drops trailing empty
			// strings. For example, "target,code,region" matches code and region and never reads
			// target. "target, code" would look up " code", with the leading space. A single name
			// gives an empty map.
			String[] propertyNames = properties.split(",");
			
			// The first name is the destination property, so matching starts at index 1.
			for (int i=1; i<propertyNames.length; i++) {
				// Values come from the current entity when execute runs, not when the action is
				// built.
				specifiedValues.put(propertyNames[i], dataSource.getCurrentEntity().getProperty(propertyNames[i]));
			}
			
			dataSource.moveToByPropertyName(specifiedValues, callback);
			
		}

	}
	
	

}
