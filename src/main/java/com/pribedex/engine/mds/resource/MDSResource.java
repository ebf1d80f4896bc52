/*
 * Defines the string keys for MDS messages as constants, and MDSBundle maps each key to its text.
 * Every key is a six-digit code in the 0700xx series, numbered 070001 through 070032 with no gaps.
 */
package com.pribedex.engine.mds.resource;

public interface MDSResource {

	public static final String ERROR = "070001";
	public static final String WARNING = "070002";
	public static final String CANT_GET_LIST_OF_RESULTSETS = "070003";
	public static final String DAO_EXCEPTION = "070004";
	public static final String DUPLICATE_NAME = "070005";
	public static final String EJB_CREATE_MESSAGE = "070006";
	public static final String EJB_EXCEPTION = "070007";
	public static final String EVENT_EXCEPTION = "070008";
	public static final String FOLDER_EXCEPTION = "070009";
	public static final String JOBSTAT_NULL = "070010";
	public static final String NULL_XMLCELLSET = "070011";
	public static final String NULL_VALIDATOR = "070012";
	public static final String NO_DBMETANAME = "070013";
	public static final String OBJECT_NULL = "070014";
	public static final String QUERY_EXCEPTION = "070015";
	public static final String REMOTE_EXCEPTION = "070016";
	public static final String REPEATABLE_SCHED_NULL = "070017";
	public static final String RESULTSET_NOT_AVAIL = "070018";
	public static final String RESULTSET_NOT_SUCCESSFUL = "070019";
	public static final String RESULTSET_NULL = "070020";
	public static final String REQUEST_PARAM_NULL = "070021";
	public static final String ROWSET_NULL = "070022";
	/**
	 * Unlike the other keys, this one carries text after the code, so a lookup must use the
	 * constant and not the bare "070023".
	 */
	public static final String SERVICE_LOCATOR_EXCEPTION = "070023, JNDI Name = ";
	public static final String UNEXPECTED_ERROR = "070024";
	public static final String XMLCELLSET_NULL = "070025";
	public static final String OPERATION_NULL = "070026";
	public static final String QUERYLIMITTYPE_NOT_SUPPORTED = "070027";
	public static final String DATA_VALUE_NULL = "070028";
	/**
	 * These three are numbered NUMERIC, STRING, DATE, while MDSBundle lists STRING first. That is
	 * harmless because lookup goes by key.
	 */
	public static final String INVALID_NUMERIC_VALUE = "070029";
	public static final String INVALID_STRING_VALUE = "070030";
	public static final String INVALID_DATE_VALUE = "070031";
	public static final String SQL_IS_NULL = "070032";
}
