package com.pribedex.engine.mds;

/**
 * <p>
 * VO for a metadata relation
 * </p>
 * 
 */
public class MDSRelationVO {

    /**
     * Every field starts as "" rather than null, so getters on a fresh object return an empty
     * string, and a null test treats it as set. Each SUB_ field pairs with an unprefixed one
     * (ID/SUB_ID, META_CLASS_ID/SUB_META_CLASS_ID, and so on).
     */
    private String SUB_META_GLOBAL_ID = "";

    private String META_RELATION_ID = "";

    private String META_GLOBAL_ID = "";

    private String META_RELATION_COMMENT = "";

    private String SUB_META_CLASS_ID = "";

    private String META_CLASS_ID = "";

    private String META_CLASS_TYPE_ID = "";

    private String ID = "";

    private String SUB_ID = "";

    private String SUB_META_CLASS_TYPE_ID = "";

    public String getMETA_CLASS_TYPE_ID() {
        return META_CLASS_TYPE_ID;
    }

    public void setMETA_CLASS_TYPE_ID(String meta_class_type_id) {
        // Setters store whatever is passed, null included. The "" default holds only until a
        // setter is called with null; after that the getter returns null.
        META_CLASS_TYPE_ID = meta_class_type_id;
    }

    /**
     * @return Returns the META_CLASS_ID.
     */
    public String getMETA_CLASS_ID() {
        return META_CLASS_ID;
    }

    /**
     * @param meta_class_id
     *            The META_CLASS_ID to set.
     */
    public void setMETA_CLASS_ID(final String meta_class_id) {
        this.META_CLASS_ID = meta_class_id;
    }

    /**
     * @return Returns the META_GLOBAL_ID.
     */
    public String getMETA_GLOBAL_ID() {
        return META_GLOBAL_ID;
    }

    /**
     * @param meta_global_id
     *            The META_GLOBAL_ID to set.
     */
    public void setMETA_GLOBAL_ID(final String meta_global_id) {
        this.META_GLOBAL_ID = meta_global_id;
    }

    /**
     * @return Returns the META_RELATION_COMMENT.
     */
    public String getMETA_RELATION_COMMENT() {
        return META_RELATION_COMMENT;
    }

    /**
     * @param meta_relation_comment
     *            The META_RELATION_COMMENT to set.
     */
    public void setMETA_RELATION_COMMENT(final String meta_relation_comment) {
        this.META_RELATION_COMMENT = meta_relation_comment;
    }

    /**
     * @return Returns the META_RELATION_ID.
     */
    public String getMETA_RELATION_ID() {
        // Like every id in this class, META_RELATION_ID is text, so comparisons and sorting are by
        // string, not number.
        return META_RELATION_ID;
    }

    /**
     * @param meta_relation_id
     *            The META_RELATION_ID to set.
     */
    public void setMETA_RELATION_ID(final String meta_relation_id) {
        this.META_RELATION_ID = meta_relation_id;
    }

    /**
     * @return Returns the SUB_META_CLASS_ID.
     */
    public String getSUB_META_CLASS_ID() {
        return SUB_META_CLASS_ID;
    }

    /**
     * @param sub_meta_class_id
     *            The SUB_META_CLASS_ID to set.
     */
    public void setSUB_META_CLASS_ID(final String sub_meta_class_id) {
        this.SUB_META_CLASS_ID = sub_meta_class_id;
    }

    /**
     * @return Returns the SUB_META_GLOBAL_ID.
     */
    public String getSUB_META_GLOBAL_ID() {
        return SUB_META_GLOBAL_ID;
    }

    /**
     * @param sub_meta_global_id
     *            The SUB_META_GLOBAL_ID to set.
     */
    public void setSUB_META_GLOBAL_ID(final String sub_meta_global_id) {
        this.SUB_META_GLOBAL_ID = sub_meta_global_id;
    }

    /**
     * @return Returns the ID.
     */
    public String getID() {
        return ID;
    }

    /**
     * @param id
     *            The ID to set.
     */
    public void setID(final String id) {
        this.ID = id;
    }

    /**
     * @return Returns the SUB_ID.
     */
    public String getSUB_ID() {
        return SUB_ID;
    }

    /**
     * @param sub_id
     *            The SUB_ID to set.
     */
    public void setSUB_ID(final String sub_id) {
        this.SUB_ID = sub_id;
    }

    /**
     * @return Returns the SUB_META_CLASS_TYPE_ID.
     */
    public String getSUB_META_CLASS_TYPE_ID() {
        return SUB_META_CLASS_TYPE_ID;
    }

    /**
     * @param sub_meta_class_type_id
     *            The SUB_META_CLASS_TYPE_ID to set.
     */
    public void setSUB_META_CLASS_TYPE_ID(final String sub_meta_class_type_id) {
        this.SUB_META_CLASS_TYPE_ID = sub_meta_class_type_id;
    }
}
