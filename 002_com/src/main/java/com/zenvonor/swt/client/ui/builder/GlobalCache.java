package com.zenvonor.swt.client.ui.builder;

import com.zenvonor.swt.client.log.ClientLogManager;
import com.zenvonor.swt.client.sdata.ConnectionsDefinition;
import com.zenvonor.swt.client.sdata.DataSourcesDefinition;
import com.zenvonor.swt.client.sdata.TypeSchemaInfo;

import java.util.HashMap;
import java.util.Map;

/**
 * Defines the behavior of the global cache, where as much as possible is cached globally among all running portlets.
 * This reduces the need to fetch resource definitions from the server.
 *
 */
public class GlobalCache implements UIDefinitionCache, ExternalScriptCache, ExternalStyleCache, ExternalDataDefinitionCache, ExternalConnectionDefinitionCache
{
   // the internal map containing all UI definitions, keyed by URL key
   private final Map<URLKey, DefaultUIDefinition> uiDefinitions;
   // the internal map containing all external scripts, keyed by URL key
   private final Map<URLKey, String> externalScripts;
   // the internal map containing all external styles, keyed by URL key
   private final Map<URLKey, String> externalStyles;
   // the internal map containing all external dependent datasources defined, keyed by URL key
   private final Map<URLKey, DataSourcesDefinition> externalDSDefinitions;
   // the internal map to hold type schema info objects, keyed by URL key
   private final Map<URLKey, TypeSchemaInfo> typeSchemas;
   // the internal map containing all external connections definitions, keyed by URL key
   private final Map<URLKey, ConnectionsDefinition> externalConDefinitions;
   /**
    * Constructs a new GlobalCache object
    */
   public GlobalCache()
   {
      // All six maps start empty. The add methods below never store a null key or value and never
      // overwrite an existing key, and nothing removes entries. A key therefore keeps its first
      // value for the life of this cache.
      uiDefinitions = new HashMap<>();
      externalScripts = new HashMap<>();
      externalStyles = new HashMap<>();
      externalDSDefinitions = new HashMap<>();
      typeSchemas = new HashMap<>();
      externalConDefinitions = new HashMap<>();
   }

   /**
    * Determines if this cache contains a UI definition that is associated with the specified URL key.
    *
    */
   public boolean containsUIDefintion(URLKey uiDefURLKey)
   {
      return uiDefinitions.containsKey(uiDefURLKey);
   }

   /**
    * Gets the UI definition that is associated with the specified URL key. If no such UI definition exists in the cache
    * null is returned.
    *
    */
   public DefaultUIDefinition getUIDefinition(URLKey uiDefURLKey)
   {
      // A null result always means "not cached", because addUIDefinition refuses null definitions.
      return uiDefinitions.get(uiDefURLKey);
   }

   /**
    * Adds a UI definition to this cache. The UI definition is associated with the URL key that relates to the UI
    * definition's URL. If duplicate adds are made, the add is ignored.
    *
    */
   public void addUIDefinition(URLKey uiDefURLKey, DefaultUIDefinition uiDefinition)
   {
      // The null key is checked first because the later warnings call toString() on the key.
      if (null == uiDefURLKey)
      {
         ClientLogManager.warning("Ignored add of null URL key to the UI definition cache.");
         return;
      }

      if (null == uiDefinition)
      {
         ClientLogManager.warning("Ignored UI definition cache add for key " + "'" + uiDefURLKey.toString() + "'"
            + " because the associated UI definition was null.");
         return;
      }

      // The first add wins. A later add with an equal key (by URLKey's equals/hashCode) is
      // dropped, not replaced, so a cached definition cannot be refreshed through this method.
      if (uiDefinitions.containsKey(uiDefURLKey))
      {
         ClientLogManager.warning("Ignored duplicate add to UI definition cache for key " + "'"
            + uiDefURLKey.toString() + "'" + ".");
         return;
      }

      uiDefinitions.put(uiDefURLKey, uiDefinition);
   }

   /**
    * Determines if this cache contains a external script that is associated with the specified URL key.
    *
    */
   public boolean containsExternalScript(URLKey scriptURLKey)
   {
      return externalScripts.containsKey(scriptURLKey);
   }

   /**
    * Gets the external script that is associated with the specified URL key. If no such external script exists in the
    * cache null is returned.
    *
    */
   public String getExternalScript(URLKey scriptURLKey)
   {
      // Returns null only when nothing is cached for the key, since null content is never stored.
      return externalScripts.get(scriptURLKey);
   }

   /**
    * Adds an external script to this cache. The external script is associated with the URL key that relates to the
    * URL of the external script. If duplicate adds are made, the add is ignored.
    *
    */
   public void addExternalScript(URLKey scriptURLKey, String scriptContent)
   {
      if (null == scriptURLKey)
      {
         ClientLogManager.warning("Ignored add of null URL key into the external script cache.");
         return;
      }

      // Only null is rejected; empty script content is cached like any other string.
      if (null == scriptContent)
      {
         ClientLogManager.warning("Ignored external script cache add for key " + "'" + scriptURLKey.toString() + "'"
            + " because the associated script content is null.");
         return;
      }

      // Same first-add-wins rule as for UI definitions: existing content is kept and the new
      // content is discarded.
      if (externalScripts.containsKey(scriptURLKey))
      {
         ClientLogManager.warning("Ignored duplicate add to external script cache for key " + "'"
            + scriptURLKey.toString() + "'" + ".");
         return;
      }

      externalScripts.put(scriptURLKey, scriptContent);
   }

   /**
    * Determines if this cache contains a external style that is associated with the specified URL key.
    *
    */
   public boolean containsExternalStyle(URLKey styleURLKey)
   {
      return externalStyles.containsKey(styleURLKey);
   }

   /**
    * Gets the external style that is associated with the specified URL key. If no such external style exists in the
    * cache null is returned.
    *
    */
   public String getExternalStyle(URLKey styleURLKey)
   {
      return externalStyles.get(styleURLKey);
   }

   /**
    * Adds an external style to this cache. The external style is associated with the URL key that relates to the
    * URL of the external style. If duplicate adds are made, the add is ignored.
    *
    */
   public void addExternalStyle(URLKey styleURLKey, String styleContent)
   {
      if (null == styleURLKey)
      {
         ClientLogManager.warning("Ignored add of null URL key into the external style cache.");
         return;
      }

      // Only null is rejected; an empty style string is cached.
      if (null == styleContent)
      {
         ClientLogManager.warning("Ignored external style cache add for key " + "'" + styleURLKey.toString() + "'"
            + " because the associated style content is null.");
         return;
      }

      if (externalStyles.containsKey(styleURLKey))
      {
         ClientLogManager.warning("Ignored duplicate add to external style cache for key " + "'"
            + styleURLKey.toString() + "'" + ".");
         return;
      }

      externalStyles.put(styleURLKey, styleContent);
   }

   /**
    * Determines if this cache contains a external datasources definition that is associated with the specified URL key.
    *
    */
   public boolean containsExternalDSDefinition(URLKey dsDefURLKey)
   {
      return externalDSDefinitions.containsKey(dsDefURLKey);
   }

   /**
    * Gets the external datasources definition that is associated with the specified URL key. If no such external
    * datasources definition exists in the cache null will be returned.
    *
    */
   public DataSourcesDefinition getExternalDSDefinition(URLKey dsDefURLKey)
   {
      // Returns null only when nothing is cached for the key, since null definitions are never
      // stored.
      return externalDSDefinitions.get(dsDefURLKey);
   }

   /**
    * Adds an external datasources definition to this cache. The external datasources definition is associated with
    * the URL key that relates to the URL of the definition. If duplicate adds are made, the add is ignored.
    *
    */
   public void addExternalDSDefinition(URLKey dsDefURLKey, DataSourcesDefinition externalDSDefinition)
   {
      if (null == dsDefURLKey)
      {
         ClientLogManager.warning("Ignored add of null URL key to the external datasources definition cache.");
         return;
      }

      if (null == externalDSDefinition)
      {
         ClientLogManager.warning("Ignored external datasources definition cache add for key " + "'"
            + dsDefURLKey.toString() + "'"
            + " because the associated external datasources definition was null.");
         return;
      }

      if (externalDSDefinitions.containsKey(dsDefURLKey))
      {
         ClientLogManager.warning("Ignored duplicate add to external datasources definition cache for key " + "'"
            + dsDefURLKey.toString() + "'" + ".");
         return;
      }

      externalDSDefinitions.put(dsDefURLKey, externalDSDefinition);
   }

   /**
    * True only for keys previously passed to addTypeSchema with a non-null schema.
    */
   public boolean containsTypeSchema(URLKey typeSchemaURLKey)
   {
      return typeSchemas.containsKey(typeSchemaURLKey);
   }

   /**
    * Gets the type schema information object that is associated with the specified key.
    *
    * @param typeSchemaURLKey
    *           the type schema URL key
    * @return the type schema information object associated with the key
    */
   public TypeSchemaInfo getTypeSchema(URLKey typeSchemaURLKey)
   {
      // Returns null when no schema is cached for the key, since null schemas are never stored.
      return typeSchemas.get(typeSchemaURLKey);
   }

   /**
    * Adds a type schema information object to the cache.
    *
    * @param typeSchemaURLKey
    *           the type schema URL key
    * @param typeSchema
    *           the type schema information object to add
    */
   public void addTypeSchema(URLKey typeSchemaURLKey, TypeSchemaInfo  typeSchema)
   {
      if (null == typeSchemaURLKey)
      {
         ClientLogManager.warning("Ignored add of null URL key to the type schema cache.");
         return;
      }

      if (null == typeSchema)
      {
         ClientLogManager.warning("Ignored type schema cache add for key "
            + "'" + typeSchemaURLKey.toString() + "'"
            + " because the associated type schema was null.");
         return;
      }

      // An equal key already present keeps its original schema; the new one is dropped.
      if (typeSchemas.containsKey(typeSchemaURLKey))
      {
         ClientLogManager.warning("Ignored duplicate add to type schema cache for key "
            + "'" + typeSchemaURLKey.toString()
            + "'" + ".");
         return;
      }

      typeSchemas.put(typeSchemaURLKey, typeSchema);
   }

   /**
    * Follows the same order as the other adds: null key, then null value, then duplicate. Only a
    * new key with a non-null definition is stored.
    */
   @Override
   public void addExternalConDefinition(URLKey conDefURLKey, ConnectionsDefinition externalConDefinition)
   {
      if (null == conDefURLKey)
      {
         ClientLogManager.warning("Ignored add of null URL key to the external connections definition cache.");
         return;
      }

      if (null == externalConDefinition)
      {
         ClientLogManager.warning("Ignored external connections definition cache add for key " + "'"
            + conDefURLKey.toString() + "'"
            + " because the associated external connections definition was null.");
         return;
      }

      if (externalConDefinitions.containsKey(conDefURLKey))
      {
         ClientLogManager.warning("Ignored duplicate add to external datasources definition cache for key " + "'"
            + conDefURLKey.toString() + "'" + ".");
         return;
      }

      externalConDefinitions.put(conDefURLKey, externalConDefinition);
      
   }

   @Override
   public boolean containsExternalConDefinition(URLKey conDefURLKey)
   {
      return externalConDefinitions.containsKey(conDefURLKey);
   }

   @Override
   public ConnectionsDefinition getExternalConDefinition(URLKey conDefURLKey)
   {
      // Returns null only when nothing is cached for the key, since null definitions are never
      // stored.
      return externalConDefinitions.get(conDefURLKey);
   }
}
