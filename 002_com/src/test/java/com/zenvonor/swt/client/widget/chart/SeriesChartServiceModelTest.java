/*
 * Checks that a series chart model bound to two service operations keeps one data table per
 * operation, so an answer from one operation replaces only that operation's series. Each fake
 * Operation holds a response map; calling answer fills the map and notifies its listeners with an
 * event naming PROPERTY_RESPONSE. The model reads values back through the two-part
 * getPropertyValue path. The shown helper renders each table's first column name and first value,
 * so the whole chart state can be compared as one string.
 */
package com.zenvonor.swt.client.widget.chart;

import com.google.gwt.junit.client.GWTTestCase;
import com.zenvonor.swt.client.sdata.BindableDataEvent;
import com.zenvonor.swt.client.sdata.BindableDataListener;
import com.zenvonor.swt.client.sdata.BindableDataProvider;
import com.zenvonor.swt.client.sdata.DataProviderMetaData;
import com.zenvonor.swt.client.sdata.DataRequestCallback;
import com.zenvonor.swt.client.sdata.ServiceInvocationPreferredMode;
import com.zenvonor.swt.client.sdata.ServiceOperation;
import com.zenvonor.swt.client.sdata.ServiceOperationCallback;
import com.zenvonor.swt.client.sdata.TypeInfo;
import com.zenvonor.swt.client.widget.DataPoint;
import com.zenvonor.swt.client.widget.DataPointList;
import com.zenvonor.swt.client.widget.ProgressType;
import com.zenvonor.swt.client.widget.Series;
import com.zenvonor.swt.client.widget.SeriesList;
import com.zenvonor.swt.client.widget.SwtProgressListener;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A chart's series bound to service operations: the tables built from the operations' responses.
 */
public class SeriesChartServiceModelTest extends GWTTestCase {

    @Override
    public String getModuleName() {
        return "com.zenvonor.swt.SwtClientTest";
    }

    public void testEachOperationsSeriesStayWhenAnotherOperationAnswers() {
        Operation sales = new Operation();
        Operation costs = new Operation();
        SeriesChartServiceModelImpl model = new SeriesChartServiceModelImpl();
        model.setDataProviders(Arrays.<BindableDataProvider>asList(sales, costs));
        Map<BindableDataProvider, SeriesList> bindings = new HashMap<BindableDataProvider, SeriesList>();
        // Each operation gets its own series list, bound to SALES or COSTS, the same keys under
        // which answer later stores the value.
        bindings.put(sales, seriesOf("SALES"));
        bindings.put(costs, seriesOf("COSTS"));
        model.setSeriesBindings(bindings);

        // After both answers, the expected tables follow the provider order, Sales then Costs,
        // each holding its single value.
        sales.answer("Sales", "SALES", 12500);
        costs.answer("Costs", "COSTS", 8200);
        assertEquals("the chart lost the series of the first operation to answer", "[Sales 12500, Costs 8200]", shown(model));

        // A later answer of one operation replaces only that operation's series.
        sales.answer("Sales", "SALES", 13000);
        // The costs table still reads 8200 although only sales answered.
        assertEquals("[Sales 13000, Costs 8200]", shown(model));
    }

    /**
     * Builds a one-series list whose series and single data point are both keyed by the given
     * binding; answer stores the value under that same key, next to LABEL.
     */
    private static SeriesList seriesOf(String propertyBinding) {
        DataPointList points = new DataPointList();
        points.add(new DataPoint("LABEL", propertyBinding));
        SeriesList seriesList = new SeriesList();
        seriesList.add(new Series(propertyBinding, "so", null, null, null, points));
        return seriesList;
    }

    /**
     * Prints each table as its first column name and its value at row 0, column 0; for example,
     * after sales answers 12500, its table shows as "Sales 12500".
     */
    private static String shown(SeriesChartModel model) {
        List<String> tables = new ArrayList<String>();
        for (DataTable table : model.getDataList()) {
            tables.add(table.getColumns().get(0) + " " + table.getValue(0, 0));
        }
        return tables.toString();
    }

    /** An operation whose response is given by the test and announced to its listeners. */
    private static class Operation implements ServiceOperation {
        /**
         * Listeners registered by the model; answer iterates over a copy, so a listener may add or
         * remove itself during notification without a ConcurrentModificationException.
         */
        private final List<BindableDataListener> listeners = new ArrayList<BindableDataListener>();
        /**
         * The latest response; each answer overwrites SERIESNAME, LABEL and the bound value, so
         * earlier values under the same keys are replaced.
         */
        private final Map<String, Object> response = new HashMap<String, Object>();

        void answer(String seriesName, String propertyBinding, int value) {
            response.put("SERIESNAME", seriesName);
            // Every answer reports the same domain label, Q1.
            response.put("LABEL", "Q1");
            response.put(propertyBinding, value);
            for (BindableDataListener listener : new ArrayList<BindableDataListener>(listeners)) {
                // The event names only PROPERTY_RESPONSE as changed, the path that the two-part
                // getPropertyValue answers from.
                listener.propertyChanged(new BindableDataEvent(this, Arrays.asList(PROPERTY_RESPONSE)));
            }
        }

        public Object getPropertyValue(String... propertyPath) {
            // Only paths whose first element is PROPERTY_RESPONSE give a value, looked up by the
            // second element; for example, (PROPERTY_RESPONSE, "SALES") gives 12500 after the
            // first sales answer. An empty path, or a PROPERTY_RESPONSE path with no second
            // element, throws ArrayIndexOutOfBoundsException.
            return PROPERTY_RESPONSE.equals(propertyPath[0]) ? response.get(propertyPath[1]) : null;
        }

        public void addBindableDataListener(BindableDataListener dataListener) {
            listeners.add(dataListener);
        }

        public void removeBindableDataListener(BindableDataListener dataListener) {
            listeners.remove(dataListener);
        }

        /**
         * The remaining members are inert: getters return null, and setters and invocations do
         * nothing, because the test drives responses only through answer.
         */
        public Object getPropertyValue(String propertyName) {
            return null;
        }

        public void setPropertyValue(String propertyName, Object value) {
        }

        public void setPropertyValue(String propertyName, Object value, DataRequestCallback setPropertyValueListener) {
        }

        public TypeInfo getTypeInfo() {
            return null;
        }

        public DataProviderMetaData getMetaData() {
            return null;
        }

        public void invoke(ServiceOperationCallback callback) {
        }

        public void invoke(ProgressType progressScope, ServiceOperationCallback callback) {
        }

        public void invoke(ServiceInvocationPreferredMode invocationMode, ServiceOperationCallback callback) {
        }

        public void invoke(SwtProgressListener progressListener, ServiceOperationCallback callback) {
        }

        public void invoke(ProgressType progressScope, ServiceInvocationPreferredMode invocationMode,
                ServiceOperationCallback callback) {
        }

        public void invoke(ServiceInvocationPreferredMode invocationMode, SwtProgressListener progressListener,
                ServiceOperationCallback callback) {
        }

        public void getDefaults(ServiceOperationCallback callback) {
        }

        public void cancel(ServiceOperationCallback callback, String engineName) {
        }

        public TypeInfo getRequestTypeInfo() {
            return null;
        }

        public TypeInfo getResponseTypeInfo() {
            return null;
        }
    }
}
