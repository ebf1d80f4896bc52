/*
 * A plain data holder for one entity: its ID, logical and physical names, DB owner value, comment,
 * notes, and a list of UDP entries. Setters store their argument as given and getters return it,
 * with every field null until set.
 */
package com.pribedex.engine.mds.erwin;

import java.util.ArrayList;

public class EntityBean {
	private String entityID;

	private String entityName;

	private String entityPhyName;

	private String entityDB;

	private String entityComment;

	private String entityNotes;

	/**
	 * A raw ArrayList with no enforced element type. The getter returns this same reference.
	 */
	private ArrayList udpList;

	public void setEntityID(String entityID) {
		this.entityID = entityID;
	}

	public String getEntityID() {
		return this.entityID;
	}

	public void setEntityName(String entityName) {
		this.entityName = entityName;
	}

	public String getEntityName() {
		return this.entityName;
	}

	public void setEntityPhyName(String entityPhyName) {
		this.entityPhyName = entityPhyName;
	}

	public String getEntityPhyName() {
		return this.entityPhyName;
	}

	public void setEntityComment(String entityComment) {
		this.entityComment = entityComment;
	}

	public String getEntityComment() {
		return this.entityComment;
	}

	public void setEntityNotes(String entityNotes) {
		this.entityNotes = entityNotes;
	}

	public String getEntityNotes() {
		return this.entityNotes;
	}

	public void setEntityDB(String entityDB) {
		this.entityDB = entityDB;
	}

	public String getEntityDB() {
		return this.entityDB;
	}

	public ArrayList getUdpList() {
		return this.udpList;
	}

	public void setUdpList(ArrayList udpList) {
		this.udpList = udpList;
	}
}
