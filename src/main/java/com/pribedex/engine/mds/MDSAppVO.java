/*
 * A serializable holder for one meta class entry. It carries the entry's ids, its class and type
 * ids with their display names, an order value, a parent link, child ids, a description and a
 * label. Every field starts as null, and each accessor stores or returns its value with no checks
 * or conversion.
 */
package com.pribedex.engine.mds;

import java.util.List;

public class MDSAppVO implements java.io.Serializable {

	private String id = null;

	private String metaClassId = null;

	private String metaClassName = null;

	private String metaClassTypeId = null;

	private String metaClassTypeName = null;

	/**
	 * The order is held as a String, so any ordering by it is textual unless it is converted; for
	 * example, "10" sorts before "9".
	 */
	private String appOrder = null;

	/**
	 * This is a raw List, so nothing constrains its element type.
	 */
	private List subId = null;

	private String parAppName = null;

	private String desc = null;

	private String label = null;
	
	/**
	 * This holds the parent's id, which sits alongside the parent's name in parAppName.
	 */
	private String parId = null;

	public String getDesc() {
		return desc;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

	public String getAppOrder() {
		return appOrder;
	}

	public void setAppOrder(String appOrder) {
		this.appOrder = appOrder;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getMetaClassId() {
		return metaClassId;
	}

	public void setMetaClassId(String metaClassId) {
		this.metaClassId = metaClassId;
	}

	public String getMetaClassName() {
		return metaClassName;
	}

	public void setMetaClassName(String metaClassName) {
		this.metaClassName = metaClassName;
	}

	public String getParAppName() {
		return parAppName;
	}

	public void setParAppName(String parAppName) {
		this.parAppName = parAppName;
	}

	public String getParId() {
		return parId;
	}

	public void setParId(String parId) {
		this.parId = parId;
	}

	/**
	 * The setter keeps the caller's list reference, so later changes the caller makes to that list
	 * show through getSubId.
	 */
	public void setSubId(List subId) {
		this.subId = subId;
	}

	public List getSubId() {
		return subId;
	}

	public String getMetaClassTypeId() {
		return metaClassTypeId;
	}

	public void setMetaClassTypeId(String metaClassTypeId) {
		this.metaClassTypeId = metaClassTypeId;
	}

	public String getLabel() {
		return label;
	}

	public void setLabel(String label) {
		this.label = label;
	}

	public String getMetaClassTypeName() {
		return metaClassTypeName;
	}

	public void setMetaClassTypeName(String metaClassTypeName) {
		this.metaClassTypeName = metaClassTypeName;
	}

}
