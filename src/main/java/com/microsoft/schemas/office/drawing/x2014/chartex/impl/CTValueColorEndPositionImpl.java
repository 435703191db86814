/*
 * Exposes three child elements of a chartex value-color end position, extremeValue, number and
 * percent, as XmlBeans accessors over the underlying XML store. Every method resolves its element
 * through the PROPERTY_QNAME table, so the table index decides which child a call reads or writes.
 * Each element has add, get, isSet, set and unset operations. The add, get, isSet and unset
 * operations lock the document monitor and call check_orphaned before touching the store, while
 * setters delegate to the XmlBeans setter helper.
 */
package com.microsoft.schemas.office.drawing.x2014.chartex.impl;

import com.microsoft.schemas.office.drawing.x2014.chartex.CTValueColorEndPosition;
import com.microsoft.schemas.office.drawing.x2014.chartex.h1;
import com.microsoft.schemas.office.drawing.x2014.chartex.p1;
import com.microsoft.schemas.office.drawing.x2014.chartex.y;

import javax.xml.namespace.QName;

import org.apache.xmlbeans.SchemaType;
import org.apache.xmlbeans.impl.values.XmlComplexContentImpl;

public class CTValueColorEndPositionImpl extends XmlComplexContentImpl implements CTValueColorEndPosition {
    private static final long serialVersionUID = 1L;
    /**
     * Index 0 is extremeValue, 1 is number and 2 is percent; all accessors hard-code these
     * indexes, so reordering the array silently swaps which element each method touches.
     */
    private static final QName[] PROPERTY_QNAME;

    static {
        QName[] qNameArray = new QName[3];
        qNameArray[0] = new QName("http://schemas.microsoft.com/office/drawing/2014/chartex", "extremeValue");
        qNameArray[1] = new QName("http://schemas.microsoft.com/office/drawing/2014/chartex", "number");
        qNameArray[2] = new QName("http://schemas.microsoft.com/office/drawing/2014/chartex", "percent");

        PROPERTY_QNAME = qNameArray;
    }

    public CTValueColorEndPositionImpl(SchemaType sType) {
        super(sType);
    }

    /**
     * Appends a new empty extremeValue element on every call without looking for an existing one,
     * so a caller wanting a single element should test isSetExtremeValue first.
     */
    public y addNewExtremeValue() {
        y target = null;
        // The monitor is the lock shared by the whole XmlBeans document, and check_orphaned runs
        // first so a detached object fails before the store is read or changed.
        synchronized (monitor()) {
            check_orphaned();
            target = (y) get_store().add_element_user(PROPERTY_QNAME[0]);
        }
        return (y) target;
    }

    public h1 addNewNumber() {
        h1 target = null;
        synchronized (monitor()) {
            check_orphaned();
            target = (h1) get_store().add_element_user(PROPERTY_QNAME[1]);
        }
        return (h1) target;
    }

    public p1 addNewPercent() {
        p1 target = null;
        synchronized (monitor()) {
            check_orphaned();
            target = (p1) get_store().add_element_user(PROPERTY_QNAME[2]);
        }
        return (p1) target;
    }

    /**
     * Looks up only the first extremeValue element (position 0) and returns null when none exists;
     * it never creates one.
     */
    public y getExtremeValue() {
        y findElementUser;
        synchronized (monitor()) {
            check_orphaned();
            findElementUser = (y) get_store().find_element_user(PROPERTY_QNAME[0], 0);
            if (findElementUser == null) {
                findElementUser = null;
            }
        }
        return (y) findElementUser;
    }

    public h1 getNumber() {
        h1 cTNumberColorPosition;
        synchronized (monitor()) {
            check_orphaned();
            cTNumberColorPosition = (h1) get_store().find_element_user(PROPERTY_QNAME[1], 0);
            if (cTNumberColorPosition == null) {
                cTNumberColorPosition = null;
            }
        }
        return (h1) cTNumberColorPosition;
    }

    public p1 getPercent() {
        p1 findElementUser;
        synchronized (monitor()) {
            check_orphaned();
            findElementUser = (p1) get_store().find_element_user(PROPERTY_QNAME[2], 0);
            if (findElementUser == null) {
                findElementUser = null;
            }
        }
        return (p1) findElementUser;
    }

    /**
     * Counts matching elements, so any count of one or more reports true and zero reports false.
     */
    public boolean isSetExtremeValue() {
        boolean z = false;
        synchronized (monitor()) {
            check_orphaned();
            if (get_store().count_elements(PROPERTY_QNAME[0]) != 0) {
                z = true;
            }
        }
        return z;
    }

    public boolean isSetNumber() {
        boolean z = false;
        synchronized (monitor()) {
            check_orphaned();
            if (get_store().count_elements(PROPERTY_QNAME[1]) != 0) {
                z = true;
            }
        }
        return z;
    }

    public boolean isSetPercent() {
        synchronized (monitor()) {
            check_orphaned();
            if (get_store().count_elements(PROPERTY_QNAME[2]) != 0) {
                return true;
            }
            return false;
        }
    }

    /**
     * Passes position 0 and kind 1, the XmlBeans single-occurrence mode, which writes into the
     * first extremeValue element and adds one if none exists.
     */
    public void setExtremeValue(y extremeValue) {
        generatedSetterHelperImpl(extremeValue, PROPERTY_QNAME[0], 0, (short) 1);
    }

    public void setNumber(h1 number) {
        generatedSetterHelperImpl(number, PROPERTY_QNAME[1], 0, (short) 1);
    }

    public void setPercent(p1 percent) {
        generatedSetterHelperImpl(percent, PROPERTY_QNAME[2], 0, (short) 1);
    }

    /**
     * Removes only the element at position 0, so any later extremeValue siblings stay in the
     * store.
     */
    public void unsetExtremeValue() {
        synchronized (monitor()) {
            check_orphaned();
            get_store().remove_element(PROPERTY_QNAME[0], 0);
        }
    }

    public void unsetNumber() {
        synchronized (monitor()) {
            check_orphaned();
            get_store().remove_element(PROPERTY_QNAME[1], 0);
        }
    }

    public void unsetPercent() {
        synchronized (monitor()) {
            check_orphaned();
            get_store().remove_element(PROPERTY_QNAME[2], 0);
        }
    }
}
