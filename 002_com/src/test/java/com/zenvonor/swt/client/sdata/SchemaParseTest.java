/*
 * Parses XSD strings with TypeSchemaInfoParser and inspects the resulting TypeSchemaInfo and its
 * TypeInfo tree. Top-level elements become resource kinds that carry sme flags as typed attribute
 * values. Their named or inline complex types supply ordered properties whose xs types map to
 * DataType values. Enumerations turn into POSSIBLE_VALUES lists, collection properties resolve
 * through their list type to the item type, and a child with sme:pluralName is lifted out as a
 * kind of its own. An undeclared or missing type must fail, while a type that refers back to
 * itself must still resolve.
 */
package com.zenvonor.swt.client.sdata;

import com.google.gwt.junit.client.GWTTestCase;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The XSD a data source is built from: resource kinds, their properties and the attributes the
 * widgets and the write-back read.
 */
public class SchemaParseTest extends GWTTestCase {

    /**
     * Shared schema start tag: it declares the xs, sme, ame and tns prefixes and makes urn:test
     * the target namespace, so tns: references resolve to the types declared after it.
     */
    private static final String OPEN = "<xs:schema xmlns:xs='http://www.w3.org/2001/XMLSchema'"
            + " xmlns:sme='http://schemas.zenvonor.com/sdata/sme/2007' xmlns:ame='urn:ame'"
            + " xmlns:tns='urn:test' targetNamespace='urn:test'>";

    /**
     * Orders exercises most mappings: flags on the kind, read-only, label and maxLength on a
     * property, simple and enumerated types, a two-level collection through Line--list and
     * Tax--list, and a pluralName child. asReports is an async service whose request and response
     * share one type.
     */
    private static final String SCHEMA = OPEN
            + "<xs:element name='Orders' type='tns:Order--type' sme:canPut='true' sme:canDelete='false'/>"
            + "<xs:element name='asReports' sme:invocationMode='async'><xs:complexType><xs:sequence>"
            + "<xs:element name='request' type='tns:Request--type'/><xs:element name='response' type='tns:Request--type'/>"
            + "</xs:sequence></xs:complexType></xs:element>"
            + "<xs:complexType name='Order--type'><xs:all>"
            + "<xs:element name='number' type='xs:string' sme:isReadOnly='true' sme:label='Order No.' sme:maxLength='10'/>"
            + "<xs:element name='quantity' type='xs:short'/>"
            + "<xs:element name='price' type='xs:double'/>"
            + "<xs:element name='placed' type='xs:dateTime'/>"
            + "<xs:element name='status' type='tns:Status--enum'/>"
            + "<xs:element name='priority'><xs:simpleType><xs:restriction base='xs:integer'>"
            + "<xs:enumeration value='1' sme:label='High'/><xs:enumeration value='2'/>"
            + "</xs:restriction></xs:simpleType></xs:element>"
            + "<xs:element name='lines' type='tns:Line--list' sme:isCollection='true'/>"
            + "<xs:element name='Notes' sme:pluralName='Notes'><xs:complexType><xs:all>"
            + "<xs:element name='text' type='xs:string'/></xs:all></xs:complexType></xs:element>"
            + "</xs:all></xs:complexType>"
            + "<xs:simpleType name='Status--enum'><xs:restriction base='xs:string'>"
            + "<xs:enumeration value='O' sme:label='Open'/><xs:enumeration value='C' sme:label='Closed'/>"
            + "</xs:restriction></xs:simpleType>"
            + "<xs:complexType name='Line--list'><xs:sequence><xs:element name='Line' type='tns:Line--type'/></xs:sequence></xs:complexType>"
            + "<xs:complexType name='Line--type'><xs:sequence><xs:element name='product' type='xs:string'/>"
            + "<xs:element name='taxes' type='tns:Tax--list' sme:isCollection='true'/></xs:sequence></xs:complexType>"
            + "<xs:complexType name='Tax--list'><xs:sequence><xs:element name='Tax' type='tns:Tax--type'/></xs:sequence></xs:complexType>"
            + "<xs:complexType name='Tax--type'><xs:sequence><xs:element name='rate' type='xs:decimal'/></xs:sequence></xs:complexType>"
            + "<xs:complexType name='Request--type'><xs:sequence><xs:element name='from' type='xs:date'/></xs:sequence></xs:complexType>"
            + "</xs:schema>";

    @Override
    public String getModuleName() {
        return "com.zenvonor.swt.SwtClientTest";
    }

    /**
     * Reparses the whole schema on every call, so each use starts from a fresh tree.
     */
    private static TypeInfo orders() {
        return TypeSchemaInfoParser.parse(SCHEMA).getTypeInfo("Orders");
    }

    /**
     * Renders each possible value as label=value:primitive, so the label, the raw string and the
     * converted value can be compared in a single list. The property must carry a POSSIBLE_VALUES
     * attribute holding a SimpleTypeSchema.
     */
    private static List<Object> values(TypeInfo property) {
        List<Object> values = new ArrayList<Object>();
        for (SimpleTypeElement element : ((SimpleTypeSchema) property.getAttributeValue("POSSIBLE_VALUES")).getValues()) {
            values.add(element.getLabel() + "=" + element.getValue() + ":" + element.getPrimitiveValue());
        }
        return values;
    }

    public void testEachTopLevelElementIsAResourceKindWithItsFlagsAndInvocationMode() {
        TypeSchemaInfo schema = TypeSchemaInfoParser.parse(SCHEMA);
        TypeInfo orders = schema.getTypeInfo("Orders");
        // Boolean sme flags are expected to come back as Boolean objects, not as the strings true
        // and false.
        assertEquals(Boolean.TRUE, orders.getAttributeValue("sme:canPut"));
        assertEquals(Boolean.FALSE, orders.getAttributeValue("sme:canDelete"));

        TypeInfo report = schema.getTypeInfo("asReports");
        // The string async maps to the enum constant, and the inline anonymous complex type gives
        // the kind its request and response properties.
        assertEquals(ServiceInvocationSupportedMode.ASYNC, report.getAttributeValue("sme:invocationMode"));
        assertEquals(TypeElementInfo.DataType.DATE, report.getPropertyType("request").getPropertyType("from").getType());
        assertNotNull(report.getPropertyType("response"));
    }

    public void testPropertiesKeepTheirOrderTypesAndFlags() {
        TypeInfo orders = orders();
        // The declaration order of the xs:all is kept, and Notes is absent because its pluralName
        // turns it into a separate kind.
        assertEquals(Arrays.asList("number", "quantity", "price", "placed", "status", "priority", "lines"),
                new ArrayList<String>(orders.getProperties()));
        TypeInfo number = orders.getPropertyType("number");
        assertEquals(TypeElementInfo.DataType.STRING, number.getType());
        assertEquals(Boolean.TRUE, number.getAttributeValue("sme:isReadOnly"));
        assertEquals("Order No.", number.getAttributeValue("sme:label"));
        // Unlike the Boolean flags, maxLength stays the string 10.
        assertEquals("10", number.getAttributeValue("sme:maxLength"));
        assertEquals(TypeElementInfo.DataType.SHORT, orders.getPropertyType("quantity").getType());
        assertEquals(TypeElementInfo.DataType.DOUBLE, orders.getPropertyType("price").getType());
        // xs:dateTime is expected to map to the same DATE data type as xs:date.
        assertEquals(TypeElementInfo.DataType.DATE, orders.getPropertyType("placed").getType());
    }

    public void testEnumerationsBecomeTypedPossibleValuesLabelledOrNot() {
        TypeInfo status = orders().getPropertyType("status");
        assertEquals(TypeElementInfo.DataType.STRING, status.getType());
        // The restriction base xs:string sets the property's type, and each enumeration's
        // sme:label becomes its label, so O is shown as Open.
        assertEquals(Arrays.asList("Open=O:O", "Closed=C:C"), values(status));

        TypeInfo priority = orders().getPropertyType("priority");
        assertEquals(TypeElementInfo.DataType.INTEGER, priority.getType());
        // The second enumeration has no label, so its value 2 serves as the label, and the
        // xs:integer base makes each primitive value an Integer.
        assertEquals(Arrays.asList("High=1:1", "2=2:2"), values(priority));
        assertEquals(Integer.valueOf(1),
                ((SimpleTypeSchema) priority.getAttributeValue("POSSIBLE_VALUES")).getValues().get(0).getPrimitiveValue());
    }

    public void testCollectionsAreTypedByTheirItemsAndPluralChildrenBecomeKinds() {
        TypeSchemaInfo schema = TypeSchemaInfoParser.parse(SCHEMA);
        TypeInfo lines = schema.getTypeInfo("Orders").getPropertyType("lines");
        // lines is declared as Line--list, but its collection type has the properties of the
        // single Line item inside the list.
        assertTrue(lines.isCollection());
        assertEquals(Arrays.asList("product", "taxes"), new ArrayList<String>(lines.getCollectionType().getProperties()));
        assertEquals(TypeElementInfo.DataType.DECIMAL,
                schema.getTypeInfo("Orders", "lines/taxes").getPropertyType("rate").getType());

        // Notes is not a property of Orders but a top-level kind reached by its own name.
        assertNull(schema.getTypeInfo("Orders").getPropertyType("Notes"));
        assertEquals(TypeElementInfo.DataType.STRING, schema.getTypeInfo("Notes").getPropertyType("text").getType());
    }

    public void testAnUndeclaredTypeOrAnElementWithoutAnyTypeIsAParseError() {
        try {
            // tns:Missing names no declared type, so parsing must throw rather than leave the kind
            // untyped.
            TypeSchemaInfoParser.parse(OPEN + "<xs:element name='Orders' type='tns:Missing'/></xs:schema>");
            fail("a kind of an undeclared type was parsed");
        } catch (ParseException expected) {
        }
        try {
            // Here the number element has neither a type attribute nor an inline type.
            TypeSchemaInfoParser.parse(OPEN + "<xs:element name='Orders'><xs:complexType><xs:all>"
                    + "<xs:element name='number'/></xs:all></xs:complexType></xs:element></xs:schema>");
            fail("a property without a type was parsed");
        } catch (ParseException expected) {
        }
    }

    /** An employee's manager is an employee, and so is the head of the employee's department. */
    public void testATypeThatRefersBackToItselfIsOneType() {
        TypeSchemaInfo schema = TypeSchemaInfoParser.parse(OPEN
                + "<xs:element name='Employees' type='tns:Employee--type'/>"
                + "<xs:complexType name='Employee--type'><xs:all>"
                + "<xs:element name='name' type='xs:string'/>"
                + "<xs:element name='manager' type='tns:Employee--type'/>"
                + "<xs:element name='department' type='tns:Department--type'/>"
                + "<xs:element name='reports' type='tns:Employee--list' sme:isCollection='true'/>"
                + "</xs:all></xs:complexType>"
                + "<xs:complexType name='Department--type'><xs:all>"
                + "<xs:element name='head' type='tns:Employee--type'/></xs:all></xs:complexType>"
                + "<xs:complexType name='Employee--list'><xs:sequence>"
                + "<xs:element name='Employee' type='tns:Employee--type'/></xs:sequence></xs:complexType>"
                + "</xs:schema>");

        TypeInfo employees = schema.getTypeInfo("Employees");
        TypeInfo manager = employees.getPropertyType("manager");
        // manager lists the same four properties as the kind itself, so the self-reference
        // resolves instead of failing or stopping at an empty type.
        assertEquals(Arrays.asList("name", "manager", "department", "reports"), new ArrayList<String>(manager.getProperties()));
        assertEquals(TypeElementInfo.DataType.STRING, manager.getPropertyType("manager").getPropertyType("name").getType());
        assertEquals(TypeElementInfo.DataType.STRING,
                employees.getPropertyType("department").getPropertyType("head").getPropertyType("name").getType());
        // reports/reports passes through the Employee--list item twice and still lands on a type
        // that has name.
        assertEquals(TypeElementInfo.DataType.STRING,
                schema.getTypeInfo("Employees", "reports/reports").getPropertyType("name").getType());
    }
}
