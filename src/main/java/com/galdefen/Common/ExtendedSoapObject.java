/*
 * Extends ksoap2's SoapObject so that repeated child elements sharing one name act as an array.
 * addProperty spreads an Object[] into one property per element, and getProperty gathers every
 * property with the matching name. getArrayProperty always hands callers an array. The copy
 * constructor wraps an existing SoapObject so that it gains this behaviour.
 */
package com.galdefen.Common;

import java.util.ArrayList;
import java.util.List;

import org.ksoap2.serialization.AttributeInfo;
import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;

public class ExtendedSoapObject extends SoapObject {

    public ExtendedSoapObject(String namespace, String name) {
        super(namespace, name);
    }

    /**
     * Copies attributes and properties by index, and fills each value explicitly from getAttribute
     * or getProperty so the copy holds the same values as the source.
     */
    public ExtendedSoapObject(SoapObject copy) {
        super(copy.getNamespace(), copy.getName());

        for (int i = 0; i < copy.getAttributeCount(); i++) {
            AttributeInfo srcAi = new AttributeInfo();
            copy.getAttributeInfo(i, srcAi);
            srcAi.setValue(copy.getAttribute(i));
            addAttribute(srcAi);
        }

        for (int i = 0; i < copy.getPropertyCount(); i++) {
            PropertyInfo propertyInfo = new PropertyInfo();
            copy.getPropertyInfo(i, propertyInfo);
            propertyInfo.setValue(copy.getProperty(i));
            addProperty(propertyInfo);
        }
    }

    @Override
    public SoapObject addProperty(String name, Object value) {
        // For example, addProperty("id", new Object[]{a, b}) adds two separate "id" properties; a
        // primitive array such as int[] is not an Object[] and is added as one value.
        if (value instanceof Object[]) {
            final Object[] list = (Object[]) value;
            for (int index = 0; index < list.length; ++index)
                super.addProperty(name, list[index]);
        } else super.addProperty(name, value);
        return this;
    }

    @Override
    public Object getProperty(String name) {
        List<Object> mList = new ArrayList<Object>();
        for (int i = 0; i < properties.size(); ++i) {
            PropertyInfo pi = (PropertyInfo) properties.elementAt(i);
            if (pi.getName() != null && pi.getName().equals(name))
                mList.add(unwrap(pi));
        }
        // One match returns the bare value, several return an Object[] in insertion order, and
        // none returns null; two "item" elements therefore yield a two-element array.
        if (mList.size() == 1) return mList.get(0);
        else if (mList.size() > 1) return mList.toArray(new Object[]{});
        else return null;
    }

    public Object[] getArrayProperty(String name) {
        Object property = getProperty(name);
        if (property != null) {
            if (property instanceof Object[]) return (Object[]) property;
            return new Object[]{property};
        }
        return null;
    }

    /**
     * Only SoapPrimitive or SoapObject values survive; any other value, such as a plain String
     * added through addProperty, comes back as null.
     */
    Object unwrap(Object obj) {//把PropertyInfo转为Object
        if (obj instanceof PropertyInfo)//把PropertyInfo转为Object
            return unwrap(((PropertyInfo) obj).getValue());
        if (obj instanceof SoapPrimitive || obj instanceof SoapObject)
            return obj;
        else return null;
    }
}
