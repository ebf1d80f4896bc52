/*
 * Handles create, update and delete of mapping templates as Struts dispatch actions. save and
 * update copy the same twelve request parameters into an MDSMappingTemplateVO and pass it to
 * MDSDelegateLocal; update also reads id. delete passes only the parsed id. Each action stores the
 * delegate's int result on the request as a string and forwards to one fixed target. An
 * MDSException from the delegate is logged and reported as -1, so success and failure reach the
 * same page and only the result attribute tells them apart.
 */
package com.pribedex.engine.mds.ui.actions;

import com.pribedex.engine.mds.MDSMappingTemplateVO;
import com.pribedex.engine.mds.delegate.MDSDelegateLocal;
import com.pribedex.engine.mds.exception.MDSException;
import com.pribedex.ui.actions.CommonDispatchAction;

import java.io.IOException;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.log4j.Logger;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

public class MDSMappingTemplateAction  extends CommonDispatchAction {

	/**
	 * Log lines from this class appear under MDSProcessAction's logger category.
	 */
	private static Logger logger = Logger.getLogger(MDSProcessAction.class);

	public ActionForward save(ActionMapping mapping, ActionForm form, HttpServletRequest request,
			HttpServletResponse response) throws IOException, ServletException {
		// -1 stands for failure. It stays -1 if the delegate throws.
		int addResult = -1;
		//parameter
		String templateName = request.getParameter("templateName");
		String sheetBegin = request.getParameter("sheetBegin");
		String rowBegin = request.getParameter("rowBegin");
		// Request parameter names differ from the VO fields they fill: sSysCol goes to
		// SYS_NAME_COL, sTableCol to TABLE_NAME_COL, sColCol to COLUMN_NAME_COL and sIsPkCol to
		// IS_PK_COL.
		String sSysNameCol = request.getParameter("sSysCol");
		String sSysDescCol = request.getParameter("sSysDescCol");
		String sTableNameCol = request.getParameter("sTableCol");
		String sTableDescCol = request.getParameter("sTableDescCol");
		String sColumnNameCol = request.getParameter("sColCol");
		String sColumnDescCol = request.getParameter("sColDescCol");
		String sDataTypeCol = request.getParameter("sDataTypeCol");
		String sIsPKCol = request.getParameter("sIsPkCol");
		String sEtlCol = request.getParameter("sEtlCol");
		//build vo
		MDSMappingTemplateVO mmtVO = new MDSMappingTemplateVO();
		// save reads no id parameter, so the VO's id is set to -1. Only update takes an id from
		// the request.
		mmtVO.setTEMPLATE_ID(-1);
		mmtVO.setTEMPLATE_NAME(templateName);
		// sheetBegin and rowBegin must be integer text. If one is missing or not a number,
		// parseInt throws NumberFormatException, which leaves the action uncaught before any
		// insert.
		mmtVO.setSHEET_BEGIN(Integer.parseInt(sheetBegin));
		mmtVO.setROW_BEGIN(Integer.parseInt(rowBegin));
		mmtVO.setSYS_NAME_COL(sSysNameCol);
		mmtVO.setSYS_DESC_COL(sSysDescCol);
		mmtVO.setTABLE_NAME_COL(sTableNameCol);
		mmtVO.setTABLE_DESC_COL(sTableDescCol);
		mmtVO.setCOLUMN_NAME_COL(sColumnNameCol);
		mmtVO.setCOLUMN_DESC_COL(sColumnDescCol);
		mmtVO.setCOLUMN_ETL_STRATEGY_COL(sEtlCol);
		mmtVO.setDATA_TYPE_COL(sDataTypeCol);
		mmtVO.setIS_PK_COL(sIsPKCol);
		try{
			//add
			MDSDelegateLocal delegate = new MDSDelegateLocal();
			addResult = delegate.insertMappingTemplate(mmtVO);
		} catch (MDSException e) {
			logger.error(e.getMessage());
			addResult = -1;
		}
		//forward
		request.setAttribute("addResult", String.valueOf(addResult));
		// The forward is addSuccess even when addResult is -1, so the page has to read the
		// addResult attribute.
		return (mapping.findForward("addSuccess"));
	}

	public ActionForward update(ActionMapping mapping, ActionForm form, HttpServletRequest request,
			HttpServletResponse response) throws IOException, ServletException {
		int updateResult = -1;
		//parameter
		String templateId = request.getParameter("id");
		String templateName = request.getParameter("templateName");
		String sheetBegin = request.getParameter("sheetBegin");
		String rowBegin = request.getParameter("rowBegin");
		String sSysNameCol = request.getParameter("sSysCol");
		String sSysDescCol = request.getParameter("sSysDescCol");
		String sTableNameCol = request.getParameter("sTableCol");
		String sTableDescCol = request.getParameter("sTableDescCol");
		String sColumnNameCol = request.getParameter("sColCol");
		String sColumnDescCol = request.getParameter("sColDescCol");
		String sDataTypeCol = request.getParameter("sDataTypeCol");
		String sIsPKCol = request.getParameter("sIsPkCol");
		String sEtlCol = request.getParameter("sEtlCol");
		//build vo
		MDSMappingTemplateVO mmtVO = new MDSMappingTemplateVO();
		// id must be integer text as well. The three parseInt calls run before the delegate, and a
		// bad value escapes as NumberFormatException.
		mmtVO.setTEMPLATE_ID(Integer.parseInt(templateId));
		mmtVO.setTEMPLATE_NAME(templateName);
		mmtVO.setSHEET_BEGIN(Integer.parseInt(sheetBegin));
		mmtVO.setROW_BEGIN(Integer.parseInt(rowBegin));
		mmtVO.setSYS_NAME_COL(sSysNameCol);
		mmtVO.setSYS_DESC_COL(sSysDescCol);
		mmtVO.setTABLE_NAME_COL(sTableNameCol);
		mmtVO.setTABLE_DESC_COL(sTableDescCol);
		mmtVO.setCOLUMN_NAME_COL(sColumnNameCol);
		mmtVO.setCOLUMN_DESC_COL(sColumnDescCol);
		mmtVO.setCOLUMN_ETL_STRATEGY_COL(sEtlCol);
		mmtVO.setDATA_TYPE_COL(sDataTypeCol);
		mmtVO.setIS_PK_COL(sIsPKCol);
		try{
			//update
			MDSDelegateLocal delegate = new MDSDelegateLocal();
			updateResult = delegate.updateMappingTemplate(mmtVO);
		} catch (MDSException e) {
			logger.error(e.getMessage());
			updateResult = -1;
		}
		//forward
		request.setAttribute("updateResult", String.valueOf(updateResult));
		// The forward is updateSuccess whatever the outcome. The page reads updateResult, where -1
		// means failure.
		return (mapping.findForward("updateSuccess"));
	}

	public ActionForward delete(ActionMapping mapping, ActionForm form, HttpServletRequest request,
			HttpServletResponse response) throws IOException, ServletException {
		int deleteResult = -1;
		//parameter
		String templateId = request.getParameter("id");
		try{
			MDSDelegateLocal delegate = new MDSDelegateLocal();
			// parseInt is inside the try, but only MDSException is caught, so a missing or
			// non-numeric id still escapes the action.
			deleteResult = delegate.deleteMappingTemplate(Integer.parseInt(templateId));
		} catch (MDSException e) {
			logger.error(e.getMessage());
			deleteResult = -1;
		}
		//forward
		request.setAttribute("deleteResult", String.valueOf(deleteResult));
		// The forward is deleteSuccess whatever the outcome. deleteResult carries the delegate's
		// result, or -1.
		return (mapping.findForward("deleteSuccess"));
	}
}
