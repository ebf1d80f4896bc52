/*
 * ETLBundle implements this interface and pairs each key with its English text, so its contents
 * array can name the keys without qualifying them. The fields are implicitly public static final
 * because they sit in an interface. Each value is unique. A new key needs both an unused value and
 * a matching row in ETLBundle, or lookups of it will fail.
 */
package com.pribedex.engine.etl.resource;

/**
 * The ETLResource interface defines constants that are used as resource bundle
 * keys for retrieving text resources. A text resources will be returned based
 * on the default locale of the server.
 *
 */
public interface ETLResource {
  // ETL resource keys start with 08
  public final static String ERROR                             = "080001";
  public final static String WARNING                           = "080002";
  public final static String CANT_GET_LIST_OF_RESULTSETS      = "080003";
  public final static String DAO_EXCEPTION                     = "080004";
  public final static String DUPLICATE_NAME                    = "080005";
  public final static String EJB_CREATE_MESSAGE                = "080006";
  public final static String EJB_EXCEPTION                     = "080007";
  public final static String EVENT_EXCEPTION                   = "080008";
  public final static String FOLDER_EXCEPTION                  = "080009";
  public final static String JOBSTAT_NULL                      = "080010";
  public final static String NULL_XMLCELLSET                   = "080011";
  public final static String NULL_VALIDATOR                    = "080012";
  public final static String NO_DBMETANAME                     = "080013";
  public final static String OBJECT_NULL                       = "080014";
  public final static String QUERY_EXCEPTION                   = "080015";
  public final static String REMOTE_EXCEPTION                  = "080016";
  public final static String REPEATABLE_SCHED_NULL             = "080017";
  public final static String RESULTSET_NOT_AVAIL               = "080018";
  public final static String RESULTSET_NOT_SUCCESSFUL          = "080019";
  public final static String RESULTSET_NULL                    = "080020";
  public final static String REQUEST_PARAM_NULL                = "080021";
  public final static String ROWSET_NULL                       = "080022";
  /**
   * This value carries extra text after the number, and ETLBundle uses the whole string as its
   * key. Lookups must therefore pass this exact constant, because "080023" on its own would not be
   * found.
   */
  public final static String SERVICE_LOCATOR_EXCEPTION         = "080023, JNDI Name = ";
  public final static String UNEXPECTED_ERROR                  = "080024";
  public final static String XMLCELLSET_NULL                   = "080025";
  public final static String OPERATION_NULL                    = "080026";
  public final static String QUERYLIMITTYPE_NOT_SUPPORTED      = "080027";
  public final static String DATA_VALUE_NULL                   = "080028";
  /**
   * The numbers of the three value checks differ from their row order in ETLBundle. That order
   * does not matter, because the bundle finds text by key and not by position.
   */
  public final static String INVALID_NUMERIC_VALUE             = "080029";
  public final static String INVALID_STRING_VALUE              = "080030";
  public final static String INVALID_DATE_VALUE                = "080031";
  public final static String SQL_IS_NULL                       = "080032";
 
}
