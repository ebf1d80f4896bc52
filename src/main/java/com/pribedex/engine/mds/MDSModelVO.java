/*
 * Holds one metadata row as twenty String fields, each with a plain getter and setter and no logic
 * between them. No field has an initializer, so every getter returns null until its setter runs,
 * unlike MDSRelationVO, whose fields start as empty strings. Setters accept any value, null or
 * empty included, without checks, so validation stays with the callers that fill or read the
 * object.
 */
package com.pribedex.engine.mds;

/**
 * <p>
 * Metadata service Model VO
 * </p>
 * 
 */

public class MDSModelVO {

    private String ID;

    /**
     * Kept as a String here, while MDSModuleVO holds META_GLOBAL_ID as an int, so copying between
     * the two needs an explicit conversion such as Integer.parseInt, which throws on null or
     * non-numeric text.
     */
    private String META_GLOBAL_ID;

    private String META_CLASS_ID;

    private String FILE_NAME;

    private String SUBJECT_AREA_NAME;

    private String TABLE_LOGI_NAME;

    private String TABLE_PHY_NAME;

    private String TABLE_NOTES;

    private String META_OBJECT_TYPE;

    private String TABLE_COMMENT;

    private String COLUMN_LOGI_NAME;

    private String COLUMN_PHY_NAME;

    private String COLUMN_FORMAT;

    private String COLUMN_NOTES;

    private String COLUMN_COMMENT;

    /**
     * IS_PK and IS_NULL are Strings rather than booleans, so whatever text marks true is set by
     * the caller; nothing in this class checks or normalizes it.
     */
    private String IS_PK;

    private String IS_NULL;

    private String DATA_TYPE;

    /**
     * Stored as text, so comparing two orders as Strings puts "10" before "2"; parse to a number
     * before sorting columns by it.
     */
    private String COLUMN_ORDER;

    private String META_CLASS_TYPE_ID;

    public String getCOLUMN_ORDER() {
        return COLUMN_ORDER;
    }

    public void setCOLUMN_ORDER(String column_order) {
        COLUMN_ORDER = column_order;
    }

    public String getDATA_TYPE() {
        return DATA_TYPE;
    }

    public void setDATA_TYPE(String data_type) {
        DATA_TYPE = data_type;
    }

    public String getIS_NULL() {
        return IS_NULL;
    }

    public void setIS_NULL(String is_null) {
        IS_NULL = is_null;
    }

    public String getIS_PK() {
        return IS_PK;
    }

    public void setIS_PK(String is_pk) {
        IS_PK = is_pk;
    }

    public String getMETA_CLASS_TYPE_ID() {
        return META_CLASS_TYPE_ID;
    }

    public void setMETA_CLASS_TYPE_ID(String meta_class_type_id) {
        META_CLASS_TYPE_ID = meta_class_type_id;
    }

    public String getCOLUMN_COMMENT() {
        return COLUMN_COMMENT;
    }

    public void setCOLUMN_COMMENT(String column_comment) {
        COLUMN_COMMENT = column_comment;
    }

    public String getCOLUMN_FORMAT() {
        return COLUMN_FORMAT;
    }

    public void setCOLUMN_FORMAT(String column_format) {
        COLUMN_FORMAT = column_format;
    }

    public String getCOLUMN_LOGI_NAME() {
        return COLUMN_LOGI_NAME;
    }

    public void setCOLUMN_LOGI_NAME(String column_logi_name) {
        COLUMN_LOGI_NAME = column_logi_name;
    }

    public String getCOLUMN_NOTES() {
        return COLUMN_NOTES;
    }

    public void setCOLUMN_NOTES(String column_notes) {
        COLUMN_NOTES = column_notes;
    }

    public String getCOLUMN_PHY_NAME() {
        return COLUMN_PHY_NAME;
    }

    public void setCOLUMN_PHY_NAME(String column_phy_name) {
        COLUMN_PHY_NAME = column_phy_name;
    }

    public String getFILE_NAME() {
        return FILE_NAME;
    }

    public void setFILE_NAME(String file_name) {
        FILE_NAME = file_name;
    }

    public String getID() {
        return ID;
    }

    /**
     * Like every setter here, this assigns straight to the field: the last call wins, and passing
     * null clears the value back to its unset state.
     */
    public void setID(String id) {
        ID = id;
    }

    public String getMETA_CLASS_ID() {
        return META_CLASS_ID;
    }

    public void setMETA_CLASS_ID(String meta_class_id) {
        META_CLASS_ID = meta_class_id;
    }

    public String getMETA_GLOBAL_ID() {
        return META_GLOBAL_ID;
    }

    public void setMETA_GLOBAL_ID(String meta_global_id) {
        META_GLOBAL_ID = meta_global_id;
    }

    public String getMETA_OBJECT_TYPE() {
        return META_OBJECT_TYPE;
    }

    public void setMETA_OBJECT_TYPE(String meta_object_type) {
        META_OBJECT_TYPE = meta_object_type;
    }

    public String getSUBJECT_AREA_NAME() {
        return SUBJECT_AREA_NAME;
    }

    public void setSUBJECT_AREA_NAME(String subject_area_name) {
        SUBJECT_AREA_NAME = subject_area_name;
    }

    public String getTABLE_COMMENT() {
        return TABLE_COMMENT;
    }

    public void setTABLE_COMMENT(String table_comment) {
        TABLE_COMMENT = table_comment;
    }

    public String getTABLE_LOGI_NAME() {
        return TABLE_LOGI_NAME;
    }

    public void setTABLE_LOGI_NAME(String table_logi_name) {
        TABLE_LOGI_NAME = table_logi_name;
    }

    public String getTABLE_NOTES() {
        return TABLE_NOTES;
    }

    public void setTABLE_NOTES(String table_notes) {
        TABLE_NOTES = table_notes;
    }

    public String getTABLE_PHY_NAME() {
        return TABLE_PHY_NAME;
    }

    public void setTABLE_PHY_NAME(String table_phy_name) {
        TABLE_PHY_NAME = table_phy_name;
    }

}
