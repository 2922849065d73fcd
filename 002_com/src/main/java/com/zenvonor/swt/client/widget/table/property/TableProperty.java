package com.zenvonor.swt.client.widget.table.property;

/**
 * Tables can have different properties and support different features.
 * Each of these properties must extend the <code>TableProperty</code> class.
 */
public abstract class TableProperty {

    /**
     * This property type tracker. Each table property must have
     * a type and this type defines the default for that
     * property.
     * 
     * @param <P> The property for which this type tracks
     */
    public static abstract class Type<P extends TableProperty> {
        private static int nextHashCode = 0;
        /**
         * Fixed at construction from a counter shared by all types: the first Type created gets 1,
         * the next 2.
         */
        private final int index = ++nextHashCode;

        public abstract P getDefault();

        /**
         * Final, so subclasses cannot change how types hash.
         */
        @Override
        public final int hashCode() { return index; }
    }

    public TableProperty() { }
}
