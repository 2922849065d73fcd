package com.zenvonor.swt.client.ui.builder;

import com.google.gwt.dom.client.Document;
import com.google.gwt.dom.client.ScriptElement;
import com.google.gwt.user.client.Element;
import com.google.gwt.user.client.ui.RootPanel;
import com.zenvonor.swt.client.log.ClientLogManager;

import java.util.Collection;

/**
 * 
 * This class is a utility class that helps with installing JavaScript
 *
 */
public final class ScriptInstaller {
	
	/**
	 * Constructs a new instance of <code>ScriptInstaller</code>.
	 */
	private ScriptInstaller() { }

	/**
	 * Installs JavaScript contained in <code>scriptContents</code> into the page DOM.
	 * @param scriptContents The script contents that should be installed
	 */
	public static void installScripts(Collection<String> scriptContents) {
		// A null collection throws here, outside installScript's catch.
		for (String scriptContent : scriptContents) {
			installScript(scriptContent);
		}
	}	
	
	/**
	 * Installs JavaScript contained in <code>scriptContent</code> into the page DOM.
	 * @param scriptContent The script contents that should be installed
	 */
	public static void installScript(String scriptContent) {
		try {
			Document doc = Document.get();
			ScriptElement scriptElem = doc.createScriptElement();
			scriptElem.setType("text/javascript");
			scriptElem.setText(scriptContent);
			Element body = RootPanel.getBodyElement();
			// Without a body element, the script is not installed and nothing is logged.
			if (null != body) {
				body.appendChild(scriptElem);
			}
		} catch (Exception e) {
			// Failures are logged, not rethrown, so one bad script does not stop installScripts
			// from installing the rest.
			ClientLogManager.warning("The following error occurred while installing a JavaScript block: " + e.getMessage() , null, e);
		}
	}
}
