/*
 * A plain data holder for one attribute: its IDs, logical and physical names, data type, format,
 * nullability, two order numbers, comment, notes, character case, links to a parent column and a
 * parent domain, and a list of UDP entries. It has no logic and no constructor of its own. Each
 * setter stores its argument as given, and each getter hands back the stored value or reference.
 * The string fields stay null and the int fields stay 0 until their setters are called.
 */
package com.pribedex.engine.mds.erwin;

import java.util.ArrayList;

public class AttributeBean {
	/**
	 * Read and written through setAttrEntityID/getAttrEntityID, not through a setter named after
	 * the field.
	 */
	private String entityID;

	private String attrName;

	/**
	 * Kept as a String rather than a boolean, so whatever flag text the caller passes is stored as
	 * is.
	 */
	private String isNull;

	/**
	 * attrOrder and objectOrder are separate numbers; both read 0 until set.
	 */
	private int attrOrder;

	private String attrPhyName;

	private String attrID;

	private String attrDataType;

	private String attrComment;

	private String attrCharCase;

	private String attrNotes;

	private String parentColumnID;

	private String attrFormat;

	private String parentDomain;

	private int objectOrder;

	/**
	 * A raw ArrayList, so no element type is enforced on what is stored in it.
	 */
	private ArrayList udpList;

	public void setParentColumnID(String parentColumnID) {
		this.parentColumnID = parentColumnID;
	}

	public String getParentColumnID() {
		return this.parentColumnID;
	}

	public void setAttrEntityID(String entityID) {
		this.entityID = entityID;
	}

	public String getAttrEntityID() {
		return this.entityID;
	}

	public void setAttrCharCase(String attrCharCase) {
		this.attrCharCase = attrCharCase;

	}

	public String getAttrCharCase() {
		return this.attrCharCase;
	}

	public void setAttrComment(String attrComment) {
		this.attrComment = attrComment;
	}

	public String getAttrComment() {
		return this.attrComment;
	}

	public void setAttrName(String attrName) {
		this.attrName = attrName;
	}

	public String getAttrName() {
		return this.attrName;
	}

	public void setIsNull(String isNull) {
		this.isNull = isNull;
	}

	public String getIsNull() {
		return this.isNull;
	}

	public void setAttrOrder(int attrOrder) {
		this.attrOrder = attrOrder;
	}

	public int getAttrOrder() {
		return this.attrOrder;
	}

	public void setObjectOrder(int objectOrder) {
		this.objectOrder = objectOrder;
	}

	public int getObjectOrder() {
		return this.objectOrder;
	}

	public void setAttrID(String attrID) {
		this.attrID = attrID;
	}

	public String getAttrID() {
		return this.attrID;
	}

	public void setAttrPhyName(String attrPhyName) {
		this.attrPhyName = attrPhyName;
	}

	public String getAttrPhyName() {
		return this.attrPhyName;
	}

	public void setAttrDataType(String attrDataType) {
		this.attrDataType = attrDataType;
	}

	public String getAttrDataType() {
		return this.attrDataType;
	}

	public void setAttrFormat(String attrFormat) {
		this.attrFormat = attrFormat;
	}

	public String getAttrFormat() {
		return this.attrFormat;
	}

	public void setAttrNotes(String attrNotes) {
		this.attrNotes = attrNotes;
	}

	public String getAttrNotes() {
		return this.attrNotes;
	}

	public void setParentDomain(String parentDomain) {
		this.parentDomain = parentDomain;
	}

	public String getParentDomain() {
		return this.parentDomain;
	}

	/**
	 * Returns the stored list itself, so changes made through the returned reference show up in
	 * this bean.
	 */
	public ArrayList getUdpList() {
		return this.udpList;
	}

	public void setUdpList(ArrayList udpList) {
		this.udpList = udpList;
	}
}
