/*
 * Reads and edits an in-memory dom4j deployment document whose root deploy holds datasource
 * entries under datasources and one load element per domain, each with optional model, naming, db,
 * script and mapping groups of *_load entries. Getters turn matching nodes into value objects,
 * returning an empty list or null when nothing matches. Each insert first checks for an existing
 * entry through the matching by-id getter and throws MDSException if one exists; otherwise it adds
 * the element, creating the group container when needed. Deletes detach the entry and drop an
 * emptied group, and updates overwrite attributes in place. Every method works on the one Document
 * given to the constructor, and changes stay in memory until output writes a file or getDoc
 * returns the text.
 */
package gui.util;

import com.pribedex.engine.mds.exception.MDSException;

import gui.vo.DBVO;
import gui.vo.DatasourceVO;
import gui.vo.DomainVO;
import gui.vo.MappingVO;
import gui.vo.ModelVO;
import gui.vo.NamingVO;
import gui.vo.ScriptVO;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.util.ArrayList;
import java.util.List;

import org.dom4j.Document;
import org.dom4j.DocumentException;
import org.dom4j.Element;
import org.dom4j.Node;
import org.dom4j.io.OutputFormat;
import org.dom4j.io.SAXReader;
import org.dom4j.io.XMLWriter;

public class XmlConfigUtil {

	/**
	 * The document that every query and edit works on; it is changed in place, so callers holding
	 * the same Document see each insert, update and delete.
	 */
	private Document doc = null;
	
	public XmlConfigUtil(Document doc) {
		this.doc = doc;
	}

	/**
	 * Quote a value as an XPath string literal, so that quotes in it can't change the query.
	 * @param value
	 * @return
	 */
	private static String literal(String value) {
		// String.valueOf turns a null argument into the text "null", so a null id or name is
		// looked up as the literal 'null' and does not fail here.
		String s = String.valueOf(value);
		// Common case: no apostrophe, so the value can sit inside single quotes unchanged, e.g.
		// abc becomes 'abc'.
		if (s.indexOf('\'') < 0) {
			return "'" + s + "'";
		}
		// Contains an apostrophe but no double quote, so double quotes delimit it, e.g. it's
		// becomes "it's".
		if (s.indexOf('"') < 0) {
			return "\"" + s + "\"";
		}
		// Both quote kinds present: XPath 1.0 literals have no escape character, so the value is
		// split at each apostrophe and rebuilt with concat. Trace for a'b"c: the builder starts as
		// concat(', appends a, then the apostrophe adds ', "'", ' and finally b"c and ') are
		// appended, giving concat('a', "'", 'b"c').
		StringBuffer sb = new StringBuffer("concat('");
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			if (c == '\'') {
				sb.append("', \"'\", '");
			} else {
				sb.append(c);
			}
		}
		sb.append("')");
		return sb.toString();
	}

	/**
	 * Get the datasource info from configration xml file.
	 * @return
	 */
	public ArrayList getDataSourceList() {
		// Entries are added in document order; with no datasource elements the list is returned
		// empty rather than null.
		ArrayList al = new ArrayList();
		
		String xpath = "/deploy/datasources/datasource";
		List nl = doc.selectNodes(xpath);
		
		for (int i=0; i<nl.size(); i++) {
			Node node = (Node)nl.get(i);
			DatasourceVO datasourceVO = new DatasourceVO();
			// valueOf evaluates the XPath string value, so a missing attribute gives an empty
			// string, not null.
			datasourceVO.setId(node.valueOf("@id"));
			datasourceVO.setUrl(node.valueOf("@url"));
			datasourceVO.setDriver(node.valueOf("@driverClass"));
			datasourceVO.setPassword(node.valueOf("@password"));
			datasourceVO.setUserName(node.valueOf("@userName"));
			
			al.add(datasourceVO);
		}
		
		return al;
	}
	
	/**
	 * Get the datasource info from configuration xml file according to ID.
	 * @param id
	 * @return
	 */
	public DatasourceVO getDataSourceById(String id) {
		DatasourceVO vo = null;
		// The id is passed through literal so that quotes in it stay part of the compared value
		// and cannot change the path.
		String xpath = "/deploy/datasources/datasource[@id=" + literal(id) + "]";
		// selectSingleNode returns the first match in document order, so if two datasources share
		// an id only the first is seen here.
		Node node = doc.selectSingleNode(xpath);
		
		if (node != null) {
			vo = new DatasourceVO();
			vo.setId(node.valueOf("@id"));
			vo.setUrl(node.valueOf("@url"));
			vo.setDriver(node.valueOf("@driverClass"));
			vo.setPassword(node.valueOf("@password"));
			vo.setUserName(node.valueOf("@userName"));
		}
		
		return vo;
	}

	/**
	 * Get the domain list from configration xml file.
	 * @return
	 */	
	public ArrayList getDomainList() {
		ArrayList al = new ArrayList();
		
		// Only load elements directly under the root deploy count as domains in this list.
		String xpath = "/deploy/load";
		List nl = doc.selectNodes(xpath);
		
		for (int i=0; i<nl.size(); i++) {
			Node node = (Node)nl.get(i);
			DomainVO domainVO = new DomainVO();
			domainVO.setAppId(node.valueOf("@appId"));
			domainVO.setDbId(node.valueOf("@dbId"));
			domainVO.setName(node.valueOf("@name"));
			domainVO.setTempDB(node.valueOf("@tempDB"));

			al.add(domainVO);
		}
		
		return al;	
	}
	
	/**
	 * Get the domain info from configration xml file according to name.
	 * @param name
	 * @return
	 */
	public DomainVO getDomainByName(String name) {
		DomainVO vo = null;
		// Same root-anchored path as deleteDomain and updateDomain, so all three treat the same
		// element as the domain.
		String xpath = "/deploy/load[@name=" + literal(name) + "]";
		Node node = doc.selectSingleNode(xpath);
		
		if (node != null) {
			vo = new DomainVO();
			vo.setAppId(node.valueOf("@appId"));
			vo.setDbId(node.valueOf("@dbId"));
			vo.setName(node.valueOf("@name"));
			vo.setTempDB(node.valueOf("@tempDB"));
		}
		
		return vo;
	}	

	/**
	 * Get the model load list from configartion xml file according to domain.
	 * @param domain
	 * @return
	 */	
	public ArrayList getModelList(String domain) {
		ArrayList al = new ArrayList();
		
		// The leading // matches a load element at any depth, while the delete and update methods
		// below anchor at /deploy/load; both reach the same element only when the load sits
		// directly under deploy.
		String xpath = "//load[@name=" + literal(domain) + "]/model/model_load";
		List nl = doc.selectNodes(xpath);
		
		for (int i=0; i<nl.size(); i++) {
			Node node = (Node)nl.get(i);
			ModelVO modelVO = new ModelVO();
			modelVO.setAppId(node.valueOf("@appId"));
			modelVO.setDocPath(node.valueOf("@docPath"));
			modelVO.setId(node.valueOf("@id"));

			al.add(modelVO);
		}
		
		return al;
	}
	
	/**
	 * Get the model load info from configuration xml file.
	 * @return
	 */
	public ModelVO getModelById(String id, String ownDomain) {
		ModelVO vo = null;
		// The id is matched only within the named domain, so the same id may appear in different
		// domains.
		String xpath = "//load[@name=" + literal(ownDomain) + "]/model/model_load[@id=" + literal(id) + "]";
		Node node = doc.selectSingleNode(xpath);
		
		if (node != null) {
			vo = new ModelVO();
			vo.setAppId(node.valueOf("@appId"));
			vo.setDocPath(node.valueOf("@docPath"));
			vo.setId(node.valueOf("@id"));
		}		
		
		return vo;
	}	


	/**
	 * Get the naming load list from configartion xml file according to domain.
	 * @param domain
	 * @return
	 */	
	public ArrayList getNamingList(String domain) {
		ArrayList al = new ArrayList();
		
		// Same shape as getModelList, reading the naming group of the named domain.
		String xpath = "//load[@name=" + literal(domain) + "]/naming/naming_load";
		List nl = doc.selectNodes(xpath);
		
		for (int i=0; i<nl.size(); i++) {
			Node node = (Node)nl.get(i);
			NamingVO namingVO = new NamingVO();
			namingVO.setAppId(node.valueOf("@appId"));
			namingVO.setDocPath(node.valueOf("@docPath"));
			namingVO.setId(node.valueOf("@id"));

			al.add(namingVO);
		}
		
		return al;
	}
	
	/**
	 * Get the naming load info from configration xml file according to id.
	 * @param id
	 * @return
	 */
	public NamingVO getNamingById(String id, String ownDomain) {
		NamingVO vo = null;
		// Both the domain name and the id are quoted separately through literal before being
		// placed in the path.
		String xpath = "//load[@name=" + literal(ownDomain) + "]/naming/naming_load[@id=" + literal(id) + "]";
		Node node = doc.selectSingleNode(xpath);
		
		if (node != null) {
			vo = new NamingVO();
			vo.setAppId(node.valueOf("@appId"));
			vo.setDocPath(node.valueOf("@docPath"));
			vo.setId(node.valueOf("@id"));
		}
		
		return vo;
	}

	/**
	 * Get the db load list from configartion xml file according to domain.
	 * @param domain
	 * @return
	 */		
	public ArrayList getDbList(String domain) {
		ArrayList al = new ArrayList();
		
		// Unlike the model and naming lists, db entries carry databaseName and dbType, read into
		// the name and type fields.
		String xpath = "//load[@name=" + literal(domain) + "]/db/db_load"; 
		List nl = doc.selectNodes(xpath);
		
		for (int i=0; i<nl.size(); i++) {
			Node node = (Node)nl.get(i);
			DBVO dbvo = new DBVO();
			dbvo.setAppId(node.valueOf("@appId"));
			dbvo.setDbId(node.valueOf("@dbId"));
			dbvo.setId(node.valueOf("@id"));
			// The attribute is databaseName in the XML but name in DBVO; insertDb and updateDb use
			// the same pairing.
			dbvo.setName(node.valueOf("@databaseName"));
			dbvo.setType(node.valueOf("@dbType"));
									
			al.add(dbvo);	
		}

		return al;
	}
	
	/**
	 * Get the db load info from configration xml file according to id.
	 * @param id
	 * @return
	 */
	public DBVO getDbById(String id, String ownDomain) {
		DBVO dbvo = null;
		String xpath = "//load[@name=" + literal(ownDomain) + "]/db/db_load[@id=" + literal(id) + "]";
		Node node = doc.selectSingleNode(xpath);

		if (node != null) {
			dbvo = new DBVO();
			dbvo.setAppId(node.valueOf("@appId"));
			dbvo.setDbId(node.valueOf("@dbId"));
			dbvo.setId(node.valueOf("@id"));
			dbvo.setName(node.valueOf("@databaseName"));
			dbvo.setType(node.valueOf("@dbType"));
		}
		
		return dbvo;		
	}

	/**
	 * Get the script load list from configartion xml file according to domain.
	 * @param domain
	 * @return
	 */		
	public ArrayList getScriptList(String domain) {
		ArrayList al = new ArrayList();
		
		// Script entries have the same three attributes as model and naming entries.
		String xpath = "//load[@name=" + literal(domain) + "]/script/script_load"; 
		List nl = doc.selectNodes(xpath);
		
		for (int i=0; i<nl.size(); i++) {
			Node node = (Node)nl.get(i);
			ScriptVO scriptVO = new ScriptVO();
			scriptVO.setAppId(node.valueOf("@appId"));
			scriptVO.setDocPath(node.valueOf("@docPath"));
			scriptVO.setId(node.valueOf("@id"));
									
			al.add(scriptVO);	
		}

		return al;
	}	

	/**
	 * Get the script info from configration xml file according to id.
	 * @param id
	 * @return
	 */
	public ScriptVO getScriptById(String id, String ownDomain) {
		ScriptVO vo = null;
		String xpath = "//load[@name=" + literal(ownDomain) + "]/script/script_load[@id=" + literal(id) + "]";
		Node node = doc.selectSingleNode(xpath);
		
		if (node != null) {
			vo = new ScriptVO();
			vo.setAppId(node.valueOf("@appId"));
			vo.setDocPath(node.valueOf("@docPath"));
			vo.setId(node.valueOf("@id"));
		}
		
		return vo;
	}
	
	/**
	 * Get the mapping load list from configartion xml file according to domain.
	 * @param domain
	 * @return
	 */
	public ArrayList getMappingList(String domain) {
		ArrayList al = new ArrayList();
		
		// Mapping entries add the source and destination template ids to the common appId, docPath
		// and id.
		String xpath = "//load[@name=" + literal(domain) + "]/mapping/mapping_load"; 
		List nl = doc.selectNodes(xpath);
		
		for (int i=0; i<nl.size(); i++) {
			Node node = (Node)nl.get(i);
			MappingVO mappingVO = new MappingVO();
			mappingVO.setAppId(node.valueOf("@appId"));
			mappingVO.setDocPath(node.valueOf("@docPath"));
			mappingVO.setId(node.valueOf("@id"));
			mappingVO.setDesTemplateId(node.valueOf("@desTemplateId"));
			mappingVO.setSrcTemplateId(node.valueOf("@srcTemplateId"));
			
			al.add(mappingVO);
		}

		return al;		
	}
	
	/**
	 * Get the Mapping info from configuration xml file.
	 * @param id
	 * @param ownDomain
	 * @return
	 */
	public MappingVO getMappingById(String id, String ownDomain) {
		MappingVO vo = null;
		String xpath = "//load[@name=" + literal(ownDomain) + "]/mapping/mapping_load[@id=" + literal(id) + "]";
		Node node = doc.selectSingleNode(xpath);

		if (node != null) {
			vo = new MappingVO();
			vo.setAppId(node.valueOf("@appId"));
			vo.setDocPath(node.valueOf("@docPath"));
			vo.setId(node.valueOf("@id"));
			vo.setDesTemplateId(node.valueOf("@desTemplateId"));
			vo.setSrcTemplateId(node.valueOf("@srcTemplateId"));
		}		
		
		return vo;				
	}
	
	/**
	 * Insert data source.
	 * @param dsVO
	 */
	public void insertDS(DatasourceVO dsVO) throws MDSException {
		// The duplicate check runs before any change, so a duplicate id leaves the document
		// untouched and raises MDSException.
		if (getDataSourceById(dsVO.getId()) == null) {
			// The datasources container is looked up and not created, so this method relies on it
			// already being in the document.
			Element ds = (Element)doc.selectSingleNode("/deploy/datasources");
		
			Element datasource = ds.addElement("datasource");
			// addAttribute returns the same element, which is what lets these calls be chained.
			datasource 	.addAttribute("driverClass", dsVO.getDriver())
						.addAttribute("id", dsVO.getId())
						.addAttribute("password", dsVO.getPassword())
						.addAttribute("url", dsVO.getUrl())
						.addAttribute("userName", dsVO.getUserName());
		} else {
			throw new MDSException("the datasource is exist");
		}
	}
	
	/**
	 * Delete data source.
	 * @param id
	 */
	public void deleteDS(String id) {
		String xpath = "/deploy/datasources/datasource[@id=" + literal(id) + "]";
		Node datasource = doc.selectSingleNode(xpath);
		// Deleting an id that is not present is a silent no-op.
		if (datasource != null)
			datasource.detach();
	}
	
	/**
	 * Update data source.
	 * @param dsVO
	 */	
	public void updateDS(DatasourceVO dsVO) {
		String xpath = "/deploy/datasources/datasource[@id=" + literal(dsVO.getId()) + "]";
		Element datasource = (Element)doc.selectSingleNode(xpath);
		
		// In dom4j, addAttribute on an existing attribute replaces its value, so these calls
		// overwrite rather than duplicate; the id is the lookup key and is never rewritten.
		datasource.addAttribute("driverClass", dsVO.getDriver());
		datasource.addAttribute("password", dsVO.getPassword());
		datasource.addAttribute("url", dsVO.getUrl());
		datasource.addAttribute("userName", dsVO.getUserName());
	}
	
	/**
	 * Insert domain.
	 * @param domainVO
	 */
	public void insertDomain(DomainVO domainVO) throws MDSException {
		// Domains are keyed by name; an existing name raises MDSException before anything is
		// added.
		if (getDomainByName(domainVO.getName()) == null) {
			// The new load is appended as the last child of deploy, after any existing datasources
			// and loads.
			Element deploy = (Element)doc.selectSingleNode("//deploy");
		
			Element load = deploy.addElement("load");
			load 	.addAttribute("appId", domainVO.getAppId())
					.addAttribute("dbId", domainVO.getDbId())
					.addAttribute("tempDB", domainVO.getTempDB())
					.addAttribute("name", domainVO.getName());
		} else {
			throw new MDSException("the domain is exist");
		}		
	}
	
	/**
	 * Delete Domain.
	 * @param name
	 */
	public void deleteDomain(String name) {
		String xpath = "/deploy/load[@name=" + literal(name) + "]";
		Node load = doc.selectSingleNode(xpath);
		// A missing domain is ignored, and detaching a load also removes every group and entry
		// inside it.
		if (load != null)
			load.detach();
	}
	
	/**
	 * Update domain.
	 * @param domainVO
	 */	
	public void updateDomain(DomainVO domainVO) {
		String xpath = "/deploy/load[@name=" + literal(domainVO.getName()) + "]";
		Element load = (Element)doc.selectSingleNode(xpath);
		
		// The name is the key and is not changed here, so renaming a domain means deleting it and
		// inserting it again.
		load.addAttribute("dbId", domainVO.getDbId());
		load.addAttribute("tempDB", domainVO.getTempDB());
		load.addAttribute("appId", domainVO.getAppId());
	}		
	
	/**
	 * Insert model.
	 * @param vo
	 * @param ownDomain
	 */
	public void insertModel(ModelVO vo, String ownDomain) throws MDSException {
		// The id check is scoped to ownDomain, matching how getModelById searches.
		if (getModelById(vo.getId(), ownDomain) == null) {
			String xpath = "//load[@name=" + literal(ownDomain) + "]/model";
			Element model = (Element)doc.selectSingleNode(xpath);
			
			// The first model entry of a domain has no model container yet, so one is created
			// under the domain's load element, which must already exist.
			if (model == null) {
				String xpath2 = "//load[@name=" + literal(ownDomain) + "]";
				Element load = (Element)doc.selectSingleNode(xpath2);
				model = load.addElement("model");
			}
			
			Element model_load = model.addElement("model_load");
			model_load 	.addAttribute("appId", vo.getAppId())
						.addAttribute("docPath", vo.getDocPath())
						.addAttribute("id", vo.getId());
		} else {
			throw new MDSException("the model is exist");
		}
	}
	
	/**
	 * Delete model.
	 * @param id
	 * @param ownDomain
	 */
	public void deleteModel(String id, String ownDomain) {
		// The parent is captured before detach, since afterwards the node no longer belongs to it.
		String xpath = "/deploy/load[@name=" + literal(ownDomain) + "]/model/model_load[@id=" + literal(id) + "]";
		Node node = doc.selectSingleNode(xpath);
		Node model = node.getParent();
		node.detach();
		
		// When the last model_load is removed, the model wrapper goes too, so insertModel will
		// create it afresh on the next insert.
		if (!model.hasContent())
			model.detach();		
	}		
	
	/**
	 * Update model.
	 * @param vo
	 * @param ownDomain
	 */	
	public void updateModel(ModelVO vo, String ownDomain) {
		String xpath = "/deploy/load[@name=" + literal(ownDomain) + "]/model/model_load[@id=" + literal(vo.getId()) + "]";
		// Only appId and docPath are overwritten; the id identifies the entry and stays as is.
		Element model_load = (Element)doc.selectSingleNode(xpath);
		
		model_load.addAttribute("appId", vo.getAppId());
		model_load.addAttribute("docPath", vo.getDocPath());
	}
	
	/**
	 * Insert naming.
	 * @param vo
	 * @param ownDomain
	 */
	public void insertNaming(NamingVO vo, String ownDomain) throws MDSException {
		// Same pattern as insertModel: duplicate check, then create the naming group on first use.
		if (getNamingById(vo.getId(), ownDomain) == null) {
			String xpath = "//load[@name=" + literal(ownDomain) + "]/naming";
			Element naming = (Element)doc.selectSingleNode(xpath);
			
			if (naming == null) {
				String xpath2 = "//load[@name=" + literal(ownDomain) + "]";
				Element load = (Element)doc.selectSingleNode(xpath2);
				naming = load.addElement("naming");
			}
				
			Element naming_load = naming.addElement("naming_load");
			naming_load 	.addAttribute("appId", vo.getAppId())
							.addAttribute("docPath", vo.getDocPath())
							.addAttribute("id", vo.getId());
		} else {
			throw new MDSException("the naming is exist");
		}
	}
	
	/**
	 * Delete naming.
	 * @param id
	 * @param ownDomain
	 */
	public void deleteNaming(String id, String ownDomain) {
		String xpath = "/deploy/load[@name=" + literal(ownDomain) + "]/naming/naming_load[@id=" + literal(id) + "]";
		Node node = doc.selectSingleNode(xpath);
		// Keep the group before detaching so it can be removed if it ends up empty.
		Node naming = node.getParent();
		node.detach();
		
		// An empty naming group is detached together with its last entry.
		if (!naming.hasContent())
			naming.detach();
	}		
	
	/**
	 * Update naming.
	 * @param vo
	 * @param ownDomain
	 */	
	public void updateNaming(NamingVO vo, String ownDomain) {
		String xpath = "/deploy/load[@name=" + literal(ownDomain) + "]/naming/naming_load[@id=" + literal(vo.getId()) + "]";
		// Only appId and docPath are updated; id is the lookup key.
		Element naming_load = (Element)doc.selectSingleNode(xpath);
		
		naming_load.addAttribute("appId", vo.getAppId());
		naming_load.addAttribute("docPath", vo.getDocPath());
	}

	/**
	 * Insert script.
	 * @param vo
	 * @param ownDomain
	 */
	public void insertScript(ScriptVO vo, String ownDomain) throws MDSException {
		// Same pattern as insertModel, using the script group of the named domain.
		if (getScriptById(vo.getId(), ownDomain) == null) {
			String xpath = "//load[@name=" + literal(ownDomain) + "]/script";
			Element script = (Element)doc.selectSingleNode(xpath);
			
			if (script == null) {
				String xpath2 = "//load[@name=" + literal(ownDomain) + "]";
				Element load = (Element)doc.selectSingleNode(xpath2);
				script = load.addElement("script");
			}
			
			Element script_load = script.addElement("script_load");
			script_load 	.addAttribute("appId", vo.getAppId())
							.addAttribute("docPath", vo.getDocPath())
							.addAttribute("id", vo.getId());
		} else {
			throw new MDSException("the script is exist");
		}
	}
	
	/**
	 * Delete script.
	 * @param id
	 * @param ownDomain
	 */
	public void deleteScript(String id, String ownDomain) {
		String xpath = "/deploy/load[@name=" + literal(ownDomain) + "]/script/script_load[@id=" + literal(id) + "]";
		Node node = doc.selectSingleNode(xpath);
		// The script group is captured first and then removed if no content remains.
		Node script = node.getParent();
		node.detach();
		
		if (!script.hasContent())
			script.detach();
	}		
	
	/**
	 * Update script.
	 * @param vo
	 * @param ownDomain
	 */	
	public void updateScript(ScriptVO vo, String ownDomain) {
		String xpath = "/deploy/load[@name=" + literal(ownDomain) + "]/script/script_load[@id=" + literal(vo.getId()) + "]";
		// As with the other groups, only the attributes other than id are rewritten.
		Element script_load = (Element)doc.selectSingleNode(xpath);
		
		script_load.addAttribute("appId", vo.getAppId());
		script_load.addAttribute("docPath", vo.getDocPath());
	}

	/**
	 * Insert db.
	 * @param dbvo
	 * @param ownDomain
	 */
	public void insertDb(DBVO dbvo, String ownDomain) throws MDSException {
		// A db entry is unique by id within its domain; its dbId attribute is stored but plays no
		// part in the check.
		if (getDbById(dbvo.getId(), ownDomain) == null) {
			String xpath = "//load[@name=" + literal(ownDomain) + "]/db";
			Element db = (Element)doc.selectSingleNode(xpath);
			
			if (db == null) {
				String xpath2 = "//load[@name=" + literal(ownDomain) + "]";
				Element load = (Element)doc.selectSingleNode(xpath2);
				db = load.addElement("db");
			}
			
			// dbvo.getName() is written as databaseName, the same attribute getDbList reads back
			// into name.
			Element db_load = db.addElement("db_load");
			db_load.addAttribute("appId", dbvo.getAppId())
							.addAttribute("databaseName", dbvo.getName())
							.addAttribute("dbId", dbvo.getDbId())
							.addAttribute("dbType", dbvo.getType())
							.addAttribute("id", dbvo.getId());
		} else {
			throw new MDSException("the DB is exist");
		}
	}

	/**
	 * Delete db.
	 * @param id
	 * @param ownDomain
	 */
	public void deleteDb(String id, String ownDomain) {
		String xpath = "/deploy/load[@name=" + literal(ownDomain) + "]/db/db_load[@id=" + literal(id) + "]";
		Node node = doc.selectSingleNode(xpath);
		// The db group is removed once its last db_load is detached.
		Node db = node.getParent();
		node.detach();
		
		if (!db.hasContent())
			db.detach();
	}		
	
	/**
	 * Update db.
	 * @param dbvo
	 * @param ownDomain
	 */	
	public void updateDb(DBVO dbvo, String ownDomain) {
		String xpath = "/deploy/load[@name=" + literal(ownDomain) + "]/db/db_load[@id=" + literal(dbvo.getId()) + "]";
		// dbId, databaseName and dbType can all change here, but id cannot.
		Element db_load = (Element)doc.selectSingleNode(xpath);
		
		db_load.addAttribute("appId", dbvo.getAppId());
		db_load.addAttribute("dbId", dbvo.getDbId());
		db_load.addAttribute("databaseName", dbvo.getName());
		db_load.addAttribute("dbType", dbvo.getType());
	}

	/**
	 * Insert mapping.
	 * @param vo
	 * @param ownDomain
	 */
	public void insertMapping(MappingVO vo, String ownDomain) throws MDSException {
		// Duplicate check by id within the domain, then the mapping group is created if it is
		// missing.
		if (getMappingById(vo.getId(), ownDomain) == null) {
			String xpath = "//load[@name=" + literal(ownDomain) + "]/mapping";
			Element mapping = (Element)doc.selectSingleNode(xpath);
			
			if (mapping == null) {
				String xpath2 = "//load[@name=" + literal(ownDomain) + "]";
				Element load = (Element)doc.selectSingleNode(xpath2);
				mapping = load.addElement("mapping");
			}
			
			Element mapping_load = mapping.addElement("mapping_load");
			mapping_load.addAttribute("appId", vo.getAppId())
							.addAttribute("desTemplateId", vo.getDesTemplateId())
							.addAttribute("docPath", vo.getDocPath())
							.addAttribute("srcTemplateId", vo.getSrcTemplateId())
							.addAttribute("id", vo.getId());
		} else {
			throw new MDSException("the DB is exist");
		}
	}
	
	/**
	 * Delete mapping.
	 * @param id
	 * @param ownDomain
	 */
	public void deleteMapping(String id, String ownDomain) {
		String xpath = "/deploy/load[@name=" + literal(ownDomain) + "]/mapping/mapping_load[@id=" + literal(id) + "]";
		Node node = doc.selectSingleNode(xpath);
		// The mapping group is captured before detach so an emptied group can be dropped.
		Node mapping = node.getParent();
		node.detach();
		
		if (!mapping.hasContent())
			mapping.detach();
	}		
	
	/**
	 * Update mapping.
	 * @param vo
	 * @param ownDomain
	 */	
	public void updateMapping(MappingVO vo, String ownDomain) {
		String xpath = "/deploy/load[@name=" + literal(ownDomain) + "]/mapping/mapping_load[@id=" + literal(vo.getId()) + "]";
		// Both template ids and docPath are overwritten along with appId; the id is the key.
		Element mapping_load = (Element)doc.selectSingleNode(xpath);
		
		mapping_load.addAttribute("appId", vo.getAppId());
		mapping_load.addAttribute("desTemplateId", vo.getDesTemplateId());
		mapping_load.addAttribute("srcTemplateId", vo.getSrcTemplateId());
		mapping_load.addAttribute("docPath", vo.getDocPath());
	}

	/**
	 * Output configuration xml file.
	 */
	public void output(String filePath) throws MDSException {	
		try {
		    // Pretty-print indents nested elements and puts each element on its own line in the
		    // written file.
		    OutputFormat format = OutputFormat.createPrettyPrint();
		    // An existing file at filePath is overwritten, not appended to.
		    FileOutputStream fos = new FileOutputStream(new File(filePath));
		    // The writer encodes as UTF-8 explicitly, so the bytes do not depend on the platform
		    // default charset.
		    OutputStreamWriter outWriter = new OutputStreamWriter(fos,"UTF-8");

		    XMLWriter writer = new XMLWriter(outWriter, format);
		    writer.write(this.doc);
		    // Closing the XMLWriter flushes it and closes the underlying file stream.
		    writer.close();
		} catch (IOException ioe) {
			// Any I/O failure is wrapped in MDSException, the same exception type the insert
			// methods throw.
			throw new MDSException(ioe);
		}
	}
	
	/**
	 * Get whole doc.
	 * @return
	 */
	public String getDoc() {
		// Returns the whole document as one string in asXML's compact form, without the
		// indentation that output applies.
		return doc.asXML();
	}
		
	/**
	 * Manual check: inserts, updates and then deletes one datasource against a sample file,
	 * printing the document after each step.
	 */
	public static void main(String[] args) {
		try {
			SAXReader saxReader = new SAXReader();
			// The path is relative to the working directory the program is started from.
			Document doc = saxReader.read("sample/mdsloader.xml");
			XmlConfigUtil xmlConfigUtil = new XmlConfigUtil(doc);
			
			DatasourceVO ds = new DatasourceVO();
			ds.setId("ccb");
			ds.setUrl("aurl");
			ds.setDriver("adriver");
			ds.setPassword("apwd");
			ds.setUserName("ausername");

			// Adds the datasource ccb; running it against a file that already has that id would
			// throw MDSException at this step.
			xmlConfigUtil.insertDS(ds);
			System.out.println(xmlConfigUtil.getDoc());
			
			ds.setDriver("bdriver");
			// Only the driver changed, so the printed document should show driverClass going from
			// adriver to bdriver.
			xmlConfigUtil.updateDS(ds);
			System.out.println(xmlConfigUtil.getDoc());

			// Removes the entry again, so the last printout should match the document as it was
			// first read.
			xmlConfigUtil.deleteDS("ccb");
			System.out.println(xmlConfigUtil.getDoc());		
		} catch (DocumentException de) {
			de.printStackTrace();
		} catch (MDSException me) {
			me.printStackTrace();
		}
		
	}
}
