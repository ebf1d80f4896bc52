package com.pribedex.engine.etl.resource;

import java.util.ListResourceBundle;

/**
 * ETLBundle defines the displayed text identified by text tokens.
 *
 * Note, all resources defined in the ETLResource interface must exist in this Bundle
 *
 */

public class ETLBundle extends ListResourceBundle
implements ETLResource {
  private Object[][]  contents = {
      // LOCALIZE ENGLISH STRINGS
      { ERROR , "ERROR "},
      { WARNING , "WARNING "},
      { CANT_GET_LIST_OF_RESULTSETS , "Can\'t get list of ResultSet instances"},
      { DAO_EXCEPTION , "Data Access Object (DefaultDAO) exception."},
      { DUPLICATE_NAME , "Duplicate Name- Name must be unique within the folder."},
      { EJB_CREATE_MESSAGE , "ejbCreate."},
      { EJB_EXCEPTION , "EJB Exception, Finding "},
      { EVENT_EXCEPTION , "Event Exception trying to fire Threshold Event"},
      { FOLDER_EXCEPTION , "Folder Exception"},
      { JOBSTAT_NULL , "Job status is null, Job ID = "},
      { OBJECT_NULL , "Object is null"},
      { NO_DBMETANAME , "No dbmeta Name on URL"},
      { NULL_XMLCELLSET , "Null XMLCellSet"},
      { NULL_VALIDATOR , "Null Validator"},
      { QUERY_EXCEPTION , "Received QueryException"},
      { REMOTE_EXCEPTION , "Remote exception trying to locate Bean- "},
      { REPEATABLE_SCHED_NULL , "Repeatable Schedule is null."},
      { REQUEST_PARAM_NULL, "Command line URI ?<paramname> is invalid"},
      { RESULTSET_NOT_AVAIL , "Received ResultSetNotAvailableException "},
      { RESULTSET_NOT_SUCCESSFUL , "Result Set Not SUCCESSFUL"},
      { RESULTSET_NULL , "Result Set is null."},
      { ROWSET_NULL , "Rowset is null."},
      { SERVICE_LOCATOR_EXCEPTION, "Service locator exception finding Remote interface for "},
      { XMLCELLSET_NULL, "XML Cell Set is NULL"},
      { UNEXPECTED_ERROR, "Unexpected Exception."},
      { OPERATION_NULL, "Miss operation."},
      { QUERYLIMITTYPE_NOT_SUPPORTED, "The query limit type is not supported- "},
      { DATA_VALUE_NULL, "Data value is null. "},
      { INVALID_STRING_VALUE, "The data value is not a valid string- "},
      { INVALID_DATE_VALUE, "The data value is not a valid date- "},
      { INVALID_NUMERIC_VALUE, "The data value is not a valid numeric- "},
      { SQL_IS_NULL, "The sql is empty. "}
  }; // End of contents array



  /**
   * Returns the key/message pairs of this bundle; each row holds an
   * ETLResource key followed by its message text.
   *
   * @return the key/message rows
  **/
  public Object[][] getContents()
  {
    return contents;
  }

}
