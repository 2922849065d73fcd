package com.zenvonor.swt.testing.jobs;

import com.thoughtworks.selenium.DefaultSelenium;
import com.thoughtworks.selenium.Wait;

import org.junit.AfterClass;
import org.junit.Assert;
import org.junit.BeforeClass;
import org.junit.Test;

import sage.automation.Browser;

/**
 * The charts job on the charts app (/charts): a bar and a line chart of the stand-in's SalesByQuarter (sales and costs of four
 * quarters) and a pie chart of its SalesByRegion, each with a legend, drawn by the charting stand-in as SVG; a form
 * over the quarters changes the data that the bar and line charts follow.
 */
public class ChartJobsIT {

	private static final String UI = "gwt-debug-ChartsUIDefinition_";

	private static DefaultSelenium selenium;

	@BeforeClass
	public static void setUp() {
		Browser.connect();
		selenium = Browser.getSelenium();
	}

	@AfterClass
	public static void closeDown() {
		Browser.close();
	}

	/** Each chart draws one shape per value of its data source, names its series or slices in its legend, and shows a tooltip. */
	@Test
	public void chartsFromDataSources() {
		Assert.assertTrue("The charts app did not open", Browser.openAndWaitFor("/charts", UI + "barChart"));
		String bars = shapes("barChart", "rect");
		String lines = shapes("lineChart", "polyline");
		String slices = shapes("pieChart", "path");
		waitForCount(bars, 8);
		waitForCount(lines, 2);
		waitForCount(slices, 4);
		Assert.assertEquals("SalesCosts", legend("barLegend"));
		Assert.assertEquals("SalesCosts", legend("lineLegend"));
		Assert.assertEquals("EastNorthSouthWest", legend("pieLegend"));

		assertTooltip("(" + bars + ")[8]", "October to December 10,400");
		assertTooltip("(" + shapes("lineChart", "circle") + "[@fill-opacity='0'])[2]", "Sales April to June 15,300");
		assertTooltip("(" + slices + ")[2]", "North region 9,800 17.13%");
	}

	/** Delete of the first quarter and its Add again each redraw the bar and line charts without a reload. */
	@Test
	public void chartsFollowDataChanges() {
		Assert.assertTrue("The charts app did not open", Browser.openAndWaitFor("/charts", UI + "barChart"));
		String bars = shapes("barChart", "rect");
		String points = shapes("lineChart", "circle");
		waitForCount(bars, 8);
		Browser.click(UI + "btnNext");
		new Wait("Next did not show Q1") {
			@Override
			public boolean until() {
				return Browser.assertTextExact(UI + "txtLabel", "Q1");
			}
		};
		Browser.click(UI + "btnDelete");
		waitForCount(bars, 6);
		waitForCount(points, 12);

		Browser.click(UI + "btnNew");
		Browser.type(UI + "txtLabel", "Q1");
		Browser.type(UI + "txtTooltipLabel", "January to March");
		Browser.type(UI + "txtSales", "12500");
		Browser.type(UI + "txtCosts", "8200");
		Browser.click(UI + "btnAdd");
		waitForCount(bars, 8);
		waitForCount(points, 16);
		assertTooltip("(" + bars + ")[1]", "January to March 12,500");
	}

	private static String shapes(String chart, String shape) {
		return "//div[@id='" + UI + chart + "']//*[local-name()='" + shape + "']";
	}

	private static void assertTooltip(String shape, final String text) {
		selenium.mouseOver("xpath=" + shape);
		new Wait("No tooltip " + text + " over " + shape) {
			@Override
			public boolean until() {
				return selenium.isElementPresent("css=div.gwt-PopupPanel")
						&& selenium.getText("css=div.gwt-PopupPanel").replaceAll("\\s+", " ").trim().equals(text);
			}
		};
		selenium.mouseOut("xpath=" + shape);
	}

	private static String legend(String id) {
		return selenium.getText(UI + id).replaceAll("\\s+", "");
	}

	private static void waitForCount(final String xpath, final int count) {
		new Wait("Did not draw " + count + " of " + xpath) {
			@Override
			public boolean until() {
				return selenium.getXpathCount(xpath).intValue() == count;
			}
		};
	}
}
