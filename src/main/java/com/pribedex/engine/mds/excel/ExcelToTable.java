/*
 * Reads an XML deploy file with VTD-XML, turns it into nested HashMap and Vector structures, then
 * copies rows from Excel workbooks into database tables through generated INSERT statements. main
 * calls parseMDSXML, which collects the appId of each load element, reads the datasource
 * attributes, optionally opens each connection as a test, and calls parseDomain once per appId.
 * main then passes each domain's EXCELTABLE list to loadExcelTable, which opens a connection
 * through getDBConnection and calls importToTable for each matching file. parseMDSXML and
 * parseDomain share one AutoPilot and VTDNav, and each query starts with a fresh selectXPath, so
 * the order of queries does not carry cursor state between them.
 */
package com.pribedex.engine.mds.excel;

import com.pribedex.db.DBConnection;
import com.pribedex.db.DBQueryEngine;
import com.pribedex.engine.mds.exception.MDSException;
import com.pribedex.engine.mds.global.GlobalCounter;
import com.pribedex.tap.system.query.QueryException;
import com.pribedex.util.StringUtil;
import com.ximpleware.AutoPilot;
import com.ximpleware.NavException;
import com.ximpleware.ParseException;
import com.ximpleware.VTDGen;
import com.ximpleware.VTDNav;
import com.ximpleware.XPathEvalException;
import com.ximpleware.XPathParseException;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.math.BigDecimal;
import java.util.HashMap;
import java.util.List;
import java.util.Set;
import java.util.Vector;

import jxl.Sheet;
import jxl.Workbook;
import jxl.read.biff.BiffException;

import org.apache.log4j.Logger;

@SuppressWarnings("unchecked")
public class ExcelToTable {
	private static Logger logger = Logger.getLogger(ExcelToTable.class);
	
	/**
	 * Returns a map whose "DATASOURCE" entry maps each datasource id to its DRIVER_CLASS, URL,
	 * USER_NAME and PASSWORD, and whose "DOMAIN" entry lists one parseDomain result per load
	 * element. Returns null when the file has no load element at all. A missing required
	 * attribute, an XML or XPath error, an I/O error or a failed connection test ends in
	 * MDSException.
	 */
	public static HashMap parseMDSXML(String mdsXMLFile, boolean isTestConnection) throws MDSException {
		List domainIds = new Vector();
		
		HashMap datasourceDefinition = new HashMap();
		
		FileInputStream fis = null;
		
		try{
			File file = new File(mdsXMLFile);        	
			fis = new FileInputStream(file);
			// Buffers the whole file so VTDGen can index it in memory; the buffer size comes from
			// the file length cast to int.
			byte[] b = new byte[(int)file.length()];
			fis.read(b);
			    
	        VTDGen vg;
	        VTDNav vn;
	     
	        int index = -1;

	        vg = new VTDGen();
	        vg.setDoc(b);
	        // Passing false parses without namespace awareness, so the plain element names used in
	        // the XPath queries below match.
	        vg.parse(false);
	        vn = vg.getNav();
		    AutoPilot ap = new AutoPilot(vn);
		    
		    //Parse Loading Definition   
		    ap.selectXPath("//load");
		    // Every load element anywhere in the document must carry appId, and the first one
		    // without it aborts the parse. The ids are kept in document order, and a repeated
		    // appId is added twice.
		    while ((index = ap.evalXPath()) != -1) {
		    	int appIdIndex = -1;
		    	if ((appIdIndex = vn.getAttrVal("appId")) != -1) {
					logger.debug(" appId  ==> " + vn.toNormalizedString(appIdIndex));
                    domainIds.add( vn.toNormalizedString(appIdIndex));
		    	} else {
		    		logger.error("=>ERROR 0017:load element missing appId attribute");
		    		throw new MDSException("=>ERROR 0017:load element missing appId attribute");
		    	}
		    }
		    
		    // With no load elements the method returns null instead of an empty map, before any
		    // datasource is read.
		    if (domainIds.size() == 0) {
		    	return null;
		    }
		    
		    //Parse Datasource Definition
		    HashMap datasourceInfo = null;
		    // Matches datasource elements at any depth below any datasources element. All five
		    // attributes checked below are required.
		    ap.selectXPath("//datasources//datasource");
			while ((index = ap.evalXPath()) != -1) {
				String datasourceId = "";
				HashMap datasourceItem = new HashMap();
				
				logger.debug("Element name ==> " + vn.toString(index));
				
				int idIndex = -1;
				if ((idIndex = vn.getAttrVal("id")) != -1) {
					logger.debug(" id  ==> " + vn.toNormalizedString(idIndex));
					datasourceId = vn.toNormalizedString(idIndex);
				} else {
					logger.error("=>ERROR 0021:datasource element missing id attribute");
		    		throw new MDSException("=>ERROR 0021:datasource element missing id attribute");
				}

				int driverClassIndex = -1;
				if ((driverClassIndex = vn.getAttrVal("driverClass")) != -1) {
					logger.debug(" driverClass  ==> " + vn.toNormalizedString(driverClassIndex));
					datasourceItem.put("DRIVER_CLASS", vn.toNormalizedString(driverClassIndex));
				} else {
					logger.error("=>ERROR 0021:datasource element missing driverClass attribute");
		    		throw new MDSException("=>ERROR 0021:datasource element missing driverClass attribute");
				}
				
				int urlIndex = -1;
				if ((urlIndex = vn.getAttrVal("url")) != -1) {
					logger.debug(" url  ==> " + vn.toNormalizedString(urlIndex));
					datasourceItem.put("URL", vn.toNormalizedString(urlIndex));
				} else {
					logger.error("=>ERROR 0021:datasource element missing url attribute");
		    		throw new MDSException("=>ERROR 0021:datasource element missing url attribute");
				}
				
				int userNameIndex = -1;
				if ((userNameIndex = vn.getAttrVal("userName")) != -1) {
					logger.debug(" userName  ==> " + vn.toNormalizedString(userNameIndex));
					datasourceItem.put("USER_NAME", vn.toNormalizedString(userNameIndex));
				} else {
					logger.error("=>ERROR 0021:datasource element missing userName attribute");
		    		throw new MDSException("=>ERROR 0021:datasource element missing userName attribute");
				}
				
				int passwordIndex = -1;
				if ((passwordIndex = vn.getAttrVal("password")) != -1) {
					logger.debug(" password  ==> ******");
					datasourceItem.put("PASSWORD", vn.toNormalizedString(passwordIndex));
				} else {
					logger.error("=>ERROR 0021:datasource element missing password attribute");
		    		throw new MDSException("=>ERROR 0021:datasource element missing password attribute");
				}
				
				// The DATASOURCE map is created on the first datasource and reused for the rest. A
				// datasource with a repeated id replaces the earlier entry because HashMap.put
				// overwrites it.
				datasourceInfo = (HashMap)datasourceDefinition.get("DATASOURCE");
				if(datasourceInfo == null) {
					datasourceInfo = new HashMap();
				}
				datasourceInfo.put(datasourceId, datasourceItem);
				datasourceDefinition.put("DATASOURCE", datasourceInfo);

			}
			 
			// A document with load elements but no datasource element is rejected, with the detail
			// only in the log.
			if(datasourceDefinition.get("DATASOURCE") == null) {
				logger.error("*****Missing datasource definitions in the deploy file.");
				throw new MDSException("");
			} else {
				if(isTestConnection){
					// When testing is requested, every datasource is opened and closed in turn,
					// and one failure rejects the whole file.
					if(!testDBConnection(datasourceInfo)) {
						throw new MDSException("");
					}
				}
			}
			
		    // Each domain is parsed in the order of the load elements, so DOMAIN holds one entry
		    // per collected appId, repeats included.
		    for (int i=0; i<domainIds.size(); i++) {
		    	HashMap domain = parseDomain((String)domainIds.get(i), ap, vn);
		    	
		    	List domainList = (List)datasourceDefinition.get("DOMAIN");
		    	if(domainList == null) {
		    		domainList = new Vector();
		    	}
		    	domainList.add(domain);
		    	datasourceDefinition.put("DOMAIN", domainList);
		    }

		} catch (ParseException e) {
			logger.error("ParseException:"+e);
			throw new MDSException(e);
		}catch (NavException e) {
			logger.error("NavException:"+e);
			throw new MDSException(e);
		} catch (XPathParseException e) {
			logger.error("XPathParseException:"+e);
			throw new MDSException(e);
		} catch (XPathEvalException e) {
			logger.error("XPathEvalException:"+e);
			throw new MDSException(e);
		} catch (IOException e) {
			logger.error("java.io.IOException:"+e);
			throw new MDSException(e);
		}finally{
			try {
				if(fis != null){
					fis.close();
				}
			} catch (IOException e1) {
				e1.printStackTrace();
			}
		}
		
	
		return datasourceDefinition;
	}
	
	/**
	 * Builds one domain map with DOMAIN_ID, MDS_DB_ID and an EXCELTABLE list. Each list entry
	 * holds DOC_PATH, FILE_NAME, SHEET_FROM, SHEET_TO, LINE_FROM, DB_ID and DELETE_FLAG, followed
	 * by MAIN_TABLE_NAME and MAIN_COLUMN_MAPPING, plus SUB_TABLE_NAME and SUB_COLUMN_MAPPING when
	 * a sub_table exists.
	 */
	private static HashMap parseDomain(String domainId, AutoPilot ap, VTDNav vn) throws MDSException {
		HashMap domainInfo = new HashMap();
		
		int index = -1;
    	
    	domainInfo.put("DOMAIN_ID", domainId);
    	
    	// The id is inserted without quotes, so appId 7 gives //load[@appId=7], an XPath
    	// comparison of the attribute against the number 7. Every later query in this method
    	// starts with this prefix.
    	String domainXPath = "//load[@appId="+domainId+"]";
    	
    	try {
    		//mds database id
    		ap.selectXPath(domainXPath);
    		// Every load element that matches must have dbId. If several match, the last one's
    		// dbId is the one kept.
    		while ((index = ap.evalXPath()) != -1) {
		    	int dbIdIndex = -1;
		    	if ((dbIdIndex = vn.getAttrVal("dbId")) != -1) {
					logger.debug(" dbId  ==> " + vn.toNormalizedString(dbIdIndex));
					domainInfo.put("MDS_DB_ID", vn.toNormalizedString(dbIdIndex));
		    	} else {
		    		logger.error("=>ERROR 0017:load element missing dbId attribute");
		    		throw new MDSException("=>ERROR 0017:load element missing dbId attribute");
		    	}
		    }
    		
    		//Parse Loading Definition
    		ap.selectXPath(domainXPath + "//exceltable/exceltable_load");
		    // Collects exceltable_load elements in document order. This order matters because the
		    // second pass below looks up child tables by position.
		    while ((index = ap.evalXPath()) != -1) {
		    	logger.debug("Element name ==> " + vn.toString(index));
		    	HashMap exceltableDefinition = new HashMap();
				int docPathIndex = -1;
				if ((docPathIndex = vn.getAttrVal("docPath")) != -1) {
					logger.debug(" docPath  ==> " + vn.toNormalizedString(docPathIndex));
					exceltableDefinition.put("DOC_PATH", vn.toNormalizedString(docPathIndex));
				} else {
					logger.error("=>ERROR EXCELTABLE XML error:docPath");
		    		throw new MDSException("=>ERROR EXCELTABLE XML error");
				}
				
				int fileNameIndex = -1;
				if ((fileNameIndex = vn.getAttrVal("fileName")) != -1) {
					logger.debug(" fileName  ==> " + vn.toNormalizedString(fileNameIndex));
					exceltableDefinition.put("FILE_NAME", vn.toNormalizedString(fileNameIndex));
				} else {
					// FILE_NAME is optional, and an empty value later makes loadExcelTable load
					// every file under DOC_PATH.
					exceltableDefinition.put("FILE_NAME", "");
				}
			
				int sheetFromIndex = -1;
				if ((sheetFromIndex = vn.getAttrVal("sheetFrom")) != -1) {
					logger.debug(" sheetFrom  ==> " + vn.toNormalizedString(sheetFromIndex));
					exceltableDefinition.put("SHEET_FROM", vn.toNormalizedString(sheetFromIndex));
				} else {
					logger.error("=>ERROR EXCELTABLE XML error:sheetFrom");
		    		throw new MDSException("=>ERROR EXCELTABLE XML error");
				}
				
				int sheetToIndex = -1;
				if ((sheetToIndex = vn.getAttrVal("sheetTo")) != -1) {
					logger.debug(" sheetTo  ==> " + vn.toNormalizedString(sheetToIndex));
					exceltableDefinition.put("SHEET_TO", vn.toNormalizedString(sheetToIndex));
				} else {
					logger.error("=>ERROR EXCELTABLE XML error:sheetTo");
		    		throw new MDSException("=>ERROR EXCELTABLE XML error");
				}
				
				int lineFromIndex = -1;
				if ((lineFromIndex = vn.getAttrVal("lineFrom")) != -1) {
					logger.debug(" lineFrom  ==> " + vn.toNormalizedString(lineFromIndex));
					exceltableDefinition.put("LINE_FROM", vn.toNormalizedString(lineFromIndex));
				} else {
					logger.error("=>ERROR EXCELTABLE XML error:lineFrom");
		    		throw new MDSException("=>ERROR EXCELTABLE XML error");
				}
				
				int dbIdIndex = -1;
				if ((dbIdIndex = vn.getAttrVal("dbId")) != -1) {
					logger.debug(" dbId  ==> " + vn.toNormalizedString(dbIdIndex));
					exceltableDefinition.put("DB_ID", vn.toNormalizedString(dbIdIndex));
				} else{
					logger.error("=>ERROR EXCELTABLE XML error:dbId");
		    		throw new MDSException("=>ERROR EXCELTABLE XML error");
				}
				
				int deleteFlagIndex = -1;
				if ((deleteFlagIndex = vn.getAttrVal("deleteFlag")) != -1) {
					logger.debug(" deleteFlag  ==> " + vn.toNormalizedString(deleteFlagIndex));
					exceltableDefinition.put("DELETE_FLAG", vn.toNormalizedString(deleteFlagIndex));
				} else{
					logger.error("=>ERROR EXCELTABLE XML error:deleteFlag");
		    		throw new MDSException("=>ERROR EXCELTABLE XML error");
				}

				List exceltableList = (List)domainInfo.get("EXCELTABLE");
				if(exceltableList == null) {
					exceltableList = new Vector();
				}
				exceltableList.add(exceltableDefinition);
				
				domainInfo.put("EXCELTABLE", exceltableList);
		    }
		    
		    List exceltableDefinitionList = (List)domainInfo.get("EXCELTABLE");
		    if(exceltableDefinitionList != null && exceltableDefinitionList.size() > 0) {
		    	// i runs from 1, and the i-th definition in document order is paired with the
		    	// exceltable_load whose id attribute equals i. For example, the second collected
		    	// element is filled from exceltable_load[@id=2], so the id attributes must number
		    	// the elements 1..n in document order.
		    	for(int i=1; i<=exceltableDefinitionList.size(); i++) {
		    		HashMap exceltableDefinition = (HashMap)exceltableDefinitionList.get(i-1);
		    		
		    		ap.selectXPath(domainXPath + "//exceltable/exceltable_load[@id="+i+"]/main_table");
		    		// Only the first matching main_table is read, and it is required along with
		    		// its tableName.
		    		if ((index = ap.evalXPath()) != -1) {
				    	int mainTableIndex = -1;
				    	if ((mainTableIndex = vn.getAttrVal("tableName")) != -1) {
							logger.debug("Main Table Name  ==> " + i + " " + vn.toNormalizedString(mainTableIndex).trim());
							exceltableDefinition.put("MAIN_TABLE_NAME", vn.toNormalizedString(mainTableIndex).trim());
				    	} else {
				    		logger.error("=>ERROR EXCELTABLE XML error:main_table - tableName");
				    		throw new MDSException("=>ERROR EXCELTABLE XML error");
				    	}
				    } else {
				    	logger.error("=>ERROR EXCELTABLE XML error:main_table");
				    	throw new MDSException("=>ERROR EXCELTABLE XML error");
				    }
		    		
		    		ap.selectXPath(domainXPath + "//exceltable/exceltable_load[@id="+i+"]/main_table/columnMapping");
		    		logger.debug("Main Column Mapping  ==> " + i);
		    		Vector mainColumns = new Vector();
					// Mappings are kept in document order, and that order fixes both the column
					// list and the value order of the generated INSERT. No mappings gives an empty
					// vector.
					while ((index = ap.evalXPath()) != -1) {
						HashMap column = new HashMap();
						int columnNameIndex = -1;
						if ((columnNameIndex = vn.getAttrVal("columnName")) != -1) {
							logger.debug("  columnName  ==> " + vn.toNormalizedString(columnNameIndex).trim());
							column.put("COLUMN_NAME", vn.toNormalizedString(columnNameIndex).trim());
						} else{
							logger.error("=>ERROR EXCELTABLE XML error:columnName");
				    		throw new MDSException("=>ERROR EXCELTABLE XML error");
						}

                        int columnLetterIndex = -1;
                        if ((columnLetterIndex = vn.getAttrVal("columnLetter")) != -1) {
                            logger.debug("    columnLetter  ==> " + vn.toNormalizedString(columnLetterIndex).trim());
                            column.put("COLUMN_LETTER", vn.toNormalizedString(columnLetterIndex).trim());
                        } else{
                        	logger.error("=>ERROR EXCELTABLE XML error:columnLetter");
				    		throw new MDSException("=>ERROR EXCELTABLE XML error");
                        }

                        int columnTypeIndex = -1;
                        if ((columnTypeIndex = vn.getAttrVal("columnType")) != -1) {
                            logger.debug("    columnType  ==> " + vn.toNormalizedString(columnTypeIndex).trim());
                            column.put("COLUMN_TYPE", vn.toNormalizedString(columnTypeIndex).trim());
                        } else{
                        	logger.error("=>ERROR EXCELTABLE XML error:columnType");
				    		throw new MDSException("=>ERROR EXCELTABLE XML error");
                        }

                        int defaultValueIndex = -1;
                        // defaultValue is optional. When it is present, importToTable uses it in
                        // place of reading the cell.
                        if ((defaultValueIndex = vn.getAttrVal("defaultValue")) != -1) {
                            logger.debug("    defaultValue  ==> " + vn.toNormalizedString(defaultValueIndex));
                            column.put("DEFAULT_VALUE", vn.toNormalizedString(defaultValueIndex));
                        }	
                        
                        mainColumns.add(column);
					}
					exceltableDefinition.put("MAIN_COLUMN_MAPPING", mainColumns);
		    		
					ap.selectXPath(domainXPath + "//exceltable/exceltable_load[@id="+i+"]/sub_table");
					// sub_table is optional. Without it, neither SUB key is set, so loadExcelTable
					// passes null for both.
					if ((index = ap.evalXPath()) != -1) {
						int subTableIndex = -1;
						if ((subTableIndex = vn.getAttrVal("tableName")) != -1) {
							logger.debug("Sub Table Name  ==> " + i + " " + vn.toNormalizedString(subTableIndex).trim());
							exceltableDefinition.put("SUB_TABLE_NAME", vn.toNormalizedString(subTableIndex).trim());
						} else {
							logger.error("=>ERROR EXCELTABLE XML error:sub_table - tableName");
				    		throw new MDSException("=>ERROR EXCELTABLE XML error");
						}
						
						ap.selectXPath(domainXPath + "//exceltable/exceltable_load[@id="+i+"]/sub_table/columnMapping");
						logger.debug("Sub Column Mapping  ==> " + i);
						Vector subColumns = new Vector();
						while ((index = ap.evalXPath()) != -1) {
							HashMap column = new HashMap();
							int columnNameIndex = -1;
							if ((columnNameIndex = vn.getAttrVal("columnName")) != -1) {
								logger.debug("  columnName  ==> " + vn.toNormalizedString(columnNameIndex).trim());
								column.put("COLUMN_NAME", vn.toNormalizedString(columnNameIndex).trim());
							} else{
								logger.error("=>ERROR EXCELTABLE XML error:columnName");
					    		throw new MDSException("=>ERROR EXCELTABLE XML error");
							}
	
	                        int columnLetterIndex = -1;
	                        if ((columnLetterIndex = vn.getAttrVal("columnLetter")) != -1) {
	                            logger.debug("    columnLetter  ==> " + vn.toNormalizedString(columnLetterIndex).trim());
	                            column.put("COLUMN_LETTER", vn.toNormalizedString(columnLetterIndex).trim());
	                        } else{
	                        	logger.error("=>ERROR EXCELTABLE XML error:columnLetter");
					    		throw new MDSException("=>ERROR EXCELTABLE XML error");
	                        }
	
	                        int columnTypeIndex = -1;
	                        if ((columnTypeIndex = vn.getAttrVal("columnType")) != -1) {
	                            logger.debug("    columnType  ==> " + vn.toNormalizedString(columnTypeIndex).trim());
	                            column.put("COLUMN_TYPE", vn.toNormalizedString(columnTypeIndex).trim());
	                        } else{
	                        	logger.error("=>ERROR EXCELTABLE XML error:columnType");
					    		throw new MDSException("=>ERROR EXCELTABLE XML error");
	                        }
	
	                        int defaultValueIndex = -1;
	                        if ((defaultValueIndex = vn.getAttrVal("defaultValue")) != -1) {
	                            logger.debug("    defaultValue  ==> " + vn.toNormalizedString(defaultValueIndex));
	                            column.put("DEFAULT_VALUE", vn.toNormalizedString(defaultValueIndex));
	                        }	
	                        
	                        subColumns.add(column);
						}
						exceltableDefinition.put("SUB_COLUMN_MAPPING", subColumns);
					}
		    	}
		    }
    	} catch (NavException e) {
			logger.error("NavException:"+e);
			throw new MDSException(e);
		} catch (XPathParseException e) {
			logger.error("XPathParseException:"+e);
			throw new MDSException(e);
		} catch (XPathEvalException e) {
			logger.error("XPathEvalException:"+e);
			throw new MDSException(e);
		}
		
		return domainInfo;		
	}
	
	/**
	 * Returns false for a null or empty map. Otherwise it tries every datasource even after a
	 * failure, so each failing id is logged, and returns false if any attempt threw MDSException.
	 * Each opened engine is released with removeDB in the finally block.
	 */
	private static boolean testDBConnection(HashMap datasource){
		boolean result = true;
		
		if(datasource == null || datasource.isEmpty()) {
			return false;
		}
		
		DBQueryEngine dbEngine = null;
		for(String dbKey: (Set<String>)datasource.keySet()){
			HashMap dbDefinition = (HashMap)datasource.get(dbKey);
			try{
				dbEngine = getDBConnection(dbDefinition);
			}catch(MDSException e) {
				result = false;
				logger.error("*****Datasource:"+dbKey+" connection testing fails.");
			}finally {
				if(dbEngine != null) {
					dbEngine.removeDB();
				}
			}
		}
		return result;
	}
	
	
	/**
	 * Opens a connection from the four keys stored by parseMDSXML and wraps QueryException in
	 * MDSException. The caller owns the returned engine and releases it with removeDB.
	 */
	public static DBQueryEngine getDBConnection(HashMap datasourceDef) throws MDSException {
		DBQueryEngine dbEngine = null;
		
		String driverClass = (String)datasourceDef.get("DRIVER_CLASS");
		String url = (String)datasourceDef.get("URL");
		String username = (String)datasourceDef.get("USER_NAME");
		String password = (String)datasourceDef.get("PASSWORD");
				
		DBConnection connection = new DBConnection();
		try {
			dbEngine = new DBQueryEngine();
			dbEngine.createConnection(connection.getConnection(driverClass, url, username, password));
		} catch(QueryException e) {			
			throw new MDSException(e);
		}
		return dbEngine;
	}
	
	/**
	 * Loads one workbook. sheets is a comma-separated list of zero-based sheet indexes, sheetTo is
	 * an upper sheet bound where -1 means the last sheet, and lineFrom is the 1-based row number
	 * appended to each column letter to form a cell reference such as B3. With deleteFlag set, the
	 * main and sub tables are emptied first.
	 */
	public void importToTable(DBQueryEngine engine, String mainTableName, String subTableName, String file, String sheets, int sheetTo, int lineFrom, List mainColumnMapping, List subColumnMapping, boolean deleteFlag, String dbPrefix) throws MDSException {
		logger.debug("====>dbEngine:"+engine);
		logger.debug("====>mainTableName:"+mainTableName);
		logger.debug("====>subTableName:"+subTableName);
		logger.debug("====>file:"+file);
		logger.debug("====>sheetFrom:"+sheets);
		logger.debug("====>sheetTo:"+sheetTo);
		logger.debug("====>mainColumnMapping:"+mainColumnMapping);
		logger.debug("====>subColumnMapping:"+subColumnMapping);
		
		Workbook workBook = null;
		try {
			// A file JExcelAPI cannot read as a workbook, or an I/O failure, becomes MDSException
			// before any SQL runs.
			workBook = Workbook.getWorkbook(new File(file));
		} catch (BiffException e) {
			e.printStackTrace();
			logger.error("====><"+file+">\n"+e.getMessage());
			throw new MDSException(e);
		} catch (IOException e) {
			e.printStackTrace();
			logger.error("====><"+file+">\n"+e.getMessage());
			throw new MDSException(e);
		}
		
		// A non-empty prefix qualifies every table name; for example, "sch" turns T into sch.T.
		if(!dbPrefix.equals("")) {
			dbPrefix = dbPrefix + ".";
		}
		// The smallest listed index becomes sheetFrom, and all listed indexes are kept as trimmed
		// strings for the membership test in the sheet loop. For example, "3, 1" gives sheetFrom 1
		// and the set {"3","1"}. A non-numeric entry throws NumberFormatException.
		String[] sheetsArr = sheets.split(",");
		
		int sheetFrom = 0;
		Vector sheetIndex = new Vector();
		sheetFrom = Integer.parseInt(sheetsArr[0].trim());
		sheetIndex.add(sheetsArr[0].trim());
		for(int i=1; i<sheetsArr.length; i++) {
			sheetIndex.add(sheetsArr[i].trim());
			if(sheetFrom > Integer.parseInt(sheetsArr[i].trim())) {
				sheetFrom =  Integer.parseInt(sheetsArr[i].trim());
			}
		}
		
		// With more than one listed sheet, the upper bound is widened to the last sheet so that
		// every listed index falls inside the loop.
		if(sheetsArr.length > 1) {
			sheetTo = -1;
		}
		
		// Clamps the bound to the workbook; for example, with 3 sheets a sheetTo of -1 or 5 both
		// become 2.
		if(sheetTo == -1) {
			sheetTo = workBook.getNumberOfSheets() - 1;
		} else {
			if(sheetTo >= workBook.getNumberOfSheets()) {
				sheetTo = workBook.getNumberOfSheets() - 1;
			}
		}
		
		String deleteSql = "";
		// Both DELETE statements go to a single execute call, separated by semicolons. A failure
		// aborts before any insert.
		if(deleteFlag) {
			try{
				deleteSql = "DELETE FROM "+dbPrefix+mainTableName+";";
				
				if(!StringUtil.isNullOrEmpty(subTableName)) {
					deleteSql = deleteSql + "DELETE FROM "+dbPrefix+subTableName+";";
				}
				logger.debug("====>deleteSql:"+deleteSql);
				engine.execute(deleteSql);
			}catch(QueryException qe) {
				logger.error("====>Delete data failed: Sql:"+deleteSql);
				throw new MDSException(qe);
			}
		}
		
		// The column part is built once, for example "INSERT INTO T(A,B) VALUES(", and each row
		// then appends its values and ");".
		String mainInsertSqlPrefix = "INSERT INTO "+dbPrefix+mainTableName+"(";
		for(int i=0; i<mainColumnMapping.size(); i++) {
			if(i > 0) {
				mainInsertSqlPrefix += ",";
			}
			mainInsertSqlPrefix += ((HashMap)mainColumnMapping.get(i)).get("COLUMN_NAME");
		}
		mainInsertSqlPrefix += ") VALUES(";
		
		String subInsertSqlPrefix = "";
		if(subColumnMapping != null) {
			subInsertSqlPrefix = "INSERT INTO "+dbPrefix+subTableName+"(";
			for(int i=0; i<subColumnMapping.size(); i++) {
				if(i > 0) {
					subInsertSqlPrefix += ",";
				}
				subInsertSqlPrefix += ((HashMap)subColumnMapping.get(i)).get("COLUMN_NAME");
			}
			subInsertSqlPrefix += ") VALUES(";
		}
		
		// Indexes that were not listed are skipped, so only listed sheets are read. With the
		// single entry "1" and a bound of 3, sheets 2 and 3 are passed over.
		for(int sheetIdx = sheetFrom; sheetIdx <= sheetTo; sheetIdx++) {
			if(sheetsArr.length > 0) {
				if(!sheetIndex.contains(String.valueOf(sheetIdx))) {
					continue;
				}
			}
			Sheet sheet = workBook.getSheet(sheetIdx);
			logger.debug("====>sheetIndex:"+sheetIdx);
			
			List mainInsertSqlList = new Vector();
			List subInsertSqlList = new Vector();
			
			int lineIndex = lineFrom;
			// Read rows until one has no cell content in the mapped columns
			while(true){
				// finish stays true unless some column that is read from a cell has content. A row
				// whose read cells are all empty ends the sheet, and columns filled from a default
				// never keep the loop going.
				boolean finish = true;
				String mainInsertSql = mainInsertSqlPrefix;
				String subInsertSql = subInsertSqlPrefix;
				try {
					for(int i=0; i<mainColumnMapping.size(); i++) {
						String columnName = (String)((HashMap)mainColumnMapping.get(i)).get("COLUMN_NAME");
						String columnType = (String)((HashMap)mainColumnMapping.get(i)).get("COLUMN_TYPE");
						
						String defaultValue = null;
						// An autonumber META_GLOBAL_ID column gets a placeholder instead of a cell
						// value. The placeholder is replaced once the number of rows is known.
						if(columnName.equalsIgnoreCase("META_GLOBAL_ID") && "autonumber".equalsIgnoreCase(columnType)){
							defaultValue = "$META_GLOBAL_ID$";
						} else{
							defaultValue = (String)((HashMap)mainColumnMapping.get(i)).get("DEFAULT_VALUE");
						}
						
						String value = "";
						if(defaultValue != null) {
							value = defaultValue;
						} else {
							value = sheet.getCell((String)((HashMap)mainColumnMapping.get(i)).get("COLUMN_LETTER")+lineIndex).getContents();
						}
						
						if(!StringUtil.isNullOrEmpty(value) && defaultValue == null) {
							finish = false;
						}

						if(i > 0) {
							mainInsertSql += ",";
						}
						// char columns and any unrecognised type are quoted with inner quotes
						// doubled, so O'Brien becomes 'O''Brien'. Number and autonumber values are
						// written as 0 when empty, checked by toNumberLiteral when read from a
						// cell, and written unchanged when they come from a default or the
						// placeholder.
						if("char".equalsIgnoreCase(columnType)) {
							mainInsertSql += "'"+value.replaceAll("'", "''")+"'";
						} else if("number".equalsIgnoreCase(columnType) || "autonumber".equalsIgnoreCase(columnType)){
							if(StringUtil.isNullOrEmpty(value)) {
								mainInsertSql += "0";
							} else if(defaultValue == null) {
								mainInsertSql += toNumberLiteral(value);
							} else {
								mainInsertSql += value;
							}
						} else {
							mainInsertSql += "'"+value.replaceAll("'", "''")+"'";
						}
					}
					mainInsertSql += ");";
					
					// A row with no cell content adds no statement, and the loop stops after it.
					if(!finish){
						logger.debug("====>insertSql:"+mainInsertSql);
						mainInsertSqlList.add(mainInsertSql);
					}
				}catch(ArrayIndexOutOfBoundsException aiobe) {
					finish = true;
				}
				
				try{
					// The sub statement reads the same row and shares the finish flag. It is
					// therefore kept whenever either the main or the sub cells of that row had
					// content.
					if(!StringUtil.isNullOrEmpty(subTableName) && subColumnMapping != null && subColumnMapping.size() > 0) {
						for(int i=0; i<subColumnMapping.size(); i++) {
							String columnName = (String)((HashMap)subColumnMapping.get(i)).get("COLUMN_NAME");
							String columnType = (String)((HashMap)subColumnMapping.get(i)).get("COLUMN_TYPE");
							
							String defaultValue = null;
							if(columnName.equalsIgnoreCase("META_GLOBAL_ID") && "autonumber".equalsIgnoreCase(columnType)){
								defaultValue = "$META_GLOBAL_ID$";
							} else{
								defaultValue = (String)((HashMap)subColumnMapping.get(i)).get("DEFAULT_VALUE");
							}						
	
							String value = "";
							if(defaultValue != null) {
								value = defaultValue;
							} else {
								value = sheet.getCell((String)((HashMap)subColumnMapping.get(i)).get("COLUMN_LETTER")+lineIndex).getContents();
							}
							if(!StringUtil.isNullOrEmpty(value) && defaultValue == null) {
								finish = false;
							}
							
							if(i > 0) {
								subInsertSql += ",";
							}
							if("char".equalsIgnoreCase(columnType)) {
								subInsertSql += "'"+value.replaceAll("'", "''")+"'";
							} else if("number".equalsIgnoreCase(columnType) || "autonumber".equalsIgnoreCase(columnType)) {
								if(StringUtil.isNullOrEmpty(value)) {
									subInsertSql += "0";
								} else if(defaultValue == null) {
									subInsertSql += toNumberLiteral(value);
								} else {
									subInsertSql += value;
								}
							} else {
								subInsertSql += "'"+value.replaceAll("'", "''")+"'";
							}
						}
						subInsertSql += ");";
						if(!finish){
							logger.debug("====>insertSql:"+subInsertSql);
							subInsertSqlList.add(subInsertSql);
						}
					}
				}catch(ArrayIndexOutOfBoundsException aiobe) {
					finish = true;
				}
				
				// The row counter advances before the break, so it points past the last row read.
				lineIndex++;
				if(finish){
					break;
				}				
			}
			
			try{
				if(mainInsertSqlList.size() > 0) {
						String mainInsertSql = (String)mainInsertSqlList.get(0);
						String subInsertSql = "";
					// Sub statements are paired with main statements by position, and only when
					// both lists have the same size. Otherwise no sub rows are inserted for this
					// sheet.
					if(subInsertSqlList != null && subInsertSqlList.size() == mainInsertSqlList.size()) {
						subInsertSql = (String)subInsertSqlList.get(0);
					}
					
					// Only the first main statement is checked for the placeholder. One counter
					// block sized to the row count is requested, and row i gets base + i; for
					// example, a base of 100 with 3 rows gives ids 100, 101 and 102. Paired sub
					// rows receive the same ids.
					if(mainInsertSql.indexOf("$META_GLOBAL_ID$") > -1) {
						int autoid = GlobalCounter.getCounter(mainInsertSqlList.size(), engine);
						
						if(mainInsertSql.indexOf("$META_GLOBAL_ID$") > -1) {
							for(int i=0; i<mainInsertSqlList.size(); i++) {
								mainInsertSqlList.set(i, ((String)mainInsertSqlList.get(i)).replaceAll("\\$META_GLOBAL_ID\\$", String.valueOf(autoid+i)));
							}
						}
						if(subInsertSql.indexOf("$META_GLOBAL_ID$") > -1) {
							for(int i=0; i<subInsertSqlList.size(); i++) {
								subInsertSqlList.set(i, ((String)subInsertSqlList.get(i)).replaceAll("\\$META_GLOBAL_ID\\$", String.valueOf(autoid+i)));
							}
						}			
					}
					
					for(int i=0; i<mainInsertSqlList.size(); i++) {
						// Recomputes the row number so that a failure log names lineFrom plus the
						// position of the failing statement.
						lineIndex = lineFrom+i;
						engine.executeUpdate((String)mainInsertSqlList.get(i));
						if(subInsertSqlList != null && subInsertSqlList.size() == mainInsertSqlList.size()) {
							engine.executeUpdate((String)subInsertSqlList.get(i));
						}
					}
				}
			}catch(QueryException qe) {
				logger.error("====>Insert data failed: SheetIndex:"+sheetIdx+" LineNumber:"+lineIndex);
				throw new MDSException(qe);
			}
		}
	}
	
	/**
	 * For each definition, defaults sheetFrom to "0", sheetTo to "-1" and lineFrom to "1", and
	 * skips entries without a main table name or document path. It then connects by DB_ID and
	 * imports every resolved file. A failing file is logged and counted but does not stop the
	 * rest, and the totals are logged when the method ends.
	 */
	public static void loadExcelTable(List excelDefinition, HashMap datasourceDefinition, String dbPrefix) throws MDSException {
		DBQueryEngine dbEngine = null;
		
		int totalCount = 0;
		int successCount = 0;
		try{
			logger.info("=>Begin to load excel data into table");
			for(int i=0; i<excelDefinition.size(); i++) {
				HashMap exceltable = (HashMap)excelDefinition.get(i);
				
				String mainTableName = (String)exceltable.get("MAIN_TABLE_NAME");
				String subTableName = (String)exceltable.get("SUB_TABLE_NAME");
				String docDirectory = (String)exceltable.get("DOC_PATH");
				String fileName = (String)exceltable.get("FILE_NAME");
				String sheetFrom = (String)exceltable.get("SHEET_FROM");
				if(StringUtil.isNullOrEmpty(sheetFrom)) {
					sheetFrom = "0";
				}
				String sheetTo = (String)exceltable.get("SHEET_TO");
				if(StringUtil.isNullOrEmpty(sheetTo)) {
					sheetTo = "-1";
				}
				String lineFrom = (String)exceltable.get("LINE_FROM");
				if(StringUtil.isNullOrEmpty(lineFrom)) {
					lineFrom = "1";
				}
				String dbId = (String)exceltable.get("DB_ID");
				String deleteFlag = (String)exceltable.get("DELETE_FLAG");
				
				if(StringUtil.isNullOrEmpty(mainTableName) || StringUtil.isNullOrEmpty(docDirectory)) {
					logger.error("==>No enough information for loading excel to table. [docDirectory="+docDirectory+"; fileName="+fileName+"; sheetFrom="+sheetFrom+"; sheetTo="+sheetTo+"; lineFrom="+lineFrom+"; dbId="+dbId+"; mainTableName="+mainTableName+"; subTableName="+subTableName+"; deleteFlag="+deleteFlag+"]");
					continue;
				} else {
					// DB_ID must name a datasource id from the DATASOURCE map built by
					// parseMDSXML.
					dbEngine = getDBConnection((HashMap)datasourceDefinition.get(dbId));
					List mainColumnMapping = (List)exceltable.get("MAIN_COLUMN_MAPPING");
					List subColumnMapping = (List)exceltable.get("SUB_COLUMN_MAPPING");
					
					logger.info("==>Begin to load excel to table. [docDirectory="+docDirectory+"; fileName="+fileName+"; sheetFrom="+sheetFrom+"; sheetTo="+sheetTo+"; lineFrom="+lineFrom+"; dbId="+dbId+"; mainTableName="+mainTableName+"; subTableName="+subTableName+"; deleteFlag="+deleteFlag+"]");
					
					List fileList = new Vector();
					// An empty file name loads every regular file found recursively under the
					// directory. Otherwise it names one file, and a slash is added only if the
					// directory path lacks one.
					if(StringUtil.isNullOrEmpty(fileName)) {
						_getAllFiles(fileList, docDirectory);
					}else{
						File f = new File(docDirectory+(docDirectory.endsWith("/")?"":"/")+fileName);
						fileList.add(f.getAbsolutePath());
					}
					
					for(int index=0; index<fileList.size(); index++) {
						totalCount++;
						String file = "";
						String fileStr = "";
						try{
							File f = new File((String)fileList.get(index));
							file = f.getAbsolutePath();
							fileStr = f.getName();
							logger.info("===>Begin to load excel file: "+fileStr);
							// The delete step runs only for the first file. With deleteFlag "true"
							// and three files, the first file empties the tables and the second
							// and third append to them.
							new ExcelToTable().importToTable(dbEngine, mainTableName, subTableName, file, sheetFrom, Integer.parseInt(sheetTo), Integer.parseInt(lineFrom), mainColumnMapping, subColumnMapping, deleteFlag.equalsIgnoreCase("true")?(index==0?true:false):false, dbPrefix);
							logger.info("===>Finish to load excel file: "+fileStr);
							successCount++;
						}catch(Exception e){
							logger.error("===>Error ocurrs when loading excel file: "+fileStr);
						}
					}
					logger.info("==>Finish to load excel to table. [docDirectory="+docDirectory+"; fileName="+fileName+"; sheetFrom="+sheetFrom+"; sheetTo="+sheetTo+"; lineFrom="+lineFrom+"; dbId="+dbId+"; mainTableName="+mainTableName+"; subTableName="+subTableName+"; deleteFlag="+deleteFlag+"]");
					// The engine is released after each definition, and the finally block releases
					// the last one again on any exit before printing the report.
					if(dbEngine != null){
						dbEngine.removeDB();
					}
				}
			}
		}finally{
			if(dbEngine != null){
				dbEngine.removeDB();
			}
			logger.info("****************Loading Excel To Table Report*******************");
			logger.info("* Total Count:"+totalCount);
			logger.info("* Success Count:"+successCount);
			logger.info("* Fail Count:"+(totalCount-successCount));
			logger.info("****************************************************************");
		}
	}
	
	/**
	 * Validates the text as a BigDecimal but returns the trimmed original text, so " 12.50 "
	 * becomes 12.50. Text such as "1,000" is rejected with MDSException.
	 */
	private static String toNumberLiteral(String value) throws MDSException {
		try {
			new BigDecimal(value.trim());
		} catch(NumberFormatException e) {
			logger.error("====>Invalid number value: "+value);
			throw new MDSException("=>Invalid number value: "+value);
		}
		return value.trim();
	}
	
	/**
	 * Walks the tree depth first and appends the absolute path of each regular file to files. A
	 * path that is neither a directory nor a file adds nothing.
	 */
	public static void _getAllFiles(List files, String dir) {
        File f = new File(dir);
        if(f.isDirectory()) {
        	File[] arrFile = f.listFiles();
        	for(int i=0; i<arrFile.length; i++) {
        		_getAllFiles(files, arrFile[i].getAbsolutePath());
        	}
        }else if(f.isFile()){
        	files.add(f.getAbsolutePath());
        }		
	}	
	
	/**
	 * Expects exactly one argument, the deploy file, which is parsed with connection testing.
	 * Domains are loaded in order with unqualified table names, and an exception in one domain is
	 * swallowed so the next domain still loads.
	 */
	public static void main(String[] args){
		String dbPrefix = "";
		
		//args[0] -- mds deploy file
		if(args.length != 1) {
			logger.error("=>ERROR 0002:invalid argument");
			return;
		}
		
		try {
			HashMap mdsInfo = ExcelToTable.parseMDSXML(args[0],true);

			List domainList = (List)mdsInfo.get("DOMAIN");
			if(domainList == null || domainList.size() == 0) {
				logger.info("=>Empty mds resources.");
				return;
			}
			
			HashMap datasourceDefinition = (HashMap)mdsInfo.get("DATASOURCE");
			
			for(int i=0; i<domainList.size(); i++){
				HashMap domainInfo = (HashMap)domainList.get(i);
				
				List exceltableList = (List)domainInfo.get("EXCELTABLE");
				if(exceltableList != null && exceltableList.size() > 0){
					try{
					    ExcelToTable.loadExcelTable(exceltableList, datasourceDefinition, dbPrefix);
					}catch(Exception e){}
				}
			}
		}catch(Exception e) {
			e.printStackTrace();
		}
   	}
}
