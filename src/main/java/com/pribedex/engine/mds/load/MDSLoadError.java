/*
 * Holds the message texts for load errors. Each text starts with "=>ERROR" and most carry a
 * four-digit code. They cover missing or invalid arguments and missing attributes on the
 * model_load, mapping_load, db_load, load, script_load, naming_load and datasource elements. Two
 * more cover a bad Excel table XML and a missing log directory setting.
 */
package com.pribedex.engine.mds.load;

public class MDSLoadError{
    public static final String ERR_MISSINGARGUMENT="=>ERROR 0001:missing argument";
    public static final String ERR_ARGUMENT="=>ERROR 0002:invalid argument";
    // userXML中元素缺少属性错误
    public static final String ERR_MISSINGATTR_MODEL1="=>ERROR 0003:model_load element missing id attribute";
    public static final String ERR_MISSINGATTR_MODEL2="=>ERROR 0003:model_load element missing appId attribute";
    public static final String ERR_MISSINGATTR_MODEL3="=>ERROR 0005:model_load element missing docPath attribute";
    public static final String ERR_MISSINGATTR_MAPPING1="=>ERROR 0007:mapping_load element missing id attribute";
    public static final String ERR_MISSINGATTR_MAPPING2="=>ERROR 0007:mapping_load element missing srcTemplateId attribute";
    public static final String ERR_MISSINGATTR_MAPPING3="=>ERROR 0008:mapping_load element missing desTemplateId attribute";
    public static final String ERR_MISSINGATTR_MAPPING4="=>ERROR 0008:mapping_load element missing appId attribute";
    public static final String ERR_MISSINGATTR_MAPPING5="=>ERROR 0008:mapping_load element missing docPath attribute";
    public static final String ERR_MISSINGATTR_DB1="=>ERROR 0011:db_load element missing id attribute";
    public static final String ERR_MISSINGATTR_DB2="=>ERROR 0012:db_load element missing appId attribute";
    public static final String ERR_MISSINGATTR_DB3="=>ERROR 0015:db_load element missing databaseName attribute";
    public static final String ERR_MISSINGATTR_DB4="=>ERROR 0016:db_load element missing dbType attribute";
    public static final String ERR_MISSINGATTR_DB5="=>ERROR 0016:db_load element missing dbId attribute";
    /**
     * All three load-element messages use code 0017, and they differ only in the attribute named.
     */
    public static final String ERR_MISSINGATTR_LOAD1="=>ERROR 0017:load element missing dbId attribute";
    public static final String ERR_MISSINGATTR_LOAD2="=>ERROR 0017:load element missing appId attribute";
    public static final String ERR_MISSINGATTR_LOAD3="=>ERROR 0017:load element missing tempDB attribute";
    public static final String ERR_MISSINGATTR_SCRIPT1="=>ERROR 0019:script_load element missing id attribute";
    public static final String ERR_MISSINGATTR_SCRIPT2="=>ERROR 0020:script_load element missing docPath attribute";
    public static final String ERR_MISSINGATTR_SCRIPT3="=>ERROR 0020:script_load element missing appId attribute";
    /**
     * Code 0021 is reused by the naming_load messages and also by all five datasource messages
     * below, so it spans two different elements.
     */
    public static final String ERR_MISSINGATTR_NAMING1="=>ERROR 0021:naming_load element missing appId attribute";
    public static final String ERR_MISSINGATTR_NAMING2="=>ERROR 0021:naming_load element missing id attribute";
    public static final String ERR_MISSINGATTR_NAMING3="=>ERROR 0021:naming_load element missing docPath attribute";

    /**
     * Unlike the names above, these constants are numbered 21 to 25 instead of being named after
     * their element, though they all describe datasource attributes.
     */
    public static final String ERR_MISSINGATTR21 = "=>ERROR 0021:datasource element missing driverClass attribute";
    public static final String ERR_MISSINGATTR22 = "=>ERROR 0021:datasource element missing url attribute";
    public static final String ERR_MISSINGATTR23 = "=>ERROR 0021:datasource element missing userName attribute";
    public static final String ERR_MISSINGATTR24 = "=>ERROR 0021:datasource element missing password attribute";
    public static final String ERR_MISSINGATTR25 = "=>ERROR 0021:datasource element missing id attribute";
    
    /**
     * These two texts carry no numeric code. ERR_MISSING_LOG_HOME concerns the command line, not
     * an XML element.
     */
    public static final String ERR_EXCELTABLE="=>ERROR EXCELTABLE XML error";
    public static final String ERR_MISSING_LOG_HOME="=>ERROR:Missing log directory setting in the command line";
}
