/*
 * Wraps an element whose single unqualified val attribute holds a parent-label layout enum, with
 * enum and typed-XML getters and setters over the XmlBeans store. All four accessors lock the
 * shared monitor and check that the object is attached before touching the store. The getters read
 * only the stored attribute, with no schema-default fallback, so an absent val yields null from
 * both getVal and xgetVal.
 */
package com.microsoft.schemas.office.drawing.x2014.chartex.impl;

import com.microsoft.schemas.office.drawing.x2014.chartex.STParentLabelLayout;
import com.microsoft.schemas.office.drawing.x2014.chartex.CTParentLabelLayout;

import javax.xml.namespace.QName;

import org.apache.xmlbeans.SchemaType;
import org.apache.xmlbeans.SimpleValue;
import org.apache.xmlbeans.impl.values.XmlComplexContentImpl;

public class CTParentLabelLayoutImpl extends XmlComplexContentImpl implements CTParentLabelLayout {
   private static final long serialVersionUID = 1L;
   private static final QName[] PROPERTY_QNAME = new QName[]{new QName("", "val")};

   public CTParentLabelLayoutImpl(SchemaType sType) {
      super(sType);
   }

   public STParentLabelLayout.Enum getVal() {
      synchronized(monitor()) {
         this.check_orphaned();
         SimpleValue target = (SimpleValue)this.get_store().find_attribute_user(PROPERTY_QNAME[0]);
         // Returns null when val was never written, because no default lookup happens here.
         return target == null ? null : (STParentLabelLayout.Enum)target.getEnumValue();
      }
   }

   /**
    * The find-or-add step keeps exactly one val attribute: the first call creates it and later
    * calls overwrite it.
    */
   public void setVal(STParentLabelLayout.Enum val) {
      synchronized(monitor()) {
         this.check_orphaned();
         SimpleValue target = (SimpleValue)this.get_store().find_attribute_user(PROPERTY_QNAME[0]);
         if (target == null) {
            target = (SimpleValue)this.get_store().add_attribute_user(PROPERTY_QNAME[0]);
         }

         target.setEnumValue(val);
      }
   }

   public STParentLabelLayout xgetVal() {
      synchronized(monitor()) {
         this.check_orphaned();
         return (STParentLabelLayout)this.get_store().find_attribute_user(PROPERTY_QNAME[0]);
      }
   }

   /**
    * Takes a typed STParentLabelLayout object instead of an enum constant and copies its value
    * through the same find-or-add step.
    */
   public void xsetVal(STParentLabelLayout val) {
      synchronized(monitor()) {
         this.check_orphaned();
         STParentLabelLayout target = (STParentLabelLayout)this.get_store().find_attribute_user(PROPERTY_QNAME[0]);
         if (target == null) {
            target = (STParentLabelLayout)this.get_store().add_attribute_user(PROPERTY_QNAME[0]);
         }

         target.set(val);
      }
   }
}
