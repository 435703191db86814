/*
 * Backs an XML element with two unqualified attributes, entityType (an enumerated value) and
 * entityId (a string), held in the XMLBeans attribute store. Every accessor locks the object's
 * monitor and checks that the object is not orphaned before it touches the store. Plain getters
 * convert the stored attribute to a Java value, while the x-prefixed getters return the typed XML
 * object itself. Setters look the attribute up and create it only when it is absent, so repeated
 * sets overwrite a single attribute. Reads before any set yield null.
 */
package com.microsoft.schemas.office.drawing.x2014.chartex.impl;

import com.microsoft.schemas.office.drawing.x2014.chartex.STEntityType;
import com.microsoft.schemas.office.drawing.x2014.chartex.CTGeoDataPointToEntityQuery;

import javax.xml.namespace.QName;

import org.apache.xmlbeans.SchemaType;
import org.apache.xmlbeans.SimpleValue;
import org.apache.xmlbeans.XmlObject;
import org.apache.xmlbeans.XmlString;
import org.apache.xmlbeans.impl.values.XmlComplexContentImpl;

public class CTGeoDataPointToEntityQueryImpl extends XmlComplexContentImpl implements CTGeoDataPointToEntityQuery {
    private static final long serialVersionUID = 1L;
    /**
     * Index 0 is entityType and index 1 is entityId, and every accessor picks its attribute by
     * this index, so reordering the array would swap the two attributes. The empty namespace URI
     * keeps both attributes unqualified.
     */
    private static final QName[] PROPERTY_QNAME = { new QName("", "entityType"), new QName("", "entityId") };

    public CTGeoDataPointToEntityQueryImpl(final SchemaType sType) {
        super(sType);
    }

    @Override
    public String getEntityId() {
        synchronized (monitor()) {
            check_orphaned();
            final SimpleValue target = (SimpleValue) this.get_store().find_attribute_user(CTGeoDataPointToEntityQueryImpl.PROPERTY_QNAME[1]);
            // An absent attribute gives null, not an empty string.
            return (target == null) ? null : target.getStringValue();
        }
    }

    @Override
    public STEntityType.Enum getEntityType() {
        synchronized (monitor()) {
            check_orphaned();
            final SimpleValue target = (SimpleValue) this.get_store().find_attribute_user(CTGeoDataPointToEntityQueryImpl.PROPERTY_QNAME[0]);
            // The store returns a generic enum value, so it is cast to the generated enum type; an
            // absent attribute gives null.
            return (STEntityType.Enum) ((target == null) ? null : target.getEnumValue());
        }
    }

    @Override
    public void setEntityId(final String entityId) {
        synchronized (monitor()) {
            check_orphaned();
            SimpleValue target = (SimpleValue) this.get_store().find_attribute_user(CTGeoDataPointToEntityQueryImpl.PROPERTY_QNAME[1]);
            // The attribute is created only on the first set and reused by later calls.
            if (target == null) {
                target = (SimpleValue) this.get_store().add_attribute_user(CTGeoDataPointToEntityQueryImpl.PROPERTY_QNAME[1]);
            }
            target.setStringValue(entityId);
        }
    }

    @Override
    public void setEntityType(final STEntityType.Enum entityType) {
        synchronized (monitor()) {
            check_orphaned();
            SimpleValue target = (SimpleValue) this.get_store().find_attribute_user(CTGeoDataPointToEntityQueryImpl.PROPERTY_QNAME[0]);
            if (target == null) {
                target = (SimpleValue) this.get_store().add_attribute_user(CTGeoDataPointToEntityQueryImpl.PROPERTY_QNAME[0]);
            }
            target.setEnumValue(entityType);
        }
    }

    @Override
    public XmlString xgetEntityId() {
        synchronized (monitor()) {
            check_orphaned();
            // This returns the attribute object held in the store rather than a converted value,
            // or null if the attribute is absent.
            return (XmlString) this.get_store().find_attribute_user(CTGeoDataPointToEntityQueryImpl.PROPERTY_QNAME[1]);
        }
    }

    @Override
    public STEntityType xgetEntityType() {
        synchronized (monitor()) {
            check_orphaned();
            return (STEntityType) this.get_store().find_attribute_user(CTGeoDataPointToEntityQueryImpl.PROPERTY_QNAME[0]);
        }
    }

    @Override
    public void xsetEntityId(final XmlString entityId) {
        synchronized (monitor()) {
            check_orphaned();
            XmlString target = (XmlString) this.get_store().find_attribute_user(CTGeoDataPointToEntityQueryImpl.PROPERTY_QNAME[1]);
            if (target == null) {
                target = (XmlString) this.get_store().add_attribute_user(CTGeoDataPointToEntityQueryImpl.PROPERTY_QNAME[1]);
            }
            // set copies the value of the argument into the stored attribute instead of adopting
            // the argument object.
            target.set((XmlObject) entityId);
        }
    }

    @Override
    public void xsetEntityType(final STEntityType entityType) {
        synchronized (monitor()) {
            check_orphaned();
            STEntityType target = (STEntityType) this.get_store().find_attribute_user(CTGeoDataPointToEntityQueryImpl.PROPERTY_QNAME[0]);
            if (target == null) {
                target = (STEntityType) this.get_store().add_attribute_user(CTGeoDataPointToEntityQueryImpl.PROPERTY_QNAME[0]);
            }
            target.set((XmlObject) entityType);
        }
    }
}
