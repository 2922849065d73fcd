/*
 * Gathers the client test classes into one GWTTestSuite, which a JUnit 3 runner finds through the
 * static suite method. A class that is not added here is not run by this suite.
 */
package com.zenvonor.swt.client;

import com.google.gwt.junit.tools.GWTTestSuite;
import com.zenvonor.swt.client.format.ValueFormatTest;
import com.zenvonor.swt.client.sdata.AtomPayloadTest;
import com.zenvonor.swt.client.sdata.DiagnosisAndTrackingTest;
import com.zenvonor.swt.client.sdata.QueryUrlTest;
import com.zenvonor.swt.client.sdata.SchemaParseTest;
import com.zenvonor.swt.client.sdata.datasource.PreferenceStoreTest;
import com.zenvonor.swt.client.ui.builder.URLKeyTest;
import com.zenvonor.swt.client.widget.CancellableFocusEventForwarderTest;
import com.zenvonor.swt.client.widget.PortletGalleryTest;
import com.zenvonor.swt.client.widget.SeriesChartYAxisTest;
import com.zenvonor.swt.client.widget.SwtMenuButtonTest;
import com.zenvonor.swt.client.widget.SwtPieChartTest;
import com.zenvonor.swt.client.widget.chart.SeriesChartServiceModelTest;
import com.zenvonor.swt.client.widget.property.PropertyEditorPopupsTest;
import com.zenvonor.swt.client.widget.property.UIDefinitionFormatTest;
import com.zenvonor.swt.client.widget.querypanel.QueryFieldTest;
import com.zenvonor.swt.client.widget.querypanel.WhereBuildingTest;
import com.zenvonor.swt.client.widget.table.ColumnMenuActionsTest;
import com.zenvonor.swt.client.widget.table.editing.CommentsCellPopupEditorTest;

import junit.framework.Test;

/**
 * The client tests, batched so that the test module is compiled and started once.
 */
public class ClientWireSuite {

    /**
     * JUnit 3 runners look for a public static suite() that returns Test, and run what it returns
     * instead of scanning this class for test methods.
     */
    public static Test suite() {
        // The name only labels the suite in the runner's output.
        GWTTestSuite suite = new GWTTestSuite("Wire rules of the client");
        // addTestSuite wraps each class in a TestSuite of its own test methods, so every public
        // testXxx method of the class runs.
        suite.addTestSuite(AtomPayloadTest.class);
        suite.addTestSuite(SchemaParseTest.class);
        suite.addTestSuite(QueryUrlTest.class);
        suite.addTestSuite(DiagnosisAndTrackingTest.class);
        suite.addTestSuite(PreferenceStoreTest.class);
        suite.addTestSuite(URLKeyTest.class);
        suite.addTestSuite(ValueFormatTest.class);
        suite.addTestSuite(WhereBuildingTest.class);
        suite.addTestSuite(CancellableFocusEventForwarderTest.class);
        suite.addTestSuite(UIDefinitionFormatTest.class);
        suite.addTestSuite(PortletGalleryTest.class);
        suite.addTestSuite(SwtMenuButtonTest.class);
        suite.addTestSuite(SwtPieChartTest.class);
        suite.addTestSuite(QueryFieldTest.class);
        suite.addTestSuite(ColumnMenuActionsTest.class);
        suite.addTestSuite(CommentsCellPopupEditorTest.class);
        suite.addTestSuite(PropertyEditorPopupsTest.class);
        suite.addTestSuite(SeriesChartServiceModelTest.class);
        suite.addTestSuite(SeriesChartYAxisTest.class);
        // The classes run in the order given: data and format tests first, then widget, property,
        // table and chart tests.
        return suite;
    }
}
