/*
 * Models a simple schema type whose values come through two nested types. Member2 is a string type
 * whose only listed value is "auto", and AnonValueAxisDouble is a double type. Each of the three
 * interfaces gets its SchemaType from its own factory over the shared TypeSystemHolder type
 * system.
 */
package com.microsoft.schemas.office.drawing.x2014.chartex;

import org.apache.poi.schemas.ooxml.system.ooxml.TypeSystemHolder;

public interface STValueAxisUnit extends org.apache.xmlbeans.XmlAnySimpleType
{
    org.apache.xmlbeans.impl.schema.SimpleTypeFactory<STValueAxisUnit> axisUnitFactory = new org.apache.xmlbeans.impl.schema.SimpleTypeFactory<STValueAxisUnit>(TypeSystemHolder.typeSystem, "stvalueaxisunita06atype");
    org.apache.xmlbeans.SchemaType axisUnitType = axisUnitFactory.getType();
    
    public interface Member2 extends org.apache.xmlbeans.XmlString
    {
        org.apache.xmlbeans.impl.schema.ElementFactory<Member2> autoFactory = new org.apache.xmlbeans.impl.schema.ElementFactory<Member2>(TypeSystemHolder.typeSystem, "anond010type");
        org.apache.xmlbeans.SchemaType autoType = autoFactory.getType();
        /**
         * This is called to set the initialized constant below. Member2's initialization therefore
         * also loads Enum and builds its one-entry table.
         */
        static boolean initialize() {
            Enum.forString("auto");
            return true;
        } boolean initialized = initialize();
        
        
        final class Enum extends org.apache.xmlbeans.StringEnumAbstractBase
        {
            static final int INT_AUTO = 1;
            public static final org.apache.xmlbeans.StringEnumAbstractBase.Table table = new org.apache.xmlbeans.StringEnumAbstractBase.Table
            (
                new Enum[] {
                  new Enum("auto", INT_AUTO),
                }
            );
            private static final long serialVersionUID = 1L;
            /**
             * Resolves a deserialized copy to the table's shared instance for its int code.
             * Identity comparisons with the "auto" constant therefore keep working.
             */
            private Object readResolve() { return forInt(intValue()); }
            /**
             * Looks the string up in the one-entry table, where "auto" is the only key. It maps to
             * the instance with int code 1.
             */
            public static Enum forString(java.lang.String s) { return (Enum)table.forString(s); }
            public static Enum forInt(int i) { return (Enum)table.forInt(i); }
            private Enum(java.lang.String s, int i) { super(s, i); }
        }
    }
    
    public interface AnonValueAxisDouble extends org.apache.xmlbeans.XmlDouble
    {
        org.apache.xmlbeans.impl.schema.ElementFactory<AnonValueAxisDouble> doubleFactory = new org.apache.xmlbeans.impl.schema.ElementFactory<AnonValueAxisDouble>(TypeSystemHolder.typeSystem, "anon518ftype");
        org.apache.xmlbeans.SchemaType doubleType = doubleFactory.getType();
    }
}
