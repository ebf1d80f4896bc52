package com.pribedex.engine.mds;

/**
 * <p>
 * Metadata service module VO
 * </p>
 * 
 */
public class MDSModuleVO {

    /**
     * the application id
     */
    private int APP_ID;

    /**
     * Which folder the module belongs to
     */
    private String IND_KBS_FOLDER_ID;

    /**
     * Which class do the module belongs
     */
    private String META_CLASS_ID;

    /**
     * Which META_CLASS_TYPE do the module belongs
     */
    private String META_CLASS_TYPE_ID;

    /**
     * Metadata service global id
     */
    private int META_GLOBAL_ID;

    /**
     * Module description
     */
    private String MODULE_DESC;

    /**
     * Module ID
     */
    private String MODULE_ID;

    /**
     * Module name
     */
    private String MODULE_NAME;

    /**
     * file name
     */
    private String FILE_NAME;

    /**
     * @return Returns the aPP_ID.
     */
    public int getAPP_ID() {
        // APP_ID and META_GLOBAL_ID are primitive ints, so an unset value reads as 0 and cannot be
        // told apart from a real 0. The String fields stay null until set.
        return APP_ID;
    }

    /**
     * @param app_id
     *            The aPP_ID to set.
     */
    public void setAPP_ID(final int app_id) {
        // Any int is accepted, including 0 and negatives. No range check is made.
        this.APP_ID = app_id;
    }

    /**
     * @return Returns the iND_KBS_FOLDER_ID.
     */
    public String getIND_KBS_FOLDER_ID() {
        return IND_KBS_FOLDER_ID;
    }

    /**
     * @param ind_kbs_folder_id
     *            The iND_KBS_FOLDER_ID to set.
     */
    public void setIND_KBS_FOLDER_ID(final String ind_kbs_folder_id) {
        this.IND_KBS_FOLDER_ID = ind_kbs_folder_id;
    }

    /**
     * @return Returns the mETA_CLASS_ID.
     */
    public String getMETA_CLASS_ID() {
        return META_CLASS_ID;
    }

    /**
     * @param meta_class_id
     *            The mETA_CLASS_ID to set.
     */
    public void setMETA_CLASS_ID(final String meta_class_id) {
        this.META_CLASS_ID = meta_class_id;
    }

    /**
     * @return Returns the mETA_CLASS_TYPE_ID.
     */
    public String getMETA_CLASS_TYPE_ID() {
        return META_CLASS_TYPE_ID;
    }

    /**
     * @param meta_class_type_id
     *            The mETA_CLASS_TYPE_ID to set.
     */
    public void setMETA_CLASS_TYPE_ID(final String meta_class_type_id) {
        this.META_CLASS_TYPE_ID = meta_class_type_id;
    }

    /**
     * @return Returns the mETA_GLOBAL_ID.
     */
    public int getMETA_GLOBAL_ID() {
        // This is an int here but a String in MDSModelVO and MDSRelationVO. Values from those
        // objects must be parsed before they can be set here, and a non-numeric id cannot be
        // carried.
        return META_GLOBAL_ID;
    }

    /**
     * @param meta_global_id
     *            The mETA_GLOBAL_ID to set.
     */
    public void setMETA_GLOBAL_ID(final int meta_global_id) {
        this.META_GLOBAL_ID = meta_global_id;
    }

    /**
     * @return Returns the mODULE_DESC.
     */
    public String getMODULE_DESC() {
        return MODULE_DESC;
    }

    /**
     * @param module_desc
     *            The mODULE_DESC to set.
     */
    public void setMODULE_DESC(final String module_desc) {
        this.MODULE_DESC = module_desc;
    }

    /**
     * @return Returns the module_id.
     */
    public String getMODULE_ID() {
        // MODULE_ID is a String even though APP_ID is numeric, so module ids compare by text, not
        // by value.
        return MODULE_ID;
    }

    /**
     * @param module_id
     *            The module_id to set.
     */
    public void setMODULE_ID(final String module_id) {
        this.MODULE_ID = module_id;
    }

    /**
     * @return Returns the module_name.
     */
    public String getMODULE_NAME() {
        return MODULE_NAME;
    }

    /**
     * @param module_name
     *            The module_name to set.
     */
    public void setMODULE_NAME(final String module_name) {
        this.MODULE_NAME = module_name;
    }

    /**
     * @return Returns the fILE_NAME.
     */
    public String getFILE_NAME() {
        return FILE_NAME;
    }

    /**
     * @param file_name
     *            The fILE_NAME to set.
     */
    public void setFILE_NAME(final String file_name) {
        this.FILE_NAME = file_name;
    }
}
