/*
 * Holds an XML schema value of base64-encoded binary data and inherits its storage and decoding
 * from the XMLBeans base64 holder; the public constructor fixes the holder's boolean flag to true.
 */
package com.microsoft.schemas.office.visio.x2012.main.impl;

import com.microsoft.schemas.office.visio.x2012.main.AttachedToolbarsType;

import org.apache.xmlbeans.SchemaType;
import org.apache.xmlbeans.impl.values.JavaBase64HolderEx;

public class AttachedToolbarsTypeImpl
    extends JavaBase64HolderEx
    implements AttachedToolbarsType
{

    private static final long serialVersionUID = 1L;

    public AttachedToolbarsTypeImpl(SchemaType sType)
    {
        super(sType, true);
    }

    protected AttachedToolbarsTypeImpl(SchemaType sType, boolean b)
    {
        super(sType, b);
    }
}
