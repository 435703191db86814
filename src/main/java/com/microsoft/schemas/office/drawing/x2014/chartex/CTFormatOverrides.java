/*
 * Declares an XmlBeans object type with no accessors of its own. Its static factory resolves the
 * matching schema type from the shared TypeSystemHolder type system.
 */
package com.microsoft.schemas.office.drawing.x2014.chartex;

import org.apache.poi.schemas.ooxml.system.ooxml.TypeSystemHolder;

public interface CTFormatOverrides extends org.apache.xmlbeans.XmlObject
{
    org.apache.xmlbeans.impl.schema.DocumentFactory<CTFormatOverrides> documentFactory = new org.apache.xmlbeans.impl.schema.DocumentFactory<CTFormatOverrides>(TypeSystemHolder.typeSystem, "ctformatoverridesf9c0type");
    org.apache.xmlbeans.SchemaType documentType = documentFactory.getType();
}
