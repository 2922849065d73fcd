package com.zenvonor.swt.client.ui.builder;

import com.zenvonor.swt.client.error.SwtErrorStack;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Maintains a list of InstanceListeners. Firing a load for this collection causes each of its listeners onLoad()
 * methods to execute.
 *
 */
public class InstanceListenerCollection
{
   // the internal list of listeners
   private List<InstanceListener> instanceListeners;
   
   /**
    * Constructs a new InstanceListenerCollection object
    *
    */
   public InstanceListenerCollection(SwtErrorStack errorStack) 
   {
      // The collection starts empty.
      instanceListeners = new ArrayList<>();
   }
   
   /**
    * Constructs a new InstanceListenerCollection object that starts with the listeners of another collection.
    *
    * @param errorStack is the error stack containing any errors created during a loading process.
    * @param listenerCollection is the collection whose listeners are copied into this collection.
    */
   public InstanceListenerCollection(SwtErrorStack errorStack, InstanceListenerCollection listenerCollection)
   {
      // Copies the other collection's listeners as they are at this moment. Later adds or removes
      // on either collection do not affect the other. A null listenerCollection throws
      // NullPointerException.
      instanceListeners = new ArrayList<>(listenerCollection.getListeners());
   }
   
   /**
    * Adds a new InstanceListener to this collection.
    *
    * @param listener the listener to add to the collection
    */
   public void addInstanceListener(InstanceListener listener)
   {
      // Duplicates are kept, so a listener added twice receives onLoad twice.
      instanceListeners.add(listener);
   }

   /**
    * Removes an InstanceListener from this collection.
    *
    * @param listener the listener to remove from the collection.
    */
   public void removeInstanceListener(InstanceListener listener)
   {
      // Removes only the first occurrence that is equal to the argument; other copies stay
      // registered.
      instanceListeners.remove(listener);
   }

   /**
    * Fires a newly loaded context to all registered InstanceListeners.
    *
    * @param context the newly loaded context.
    */
   public void fireInstanceLoaded(InstanceContext context)
   {
      // One event object is shared by all listeners, which run in registration order. Adding or
      // removing listeners from inside onLoad can make the ArrayList iterator throw
      // ConcurrentModificationException.
      InstanceEvent event = new InstanceEvent(context);
      for (InstanceListener listener : instanceListeners)
      {
         listener.onLoad(event);
      }
   }

   /**
    * Gets an unmodifiable list of the listeners that belong to this collection.
    *
    */
   public List<InstanceListener> getListeners()
   {
      // This is a read-only view, not a snapshot: it reflects later adds and removes on this
      // collection.
      return Collections.unmodifiableList(instanceListeners);
   }
}
