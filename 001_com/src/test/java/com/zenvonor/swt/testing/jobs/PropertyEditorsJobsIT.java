package com.zenvonor.swt.testing.jobs;

import com.thoughtworks.selenium.Wait;

import org.junit.AfterClass;
import org.junit.Assert;
import org.junit.BeforeClass;
import org.junit.Test;

import sage.automation.Browser;

/**
 * The property editors example (/property-editors.html): a value typed into a property's editor is written back into
 * the UI definition's XML, which the example shows.
 */
public class PropertyEditorsJobsIT {

	private static final String XML = "gwt-debug-xml";

	@BeforeClass
	public static void setUp() {
		Browser.connect();
	}

	@AfterClass
	public static void closeDown() {
		Browser.close();
	}

	/** The text box's propertyBinding, edited from Name to Phone, is the widget element's attribute in the shown XML. */
	@Test
	public void editedValueIsWrittenToXml() {
		Assert.assertTrue("The example did not open", Browser.openAndWaitFor("/property-editors.html", "gwt-debug-propertyBinding"));
		Assert.assertTrue("The XML did not show the element", Browser.assertText(XML, "id=\"CustName\" datasourceID=\"dsCust\" propertyBinding=\"Name\""));
		Browser.type("gwt-debug-propertyBinding", "Phone");
		new Wait("The XML never showed the edited propertyBinding") {
			@Override
			public boolean until() {
				return Browser.assertText(XML, "id=\"CustName\" datasourceID=\"dsCust\" propertyBinding=\"Phone\"");
			}
		};
	}
}
