/*
 * Keeps an ordered list of QueryPanelPropertyBinding entries over a private ArrayList, passing
 * most List calls straight to it. The addItem overloads append either a ready binding or one built
 * from four strings, where null strings become empty ones. subList is the one method that does not
 * delegate: it returns a copy rather than a view.
 */
package com.zenvonor.swt.client.widget.querypanel;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;

public class QueryPropertyBindingList implements List<QueryPanelPropertyBinding> {

    /**
     * Final, so the backing list is created once and lives as long as this wrapper; clear empties
     * it rather than replacing it.
     */
    private final ArrayList<QueryPanelPropertyBinding> queryPropertyBindingList = new ArrayList<QueryPanelPropertyBinding>();

    public QueryPropertyBindingList() {
    }

    public void addItem(QueryPanelPropertyBinding swtQueryPropertyBinding) {
        add(swtQueryPropertyBinding);
    }

    /**
     * The binding is built here; for example addItem("name", null, "1", null) stores the operator
     * and to-value as empty strings.
     */
    public void addItem(String field, String operator, String fromValue, String toValue) {
        add(new QueryPanelPropertyBinding(field, operator, fromValue, toValue));
    }

    public boolean add(QueryPanelPropertyBinding swtQueryPropertyBinding) {
        return queryPropertyBindingList.add(swtQueryPropertyBinding);
    }

    public void add(int index, QueryPanelPropertyBinding swtQueryPropertyBinding) {
        queryPropertyBindingList.add(index, swtQueryPropertyBinding);
    }

    public boolean addAll(Collection<? extends QueryPanelPropertyBinding> c) {
        return queryPropertyBindingList.addAll(c);
    }

    public boolean addAll(int index, Collection<? extends QueryPanelPropertyBinding> c) {
        return queryPropertyBindingList.addAll(index, c);
    }

    public void clear() {
        queryPropertyBindingList.clear();
    }

    public boolean contains(Object object) {
        return queryPropertyBindingList.contains(object);
    }

    public boolean containsAll(Collection<?> c) {
        return queryPropertyBindingList.containsAll(c);
    }

    public QueryPanelPropertyBinding get(int index) {
        return queryPropertyBindingList.get(index);
    }

    public int indexOf(Object object) {
        return queryPropertyBindingList.indexOf(object);
    }

    public boolean isEmpty() {
        return queryPropertyBindingList.isEmpty();
    }

    public Iterator<QueryPanelPropertyBinding> iterator() {
        return queryPropertyBindingList.iterator();
    }

    public int lastIndexOf(Object object) {
        return queryPropertyBindingList.lastIndexOf(object);
    }

    public ListIterator<QueryPanelPropertyBinding> listIterator() {
        return queryPropertyBindingList.listIterator();
    }

    public ListIterator<QueryPanelPropertyBinding> listIterator(int index) {
        return queryPropertyBindingList.listIterator(index);
    }

    public boolean remove(Object object) {
        return queryPropertyBindingList.remove(object);
    }

    public QueryPanelPropertyBinding remove(int index) {
        return queryPropertyBindingList.remove(index);
    }

    public boolean removeAll(Collection<?> c) {
        return queryPropertyBindingList.removeAll(c);
    }

    public boolean retainAll(Collection<?> c) {
        return queryPropertyBindingList.retainAll(c);
    }

    public QueryPanelPropertyBinding set(int index, QueryPanelPropertyBinding element) {
        return queryPropertyBindingList.set(index, element);
    }

    public int size() {
        return queryPropertyBindingList.size();
    }

    /**
     * Copies the entries from fromIndex up to but not including toIndex into a new ArrayList, so
     * changes to the result do not reach this list. For example, on a list of four, subList(1, 3)
     * holds entries 1 and 2. If fromIndex is not below toIndex the loop does not run and an empty
     * list comes back; an index past the end throws from get.
     */
    public List<QueryPanelPropertyBinding> subList(int fromIndex, int toIndex) {
        List<QueryPanelPropertyBinding> subList = new ArrayList<QueryPanelPropertyBinding>();
        for (int i = fromIndex; i < toIndex; i++) {
            subList.add(this.get(i));
        }
        return subList;
    }

    public Object[] toArray() {
        return queryPropertyBindingList.toArray();
    }

    public <T> T[] toArray(T[] a) {
        return queryPropertyBindingList.toArray(a);
    }

}
