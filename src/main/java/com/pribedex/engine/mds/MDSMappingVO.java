/*
 * Holds one metadata mapping record as fourteen String fields, each with a plain getter and
 * setter. No value is checked, converted or defaulted, so any field never set reads back as null.
 */
package com.pribedex.engine.mds;

public class MDSMappingVO {
    private String ID;
    private String META_GLOBAL_ID;
    private String META_CLASS_ID;
    private String SYS_NAME;
    private String SYS_DESC;
    private String TABLE_NAME;
    private String TABLE_DESC;
    private String COLUMN_NAME;
    private String META_OBJECT_TYPE;
    private String COLUMN_DESC;
    private String COLUMN_ETL_STRATEGY;
    private String DATA_TYPE;
    /**
     * Kept as a String rather than a boolean, and the class enforces no format on it.
     */
    private String IS_PK;
    private String META_CLASS_TYPE_ID;

  /**
   * Leaves every field null until a setter is called.
   */
  public MDSMappingVO() {
  }

  /**
   * Accessors keep the upper-case field names, so the property names here are getCOLUMN_DESC,
   * setIS_PK and so on, not camel case.
   */
  public String getCOLUMN_DESC() {
      return COLUMN_DESC;
  }

  public void setCOLUMN_DESC(String COLUMN_DESC) {
      this.COLUMN_DESC = COLUMN_DESC;
  }

  public String getCOLUMN_ETL_STRATEGY() {
      return COLUMN_ETL_STRATEGY;
  }

  public void setCOLUMN_ETL_STRATEGY(String COLUMN_ETL_STRATEGY) {
      this.COLUMN_ETL_STRATEGY = COLUMN_ETL_STRATEGY;
  }

  public String getCOLUMN_NAME() {
      return COLUMN_NAME;
  }

  public void setCOLUMN_NAME(String COLUMN_NAME) {
      this.COLUMN_NAME = COLUMN_NAME;
  }

  public String getDATA_TYPE() {
      return DATA_TYPE;
  }

  public void setDATA_TYPE(String DATA_TYPE) {
      this.DATA_TYPE = DATA_TYPE;
  }

  public String getID() {
      return ID;
  }

  public void setID(String ID) {
      this.ID = ID;
  }

  public String getIS_PK() {
      return IS_PK;
  }

  public void setIS_PK(String IS_PK) {
      this.IS_PK = IS_PK;
  }

  public String getMETA_CLASS_ID() {
      return META_CLASS_ID;
  }

  public void setMETA_CLASS_ID(String META_CLASS_ID) {
      this.META_CLASS_ID = META_CLASS_ID;
  }

  public String getMETA_CLASS_TYPE_ID() {
      return META_CLASS_TYPE_ID;
  }

  public void setMETA_CLASS_TYPE_ID(String META_CLASS_TYPE_ID) {
      this.META_CLASS_TYPE_ID = META_CLASS_TYPE_ID;
  }

  public String getMETA_GLOBAL_ID() {
      return META_GLOBAL_ID;
  }

  public void setMETA_GLOBAL_ID(String META_GLOBAL_ID) {
      this.META_GLOBAL_ID = META_GLOBAL_ID;
  }

  public String getMETA_OBJECT_TYPE() {
      return META_OBJECT_TYPE;
  }

  public void setMETA_OBJECT_TYPE(String META_OBJECT_TYPE) {
      this.META_OBJECT_TYPE = META_OBJECT_TYPE;
  }

  public String getSYS_DESC() {
      return SYS_DESC;
  }

  public void setSYS_DESC(String SYS_DESC) {
      this.SYS_DESC = SYS_DESC;
  }

  public String getSYS_NAME() {
      return SYS_NAME;
  }

  public void setSYS_NAME(String SYS_NAME) {
      this.SYS_NAME = SYS_NAME;
  }

  public String getTABLE_DESC() {
      return TABLE_DESC;
  }

  public void setTABLE_DESC(String TABLE_DESC) {
      this.TABLE_DESC = TABLE_DESC;
  }

  public String getTABLE_NAME() {
      return TABLE_NAME;
  }

  public void setTABLE_NAME(String TABLE_NAME) {
      this.TABLE_NAME = TABLE_NAME;
  }
}
