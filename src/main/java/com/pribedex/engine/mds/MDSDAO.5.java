package com.pribedex.engine.mds;

import com.pribedex.db.DBQueryEngine;
import com.pribedex.db.DBUtil;
import com.pribedex.engine.mds.exception.MDSException;
import com.pribedex.engine.mds.resource.MDSResource;
import com.pribedex.tap.system.query.QueryException;
import java.util.HashMap;
import java.util.List;
import java.util.ResourceBundle;
import java.util.Vector;

import org.apache.log4j.Logger;

public class MDSDAO implements MDSResource {

    private ResourceBundle rb;
    private String datasourceJndi;

		public List getCodeTableList(String appId,String searchType,String tableNameKey)throws MDSException{
				DBQueryEngine dbQueryEngine=null;
				StringBuffer sql = new StringBuffer("");
				List result=null;
				try{
		        	dbQueryEngine=new DBQueryEngine();
		    		dbQueryEngine.createConnection(this.datasourceJndi);
		    		
		    		sql.append("Select\tid,sys_name,table_name,'' as table_desc ");
		    		sql.append("From\tTAP_C_META_UNIT_DB ");
		    		if("0".equals(searchType)){
		    			int s=appId.indexOf(".");
		    			String id=appId.substring(0,s);
		    			String sys_name=appId.substring(s+1,appId.length());
		    			sql.append("Where id="+id+" and sys_name='"+sys_name+"'");
		    			if (tableNameKey!=null&&tableNameKey.trim().length()>0){
		    				String tabNameKey=tableNameKey.replaceAll("_","^_");
		    				sql.append(" and table_name like '"+tabNameKey+"%' ESCAPE '^'");
		    			}
		    		}else if("1".equals(searchType)){
		    			sql.append("Where table_name like '"+appId+"%' ");
		    		}
		    		sql.append(" group by 1,2,3,4 ");
		    		sql.append(" Order\tBy 2,3");
					result=dbQueryEngine.getResultList(sql.toString());
					return result;
				} catch (QueryException e) {
					logger.error(e);
					throw new MDSException(e);
				}finally{
		    		if (dbQueryEngine!=null){
		    			dbQueryEngine.removeDB();
		    		}
		    	}
			}
		
		public boolean isHistoryTable(String appId,String sysName,String tableName,String beginDate,String endDate)throws MDSException{
			DBQueryEngine dbQueryEngine=null;
			StringBuffer sql = new StringBuffer("");
			int a=0;
			boolean flag;
			try{
	        	dbQueryEngine=new DBQueryEngine();
	    		dbQueryEngine.createConnection(this.datasourceJndi);
	    		
	    		sql.append("Select a.sys_name,a.table_name,a.table_desc ");
	    		sql.append("From(                                       ");
	    		sql.append("Select\tsys_name,table_name,table_desc    ");
	    		sql.append("From\ttap_c_meta_unit_db                     ");
	    		sql.append("Where\tid="+appId+"                             ");
	    		sql.append("\tAnd\tcolumn_name='"+beginDate+"') a Inner Join   ");
	    		sql.append("\t(Select\tsys_name,table_name                ");
	    		sql.append("From\ttap_c_meta_unit_db                     ");
	    		sql.append("Where\tid="+appId+"                              ");
	    		sql.append("\tAnd\tcolumn_name='"+endDate+"') b                ");
	    		sql.append("\tOn\ta.sys_name=b.sys_name                  ");
	    		sql.append("\tAnd\ta.table_name=b.table_name              ");
	    		sql.append("And a.sys_name ='"+sysName+"'   ");
	    		sql.append("And a.table_name ='"+tableName+"'   ");
	    		dbQueryEngine.executeQuery(sql.toString());
	    		if(dbQueryEngine.next()){
	    			flag= true;
	    		}else{
	    			flag=false;
	    		}    	
			}catch (QueryException e) {
				logger.error(e);
				throw new MDSException(e);
			}finally{
	    		if (dbQueryEngine!=null){
	    			dbQueryEngine.removeDB();
	    		}
	    	}
			return flag;
		}
		
		public List getCodeTableDetail(String jndiName,String appId,String sysName,String tableName,String beginDate,String endDate,String opDate,String opEndDate)throws MDSException{
			DBQueryEngine dbQueryEngine1=null;
			DBQueryEngine dbQueryEngine2=null;
			StringBuffer sqlg = new StringBuffer("");
			StringBuffer sql = new StringBuffer("");
			StringBuffer tmpSql=new StringBuffer("");
			
			Vector rowTitle=null;
			Vector rowDetails=null;
			try{
	        	dbQueryEngine1=new DBQueryEngine();
	        	
	    		dbQueryEngine1.createConnection(this.datasourceJndi);
	    		dbQueryEngine2=new DBQueryEngine();
	    		dbQueryEngine2.createConnection(DBUtil.getJndiName(jndiName));
	    		StringBuffer sq=new StringBuffer("");
	    		sq.append("Select column_name,column_comment from ");
	    		sq.append("TAP_C_META_UNIT_DB");
	    		sq.append(" where id="+appId);
	    		sq.append(" and sys_name='"+sysName+"'");
	    		sq.append(" and table_name='"+tableName+"'");
	    		sq.append(" order by 1");
	    		
	    		int column_count=0;
	    		StringBuffer columnBF=new StringBuffer("");
	    		dbQueryEngine1.executeQuery(sq.toString());
	    		while(dbQueryEngine1.next()){
	    			String columnName=dbQueryEngine1.getString(1);
	    			String columnComment=dbQueryEngine1.getString(2);
	    			if(rowTitle==null){
	    				rowTitle=new Vector();
	    			}
	    			rowTitle.add(columnComment);
	    			
	    			if(column_count>0){
	    				columnBF.append(",");
	    			}
	    			columnBF.append(columnName);
	    			column_count++;
	    		}

	    		sqlg.append("Select a.sys_name,a.table_name,a.table_desc ");
	    		sqlg.append("From(                                       ");
	    		sqlg.append("Select\tsys_name,table_name,table_desc    ");
	    		sqlg.append("From\ttap_c_meta_unit_db                     ");
	    		sqlg.append("Where\tid="+appId+"                             ");
	    		sqlg.append("\tAnd\tcolumn_name='"+beginDate+"') a Inner Join   ");
	    		sqlg.append("\t(Select\tsys_name,table_name                ");
	    		sqlg.append("From\ttap_c_meta_unit_db                     ");
	    		sqlg.append("Where\tid="+appId+"                              ");
	    		sqlg.append("\tAnd\tcolumn_name='"+endDate+"') b                ");
	    		sqlg.append("\tOn\ta.sys_name=b.sys_name                  ");
	    		sqlg.append("\tAnd\ta.table_name=b.table_name              ");
	    		sqlg.append("And a.sys_name ='"+sysName+"'   ");
	    		sqlg.append("And a.table_name ='"+tableName+"'   ");
	    		dbQueryEngine1.executeQuery(sqlg.toString());
	    		
	    		if(dbQueryEngine1.next()){
	    			tmpSql=new StringBuffer("");
	        		tmpSql.append("Select "+columnBF+" from "+sysName+"."+tableName);
	        		
	            	// without a given date the validity columns are compared with the current date
	            	if(opDate==null||opDate.trim().length()==0){
	            		tmpSql.append(" where "+beginDate+"<="+"date ");
	            		tmpSql.append(" and "+endDate+">"+"date");
	            		tmpSql.append(" order by "+1);
	            	}else{
	            		tmpSql.append(" where "+beginDate+"<="+"date '"+opDate+"'");
	            		tmpSql.append(" and "+endDate+">"+"date '"+opEndDate+"'");
	            		tmpSql.append(" order by "+1);
	            	}
	            	sql.append(tmpSql.toString());
	    		}else{
	    			tmpSql=new StringBuffer("");
	    			tmpSql.append("Select "+columnBF+" from "+sysName+"."+tableName);
	    			tmpSql.append(" order by 1");
	    			sql.append(tmpSql.toString());
	    		}
	        			
	    		dbQueryEngine2.executeQuery(sql.toString());
	    		
	    		while(dbQueryEngine2.next()){
	    			Vector v=new Vector();
	    			int colNum;
	    			for(colNum=0;colNum<column_count;colNum++){
	    				String tmpDate=dbQueryEngine2.getString(colNum+1);
	    				v.add(tmpDate);
	    			}
	    			
	    			if(rowDetails==null){
	    				rowDetails=new Vector();
	    			}
	    			rowDetails.add(v);
	    		}
	    		
			}catch (QueryException e) {
				logger.error(e);
				throw new MDSException(e);
			}finally{
	    		if (dbQueryEngine1!=null){
	    			dbQueryEngine1.removeDB();
	    		}
	    		if (dbQueryEngine2!=null){
	    			dbQueryEngine2.removeDB();
	    		}
	    	}
			Vector result=new Vector();
			result.add(rowTitle);
			result.add(rowDetails);
			return result;
		}		
		
		public int insertMappingTemplate(MDSMappingTemplateVO mdsMappingTemplateVO)throws MDSException{
			DBQueryEngine dbQueryEngine=null;
			StringBuffer sql = new StringBuffer("");
			int flag=1;
			try{
				logger.info("=>Begin to create new excel template");
				dbQueryEngine=new DBQueryEngine();
				dbQueryEngine.createConnection(this.datasourceJndi);
				
				int templateId=-1;
				if(mdsMappingTemplateVO.getTEMPLATE_ID()==-1){
					dbQueryEngine.executeQuery("select max(TEMPLATE_ID) as TEMPLATE_ID from TAP_C_META_APP_EXCEL");
					if(dbQueryEngine.next()){
						templateId=dbQueryEngine.getInt("TEMPLATE_ID")+1;
						mdsMappingTemplateVO.setTEMPLATE_ID(templateId);
					}
				}
				
				
				sql.append("insert into TAP_C_META_APP_EXCEL");
				sql.append("(TEMPLATE_ID,TEMPLATE_NAME,SHEET_BEGIN,ROW_BEGIN," +
						"SYS_NAME_COL,SYS_DESC_COL,TABLE_NAME_COL,TABLE_DESC_COL,COLUMN_NAME_COL,COLUMN_DESC_COL," +
						"COLUMN_ETL_STRATEGY_COL,DATA_TYPE_COL,IS_PK_COL) VALUES(");
				sql.append(mdsMappingTemplateVO.getTEMPLATE_ID()).append(",");
				sql.append("'").append(mdsMappingTemplateVO.getTEMPLATE_NAME()).append("'").append(",");
				sql.append(mdsMappingTemplateVO.getSHEET_BEGIN()).append(",");
				sql.append(mdsMappingTemplateVO.getROW_BEGIN()).append(",");
				sql.append("'").append(mdsMappingTemplateVO.getSYS_NAME_COL()).append("'").append(",");
				sql.append("'").append(mdsMappingTemplateVO.getSYS_DESC_COL()).append("'").append(",");
				sql.append("'").append(mdsMappingTemplateVO.getTABLE_NAME_COL()).append("'").append(",");
				sql.append("'").append(mdsMappingTemplateVO.getTABLE_DESC_COL()).append("'").append(",");
				sql.append("'").append(mdsMappingTemplateVO.getCOLUMN_NAME_COL()).append("'").append(",");
				sql.append("'").append(mdsMappingTemplateVO.getCOLUMN_DESC_COL()).append("'").append(",");
				sql.append("'").append(mdsMappingTemplateVO.getCOLUMN_ETL_STRATEGY_COL()).append("'").append(",");
				sql.append("'").append(mdsMappingTemplateVO.getDATA_TYPE_COL()).append("'").append(",");
				sql.append("'").append(mdsMappingTemplateVO.getIS_PK_COL()).append("'").append(")");
				
				dbQueryEngine.executeUpdate(sql.toString());
			}catch (Exception e) {
				flag=-1;
				logger.error(e);
				throw new MDSException(e);
			}finally{
				if(dbQueryEngine!=null){
					dbQueryEngine.removeDB();
				}
			}
			return flag;
		}		
		
			public int deleteMappingTemplate(int templateId)throws MDSException{
			DBQueryEngine dbQueryEngine=null;
			StringBuffer sql = new StringBuffer("");
			int flag=1;
			try{
				logger.info("=>Delete excel template id:"+templateId);
				dbQueryEngine=new DBQueryEngine();
				dbQueryEngine.createConnection(this.datasourceJndi);
				
				sql.append("delete from TAP_C_META_APP_EXCEL where TEMPLATE_ID="+templateId);
				dbQueryEngine.executeUpdate(sql.toString());
			}catch (Exception e) {
				flag=-1;
				logger.error(e);
				throw new MDSException(e);
			}finally{
				if(dbQueryEngine!=null){
					dbQueryEngine.removeDB();
				}
			}
			return flag;
			}
		
		public List getAllMappingTemplate()throws MDSException{
				DBQueryEngine dbQueryEngine=null;
				List result=null;
				StringBuffer sql = new StringBuffer("");
				try{
	        	dbQueryEngine=new DBQueryEngine();
	    		dbQueryEngine.createConnection(this.datasourceJndi);
	    		
	    		sql.append("select * from TAP_C_META_APP_EXCEL");
	    		result=dbQueryEngine.getResultList(sql.toString());
				} catch (QueryException e) {
					logger.error(rb.getString("070015"), e);
					throw new MDSException(e);
				}finally{
	    		if (dbQueryEngine!=null){
	    			dbQueryEngine.removeDB();
	    		}
	    	}
				return result;
		}
		
		public MDSMappingTemplateVO getMappingTemplateByID(int templateID)throws MDSException{
			DBQueryEngine dbQueryEngine=null;
			MDSMappingTemplateVO mdsMappingTemplateVO=null;
			StringBuffer sql = new StringBuffer("");
			try{
        	dbQueryEngine=new DBQueryEngine();
    		dbQueryEngine.createConnection(this.datasourceJndi);
    		
    		sql.append("select * from TAP_C_META_APP_EXCEL where TEMPLATE_ID=").append(templateID);
    		dbQueryEngine.executeQuery(sql.toString());
    		if(dbQueryEngine.next()){
    			mdsMappingTemplateVO=new MDSMappingTemplateVO();
    			mdsMappingTemplateVO.setTEMPLATE_ID(dbQueryEngine.getInt("TEMPLATE_ID"));
    			mdsMappingTemplateVO.setTEMPLATE_NAME(dbQueryEngine.getString("TEMPLATE_NAME"));
    			mdsMappingTemplateVO.setSHEET_BEGIN(dbQueryEngine.getInt("SHEET_BEGIN"));
    			mdsMappingTemplateVO.setROW_BEGIN(dbQueryEngine.getInt("ROW_BEGIN"));
    			mdsMappingTemplateVO.setSYS_NAME_COL(dbQueryEngine.getString("SYS_NAME_COL"));
    			mdsMappingTemplateVO.setSYS_DESC_COL(dbQueryEngine.getString("SYS_DESC_COL"));
    			mdsMappingTemplateVO.setTABLE_NAME_COL(dbQueryEngine.getString("TABLE_NAME_COL"));
    			mdsMappingTemplateVO.setTABLE_DESC_COL(dbQueryEngine.getString("TABLE_DESC_COL"));
    			mdsMappingTemplateVO.setCOLUMN_NAME_COL(dbQueryEngine.getString("COLUMN_NAME_COL"));
    			mdsMappingTemplateVO.setCOLUMN_DESC_COL(dbQueryEngine.getString("COLUMN_DESC_COL"));
    			mdsMappingTemplateVO.setCOLUMN_ETL_STRATEGY_COL(dbQueryEngine.getString("COLUMN_ETL_STRATEGY_COL"));
    			mdsMappingTemplateVO.setDATA_TYPE_COL(dbQueryEngine.getString("DATA_TYPE_COL"));
    			mdsMappingTemplateVO.setIS_PK_COL(dbQueryEngine.getString("IS_PK_COL"));
    		}
			} catch (QueryException e) {
				logger.error(rb.getString("070015"), e);
				throw new MDSException(e);
			}finally{
        		if (dbQueryEngine!=null){
        			dbQueryEngine.removeDB();
        		}
        	}
			return mdsMappingTemplateVO;
		}
		
			public List getTechMDSAbstract()throws MDSException{
				DBQueryEngine dbQueryEngine=null;
				List result=null;
				StringBuffer sql = new StringBuffer("");
				try{
	        	dbQueryEngine=new DBQueryEngine();
	    		dbQueryEngine.createConnection(this.datasourceJndi);
	    		
	    		sql.append("exec techMDSAbstract");
	    		result=dbQueryEngine.getResultList(sql.toString());
				} catch (QueryException e) {
					logger.error(rb.getString("070015"), e);
					throw new MDSException(e);
				}finally{
	    		if (dbQueryEngine!=null){
	    			dbQueryEngine.removeDB();
	    		}
	    	}
				return result;
			}
			
			public List getBizMDSAbstract()throws MDSException{
				DBQueryEngine dbQueryEngine=null;
				List result=null;
				StringBuffer sql = new StringBuffer("");
				try{
	        	dbQueryEngine=new DBQueryEngine();
	    		dbQueryEngine.createConnection(this.datasourceJndi);
	    		
	    		sql.append("exec bizMDSAbstract");
	    		result=dbQueryEngine.getResultList(sql.toString());
				} catch (QueryException e) {
					logger.error(rb.getString("070015"), e);
					throw new MDSException(e);
				}finally{
	    		if (dbQueryEngine!=null){
	    			dbQueryEngine.removeDB();
	    		}
	    	}
				return result;
			}
			
			public List getSyntaxDictionary(String noun)throws MDSException{
				DBQueryEngine dbQueryEngine=null;
				List result=null;
				StringBuffer sql = new StringBuffer("");
				try{
	        	dbQueryEngine=new DBQueryEngine();
	    		dbQueryEngine.createConnection(this.datasourceJndi);
	    		
	    		sql.append("select NAME_MOTHER,NAME_ENG from TAP_C_META_DICTIONARY where NAME_MOTHER like '%"+noun+"%' ");
	    		sql.append("order by 1");
	    		result=dbQueryEngine.getResultList(sql.toString());
				} catch (QueryException e) {
					logger.error(rb.getString("070015"), e);
					throw new MDSException(e);
				}finally{
	    		if (dbQueryEngine!=null){
	    			dbQueryEngine.removeDB();
	    		}
	    	}
				return result;
			}
		public MDSAppVO getApp(String id,DBQueryEngine deapDBQueryEngine)throws MDSException {
			StringBuffer sql = new StringBuffer("");
			MDSAppVO mdsAppVO = null;
			try {
				deapDBQueryEngine.executeQuery(new StringBuffer()
		                .append("select a.ID,b.META_CLASS_ID,b.META_CLASS_TYPE_ID,APP_ORDER,PAR_ID,a.label,META_CLASS_DESC,d.Description as PAR_APP_NAME ,a.Description ,META_CLASS_TYPE_DESC ")
		                .append("from TAP_C_APPLICATION a,TAP_C_META_APP b left join TAP_C_APPLICATION d on (b.par_id=d.id) ,TAP_C_META_CLASS c ,TAP_C_META_CLASS_TYPE e where a.id=b.id and b.meta_class_id=c.meta_class_id and b.meta_class_type_id=e.meta_class_type_id and b.id=")
		                .append(id).append(" ")
		                .append("order by 1 ").toString());
				if (deapDBQueryEngine.next()) {
					mdsAppVO = new MDSAppVO();
					mdsAppVO.setId(deapDBQueryEngine.getString("ID"));
					mdsAppVO.setLabel(deapDBQueryEngine.getString("LABEL"));
					mdsAppVO.setDesc(deapDBQueryEngine.getString("DESCRIPTION"));
					mdsAppVO.setAppOrder(deapDBQueryEngine.getString("APP_ORDER"));
					mdsAppVO.setParId(deapDBQueryEngine.getString("PAR_ID"));			
					mdsAppVO.setMetaClassId(deapDBQueryEngine.getString("META_CLASS_ID"));
					mdsAppVO.setMetaClassName(deapDBQueryEngine.getString("META_CLASS_DESC"));
					mdsAppVO.setMetaClassTypeId(deapDBQueryEngine.getString("META_CLASS_TYPE_ID"));
					mdsAppVO.setMetaClassTypeName(deapDBQueryEngine.getString("META_CLASS_TYPE_DESC"));
					mdsAppVO.setParAppName(deapDBQueryEngine.getString("PAR_APP_NAME"));
					mdsAppVO.setDesc(deapDBQueryEngine.getString("Description"));
				}
			}catch (QueryException e) {
				logger.error(rb.getString("070015"), e);
				throw new MDSException(e);
			}
			
			return mdsAppVO;
		}
		

		private String getAppIdByTable(String metaGlobalId, String metaType) throws MDSException {
			DBQueryEngine dbQueryEngine = null;
			StringBuffer sql = new StringBuffer("");
			String id = null;
			try {
				dbQueryEngine = new DBQueryEngine();
				dbQueryEngine.createConnection(this.datasourceJndi);
				if (metaType.equals("03")) {
					sql.append("Select distinct ID from ");
					sql.append("TAP_C_META_UNIT_DB");
					sql.append(" where table_name='" + metaGlobalId + "'");
					sql.append(" order by 1");
				} else if (metaType.equals("02")) {
					sql.append("Select distinct ID from ");
					sql.append("TAP_C_META_UNIT_MAPPING");
					sql.append(" where table_name='" + metaGlobalId + "'");
					sql.append(" order by 1");
				}

				List hmResult = dbQueryEngine.getResultList(sql.toString());
				if (hmResult != null && hmResult.size() > 0) {					
					if(metaType.equals("02")){
						for(int i=0;i<hmResult.size();i++){
							HashMap hm = (HashMap) hmResult.get(i);
							if(i==0){
								id = (String)hm.get("ID");
							}else{
								id += ","+(String)hm.get("ID");
							}
						}
					}else{
						HashMap hm = (HashMap) hmResult.get(0);
						id = (String) hm.get("ID");
					}
					
				}
			} catch (QueryException e) {
				logger.error(rb.getString("070015"), e);
				throw new MDSException(e);
			} finally {
				if (dbQueryEngine != null) {
					dbQueryEngine.removeDB();
				}
			}
			return id;
		}
		

		private String getAppIdByTableColumn(String metaGlobalId,String metaType) throws MDSException {
			DBQueryEngine dbQueryEngine = null;
			StringBuffer sql = new StringBuffer("");
			String id = null;
			try {
				dbQueryEngine = new DBQueryEngine();
				dbQueryEngine.createConnection(this.datasourceJndi);
				if(metaType.equals("03")){
					sql.append("Select distinct ID from ");
					sql.append("TAP_C_META_UNIT_DB");					
					sql.append(" where meta_global_id=" + metaGlobalId );
					sql.append(" order by 1");
				}else if(metaType.equals("02")){
					sql.append("Select distinct ID from ");
					sql.append("TAP_C_META_UNIT_MAPPING");					
					sql.append(" where meta_global_id=" + metaGlobalId );
					sql.append(" order by 1");
				}
				
				List hmResult = dbQueryEngine.getResultList(sql.toString());
				if (hmResult != null && hmResult.size() > 0) {
					HashMap hm = (HashMap) hmResult.get(0);
					id = (String) hm.get("ID");
				}
			} catch (QueryException e) {
				logger.error(rb.getString("070015"), e);
				throw new MDSException(e);
			} finally {
				if (dbQueryEngine != null) {
					dbQueryEngine.removeDB();
				}
			}
			return id;
		}

		private String getMetaGlobalId(String table_name,String tableTableName,String mappingTableName) throws MDSException {
			DBQueryEngine dbQueryEngine = null;
			StringBuffer sql = new StringBuffer("");
			String mdguid = null;
			try {
				dbQueryEngine = new DBQueryEngine();
				dbQueryEngine.createConnection(this.datasourceJndi);
				
				sql.append("Select table_name,column_name from ");
				sql.append(tableTableName);
	    		sql.append(" where meta_global_id=" + table_name);
	    		
				dbQueryEngine.executeQuery(sql.toString());
				if (dbQueryEngine.next()) {
					String tableName = dbQueryEngine.getString(1);
					String columnName = dbQueryEngine.getString(2);
	    			StringBuffer sqlm = new StringBuffer("");
	    			sqlm.append("Select meta_global_id from ");
	        		sqlm.append(mappingTableName);
	        		sqlm.append(" where table_name='"+tableName+"' and column_name='"+columnName+"' ");
					
	        		dbQueryEngine.executeQuery(sqlm.toString());
					if (dbQueryEngine.next()) {
						mdguid = dbQueryEngine.getString(1);
					}
				}				
			} catch (QueryException e) {
				logger.error(rb.getString("070015"), e);
				throw new MDSException(e);
			} finally {
				if (dbQueryEngine != null) {
					dbQueryEngine.removeDB();
				}
			}
			return mdguid;
		}

	
	private static Logger logger;
	

	}
