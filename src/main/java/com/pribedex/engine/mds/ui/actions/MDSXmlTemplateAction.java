/*
 * Edits an XML template's tag patterns and tag attributes, and deletes whole templates, as Struts
 * dispatch actions keyed by the id request parameter. The two add actions first look the item up
 * through MDSDAO and insert it through MDSDelegateLocal only when no match exists. They forward to
 * their success target only when the delegate returns 1, and otherwise to a failure target with an
 * errCode attribute. The delete actions call the delegate, log any MDSException, and always
 * forward to their success target.
 */
package com.pribedex.engine.mds.ui.actions;

import com.pribedex.engine.mds.MDSDAO;
import com.pribedex.engine.mds.delegate.MDSDelegateLocal;
import com.pribedex.engine.mds.exception.MDSException;
import com.pribedex.engine.mds.xml.XmlAttrBean;
import com.pribedex.engine.mds.xml.XmlPatternBean;
import com.pribedex.ui.actions.CommonDispatchAction;

import java.io.IOException;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.log4j.Logger;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

public class MDSXmlTemplateAction  extends CommonDispatchAction  {
	
	/**
	 * Log lines from this class appear under MDSProcessAction's logger category.
	 */
	private static Logger logger = Logger.getLogger(MDSProcessAction.class);
	
	public ActionForward addXmlPattern(ActionMapping mapping, ActionForm form, HttpServletRequest request,
			HttpServletResponse response) throws IOException, ServletException {
		//parameter
		String tagName = request.getParameter("tagName");
		String parTagName = request.getParameter("parTagName");
		String tagOrder = request.getParameter("tagOrder");
		String tagLevel = request.getParameter("tagLevel");
		String templateId = request.getParameter("id");
		String tagDesc = request.getParameter("tagDesc");
		//vo
		XmlPatternBean bean = new XmlPatternBean();
		bean.setTagDesc(tagDesc);
		bean.setParTagName(parTagName);
		bean.setTagName(tagName);
		// tagLevel and tagOrder must be integer text. Otherwise NumberFormatException leaves the
		// action before the duplicate check.
		bean.setTagLevel(Integer.parseInt(tagLevel));
		bean.setTagOrder(Integer.parseInt(tagOrder));
		int code = -1;
		String strResponse = "";
		try{
			//delegate
			MDSDAO mdsdao = new MDSDAO();
			MDSDelegateLocal delegate = new MDSDelegateLocal();
			//check duplicate
			XmlPatternBean existBean = mdsdao.getXmlPatternByTag(tagName, Integer.parseInt(templateId));
			//add
			if(existBean==null){
				code = delegate.insertXmlPattern(bean,Integer.parseInt(templateId));
			}
			else{
				// A duplicate leaves code at -1, so the request takes the failure forward with
				// errCode xmlpatternexist.
				strResponse = "xmlpatternexist";
			}
		} catch (MDSException e) {
			logger.error(e.getMessage());
			code = -1;
			strResponse = "xmlpatterninserterror";
		}
		//forward
		request.setAttribute("id", templateId);
		// Any delegate result other than 1 counts as failure. If the insert returns, say, 0
		// without throwing, errCode stays the empty string.
		if(code==1){
			return (mapping.findForward("addXmlPatternSuccess"));
		}
		else{
			request.setAttribute("errCode", strResponse);
			return (mapping.findForward("addXmlPatternFailed"));
		}
	}
	
	public ActionForward delPattern(ActionMapping mapping, ActionForm form, HttpServletRequest request,
			HttpServletResponse response) throws IOException, ServletException {
		int code = -1;
		//parameter
		String templateId = request.getParameter("id");
		String tagName = request.getParameter("tagName");
		//delete
		try{
			MDSDelegateLocal delegate = new MDSDelegateLocal();
			delegate.deleteXmlPattern(Integer.parseInt(templateId),tagName);
		} catch (MDSException e) {
			logger.error(e.getMessage());
			code = -1;
		}
		//forward
		request.setAttribute("id", templateId);
		// This success forward is taken even when the delete threw MDSException, which is only
		// logged.
		return (mapping.findForward("delXmlPatternSuccess"));
	}
	
	public ActionForward addXmlAttr(ActionMapping mapping, ActionForm form, HttpServletRequest request,
			HttpServletResponse response) throws IOException, ServletException {
		//parameter
		String tagName = request.getParameter("tagName");
		String attrName = request.getParameter("attrName");
		String templateId = request.getParameter("id");
		//vo
		XmlAttrBean bean = new XmlAttrBean();
		bean.setAttrName(attrName);
		bean.setTagName(tagName);
		int code = -1;
		String strResponse = "";
		try{
			//delegate
			MDSDAO mdsdao = new MDSDAO();
			MDSDelegateLocal delegate = new MDSDelegateLocal();
			//check duplicate
			XmlAttrBean existBean = mdsdao.getXmlAttrByName(bean, Integer.parseInt(templateId));
			//add
			if(existBean==null){
				code = delegate.insertXmlAttr(bean,Integer.parseInt(templateId));
			}
			else{
				strResponse = "xmlattrexist";
			}
		} catch (MDSException e) {
			logger.error(e.getMessage());
			code = -1;
			strResponse = "xmlattrinserterror";
		}
		//forward
		request.setAttribute("id", templateId);
		// tagName is passed back along with id so the next page can return to the same tag.
		request.setAttribute("tagName", tagName);
		// As with patterns, only a delegate result of exactly 1 takes the success forward.
		if(code==1){
			return (mapping.findForward("addXmlAttrSuccess"));
		}
		else{
			request.setAttribute("errCode", strResponse);
			return (mapping.findForward("addXmlAttrFailed"));
		}
	}
	
	public ActionForward delAttr(ActionMapping mapping, ActionForm form, HttpServletRequest request,
			HttpServletResponse response) throws IOException, ServletException {
		int code = -1;
		//parameter
		String templateId = request.getParameter("id");
		String tagName = request.getParameter("tagName");
		String attrName = request.getParameter("attrName");
		//vo
		XmlAttrBean bean = new XmlAttrBean();
		bean.setAttrName(attrName);
		bean.setTagName(tagName);
		//delete
		try{
			MDSDelegateLocal delegate = new MDSDelegateLocal();
			delegate.deleteXmlAttr(Integer.parseInt(templateId),bean);
		} catch (MDSException e) {
			logger.error(e.getMessage());
			code = -1;
		}
		//forward
		request.setAttribute("id", templateId);
		// The forward is delXmlAttrSuccess whatever the delete outcome. id is put back so the page
		// can reload the template.
		return (mapping.findForward("delXmlAttrSuccess"));
	}
	
	public ActionForward delTemplate(ActionMapping mapping, ActionForm form, HttpServletRequest request,
			HttpServletResponse response) throws IOException, ServletException {
		int code = -1;
		//parameter
		String templateId = request.getParameter("id");
		//delete
		try{
			MDSDelegateLocal delegate = new MDSDelegateLocal();
			delegate.deleteXmlTemplate(Integer.parseInt(templateId));
		} catch (MDSException e) {
			logger.error(e.getMessage());
			code = -1;
		}
		// Unlike the other actions, this one sets no id attribute before forwarding.
		return (mapping.findForward("delXmlTemplateSuccess"));
	}
}
