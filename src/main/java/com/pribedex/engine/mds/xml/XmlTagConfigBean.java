package com.pribedex.engine.mds.xml;

/**
 * Configuration of one tag of an XML document, keyed by the name of its parent tag.
 */
public class XmlTagConfigBean {
	private String parentTagName;

	public String getParentTagName() {
		return parentTagName;
	}

	public void setParentTagName(String parentTagName) {
		this.parentTagName = parentTagName;
	}
}
