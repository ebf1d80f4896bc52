package com.pribedex.engine.mds.xml;

import java.io.Serializable;

/**
 * One row of TAP_C_XML_ATTR: a tag and one of its attributes.
 */
public class XmlAttrBean implements Serializable {
    private String tagName;
    private String attrName;

    public String getTagName() {
        return tagName;
    }

    public void setTagName(String tagName) {
        this.tagName = tagName;
    }

    public String getAttrName() {
        return attrName;
    }

    public void setAttrName(String attrName) {
        this.attrName = attrName;
    }
}
