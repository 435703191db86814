/*
 * Wraps an element whose single unqualified val attribute holds a double, exposing it both as a
 * primitive and as an XmlDouble through the XmlBeans store. Each accessor locks the shared monitor
 * and checks the object is attached first. The getters read only the stored attribute and do no
 * schema-default lookup.
 */
package com.microsoft.schemas.office.drawing.x2014.chartex.impl;

import com.microsoft.schemas.office.drawing.x2014.chartex.CTPercentageColorPosition;

import javax.xml.namespace.QName;

import org.apache.xmlbeans.SchemaType;
import org.apache.xmlbeans.SimpleValue;
import org.apache.xmlbeans.XmlDouble;
import org.apache.xmlbeans.impl.values.XmlComplexContentImpl;

public class CTPercentageColorPositionImpl extends XmlComplexContentImpl implements CTPercentageColorPosition {
   private static final long serialVersionUID = 1L;
   private static final QName[] PROPERTY_QNAME = new QName[]{new QName("", "val")};

   public CTPercentageColorPositionImpl(SchemaType sType) {
      super(sType);
   }

   /**
    * An absent val returns 0.0, the same as a stored zero, so this getter cannot tell the two
    * apart; xgetVal returns null in that case.
    */
   public double getVal() {
      synchronized(monitor()) {
         this.check_orphaned();
         SimpleValue target = (SimpleValue)this.get_store().find_attribute_user(PROPERTY_QNAME[0]);
         return target == null ? 0.0 : target.getDoubleValue();
      }
   }

   /**
    * Because of the find-or-add step, repeated calls overwrite one val attribute: setVal(25.0)
    * then setVal(75.0) leaves val at 75.0.
    */
   public void setVal(double val) {
      synchronized(monitor()) {
         this.check_orphaned();
         SimpleValue target = (SimpleValue)this.get_store().find_attribute_user(PROPERTY_QNAME[0]);
         if (target == null) {
            target = (SimpleValue)this.get_store().add_attribute_user(PROPERTY_QNAME[0]);
         }

         target.setDoubleValue(val);
      }
   }

   public XmlDouble xgetVal() {
      synchronized(monitor()) {
         this.check_orphaned();
         return (XmlDouble)this.get_store().find_attribute_user(PROPERTY_QNAME[0]);
      }
   }

   /**
    * Copies the value of the given XmlDouble into the node found or created here, sharing the slot
    * that setVal writes.
    */
   public void xsetVal(XmlDouble val) {
      synchronized(monitor()) {
         this.check_orphaned();
         XmlDouble target = (XmlDouble)this.get_store().find_attribute_user(PROPERTY_QNAME[0]);
         if (target == null) {
            target = (XmlDouble)this.get_store().add_attribute_user(PROPERTY_QNAME[0]);
         }

         target.set(val);
      }
   }
}
