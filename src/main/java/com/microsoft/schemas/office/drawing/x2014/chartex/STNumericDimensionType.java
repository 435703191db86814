/*
 * Models a string-valued schema type limited to five dimension names. The interface's static
 * factory looks up its schema type in the shared type system. The nested Enum keeps a table that
 * maps each name to an int code, from 1 for "val" to 5 for "colorVal".
 */
package com.microsoft.schemas.office.drawing.x2014.chartex;

import org.apache.poi.schemas.ooxml.system.ooxml.TypeSystemHolder;

public interface STNumericDimensionType extends org.apache.xmlbeans.XmlString
{
    org.apache.xmlbeans.impl.schema.SimpleTypeFactory<STNumericDimensionType> dimensionFactory = new org.apache.xmlbeans.impl.schema.SimpleTypeFactory<STNumericDimensionType>(TypeSystemHolder.typeSystem, "stnumericdimensiontypeb423type");
    org.apache.xmlbeans.SchemaType dimensionType = dimensionFactory.getType();
    /**
     * This runs once, while the interface sets the initialized constant below. Each lookup loads
     * Enum and builds its table, so later forString and forInt calls find it filled.
     */
    static boolean initialize() {
        Enum.forString("val");
        Enum.forString("x");
        Enum.forString("y");
        Enum.forString("size");
        Enum.forString("colorVal");
        return true;
    } boolean initialized = initialize();
    
    
    final class Enum extends org.apache.xmlbeans.StringEnumAbstractBase
    {
        static final int INT_VAL = 1;
        static final int INT_X = 2;
        static final int INT_Y = 3;
        static final int INT_SIZE = 4;
        static final int INT_COLOR_VAL = 5;
        public static final org.apache.xmlbeans.StringEnumAbstractBase.Table table = new org.apache.xmlbeans.StringEnumAbstractBase.Table
        (
            new Enum[] {
              new Enum("val", INT_VAL),
              new Enum("x", INT_X),
              new Enum("y", INT_Y),
              new Enum("size", INT_SIZE),
              new Enum("colorVal", INT_COLOR_VAL),
            }
        );
        private static final long serialVersionUID = 1L;
        /**
         * Deserialization would otherwise create a fresh Enum. Looking the value up by its int
         * code returns the table's shared instance, so == comparisons still hold.
         */
        private Object readResolve() { return forInt(intValue()); }
        public static Enum forString(java.lang.String s) { return (Enum)table.forString(s); }
        public static Enum forInt(int i) { return (Enum)table.forInt(i); }
        private Enum(java.lang.String s, int i) { super(s, i); }
    }
}
