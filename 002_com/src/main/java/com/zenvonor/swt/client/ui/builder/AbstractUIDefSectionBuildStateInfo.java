package com.zenvonor.swt.client.ui.builder;

import com.google.gwt.xml.client.Element;
import com.zenvonor.swt.client.error.SwtErrorStack;
import com.zenvonor.swt.client.ui.communication.SwtRequestDispatcher;

/**
 * A simple class used to encapsulate the data that pertains to the sequential
 * section builds that holds on to all of the parameters required to build any
 * section.
 */
public abstract class AbstractUIDefSectionBuildStateInfo {

	/**
	 * Fields hold the caller's references as given, with no copying and no null checks. Changes to
	 * the UI definition or error stack through these getters are therefore shared with the builder
	 * that created this state.
	 */
	private final Element sectionRootElem;
	private final DefaultUIDefinition uiDefinition;
	private final SwtRequestDispatcher requestDispatcher;
	private final SwtErrorStack errorStack;
	private final UIDefSectionBuilderCallback callback;
	
	public AbstractUIDefSectionBuildStateInfo(Element sectionRootElem, DefaultUIDefinition uiDefinition,
			SwtRequestDispatcher requestDispatcher, SwtErrorStack errorStack, 
			UIDefSectionBuilderCallback callback) {
		this.sectionRootElem = sectionRootElem;
		this.uiDefinition = uiDefinition;
		this.requestDispatcher = requestDispatcher;
		this.errorStack = errorStack;
		this.callback = callback;
	}

	public Element getSectionRootElem() {
		return this.sectionRootElem;
	}

	public DefaultUIDefinition getUIDefinition() {
		return this.uiDefinition;
	}

	public SwtRequestDispatcher getRequestDispatcher() {
		return this.requestDispatcher;
	}

	public SwtErrorStack getErrorStack() {
		return this.errorStack;
	}

	public UIDefSectionBuilderCallback getCallback() {
		return this.callback;
	}
	
}
