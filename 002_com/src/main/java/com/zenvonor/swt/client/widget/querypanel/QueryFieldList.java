/*
 * Keeps an ordered list of QueryField entries for a query panel, wrapping a private ArrayList and
 * passing most List calls straight to it. The addItem overloads are the building path: the Object
 * overload checks and casts loosely typed values, falls back to defaults for anything of the wrong
 * type, and hands the result to the typed overload, which builds a QueryField and appends it
 * through add. Entries keep insertion order, and duplicates or null entries are stored as given.
 */
package com.zenvonor.swt.client.widget.querypanel;

import com.zenvonor.swt.client.core.SwtDataType;
import com.zenvonor.swt.client.widget.FormatPatternInfo;
import com.zenvonor.swt.client.widget.SelectableItem;
import com.zenvonor.swt.client.widget.property.FinderPairPropertyValue;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;

public class QueryFieldList implements List<QueryField> {

    /**
     * Backing store; every element operation except subList reaches the caller through this list.
     */
    private ArrayList<QueryField> queryFieldList = new ArrayList<QueryField>();

    /**
     * Passes null so that a new list starts empty.
     */
    public QueryFieldList() {
        this(null);
    }

    /**
     * Copies the source's element references into this list's own backing list, so adding or
     * removing entries in one list later does not change the other, while both still point at the
     * same QueryField objects; a null source gives an empty list.
     */
    public QueryFieldList(QueryFieldList srcQueryFieldList) {
        if (null != srcQueryFieldList) {
            queryFieldList.addAll(srcQueryFieldList);
        }
    }

    public void addItem(QueryField queryField) {
        add(queryField);
    }

    public void addItem(SelectableItem selectableItem, SwtDataType dataType,
            Boolean isFinder, String dataBindingProperty,
            FinderPairPropertyValue finderPairPropertyValue,
            FormatPatternInfo formatInfo, String pluginID) {
        // Add item
        QueryField queryField = new QueryField(selectableItem, dataType,
                isFinder, dataBindingProperty, finderPairPropertyValue,
                formatInfo, pluginID);
        add(queryField);
    }

    /**
     * Each argument is used only if it is an instance of the expected type; null or any other type
     * keeps the default set below, so no ClassCastException is thrown. For example, passing the
     * String "true" for oIsFinder leaves isFinder false, because only a Boolean is taken.
     */
    public void addItem(Object oSelectableItemProperty, Object oDataTypeProperty,
            Object oIsFinder, Object oFinderDataBindingProperty,
            Object oFinderPairPropertyValue, Object oFormatPatternProperty,
            Object oPluginID) {
        SelectableItem selectableItemProperty = null;
        // Defaults for a missing or wrongly typed argument: no item, the OBJECT data type, not a
        // finder, an empty binding property, and a null pair value, format and plugin ID.
        SwtDataType dataTypeProperty = SwtDataType.OBJECT;
        boolean isFinder = false;
        FormatPatternInfo formatInfo = null;
        String dataBindingProperty = "";
        FinderPairPropertyValue finderPairPropertyValue = null;
        String pluginID = null;

        // assign values
        if (oSelectableItemProperty instanceof SelectableItem) {
            selectableItemProperty = (SelectableItem) oSelectableItemProperty;
        }

        if (oDataTypeProperty instanceof SwtDataType) {
            dataTypeProperty = (SwtDataType) oDataTypeProperty;
        }

        if (oIsFinder instanceof Boolean) {
            // The instanceof check fails for null, so this unboxing never meets a null Boolean.
            isFinder = (Boolean) oIsFinder;
        }

        if (oFinderDataBindingProperty instanceof String) {
            dataBindingProperty = (String) oFinderDataBindingProperty;
        }

        if (oFinderPairPropertyValue instanceof FinderPairPropertyValue) {
            finderPairPropertyValue = (FinderPairPropertyValue) oFinderPairPropertyValue;
        }

        if (oFormatPatternProperty instanceof FormatPatternInfo) {
            formatInfo = (FormatPatternInfo) oFormatPatternProperty;
        }

        if (oPluginID instanceof String) {
            pluginID = (String) oPluginID;
        }

        // add QueryField
        addItem(selectableItemProperty, dataTypeProperty, isFinder,
                dataBindingProperty, finderPairPropertyValue, formatInfo,
                pluginID);
    }

    /**
     * ArrayList.add always returns true, so every append reports true.
     */
    public boolean add(QueryField queryField) {
        return queryFieldList.add(queryField);
    }

    /**
     * An index outside 0..size() throws IndexOutOfBoundsException from the backing list.
     */
    public void add(int index, QueryField element) {
        queryFieldList.add(index, element);
    }

    public boolean addAll(Collection<? extends QueryField> c) {
        return queryFieldList.addAll(c);
    }

    public boolean addAll(int index, Collection<? extends QueryField> c) {
        return queryFieldList.addAll(index, c);
    }

    public void clear() {
        queryFieldList.clear();
    }

    public boolean contains(Object o) {
        return queryFieldList.contains(o);
    }

    public boolean containsAll(Collection<?> c) {
        return queryFieldList.containsAll(c);
    }

    public QueryField get(int index) {
        return queryFieldList.get(index);
    }

    public int indexOf(Object o) {
        return queryFieldList.indexOf(o);
    }

    public boolean isEmpty() {
        return queryFieldList.isEmpty();
    }

    public Iterator<QueryField> iterator() {
        return queryFieldList.iterator();
    }

    public int lastIndexOf(Object o) {
        return queryFieldList.lastIndexOf(o);
    }

    public ListIterator<QueryField> listIterator() {
        return queryFieldList.listIterator();
    }

    public ListIterator<QueryField> listIterator(int index) {
        return queryFieldList.listIterator(index);
    }

    public boolean remove(Object o) {
        return queryFieldList.remove(o);
    }

    public QueryField remove(int index) {
        return queryFieldList.remove(index);
    }

    public boolean removeAll(Collection<?> c) {
        return queryFieldList.removeAll(c);
    }

    public boolean retainAll(Collection<?> c) {
        return queryFieldList.retainAll(c);
    }

    public QueryField set(int index, QueryField element) {
        return queryFieldList.set(index, element);
    }

    public int size() {
        return queryFieldList.size();
    }

    public List<QueryField> subList(int fromIndex, int toIndex) {
        return null;
    }

    public Object[] toArray() {
        return queryFieldList.toArray();
    }

    public <T> T[] toArray(T[] a) {
        return queryFieldList.toArray(a);
    }

}
