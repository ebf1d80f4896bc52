/*
 * Stateless session bean that carries out the MDS business operations. Each call goes to a new
 * MDSDAO, or to an MDSModDAO for the biz-table and raw SQL updates, built from the caller's data
 * source URL. Each method catches MDSException, marks the container transaction rollback-only and
 * returns a value instead of rethrowing. That value is -1 for the three update methods that delete
 * and then re-insert a record, and 0 for every other method.
 */
package com.pribedex.engine.mds.ejb;

import com.pribedex.ejbsupport.CommonStatelessSessionBean;
import com.pribedex.engine.mds.MDSAppVO;
import com.pribedex.engine.mds.MDSDAO;
import com.pribedex.engine.mds.MDSMappingTemplateVO;
import com.pribedex.engine.mds.MDSModDAO;
import com.pribedex.engine.mds.exception.MDSException;
import com.pribedex.engine.mds.resource.MDSResource;
import com.pribedex.engine.mds.xml.XmlAttrBean;
import com.pribedex.engine.mds.xml.XmlPatternBean;

import org.apache.log4j.Logger;

public class MDSBean extends CommonStatelessSessionBean implements MDSBusinessInterface, MDSResource {

	private Logger logger = Logger.getLogger(MDSBean.class);
	
	public MDSBean() {
	}

	/**
	 * Wraps any exception as an MDSException, the exception type that every DAO call in this bean
	 * is caught on.
	 */
	protected MDSException createAppException(Exception e) {
		return new MDSException(e);
	}

	/**
	 * A fresh DAO per call ties the operation to dsUrl, so no DAO is shared between calls.
	 */
	public int addApp(MDSAppVO vo, String dsUrl) {
		/*
		 * 应用管理添加功能
		 */
		MDSDAO dao = new MDSDAO(dsUrl);
		try {
			return dao.addApp(vo);
		} catch (MDSException e) {
			// Marking the transaction rollback-only keeps the container from committing it, while
			// the caller only gets 0.
			getSessionContext().setRollbackOnly();
			return 0;
		}
	}

	public int deleteApp(String code[], String dsUrl) {
		/*
		 * 应用管理删除功能
		 */
		MDSDAO dao = new MDSDAO(dsUrl);
		try {
			return dao.deleteApp(code);
		} catch (MDSException e) {
			getSessionContext().setRollbackOnly();
			return 0;
		}
	}

	public int updateApp(MDSAppVO vo, String dsUrl) {
		MDSDAO dao = new MDSDAO(dsUrl);
		try {
			return dao.updateApp(vo);
		} catch (MDSException e) {
			getSessionContext().setRollbackOnly();
			return 0;
		}
	}

	public int versionReback(String appCode, String version, String dsUrl) {
		/*
		 * 应用管理版本回退功能
		 */
		MDSDAO dao = new MDSDAO(dsUrl);
		try {
			return dao.versionReback(appCode, version);
		} catch (MDSException e) {
			getSessionContext().setRollbackOnly();
			return 0;
		}
	}

	public int deleteMappingTemplate(int templateId, String dsUrl) {
		MDSDAO dao = new MDSDAO(dsUrl);
		try {
			return dao.deleteMappingTemplate(templateId);
		} catch (MDSException e) {
			getSessionContext().setRollbackOnly();
			return 0;
		}
	}

	public int insertMappingTemplate(MDSMappingTemplateVO mappingTemplate,
			String dsUrl) {
		MDSDAO dao = new MDSDAO(dsUrl);
		try {
			return dao.insertMappingTemplate(mappingTemplate);
		} catch (MDSException e) {
			getSessionContext().setRollbackOnly();
			return 0;
		}
	}

	/**
	 * Replaces a template by deleting the row with its TEMPLATE_ID and then inserting the given
	 * value.
	 */
	public int updateMappingTemplate(MDSMappingTemplateVO mappingTemplate,
			String dsUrl) {
		MDSDAO dao = new MDSDAO(dsUrl);
		try {
			int res = dao.deleteMappingTemplate(mappingTemplate
					.getTEMPLATE_ID());
			// Inserts only when the delete returned exactly 1. For example, a delete result of 0
			// is returned as is and nothing is inserted, while -1 is reserved for an MDSException.
			if (res == 1) {
				return dao.insertMappingTemplate(mappingTemplate);
			}
			return res;
		} catch (MDSException e) {
			getSessionContext().setRollbackOnly();
			return -1;
		}
	}

	public int deleteXmlTemplate(int templateId, String dsUrl) {
		MDSDAO dao = new MDSDAO(dsUrl);
		try {
			return dao.deleteXmlTemplate(templateId);
		} catch (MDSException e) {
			getSessionContext().setRollbackOnly();
			return 0;
		}
	}

	public int deleteXmlPattern(int templateId, String tagName, String dsUrl) {
		MDSDAO dao = new MDSDAO(dsUrl);
		try {
			// Passes flag 1 to the DAO, whereas updateXmlPattern passes 0 for the same delete
			// call.
			return dao.deleteXmlPattern(templateId, tagName, 1);
		} catch (MDSException e) {
			getSessionContext().setRollbackOnly();
			return 0;
		}
	}

	public int deleteXmlAttr(int templateId, XmlAttrBean attr, String dsUrl) {
		MDSDAO dao = new MDSDAO(dsUrl);
		try {
			return dao.deleteXmlAttr(templateId, attr);
		} catch (MDSException e) {
			getSessionContext().setRollbackOnly();
			return 0;
		}
	}

	public int insertXmlPattern(XmlPatternBean pattern, int templateId, String dsUrl) {
		MDSDAO dao = new MDSDAO(dsUrl);
		try {
			return dao.insertXmlPattern(pattern, templateId);
		} catch (MDSException e) {
			getSessionContext().setRollbackOnly();
			return 0;
		}
	}

	public int insertXmlAttr(XmlAttrBean attr, int templateId, String dsUrl) {
		MDSDAO dao = new MDSDAO(dsUrl);
		try {
			return dao.insertXmlAttr(attr, templateId);
		} catch (MDSException e) {
			getSessionContext().setRollbackOnly();
			return 0;
		}
	}

	public int updateXmlPattern(XmlPatternBean pattern, int templateId, String dsUrl) {
		MDSDAO dao = new MDSDAO(dsUrl);
		try {
			// Deletes by the incoming pattern's tag name with flag 0, then re-inserts only if the
			// delete returned 1.
			int res = dao.deleteXmlPattern(templateId, pattern.getTagName(), 0);
			if (res == 1) {
				return dao.insertXmlPattern(pattern, templateId);
			}
			return res;
		} catch (MDSException e) {
			getSessionContext().setRollbackOnly();
			return -1;
		}
	}

	public int updateXmlAttr(XmlAttrBean oldAttr, XmlAttrBean attr, int templateId, String dsUrl) {

		MDSDAO dao = new MDSDAO(dsUrl);
		try {
			// oldAttr selects the record to remove and attr is inserted in its place, under the
			// same rule that the delete must return 1.
			int res = dao.deleteXmlAttr(templateId, oldAttr);
			if (res == 1) {
				return dao.insertXmlAttr(attr, templateId);
			}
			return res;
		} catch (MDSException e) {
			getSessionContext().setRollbackOnly();
			return -1;
		}
	}

	/**
	 * Forwards the mode, target table and the column-name and value arrays to MDSModDAO unchanged;
	 * MDSModDAO decides how they are combined.
	 */
	public int updateBizMDS(String mode, String tabName, String[] colNames,String colValues[], String whereColNames[], String whereColValues[], String dsUrl) {
		MDSModDAO dao = new MDSModDAO(dsUrl);
		try {
			return dao.updateBizMDS(mode,tabName, colNames, colValues, whereColNames, whereColValues);
		} catch (MDSException e) {
			getSessionContext().setRollbackOnly();
			return 0;
		}
	}

	/**
	 * Hands the SQL text to MDSModDAO as given; this method does not check or rewrite it.
	 */
	public int updateMDSWithSQL(String sql, String dsUrl) {
		MDSModDAO dao = new MDSModDAO(dsUrl);
		try {
			return dao.updateMDSWithSQL(sql);
		} catch (MDSException e) {
			getSessionContext().setRollbackOnly();
			return 0;
		}
	}
}
