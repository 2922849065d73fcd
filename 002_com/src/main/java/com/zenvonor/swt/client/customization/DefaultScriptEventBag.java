/*
 * Keeps, per script event, a script string and a separate handler object in two independent maps,
 * plus a list of change listeners. Storing a script does not notify anyone. fireScriptEventChange
 * builds one event and hands it to each registered listener in registration order.
 */
package com.zenvonor.swt.client.customization;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DefaultScriptEventBag implements ScriptEventBag {
  private Map<ScriptEvent, String> eventScripts = new HashMap<ScriptEvent, String>();

  /**
   * Holds handlers only; scripts live in eventScripts.
   */
  private Map<ScriptEvent, Object> eventHandlerMap;

  private List<ScriptEventChangeListener> listeners = new ArrayList<ScriptEventChangeListener>();


  public DefaultScriptEventBag() {
    eventHandlerMap = new HashMap<ScriptEvent, Object>();
  }

  public void setScriptEventHandler(ScriptEvent scriptEvent, Object handler) {
    eventHandlerMap.put(scriptEvent, handler);
  }

  public Object getScriptEventHandler(ScriptEvent scriptEvent) {
    return eventHandlerMap.get(scriptEvent);
  }

  public Collection<ScriptEvent> getScriptEvents() {
    // Lists only events that have a handler set, so an event with just a script is not returned.
    // The view is read-only but reflects handlers added later.
    return Collections.unmodifiableCollection(eventHandlerMap.keySet());
  }

  public void addScriptEventChangeListener(ScriptEventChangeListener listener) {
    listeners.add(listener);
  }

  public String getScript(ScriptEvent scriptEvent) {
    return eventScripts.get(scriptEvent);
  }

  public void removeScriptEventChangeListener(ScriptEventChangeListener listener) {
    listeners.remove(listener);
  }

  /**
   * A null script is stored as a mapping, and getScript then returns null just as it does for an
   * event that was never set.
   */
  public void setScript(ScriptEvent scriptEvent, String newScript) {
    eventScripts.put(scriptEvent, newScript);
  }

  /**
   * Notifies all registered listeners that a script has changed.
   *
   * @param scriptEventBag the ScriptEventBag for which the script has changed
   * @param scriptEvent    the ScriptEvent that has changed
   * @param newScript      the new script
   */
  public void fireScriptEventChange(ScriptEventBag scriptEventBag, ScriptEvent scriptEvent, String newScript) {
    ScriptEventChangeEvent evt = new ScriptEventChangeEvent(scriptEventBag, scriptEvent, newScript);
    for (ScriptEventChangeListener listener : listeners)
      listener.scriptEventChanged(evt);
  }

}
