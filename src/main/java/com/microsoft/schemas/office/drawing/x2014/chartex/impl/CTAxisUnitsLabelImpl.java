/*
 * Implements an XMLBeans complex-content element in the 2014 chartex namespace with four optional
 * children named tx, spPr, txPr and extLst. Each child has an add, get, isSet, set and unset
 * method, and each one picks its element name from the shared PROPERTY_QNAME array by index. The
 * add, get, isSet and unset methods lock on monitor(), call check_orphaned(), and then act on the
 * backing store from get_store(). Setters pass the value, the element name and position 0 to the
 * inherited generatedSetterHelperImpl.
 */
package com.microsoft.schemas.office.drawing.x2014.chartex.impl;

import com.microsoft.schemas.office.drawing.x2014.chartex.CTAxisUnitsLabel;
import com.microsoft.schemas.office.drawing.x2014.chartex.f2;
import com.microsoft.schemas.office.drawing.x2014.chartex.w;

import javax.xml.namespace.QName;

import org.apache.xmlbeans.SchemaType;
import org.apache.xmlbeans.impl.values.XmlComplexContentImpl;
import org.openxmlformats.schemas.drawingml.x2006.main.CTShapeProperties;
import org.openxmlformats.schemas.drawingml.x2006.main.CTTextBody;

public class CTAxisUnitsLabelImpl extends XmlComplexContentImpl implements CTAxisUnitsLabel
{
    private static final long serialVersionUID = 1L;
    /**
     * The index order is 0 tx, 1 spPr, 2 txPr, 3 extLst, and every accessor uses these fixed
     * indexes, so reordering the array would silently point accessors at the wrong child.
     */
    private static final QName[] PROPERTY_QNAME = {
            new QName("http://schemas.microsoft.com/office/drawing/2014/chartex", "tx"),
            new QName("http://schemas.microsoft.com/office/drawing/2014/chartex", "spPr"),
            new QName("http://schemas.microsoft.com/office/drawing/2014/chartex", "txPr"),
            new QName("http://schemas.microsoft.com/office/drawing/2014/chartex", "extLst")
    };

    /**
     * Passes the schema type on to XmlComplexContentImpl, which binds this instance to that type.
     */
    public CTAxisUnitsLabelImpl(SchemaType type)
    {
        super(type);
    }

    @Override
    public w addNewExtLst()
    {
        // Every store call runs inside the monitor() lock, and check_orphaned() comes first so the
        // store is not used from an orphaned object.
        synchronized (monitor())
        {
            check_orphaned();
            // This method makes no isSet check before adding, so callers wanting a single extLst
            // child should test isSetExtLst first.
            return (w) this.get_store().add_element_user(PROPERTY_QNAME[3]);
        }
    }

    @Override
    public CTShapeProperties addNewSpPr()
    {
        synchronized (monitor())
        {
            check_orphaned();
            // Adds a new spPr child, the name at index 1, and returns it cast to
            // CTShapeProperties.
            return (CTShapeProperties) this.get_store().add_element_user(PROPERTY_QNAME[1]);
        }
    }

    @Override
    public f2 addNewTx()
    {
        synchronized (monitor())
        {
            check_orphaned();
            // Adds a new tx child, the name at index 0, and casts the result to f2.
            return (f2) this.get_store().add_element_user(PROPERTY_QNAME[0]);
        }
    }

    @Override
    public CTTextBody addNewTxPr()
    {
        synchronized (monitor())
        {
            check_orphaned();
            // Adds a new txPr child, the name at index 2, as a CTTextBody.
            return (CTTextBody) this.get_store().add_element_user(PROPERTY_QNAME[2]);
        }
    }

    @Override
    public w getExtLst()
    {
        synchronized (monitor())
        {
            check_orphaned();
            w target = null;
            // Position 0 means only the first extLst child is looked at; a null result means the
            // child is absent, and the ternary below passes it through unchanged.
            target = (w) this.get_store().find_element_user(PROPERTY_QNAME[3], 0);
            return (target == null) ? null : target;
        }
    }

    @Override
    public CTShapeProperties getSpPr()
    {
        synchronized (monitor())
        {
            check_orphaned();
            CTShapeProperties target = null;
            // Looks up the first spPr child, giving null when it is absent.
            target = (CTShapeProperties) this.get_store().find_element_user(PROPERTY_QNAME[1], 0);
            return (target == null) ? null : target;
        }
    }

    @Override
    public f2 getTx()
    {
        synchronized (monitor())
        {
            check_orphaned();
            f2 target = null;
            // Looks up the first tx child, giving null when it is absent.
            target = (f2) this.get_store().find_element_user(PROPERTY_QNAME[0], 0);
            return (target == null) ? null : target;
        }
    }

    @Override
    public CTTextBody getTxPr()
    {
        synchronized (monitor())
        {
            check_orphaned();
            CTTextBody target = null;
            target = (CTTextBody) this.get_store().find_element_user(PROPERTY_QNAME[2], 0);
            return (target == null) ? null : target;
        }
    }

    @Override
    public boolean isSetExtLst()
    {
        synchronized (monitor())
        {
            check_orphaned();
            // Presence is a count test: a count of 1 gives true and a count of 0 gives false.
            return this.get_store().count_elements(PROPERTY_QNAME[3]) != 0;
        }
    }

    @Override
    public boolean isSetSpPr()
    {
        synchronized (monitor())
        {
            check_orphaned();
            return this.get_store().count_elements(PROPERTY_QNAME[1]) != 0;
        }
    }

    @Override
    public boolean isSetTx()
    {
        synchronized (monitor())
        {
            check_orphaned();
            return this.get_store().count_elements(PROPERTY_QNAME[0]) != 0;
        }
    }

    @Override
    public boolean isSetTxPr()
    {
        synchronized (monitor())
        {
            check_orphaned();
            return this.get_store().count_elements(PROPERTY_QNAME[2]) != 0;
        }
    }

    @Override
    public void setExtLst(w extLst)
    {
        // Unlike the other accessors, this method takes no lock here and targets position 0
        // through the inherited helper.
        this.generatedSetterHelperImpl(extLst, PROPERTY_QNAME[3], 0, (short) 1);
    }

    @Override
    public void setSpPr(CTShapeProperties spPr)
    {
        this.generatedSetterHelperImpl(spPr, PROPERTY_QNAME[1], 0, (short) 1);
    }

    @Override
    public void setTx(f2 tx)
    {
        this.generatedSetterHelperImpl(tx, PROPERTY_QNAME[0], 0, (short) 1);
    }

    @Override
    public void setTxPr(CTTextBody txPr)
    {
        this.generatedSetterHelperImpl(txPr, PROPERTY_QNAME[2], 0, (short) 1);
    }

    @Override
    public void unsetExtLst()
    {
        synchronized (monitor())
        {
            check_orphaned();
            // Removes only the first extLst child, at position 0.
            this.get_store().remove_element(PROPERTY_QNAME[3], 0);
        }
    }

    @Override
    public void unsetSpPr()
    {
        synchronized (monitor())
        {
            check_orphaned();
            this.get_store().remove_element(PROPERTY_QNAME[1], 0);
        }
    }

    @Override
    public void unsetTx()
    {
        synchronized (monitor())
        {
            check_orphaned();
            this.get_store().remove_element(PROPERTY_QNAME[0], 0);
        }
    }

    @Override
    public void unsetTxPr()
    {
        synchronized (monitor())
        {
            check_orphaned();
            // Removes the first txPr child, using the name at index 2.
            this.get_store().remove_element(PROPERTY_QNAME[2], 0);
        }
    }
}
