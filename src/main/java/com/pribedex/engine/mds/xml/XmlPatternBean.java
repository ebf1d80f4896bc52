/*
 * Holds one row of TAP_C_XML_PATTERN as getXmlDocFromDB reads it: a tag, its parent tag (empty for
 * the root), a description, its depth and its position among siblings.
 */
package com.pribedex.engine.mds.xml;

import java.util.ArrayList;

public class XmlPatternBean implements java.io.Serializable {
	private String parTagName=null;	
	private String tagDesc = null;
	/**
	 * Depth from the root, which readXmlToDB stores as 0.
	 */
	private int tagLevel=0;
	private String tagName=null;	
	/**
	 * Position among siblings, counted from 0.
	 */
	private int tagOrder = 0;
	/**
	 * Created only by the full constructor; the no-argument constructor, which getXmlDocFromDB
	 * uses, leaves it null.
	 */
	private ArrayList AttrList = null;
	public XmlPatternBean(String parTagName,String tagDesc,int tagLevel,String tagName,int tagOrder)
	{
		this.parTagName=parTagName;
		this.tagDesc=tagDesc;
		this.tagLevel=tagLevel;
		this.tagName=tagName;
		this.tagOrder=tagOrder;
		AttrList = new ArrayList();		
	}
	public XmlPatternBean()
	{
	}
	public String getParTagName() {
		return parTagName;
	}
	public void setParTagName(String parTagName) {
		this.parTagName = parTagName;
	}
	public String getTagDesc() {
		return tagDesc;
	}
	public void setTagDesc(String tagDesc) {
		this.tagDesc = tagDesc;
	}
	public int getTagLevel() {
		return tagLevel;
	}
	public void setTagLevel(int tagLevel) {
		this.tagLevel = tagLevel;
	}
	public String getTagName() {
		return tagName;
	}
	public void setTagName(String tagName) {
		this.tagName = tagName;
	}
	public int getTagOrder() {
		return tagOrder;
	}
	public void setTagOrder(int tagOrder) {
		this.tagOrder = tagOrder;
	}
	public ArrayList getAttrList() {
		return AttrList;
	}
	public void setAttrList(ArrayList attrList) {
		AttrList = attrList;
	}
	

}
