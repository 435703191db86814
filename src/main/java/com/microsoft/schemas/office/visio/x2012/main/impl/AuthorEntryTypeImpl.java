/*
 * Exposes four unqualified XML attributes of an author entry (Name, Initials, ResolutionID and ID)
 * as typed Java properties kept in the XMLBeans store. Each accessor first locks monitor() and
 * calls check_orphaned(), then finds the attribute by its QName in PROPERTY_QNAME. Plain getters
 * convert the stored value to a String or long. The x-getters return the store's typed XmlString
 * or XmlUnsignedInt. Setters add the attribute when it is absent and then write it. Name, Initials
 * and ResolutionID also get isSet and unset methods.
 */
package com.microsoft.schemas.office.visio.x2012.main.impl;

import com.microsoft.schemas.office.visio.x2012.main.AuthorEntryType;

import javax.xml.namespace.QName;

import org.apache.xmlbeans.SchemaType;
import org.apache.xmlbeans.SimpleValue;
import org.apache.xmlbeans.XmlString;
import org.apache.xmlbeans.XmlUnsignedInt;
import org.apache.xmlbeans.impl.values.XmlComplexContentImpl;

public class AuthorEntryTypeImpl
    extends XmlComplexContentImpl
    implements AuthorEntryType
{

    private static final long serialVersionUID = 1L;
    /**
     * Every accessor reaches its attribute by position: 0 Name, 1 Initials, 2 ResolutionID, 3 ID.
     * Reordering this array would silently rewire all accessors. The empty namespace URI makes
     * each attribute unqualified.
     */
    private static final QName PROPERTY_QNAME[] = {
        new QName("", "Name"), new QName("", "Initials"), new QName("", "ResolutionID"), new QName("", "ID")
    };

    public AuthorEntryTypeImpl(SchemaType sType)
    {
        super(sType);
    }

    /**
     * Returns 0 when ID is absent, so a missing ID cannot be told apart from an ID of 0 here.
     * xgetID returns null in that case. A long holds the full unsigned 32-bit range (0 to
     * 4294967295) without going negative.
     */
    public long getID()
    {
        long l;
        // Locking the shared monitor keeps the find and the read atomic with respect to other
        // threads touching the same document.
        synchronized (monitor())
        {
            // XMLBeans throws here when this object has been disconnected from its document,
            // before any store access.
            check_orphaned();
            SimpleValue simplevalue = (SimpleValue) get_store().find_attribute_user(PROPERTY_QNAME[3]);
            l = simplevalue != null ? simplevalue.getLongValue() : 0L;
        }
        return l;
    }

    public String getInitials()
    {
        String s;
        synchronized (monitor())
        {
            check_orphaned();
            SimpleValue simplevalue = (SimpleValue) get_store().find_attribute_user(PROPERTY_QNAME[1]);
            // An absent attribute yields null rather than an empty string.
            s = simplevalue != null ? simplevalue.getStringValue() : null;
        }
        return s;
    }

    public String getName()
    {
        String s;
        synchronized (monitor())
        {
            check_orphaned();
            SimpleValue simplevalue = (SimpleValue) get_store().find_attribute_user(PROPERTY_QNAME[0]);
            s = simplevalue != null ? simplevalue.getStringValue() : null;
        }
        return s;
    }

    public String getResolutionID()
    {
        String s;
        synchronized (monitor())
        {
            check_orphaned();
            SimpleValue simplevalue = (SimpleValue) get_store().find_attribute_user(PROPERTY_QNAME[2]);
            s = simplevalue != null ? simplevalue.getStringValue() : null;
        }
        return s;
    }

    /**
     * This only tests whether the attribute is present. An Initials attribute holding an empty
     * string still counts as set.
     */
    public boolean isSetInitials()
    {
        boolean flag;
        synchronized (monitor())
        {
            check_orphaned();
            flag = get_store().find_attribute_user(PROPERTY_QNAME[1]) != null;
        }
        return flag;
    }

    public boolean isSetName()
    {
        boolean flag1;
        synchronized (monitor())
        {
            check_orphaned();
            // Same presence test as isSetInitials, applied to the Name attribute at index 0.
            boolean flag = get_store().find_attribute_user(PROPERTY_QNAME[0]) != null;
            flag1 = flag;
        }
        return flag1;
    }

    public boolean isSetResolutionID()
    {
        boolean flag;
        synchronized (monitor())
        {
            check_orphaned();
            flag = get_store().find_attribute_user(PROPERTY_QNAME[2]) != null;
        }
        return flag;
    }

    /**
     * Find-or-add means the attribute is created at most once. Calling setID(5) and then setID(7)
     * leaves a single ID attribute holding 7.
     */
    public void setID(long l)
    {
        synchronized (monitor())
        {
            check_orphaned();
            SimpleValue simplevalue = (SimpleValue) get_store().find_attribute_user(PROPERTY_QNAME[3]);
            // Without this branch, setting a value on an element that lacks the attribute would
            // dereference null.
            if (simplevalue == null)
            {
                simplevalue = (SimpleValue) get_store().add_attribute_user(PROPERTY_QNAME[3]);
            }
            // The long is written through the store's typed value for the attribute.
            simplevalue.setLongValue(l);
        }
        return;
    }

    public void setInitials(String s)
    {
        synchronized (monitor())
        {
            check_orphaned();
            SimpleValue simplevalue = (SimpleValue) get_store().find_attribute_user(PROPERTY_QNAME[1]);
            if (simplevalue == null)
            {
                simplevalue = (SimpleValue) get_store().add_attribute_user(PROPERTY_QNAME[1]);
            }
            // Initials is written as text through the same find-or-add path used by setID.
            simplevalue.setStringValue(s);
        }
        return;
    }

    public void setName(String s)
    {
        synchronized (monitor())
        {
            check_orphaned();
            SimpleValue simplevalue = (SimpleValue) get_store().find_attribute_user(PROPERTY_QNAME[0]);
            if (simplevalue == null)
            {
                simplevalue = (SimpleValue) get_store().add_attribute_user(PROPERTY_QNAME[0]);
            }
            simplevalue.setStringValue(s);
        }
        return;
    }

    public void setResolutionID(String s)
    {
        synchronized (monitor())
        {
            check_orphaned();
            SimpleValue simplevalue = (SimpleValue) get_store().find_attribute_user(PROPERTY_QNAME[2]);
            if (simplevalue == null)
            {
                simplevalue = (SimpleValue) get_store().add_attribute_user(PROPERTY_QNAME[2]);
            }
            simplevalue.setStringValue(s);
        }
        return;
    }

    /**
     * After this call, isSetInitials returns false and getInitials returns null, because the next
     * find no longer locates the attribute.
     */
    public void unsetInitials()
    {
        synchronized (monitor())
        {
            check_orphaned();
            get_store().remove_attribute(PROPERTY_QNAME[1]);
        }
        return;
    }

    /**
     * Name is removed by its QName at index 0. getName then returns null.
     */
    public void unsetName()
    {
        synchronized (monitor())
        {
            check_orphaned();
            get_store().remove_attribute(PROPERTY_QNAME[0]);
        }
        return;
    }

    /**
     * ResolutionID is removed by its QName at index 2. getResolutionID then returns null.
     */
    public void unsetResolutionID()
    {
        synchronized (monitor())
        {
            check_orphaned();
            get_store().remove_attribute(PROPERTY_QNAME[2]);
        }
        return;
    }

    /**
     * Returns the stored attribute as an XmlUnsignedInt, or null when ID is absent. This lets
     * callers tell "not present" apart from the 0 that getID reports.
     */
    public XmlUnsignedInt xgetID()
    {
        XmlUnsignedInt xmlunsignedint;
        synchronized (monitor())
        {
            check_orphaned();
            xmlunsignedint = (XmlUnsignedInt) get_store().find_attribute_user(PROPERTY_QNAME[3]);
        }
        return xmlunsignedint;
    }

    /**
     * Typed counterpart of getInitials. It returns null when the attribute is absent.
     */
    public XmlString xgetInitials()
    {
        XmlString xmlstring;
        synchronized (monitor())
        {
            check_orphaned();
            xmlstring = (XmlString) get_store().find_attribute_user(PROPERTY_QNAME[1]);
        }
        return xmlstring;
    }

    public XmlString xgetName()
    {
        XmlString xmlstring;
        synchronized (monitor())
        {
            check_orphaned();
            xmlstring = (XmlString) get_store().find_attribute_user(PROPERTY_QNAME[0]);
        }
        return xmlstring;
    }

    public XmlString xgetResolutionID()
    {
        XmlString xmlstring;
        synchronized (monitor())
        {
            check_orphaned();
            xmlstring = (XmlString) get_store().find_attribute_user(PROPERTY_QNAME[2]);
        }
        return xmlstring;
    }

    /**
     * The target attribute is added first if missing. The given typed value is then assigned to it
     * through set.
     */
    public void xsetID(XmlUnsignedInt xmlunsignedint)
    {
        synchronized (monitor())
        {
            check_orphaned();
            XmlUnsignedInt xmlunsignedint1 = (XmlUnsignedInt) get_store().find_attribute_user(PROPERTY_QNAME[3]);
            if (xmlunsignedint1 == null)
            {
                xmlunsignedint1 = (XmlUnsignedInt) get_store().add_attribute_user(PROPERTY_QNAME[3]);
            }
            xmlunsignedint1.set(xmlunsignedint);
        }
        return;
    }

    /**
     * Same find-or-add and set sequence as xsetID, targeting Initials.
     */
    public void xsetInitials(XmlString xmlstring)
    {
        synchronized (monitor())
        {
            check_orphaned();
            XmlString xmlstring1 = (XmlString) get_store().find_attribute_user(PROPERTY_QNAME[1]);
            if (xmlstring1 == null)
            {
                xmlstring1 = (XmlString) get_store().add_attribute_user(PROPERTY_QNAME[1]);
            }
            xmlstring1.set(xmlstring);
        }
        return;
    }

    /**
     * Typed setter for Name. Like the other x-setters, it creates the attribute on first use.
     */
    public void xsetName(XmlString xmlstring)
    {
        synchronized (monitor())
        {
            check_orphaned();
            XmlString xmlstring1 = (XmlString) get_store().find_attribute_user(PROPERTY_QNAME[0]);
            if (xmlstring1 == null)
            {
                xmlstring1 = (XmlString) get_store().add_attribute_user(PROPERTY_QNAME[0]);
            }
            xmlstring1.set(xmlstring);
        }
        return;
    }

    /**
     * Typed setter for ResolutionID, using the same find-or-add and then set sequence as the other
     * x-setters.
     */
    public void xsetResolutionID(XmlString xmlstring)
    {
        synchronized (monitor())
        {
            check_orphaned();
            XmlString xmlstring1 = (XmlString) get_store().find_attribute_user(PROPERTY_QNAME[2]);
            if (xmlstring1 == null)
            {
                xmlstring1 = (XmlString) get_store().add_attribute_user(PROPERTY_QNAME[2]);
            }
            xmlstring1.set(xmlstring);
        }
        return;
    }
}
