/*
 * Maps a page-setup XML element's nine unqualified attributes onto typed Java accessors, reading
 * and writing them through the XmlBeans store behind this object. Each attribute has a get/xget
 * pair, a set/xset pair, an isSet test and an unset, and all of them index the shared
 * PROPERTY_QNAME table, so one slot number picks one attribute. Every accessor first takes the
 * monitor lock and checks the object is still attached, then looks the attribute up. Getters fall
 * back to the schema default, while setters create the attribute on first write. The primitive
 * getters turn a missing value into false, 0 or null, so isSet is the only way to tell absence
 * from a stored zero.
 */
package com.microsoft.schemas.office.drawing.x2014.chartex.impl;

import com.microsoft.schemas.office.drawing.x2014.chartex.STPageOrientation;
import com.microsoft.schemas.office.drawing.x2014.chartex.CTPageSetup;

import javax.xml.namespace.QName;

import org.apache.xmlbeans.SchemaType;
import org.apache.xmlbeans.SimpleValue;
import org.apache.xmlbeans.XmlBoolean;
import org.apache.xmlbeans.XmlInt;
import org.apache.xmlbeans.XmlUnsignedInt;
import org.apache.xmlbeans.impl.values.XmlComplexContentImpl;

public class CTPageSetupImpl extends XmlComplexContentImpl implements CTPageSetup {
   private static final long serialVersionUID = 1L;
   /**
    * Slot order matters because every accessor reads its attribute by a fixed index: 0 paperSize,
    * 1 firstPageNumber, 2 orientation, 3 blackAndWhite, 4 draft, 5 useFirstPageNumber, 6
    * horizontalDpi, 7 verticalDpi, 8 copies. Reordering this array would silently swap which
    * attribute each method touches. The empty namespace URI matches attributes written without a
    * prefix.
    */
   private static final QName[] PROPERTY_QNAME = new QName[]{new QName("", "paperSize"), new QName("", "firstPageNumber"), new QName("", "orientation"), new QName("", "blackAndWhite"), new QName("", "draft"), new QName("", "useFirstPageNumber"), new QName("", "horizontalDpi"), new QName("", "verticalDpi"), new QName("", "copies")};

   /**
    * The schema type is handed to the base class, and the default lookups in the getters below
    * depend on the type the instance was built with.
    */
   public CTPageSetupImpl(SchemaType sType) {
      super(sType);
   }

   /**
    * Resolves the value in two steps: first the attribute actually present in the store, then the
    * default declared by the schema. Only when both are absent does it return false, so a false
    * result does not prove the attribute was written.
    */
   public boolean getBlackAndWhite() {
      // Every accessor locks the same monitor, so this read cannot interleave with a write made
      // through another accessor on the same store.
      synchronized(monitor()) {
         // Runs before any store access so that an object detached from its document fails here
         // instead of reading from the store.
         this.check_orphaned();
         SimpleValue target = (SimpleValue)this.get_store().find_attribute_user(PROPERTY_QNAME[3]);
         if (target == null) {
            target = (SimpleValue)this.get_default_attribute_value(PROPERTY_QNAME[3]);
         }

         return target == null ? false : target.getBooleanValue();
      }
   }

   /**
    * The attribute is unsigned 32-bit, so it is returned as long; values from 2147483648 to
    * 4294967295 would not fit in int.
    */
   public long getCopies() {
      synchronized(monitor()) {
         this.check_orphaned();
         SimpleValue target = (SimpleValue)this.get_store().find_attribute_user(PROPERTY_QNAME[8]);
         if (target == null) {
            target = (SimpleValue)this.get_default_attribute_value(PROPERTY_QNAME[8]);
         }

         // With no stored attribute and no schema default the result is 0, the same as a stored 0;
         // use isSetCopies to tell them apart.
         return target == null ? 0L : target.getLongValue();
      }
   }

   public boolean getDraft() {
      synchronized(monitor()) {
         this.check_orphaned();
         SimpleValue target = (SimpleValue)this.get_store().find_attribute_user(PROPERTY_QNAME[4]);
         if (target == null) {
            target = (SimpleValue)this.get_default_attribute_value(PROPERTY_QNAME[4]);
         }

         return target == null ? false : target.getBooleanValue();
      }
   }

   /**
    * Uses the same present-then-default lookup. A result of 0 is also what an absent attribute
    * with no default gives, so check isSetFirstPageNumber when that distinction matters.
    */
   public long getFirstPageNumber() {
      synchronized(monitor()) {
         this.check_orphaned();
         SimpleValue target = (SimpleValue)this.get_store().find_attribute_user(PROPERTY_QNAME[1]);
         if (target == null) {
            target = (SimpleValue)this.get_default_attribute_value(PROPERTY_QNAME[1]);
         }

         return target == null ? 0L : target.getLongValue();
      }
   }

   /**
    * The DPI attributes are signed 32-bit, so they are read with getIntValue rather than widened
    * to long like the unsigned ones.
    */
   public int getHorizontalDpi() {
      synchronized(monitor()) {
         this.check_orphaned();
         SimpleValue target = (SimpleValue)this.get_store().find_attribute_user(PROPERTY_QNAME[6]);
         if (target == null) {
            target = (SimpleValue)this.get_default_attribute_value(PROPERTY_QNAME[6]);
         }

         return target == null ? 0 : target.getIntValue();
      }
   }

   /**
    * Unlike the primitive getters, this one returns null when neither a stored attribute nor a
    * schema default exists, so callers must handle null before switching on the enum.
    */
   public STPageOrientation.Enum getOrientation() {
      synchronized(monitor()) {
         this.check_orphaned();
         SimpleValue target = (SimpleValue)this.get_store().find_attribute_user(PROPERTY_QNAME[2]);
         if (target == null) {
            target = (SimpleValue)this.get_default_attribute_value(PROPERTY_QNAME[2]);
         }

         // The cast takes the enum constant carried by the value object found for slot 2.
         return target == null ? null : (STPageOrientation.Enum)target.getEnumValue();
      }
   }

   /**
    * Returns the stored number as is, with no meaning attached to it here. An absent attribute
    * with no default gives 0.
    */
   public long getPaperSize() {
      synchronized(monitor()) {
         this.check_orphaned();
         SimpleValue target = (SimpleValue)this.get_store().find_attribute_user(PROPERTY_QNAME[0]);
         if (target == null) {
            target = (SimpleValue)this.get_default_attribute_value(PROPERTY_QNAME[0]);
         }

         return target == null ? 0L : target.getLongValue();
      }
   }

   /**
    * Read on its own, with nothing here linking it to getFirstPageNumber; each flag and number is
    * stored and defaulted separately.
    */
   public boolean getUseFirstPageNumber() {
      synchronized(monitor()) {
         this.check_orphaned();
         SimpleValue target = (SimpleValue)this.get_store().find_attribute_user(PROPERTY_QNAME[5]);
         if (target == null) {
            target = (SimpleValue)this.get_default_attribute_value(PROPERTY_QNAME[5]);
         }

         return target == null ? false : target.getBooleanValue();
      }
   }

   public int getVerticalDpi() {
      synchronized(monitor()) {
         this.check_orphaned();
         SimpleValue target = (SimpleValue)this.get_store().find_attribute_user(PROPERTY_QNAME[7]);
         if (target == null) {
            target = (SimpleValue)this.get_default_attribute_value(PROPERTY_QNAME[7]);
         }

         // Like getHorizontalDpi, an absent value with no default becomes 0, which a caller could
         // mistake for a real setting.
         return target == null ? 0 : target.getIntValue();
      }
   }

   /**
    * Looks only at the stored attribute and ignores schema defaults, so it can return false while
    * getBlackAndWhite still returns a schema default.
    */
   public boolean isSetBlackAndWhite() {
      synchronized(monitor()) {
         this.check_orphaned();
         return this.get_store().find_attribute_user(PROPERTY_QNAME[3]) != null;
      }
   }

   /**
    * True only once setCopies or xsetCopies has written the attribute, or it was present in the
    * parsed document; a default never counts.
    */
   public boolean isSetCopies() {
      synchronized(monitor()) {
         this.check_orphaned();
         return this.get_store().find_attribute_user(PROPERTY_QNAME[8]) != null;
      }
   }

   public boolean isSetDraft() {
      synchronized(monitor()) {
         this.check_orphaned();
         return this.get_store().find_attribute_user(PROPERTY_QNAME[4]) != null;
      }
   }

   public boolean isSetFirstPageNumber() {
      synchronized(monitor()) {
         this.check_orphaned();
         return this.get_store().find_attribute_user(PROPERTY_QNAME[1]) != null;
      }
   }

   public boolean isSetHorizontalDpi() {
      synchronized(monitor()) {
         this.check_orphaned();
         return this.get_store().find_attribute_user(PROPERTY_QNAME[6]) != null;
      }
   }

   public boolean isSetOrientation() {
      synchronized(monitor()) {
         this.check_orphaned();
         return this.get_store().find_attribute_user(PROPERTY_QNAME[2]) != null;
      }
   }

   /**
    * Same store-only check. For example, after unsetPaperSize this returns false even though
    * getPaperSize may still return a schema default.
    */
   public boolean isSetPaperSize() {
      synchronized(monitor()) {
         this.check_orphaned();
         return this.get_store().find_attribute_user(PROPERTY_QNAME[0]) != null;
      }
   }

   public boolean isSetUseFirstPageNumber() {
      synchronized(monitor()) {
         this.check_orphaned();
         return this.get_store().find_attribute_user(PROPERTY_QNAME[5]) != null;
      }
   }

   public boolean isSetVerticalDpi() {
      synchronized(monitor()) {
         this.check_orphaned();
         return this.get_store().find_attribute_user(PROPERTY_QNAME[7]) != null;
      }
   }

   /**
    * The find-or-add step keeps at most one attribute of this name: the first call creates it, and
    * later calls overwrite the same node in place.
    */
   public void setBlackAndWhite(boolean blackAndWhite) {
      synchronized(monitor()) {
         this.check_orphaned();
         SimpleValue target = (SimpleValue)this.get_store().find_attribute_user(PROPERTY_QNAME[3]);
         if (target == null) {
            target = (SimpleValue)this.get_store().add_attribute_user(PROPERTY_QNAME[3]);
         }

         target.setBooleanValue(blackAndWhite);
      }
   }

   /**
    * Takes long to cover the unsigned 32-bit range of the attribute, the same range that getCopies
    * returns.
    */
   public void setCopies(long copies) {
      synchronized(monitor()) {
         this.check_orphaned();
         SimpleValue target = (SimpleValue)this.get_store().find_attribute_user(PROPERTY_QNAME[8]);
         if (target == null) {
            target = (SimpleValue)this.get_store().add_attribute_user(PROPERTY_QNAME[8]);
         }

         target.setLongValue(copies);
      }
   }

   public void setDraft(boolean draft) {
      synchronized(monitor()) {
         this.check_orphaned();
         SimpleValue target = (SimpleValue)this.get_store().find_attribute_user(PROPERTY_QNAME[4]);
         if (target == null) {
            target = (SimpleValue)this.get_store().add_attribute_user(PROPERTY_QNAME[4]);
         }

         target.setBooleanValue(draft);
      }
   }

   public void setFirstPageNumber(long firstPageNumber) {
      synchronized(monitor()) {
         this.check_orphaned();
         SimpleValue target = (SimpleValue)this.get_store().find_attribute_user(PROPERTY_QNAME[1]);
         if (target == null) {
            target = (SimpleValue)this.get_store().add_attribute_user(PROPERTY_QNAME[1]);
         }

         target.setLongValue(firstPageNumber);
      }
   }

   /**
    * Uses the same find-or-add step, so setHorizontalDpi(300) followed by setHorizontalDpi(600)
    * leaves one attribute holding 600.
    */
   public void setHorizontalDpi(int horizontalDpi) {
      synchronized(monitor()) {
         this.check_orphaned();
         SimpleValue target = (SimpleValue)this.get_store().find_attribute_user(PROPERTY_QNAME[6]);
         if (target == null) {
            target = (SimpleValue)this.get_store().add_attribute_user(PROPERTY_QNAME[6]);
         }

         target.setIntValue(horizontalDpi);
      }
   }

   public void setOrientation(STPageOrientation.Enum orientation) {
      synchronized(monitor()) {
         this.check_orphaned();
         SimpleValue target = (SimpleValue)this.get_store().find_attribute_user(PROPERTY_QNAME[2]);
         if (target == null) {
            target = (SimpleValue)this.get_store().add_attribute_user(PROPERTY_QNAME[2]);
         }

         target.setEnumValue(orientation);
      }
   }

   public void setPaperSize(long paperSize) {
      synchronized(monitor()) {
         this.check_orphaned();
         SimpleValue target = (SimpleValue)this.get_store().find_attribute_user(PROPERTY_QNAME[0]);
         if (target == null) {
            target = (SimpleValue)this.get_store().add_attribute_user(PROPERTY_QNAME[0]);
         }

         target.setLongValue(paperSize);
      }
   }

   /**
    * Writes only this flag; firstPageNumber is left as it was, whether stored, defaulted or
    * absent.
    */
   public void setUseFirstPageNumber(boolean useFirstPageNumber) {
      synchronized(monitor()) {
         this.check_orphaned();
         SimpleValue target = (SimpleValue)this.get_store().find_attribute_user(PROPERTY_QNAME[5]);
         if (target == null) {
            target = (SimpleValue)this.get_store().add_attribute_user(PROPERTY_QNAME[5]);
         }

         target.setBooleanValue(useFirstPageNumber);
      }
   }

   public void setVerticalDpi(int verticalDpi) {
      synchronized(monitor()) {
         this.check_orphaned();
         SimpleValue target = (SimpleValue)this.get_store().find_attribute_user(PROPERTY_QNAME[7]);
         if (target == null) {
            target = (SimpleValue)this.get_store().add_attribute_user(PROPERTY_QNAME[7]);
         }

         target.setIntValue(verticalDpi);
      }
   }

   /**
    * Removes the stored attribute. Afterwards isSetBlackAndWhite is false and getBlackAndWhite
    * falls back to the schema default, or to false without one.
    */
   public void unsetBlackAndWhite() {
      synchronized(monitor()) {
         this.check_orphaned();
         this.get_store().remove_attribute(PROPERTY_QNAME[3]);
      }
   }

   /**
    * After removal getCopies returns the schema default, or 0 if the schema declares none.
    */
   public void unsetCopies() {
      synchronized(monitor()) {
         this.check_orphaned();
         this.get_store().remove_attribute(PROPERTY_QNAME[8]);
      }
   }

   public void unsetDraft() {
      synchronized(monitor()) {
         this.check_orphaned();
         this.get_store().remove_attribute(PROPERTY_QNAME[4]);
      }
   }

   public void unsetFirstPageNumber() {
      synchronized(monitor()) {
         this.check_orphaned();
         this.get_store().remove_attribute(PROPERTY_QNAME[1]);
      }
   }

   public void unsetHorizontalDpi() {
      synchronized(monitor()) {
         this.check_orphaned();
         this.get_store().remove_attribute(PROPERTY_QNAME[6]);
      }
   }

   /**
    * After removal getOrientation can return null if the schema gives no default, so readers must
    * expect that.
    */
   public void unsetOrientation() {
      synchronized(monitor()) {
         this.check_orphaned();
         this.get_store().remove_attribute(PROPERTY_QNAME[2]);
      }
   }

   public void unsetPaperSize() {
      synchronized(monitor()) {
         this.check_orphaned();
         this.get_store().remove_attribute(PROPERTY_QNAME[0]);
      }
   }

   public void unsetUseFirstPageNumber() {
      synchronized(monitor()) {
         this.check_orphaned();
         this.get_store().remove_attribute(PROPERTY_QNAME[5]);
      }
   }

   public void unsetVerticalDpi() {
      synchronized(monitor()) {
         this.check_orphaned();
         this.get_store().remove_attribute(PROPERTY_QNAME[7]);
      }
   }

   /**
    * Returns a value object rather than a primitive: the stored node when present, else the schema
    * default object, else null. It never maps absence to false.
    */
   public XmlBoolean xgetBlackAndWhite() {
      synchronized(monitor()) {
         this.check_orphaned();
         XmlBoolean target = (XmlBoolean)this.get_store().find_attribute_user(PROPERTY_QNAME[3]);
         if (target == null) {
            target = (XmlBoolean)this.get_default_attribute_value(PROPERTY_QNAME[3]);
         }

         return target;
      }
   }

   /**
    * Exposes the typed XmlUnsignedInt, so callers can inspect the schema-typed value instead of
    * the converted long; the result is null when absent with no default.
    */
   public XmlUnsignedInt xgetCopies() {
      synchronized(monitor()) {
         this.check_orphaned();
         XmlUnsignedInt target = (XmlUnsignedInt)this.get_store().find_attribute_user(PROPERTY_QNAME[8]);
         if (target == null) {
            target = (XmlUnsignedInt)this.get_default_attribute_value(PROPERTY_QNAME[8]);
         }

         return target;
      }
   }

   public XmlBoolean xgetDraft() {
      synchronized(monitor()) {
         this.check_orphaned();
         XmlBoolean target = (XmlBoolean)this.get_store().find_attribute_user(PROPERTY_QNAME[4]);
         if (target == null) {
            target = (XmlBoolean)this.get_default_attribute_value(PROPERTY_QNAME[4]);
         }

         return target;
      }
   }

   public XmlUnsignedInt xgetFirstPageNumber() {
      synchronized(monitor()) {
         this.check_orphaned();
         XmlUnsignedInt target = (XmlUnsignedInt)this.get_store().find_attribute_user(PROPERTY_QNAME[1]);
         if (target == null) {
            target = (XmlUnsignedInt)this.get_default_attribute_value(PROPERTY_QNAME[1]);
         }

         return target;
      }
   }

   /**
    * Returns XmlInt to match the signed attribute type used by getHorizontalDpi, with the same
    * store-then-default order and null when neither exists.
    */
   public XmlInt xgetHorizontalDpi() {
      synchronized(monitor()) {
         this.check_orphaned();
         XmlInt target = (XmlInt)this.get_store().find_attribute_user(PROPERTY_QNAME[6]);
         if (target == null) {
            target = (XmlInt)this.get_default_attribute_value(PROPERTY_QNAME[6]);
         }

         return target;
      }
   }

   /**
    * Returns the typed STPageOrientation value object, or null if the attribute is absent and has
    * no default.
    */
   public STPageOrientation xgetOrientation() {
      synchronized(monitor()) {
         this.check_orphaned();
         STPageOrientation target = (STPageOrientation)this.get_store().find_attribute_user(PROPERTY_QNAME[2]);
         if (target == null) {
            target = (STPageOrientation)this.get_default_attribute_value(PROPERTY_QNAME[2]);
         }

         return target;
      }
   }

   public XmlUnsignedInt xgetPaperSize() {
      synchronized(monitor()) {
         this.check_orphaned();
         XmlUnsignedInt target = (XmlUnsignedInt)this.get_store().find_attribute_user(PROPERTY_QNAME[0]);
         if (target == null) {
            target = (XmlUnsignedInt)this.get_default_attribute_value(PROPERTY_QNAME[0]);
         }

         return target;
      }
   }

   /**
    * Same lookup order as getUseFirstPageNumber, but a missing value surfaces as null instead of
    * false.
    */
   public XmlBoolean xgetUseFirstPageNumber() {
      synchronized(monitor()) {
         this.check_orphaned();
         XmlBoolean target = (XmlBoolean)this.get_store().find_attribute_user(PROPERTY_QNAME[5]);
         if (target == null) {
            target = (XmlBoolean)this.get_default_attribute_value(PROPERTY_QNAME[5]);
         }

         return target;
      }
   }

   public XmlInt xgetVerticalDpi() {
      synchronized(monitor()) {
         this.check_orphaned();
         XmlInt target = (XmlInt)this.get_store().find_attribute_user(PROPERTY_QNAME[7]);
         if (target == null) {
            target = (XmlInt)this.get_default_attribute_value(PROPERTY_QNAME[7]);
         }

         return target;
      }
   }

   /**
    * Works like setBlackAndWhite but copies the value from another XmlBoolean with set into the
    * node found or created here, rather than taking a primitive.
    */
   public void xsetBlackAndWhite(XmlBoolean blackAndWhite) {
      synchronized(monitor()) {
         this.check_orphaned();
         XmlBoolean target = (XmlBoolean)this.get_store().find_attribute_user(PROPERTY_QNAME[3]);
         if (target == null) {
            target = (XmlBoolean)this.get_store().add_attribute_user(PROPERTY_QNAME[3]);
         }

         target.set(blackAndWhite);
      }
   }

   public void xsetCopies(XmlUnsignedInt copies) {
      synchronized(monitor()) {
         this.check_orphaned();
         XmlUnsignedInt target = (XmlUnsignedInt)this.get_store().find_attribute_user(PROPERTY_QNAME[8]);
         if (target == null) {
            target = (XmlUnsignedInt)this.get_store().add_attribute_user(PROPERTY_QNAME[8]);
         }

         target.set(copies);
      }
   }

   /**
    * Shares slot 4 with setDraft, so set and xset calls on this attribute update the same single
    * node.
    */
   public void xsetDraft(XmlBoolean draft) {
      synchronized(monitor()) {
         this.check_orphaned();
         XmlBoolean target = (XmlBoolean)this.get_store().find_attribute_user(PROPERTY_QNAME[4]);
         if (target == null) {
            target = (XmlBoolean)this.get_store().add_attribute_user(PROPERTY_QNAME[4]);
         }

         target.set(draft);
      }
   }

   public void xsetFirstPageNumber(XmlUnsignedInt firstPageNumber) {
      synchronized(monitor()) {
         this.check_orphaned();
         XmlUnsignedInt target = (XmlUnsignedInt)this.get_store().find_attribute_user(PROPERTY_QNAME[1]);
         if (target == null) {
            target = (XmlUnsignedInt)this.get_store().add_attribute_user(PROPERTY_QNAME[1]);
         }

         target.set(firstPageNumber);
      }
   }

   public void xsetHorizontalDpi(XmlInt horizontalDpi) {
      synchronized(monitor()) {
         this.check_orphaned();
         XmlInt target = (XmlInt)this.get_store().find_attribute_user(PROPERTY_QNAME[6]);
         if (target == null) {
            target = (XmlInt)this.get_store().add_attribute_user(PROPERTY_QNAME[6]);
         }

         target.set(horizontalDpi);
      }
   }

   /**
    * Uses the same find-or-add step as setOrientation, so mixing set and xset calls on one
    * attribute still leaves a single attribute.
    */
   public void xsetOrientation(STPageOrientation orientation) {
      synchronized(monitor()) {
         this.check_orphaned();
         STPageOrientation target = (STPageOrientation)this.get_store().find_attribute_user(PROPERTY_QNAME[2]);
         if (target == null) {
            target = (STPageOrientation)this.get_store().add_attribute_user(PROPERTY_QNAME[2]);
         }

         target.set(orientation);
      }
   }

   public void xsetPaperSize(XmlUnsignedInt paperSize) {
      synchronized(monitor()) {
         this.check_orphaned();
         XmlUnsignedInt target = (XmlUnsignedInt)this.get_store().find_attribute_user(PROPERTY_QNAME[0]);
         if (target == null) {
            target = (XmlUnsignedInt)this.get_store().add_attribute_user(PROPERTY_QNAME[0]);
         }

         target.set(paperSize);
      }
   }

   public void xsetUseFirstPageNumber(XmlBoolean useFirstPageNumber) {
      synchronized(monitor()) {
         this.check_orphaned();
         XmlBoolean target = (XmlBoolean)this.get_store().find_attribute_user(PROPERTY_QNAME[5]);
         if (target == null) {
            target = (XmlBoolean)this.get_store().add_attribute_user(PROPERTY_QNAME[5]);
         }

         target.set(useFirstPageNumber);
      }
   }

   public void xsetVerticalDpi(XmlInt verticalDpi) {
      synchronized(monitor()) {
         this.check_orphaned();
         XmlInt target = (XmlInt)this.get_store().find_attribute_user(PROPERTY_QNAME[7]);
         if (target == null) {
            target = (XmlInt)this.get_store().add_attribute_user(PROPERTY_QNAME[7]);
         }

         target.set(verticalDpi);
      }
   }
}
