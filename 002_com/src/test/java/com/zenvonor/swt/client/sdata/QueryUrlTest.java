/*
 * Builds SDataQueryBuilder instances against one fixed Customers resource path and compares the
 * exact URL strings they produce. Feed URLs list where, orderBy, includeSchema, include, select,
 * then startIndex or startKey with keyDirection, then count, each value percent-encoded, and a
 * feed needs a start index or a key. Entry URLs put the quoted key or a stateful target in
 * parentheses after the path.
 */
package com.zenvonor.swt.client.sdata;

import com.google.gwt.junit.client.GWTTestCase;
import com.zenvonor.swt.client.core.SortSpecification;
import com.zenvonor.swt.common.filter.Operator;
import com.zenvonor.swt.common.filter.QueryExpression;

import java.util.Arrays;

/**
 * The query part of feed and entry URLs: parameter order, encoding, keys, and the where clause.
 */
public class QueryUrlTest extends GWTTestCase {

    private static final String BASE = "/SDataServlet/sdata/app/contract/-/Customers";

    @Override
    public String getModuleName() {
        return "com.zenvonor.swt.SwtClientTest";
    }

    public void testFeedParametersGoInWireOrderEachEncoded() {
        SDataQueryBuilder query = new SDataQueryBuilder(BASE);
        query.setCount(10);
        query.setStartIndex(21);
        query.setSelectedProperties(Arrays.asList("name", "city"));
        query.setIncludedChildren(Arrays.asList("lines"));
        query.setIncludeSchema(true);
        SortSpecification sort = new SortSpecification();
        sort.add("name", SortSpecification.SortOrder.ASCENDING);
        sort.add("balance", SortSpecification.SortOrder.DESCENDING);
        query.setOrderByClause(sort);
        query.setWhereClause(QueryExpression.identifierOpLiteral("city", Operator.EQUALS, "St. Paul/MN"));

        // The space becomes %20, the slash in St. Paul/MN becomes %2F and the list commas become
        // %2C, while the literal's single quotes and the where clause's parentheses stay as they
        // are.
        assertEquals(BASE + "?where=(city%20eq%20'St.%20Paul%2FMN')&orderBy=name%20asc%2Cbalance%20desc"
                + "&includeSchema=true&include=lines&select=name%2Ccity&startIndex=21&count=10",
                query.getFeedQueryUrl());
    }

    public void testAStartKeyIsQuotedWithItsQuotesDoubledAndCarriesItsDirection() {
        SDataQueryBuilder query = new SDataQueryBuilder(BASE);
        query.setStartKey("O'Neil & Co");
        query.setKeyDirection(KeyDirection.LESS_THAN_OR_EQUAL);
        query.setCount(-10);
        // O'Neil & Co becomes 'O''Neil%20%26%20Co': the inner quote is doubled, then the spaces
        // and the ampersand are encoded. The negative count passes through unchanged as -10.
        assertEquals(BASE + "?startKey='O''Neil%20%26%20Co'&keyDirection=le&count=-10", query.getFeedQueryUrl());

        query.setStartIndex(5);
        // Once a start index is set, the start key and key direction drop out of the feed URL,
        // although the key was never cleared.
        assertEquals(BASE + "?startIndex=5&count=-10", query.getFeedQueryUrl());
    }

    public void testAFeedWithNeitherStartIndexNorKeyIsRefused() {
        try {
            new SDataQueryBuilder(BASE).getFeedQueryUrl();
            fail("a feed URL without a start was built");
        } catch (IllegalStateException expected) {
        }
    }

    /** Finding by property values reads a copy of the data source's query. */
    public void testACopyStartsAtTheFirstRowReadsAtLeastOneAndForgetsTheKey() {
        SDataQueryBuilder query = new SDataQueryBuilder(BASE);
        query.setStartKey("K");
        SDataQueryBuilder copy = new SDataQueryBuilder(query);
        copy.setWhereClause(QueryExpression.identifierOpLiteral("id", Operator.EQUALS, "7"));
        // The copy keeps no start key, so the URL falls back to startIndex=1 and count=1 even
        // though no count was ever set.
        assertEquals(BASE + "?where=(id%20eq%20'7')&startIndex=1&count=1", copy.getFeedQueryUrl());
    }

    public void testAnEntryIsSelectedByItsWholeQuotedKeyEncodedOrByAStatefulTarget() {
        SDataQueryBuilder query = new SDataQueryBuilder(BASE);
        query.setStartKey("O'Neil;default");
        query.setIncludedChildren(Arrays.asList("lines"));
        query.setSelectedProperties(Arrays.asList("details/id", "details/value"));
        // The entry URL carries no where, count or start parameters, and the semicolon inside the
        // key is encoded as %3B.
        assertEquals(BASE + "('O''Neil%3Bdefault')?include=lines&select=details%2Fid%2Cdetails%2Fvalue",
                query.getEntryQueryUrl());

        SDataQueryBuilder stateful = new SDataQueryBuilder(BASE);
        stateful.setStatefulTarget(StatefulTarget.CURRENT);
        stateful.setRequestTemplate(true);
        stateful.setIncludeSchema(true);
        // A stateful target takes the place of the quoted key, and requesting a template adds
        // /$template before the query.
        assertEquals(BASE + "(current)/$template?includeSchema=true", stateful.getEntryQueryUrl());
    }
}
