/*
 * XmlBeans binding for an element whose only property is an unsigned "idx" attribute in no
 * namespace. Each accessor locks the object's monitor, checks that the object is still attached,
 * then reads or writes the attribute through the shared type store. The setters create the
 * attribute the first time they are called.
 */
package com.microsoft.schemas.office.drawing.x2014.chartex.impl;

import com.microsoft.schemas.office.drawing.x2014.chartex.CTDataLabelHidden;

import javax.xml.namespace.QName;

import org.apache.xmlbeans.SchemaType;
import org.apache.xmlbeans.SimpleValue;
import org.apache.xmlbeans.XmlObject;
import org.apache.xmlbeans.XmlUnsignedInt;
import org.apache.xmlbeans.impl.values.TypeStore;
import org.apache.xmlbeans.impl.values.XmlComplexContentImpl;

/**
 * This is a complex type.
 */
public class CTDataLabelHiddenImpl extends XmlComplexContentImpl implements CTDataLabelHidden {
	private static final long serialVersionUID = 1L;

	/**
	 * Attribute name with an empty namespace URI; every accessor uses entry 0.
	 */
	private static final QName[] PROPERTY_QNAME = { new QName("", "idx") };

	public CTDataLabelHiddenImpl(SchemaType sType) {
		super(sType);
	}

	/**
	 * Gets the "idx" attribute
	 */
	public long getIdx() {
		synchronized (monitor()) {
			check_orphaned();
			SimpleValue target = (SimpleValue) get_store().find_attribute_user(PROPERTY_QNAME[0]);
			// A missing attribute reads as 0, so callers cannot tell it apart from an explicit idx
			// of zero.
			return (target == null) ? 0L : target.getLongValue();
		}
	}

	/**
	 * Sets the "idx" attribute
	 */
	public void setIdx(long idx) {
		synchronized (monitor()) {
			check_orphaned();
			TypeStore store = get_store();
			QName propertyQName = PROPERTY_QNAME[0];
			SimpleValue target = (SimpleValue) store.find_attribute_user(propertyQName);
			if (target == null) {
				// The attribute is added only when the lookup failed, so repeated sets overwrite
				// one attribute rather than creating duplicates.
				target = (SimpleValue) get_store().add_attribute_user(propertyQName);
			}
			target.setLongValue(idx);
		}
	}

	/**
	 * Gets (as xml) the "idx" attribute
	 */
	public XmlUnsignedInt xgetIdx() {
		synchronized (monitor()) {
			check_orphaned();
			// Returns null when the attribute is absent, unlike getIdx, which returns 0.
			return (XmlUnsignedInt) get_store().find_attribute_user(PROPERTY_QNAME[0]);
		}
	}

	/**
	 * Sets (as xml) the "idx" attribute
	 */
	public void xsetIdx(XmlUnsignedInt idx) {
		synchronized (monitor()) {
			check_orphaned();
			TypeStore store = get_store();
			QName propertyQName = PROPERTY_QNAME[0];
			XmlObject target = (XmlUnsignedInt) store.find_attribute_user(propertyQName);
			if (target == null) {
				target = (XmlUnsignedInt) get_store().add_attribute_user(propertyQName);
			}
			target.set(idx);
		}
	}
}
