package com.pribedex.engine.mds.erwin;

/**
 * Links a parent EntityBean to a child EntityBean. The setters store the given objects as they
 * are, and both fields are null until set.
 */
public class HierarchBean {
	private EntityBean parentEntity;

	private EntityBean childEntity;

	public EntityBean getParentEntity() {
		return this.parentEntity;
	}

	public void setParentEntity(EntityBean parentEntity) {
		this.parentEntity = parentEntity;
	}

	public EntityBean getChildEntity() {
		return this.childEntity;
	}

	public void setChildEntity(EntityBean childEntity) {
		this.childEntity = childEntity;
	}
}
