/*
 * Reads a data-model XML document with the VTD-XML library and loads its domains, subject areas,
 * UDP definitions, display formats, entities, attributes, keys and Type 9 relationships into
 * staging tables, then into the repository tables. The constructor parses the file once into the
 * single cursor vn. Every reader method moves vn with its own AutoPilot XPath query. The getAll
 * methods iterate the matches and call the matching getSingle method for each ID, saving and
 * restoring the cursor around that call. importToDB drives the whole flow: it prepares the staging
 * tables, writes each reader's beans with string-built SQL, derives relations and key flags with
 * set-based SQL, and clears the staging tables at the end.
 */
package com.pribedex.engine.mds.erwin;

import com.pribedex.constants.CommonConstants;
import com.pribedex.constants.MetaObjectTypeConstants;
import com.pribedex.constants.MetaRelationTypeConstants;
import com.pribedex.db.DBQueryEngine;
import com.pribedex.engine.mds.exception.MDSException;
import com.pribedex.engine.mds.global.GlobalCounter;
import com.pribedex.tap.system.query.QueryException;
import com.ximpleware.AutoPilot;
import com.ximpleware.NavException;
import com.ximpleware.VTDGen;
import com.ximpleware.VTDNav;
import com.ximpleware.XPathEvalException;
import com.ximpleware.XPathParseException;

import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.log4j.Logger;

public class ErwinXmlReader {
	private static Logger logger = Logger.getLogger(ErwinXmlReader.class);
	/**
	 * Upper bound for column notes written to TMP_ER_COLUMN; importToDB cuts longer notes to
	 * COLUMN_NOTE_LENGTH-100 characters and appends six dots.
	 */
	private static final int COLUMN_NOTE_LENGTH = 3072;
	/**
	 * Repository table that gets one ENTITY row per model ID and logical entity name; importToDB
	 * checks it before inserting, and importHierarchToDB reads META_GLOBAL_ID from it.
	 */
	private static final String objectTable = "TAP_C_META_UNIT_OBJECT";

	/**
	 * The one navigation cursor over the parsed document, shared by every reader method. Each
	 * evalXPath and toElement call moves it, so a method that calls another reader while iterating
	 * must push and pop it.
	 */
	private VTDNav vn = null;
	
	/**
	 * Parses the whole file into memory with namespace awareness off. A false result from
	 * parseFile becomes a FileNotFoundException, and any exception is logged and rethrown, so no
	 * reader is built without a cursor.
	 */
	public ErwinXmlReader(String targetXML) throws FileNotFoundException {
		try {
			VTDGen vg = new VTDGen();
			if (vg.parseFile(targetXML, false)) {
				vn = vg.getNav();
			} else {
				throw new FileNotFoundException(
						"VTDXml target xml file not found.");
			}
		} catch (Exception e) {
			logger.error(e.getMessage());
			throw e;
		}
	}
	
	// get single domain information
	public DomainBean getSingleDomain(String domainID) {
		// Builds a DomainBean from the Domain element with the given id; if no element matches,
		// the bean keeps only its defaults. A property missing under DomainProps is taken from the
		// domain named in Parent_Domain through a recursive call, so chains of parents resolve in
		// turn. For example, a domain with no Format whose parent has Format X gets X.
		DomainBean domain = new DomainBean();
		
		AutoPilot ap = new AutoPilot();
			
		try {
			
			// A match leaves the cursor on the Domain element itself, so the attribute reads below
			// see its id and Name.
			ap.selectXPath("//Domain_Groups/Domain[@id='" + domainID + "']");
			ap.bind(vn);
			
			if (ap.evalXPath() != -1) {

				// get name and id values
				domain.setDomainID(vn.toNormalizedString(vn.getAttrVal("id")));
				
				domain.setDomainName(vn.toNormalizedString(vn.getAttrVal("Name")));
				
				// Moves down to DomainProps. Every property lookup below starts with FIRST_CHILD
				// from here and returns with PARENT, so the next lookup again starts from
				// DomainProps.
				vn.toElement(VTDNav.FIRST_CHILD, "DomainProps");
				
				// get format code
				if (vn.toElement(VTDNav.FIRST_CHILD, "Format")) { // inside a format
					domain.setDomainFormat(vn.toNormalizedString(vn.getText()));
					vn.toElement(VTDNav.PARENT);
				} 
				else if (vn.toElement(VTDNav.FIRST_CHILD, "Parent_Domain")) { // inside a parent domain
					String parent = vn.toNormalizedString(vn.getText());

					// The recursive call binds a new AutoPilot to the same cursor and moves it
					// elsewhere. push saves the position on Parent_Domain and pop restores it, so
					// the following PARENT step returns to this domain's DomainProps.
					vn.push();
					domain.setDomainFormat(getSingleDomain(parent).getDomainFormat());
					vn.pop();
					
					vn.toElement(VTDNav.PARENT);
				}
				else
					domain.setDomainFormat("");
				
				// get null option code
				if (vn.toElement(VTDNav.FIRST_CHILD, "Null_Option")){  // inside a NULL option
					String op = vn.toNormalizedString(vn.getText());

					// A Null_Option of 1 means nulls are not allowed (N); any other value,
					// including 0, gives Y. A domain with neither Null_Option nor Parent_Domain
					// also gets Y.
					if (op.trim().equals("1")) 
						domain.setIsNull("N");
					else 
						domain.setIsNull("Y");
					
					vn.toElement(VTDNav.PARENT);					
				}
				else if (vn.toElement(VTDNav.FIRST_CHILD, "Parent_Domain")){// inside a parent domain
					String parent = vn.toNormalizedString(vn.getText());

					vn.push();
					domain.setIsNull(getSingleDomain(parent).getIsNull());
					vn.pop();
					
					vn.toElement(VTDNav.PARENT);
					
				}
				else 
					domain.setIsNull("Y");						
					
				// get char case code
				if (vn.toElement(VTDNav.FIRST_CHILD, "Char_Case")) { // inside a char case option
					String charC = vn.toNormalizedString(vn.getText());

					// 1 maps to CASESPECIFIC and 2 to UPPERCASE. Any other value maps to NOT
					// CASESPECIFIC, which is also the result when both Char_Case and Parent_Domain
					// are absent.
					if (charC.trim().equals("1")) 
						domain.setCharCase("CASESPECIFIC");
					else if (charC.trim().equals("2")) 
						domain.setCharCase("UPPERCASE");
					else
						domain.setCharCase("NOT CASESPECIFIC");
					
					vn.toElement(VTDNav.PARENT);						
				}
				else if (vn.toElement(VTDNav.FIRST_CHILD, "Parent_Domain")) { // inside a parent domain
					String parent = vn.toNormalizedString(vn.getText());

					vn.push();
					domain.setCharCase(getSingleDomain(parent).getCharCase());
					vn.pop();
					
					vn.toElement(VTDNav.PARENT);
				}
				else
					domain.setCharCase("NOT CASESPECIFIC");						
				
				// get datatype code
				if (vn.toElement(VTDNav.FIRST_CHILD, "Datatype")) { // inside Data Type
					domain.setDataType(vn.toNormalizedString(vn.getText()));	
					vn.toElement(VTDNav.PARENT);	
				}
				else if (vn.toElement(VTDNav.FIRST_CHILD, "Parent_Domain")) { // Parent Domain
					String parent = vn.toNormalizedString(vn.getText());
					// This is the last lookup, so the cursor is left where the recursive call put
					// it; nothing after this point in the method reads from vn.
					domain.setDataType(getSingleDomain(parent).getDataType());		
				}
				else
					domain.setDataType("");						
			
			}
						
		} catch (XPathParseException e) {
			// Each failure is logged and swallowed, so the caller still gets a bean, filled only
			// up to the step that failed.
			e.printStackTrace();
			logger.error(e.getMessage());
		} catch (XPathEvalException e) {
			e.printStackTrace();
			logger.error(e.getMessage());
		} catch (NavException e) {
			e.printStackTrace();
			logger.error(e.getMessage());
		} catch(Exception e) {
			logger.error(e.getMessage());
		}
		
		return domain;
	}
	
	/**
	 * Returns one DomainBean per Domain element in document order, each built by looking it up
	 * again by id through getSingleDomain.
	 */
	public ArrayList getAllDomains() {
		ArrayList domains = new ArrayList();
		
		AutoPilot ap = new AutoPilot();
		
		try {
			
			ap.selectXPath("//Domain_Groups/Domain");
			ap.bind(vn);
			
			
			// getSingleDomain moves the shared cursor. The push before it and the pop after it put
			// the cursor back on this Domain, so the outer evalXPath continues from the right
			// node.
			while (ap.evalXPath() != -1) { 
				// dive into a domain
				vn.push();

				// find and create the domain
				String domainId = vn.toNormalizedString(vn.getAttrVal("id"));
				
				domains.add(getSingleDomain(domainId));
				
				// quit the domain
				vn.pop();
			}
			
			// resetXPath makes the AutoPilot evaluate from the start again; the list already built
			// is not affected.
			ap.resetXPath();					

		} catch (XPathParseException e) {
			e.printStackTrace();
			logger.error(e.getMessage());
		} catch (XPathEvalException e) {
			e.printStackTrace();
			logger.error(e.getMessage());
		} catch (NavException e) {
			e.printStackTrace();
			logger.error(e.getMessage());
		} catch(Exception e) {
			logger.error(e.getMessage());
		}
				
		return domains;
	}
	
	/**
	 * Fills the name and id from the attributes of the Subject_Area element; an unmatched id
	 * leaves the bean at its defaults.
	 */
	public SubjectAreaBean getSingleSubjectArea(String subjectAreaID){
		SubjectAreaBean subArea = new SubjectAreaBean();
		AutoPilot ap = new AutoPilot();
		
		try {
			
			ap.selectXPath("//Subject_Area_Groups/Subject_Area[@id='" + subjectAreaID + "']");
			ap.bind(vn);
			
			
			if (ap.evalXPath() != -1) {
				
				subArea.setSubjectAreaName(vn.toNormalizedString(vn.getAttrVal("Name")));				
				subArea.setSubjectAreaID(vn.toNormalizedString(vn.getAttrVal("id")));
			}
			
			ap.resetXPath();					

		} catch (XPathParseException e) {
			e.printStackTrace();
			logger.error(e.getMessage());
		} catch (XPathEvalException e) {
			e.printStackTrace();
			logger.error(e.getMessage());
		} catch (NavException e) {
			e.printStackTrace();
			logger.error(e.getMessage());
		} catch(Exception e) {
			logger.error(e.getMessage());
		}
		
		return subArea;
	}
	
	// get all subject areas
	public ArrayList getAllSubjectAreas() {
		// Uses the same push, lookup and pop pattern as getAllDomains and returns one
		// SubjectAreaBean per Subject_Area element.
		ArrayList subAreas = new ArrayList();
		
		AutoPilot ap = new AutoPilot();
		
		try {
			
			ap.selectXPath("//Subject_Area_Groups/Subject_Area");
			ap.bind(vn);
																													
			while (ap.evalXPath() != -1) {
				// dive into a subject area
				vn.push();

				// find and get the subject area information
				String subAreaId = vn.toNormalizedString(vn.getAttrVal("id"));
				
				subAreas.add(getSingleSubjectArea(subAreaId));
				
				// quit the subject area
				vn.pop();
			}

			ap.resetXPath();					

		} catch (XPathParseException e) {
			e.printStackTrace();
			logger.error(e.getMessage());
		} catch (XPathEvalException e) {
			e.printStackTrace();
			logger.error(e.getMessage());
		} catch (NavException e) {
			e.printStackTrace();
			logger.error(e.getMessage());
		} catch(Exception e) {
			logger.error(e.getMessage());
		}
				
		return subAreas;
	}
	
	/**
	 * Reads a UDP definition. The name and id come from attributes; Type, Definition,
	 * Meta_Object_Type, Is_UDP_Logical and UDP_Default_Value come from the elements after Name
	 * inside UDP_DefinitionProps. An element that is missing or has no text yields an empty
	 * string.
	 */
	public UDPBean getSingleUDP(String UDPID){
		UDPBean udp = new UDPBean();
		AutoPilot ap = new AutoPilot();

		try {
			
			ap.selectXPath("//UDP_Definition_Groups/UDP_Definition[@id='" + UDPID + "']");
			ap.bind(vn);
																													
			if (ap.evalXPath() != -1) {
				
				udp.setUdpName(vn.toNormalizedString(vn.getAttrVal("Name")));				
				udp.setUdpID(vn.toNormalizedString(vn.getAttrVal("id")));
				
				// Name is the anchor. Each property search below runs forward with NEXT_SIBLING
				// from Name and then steps back with PREV_SIBLING, so a property is found whatever
				// the order of the others, as long as it comes after Name.
				vn.toElement(VTDNav.FIRST_CHILD, "UDP_DefinitionProps");
				
				// Goto the first name element
				vn.toElement(VTDNav.FIRST_CHILD, "Name");
				
				// get udp type
				if (vn.toElement(VTDNav.NEXT_SIBLING, "Type")) {
					// getText returns -1 when the element has no text node; that case is stored as
					// an empty string instead of being read.
					if (vn.getText() != -1)
						udp.setUdpType(vn.toNormalizedString(vn.getText()));
					else 
						udp.setUdpType("");
					
					vn.toElement(VTDNav.PREV_SIBLING, "Name");
				}
				else
					udp.setUdpType("");
				
				
				// get udp definition
				if (vn.toElement(VTDNav.NEXT_SIBLING, "Definition")) {
					if (vn.getText() != -1)
						udp.setUdpDesc(vn.toNormalizedString(vn.getText()));
					else
						udp.setUdpDesc("");
					
					vn.toElement(VTDNav.PREV_SIBLING, "Name");
				}
				else
					udp.setUdpDesc("");	
				
				// get udp object type
				if (vn.toElement(VTDNav.NEXT_SIBLING, "Meta_Object_Type")){ 
					if (vn.getText() != -1)
						udp.setUdpObjectType(vn.toNormalizedString(vn.getText()));
					else
						udp.setUdpObjectType("");
					
					vn.toElement(VTDNav.PREV_SIBLING, "Name");
				}
				else
					udp.setUdpObjectType("");	
				
				// get logical only value
				if (vn.toElement(VTDNav.NEXT_SIBLING, "Is_UDP_Logical")){ 
					// Is_UDP_Logical is kept as text. importToDB compares its trimmed value with
					// true to decide whether an instance goes into the notes or the comment.
					if (vn.getText() != -1)
						udp.setLogicalOnly(vn.toNormalizedString(vn.getText()));
					else
						udp.setLogicalOnly("");
					
					vn.toElement(VTDNav.PREV_SIBLING, "Name");
				}
				else
					udp.setLogicalOnly("");	
				
				// get udp value
				if (vn.toElement(VTDNav.NEXT_SIBLING, "UDP_Default_Value")){ 
					if (vn.getText() != -1)
						udp.setUdpValue(vn.toNormalizedString(vn.getText()));
					else
						udp.setUdpValue("");
					
					vn.toElement(VTDNav.PREV_SIBLING, "Name");
				}
				else
					udp.setUdpValue("");	
				
			}
			
			ap.resetXPath();

											
		} catch (XPathParseException e) {
			e.printStackTrace();
			logger.error(e.getMessage());
		} catch (XPathEvalException e) {
			e.printStackTrace();
			logger.error(e.getMessage());
		} catch (NavException e) {
			e.printStackTrace();
			logger.error(e.getMessage());
		} catch(Exception e) {
			logger.error(e.getMessage());
		}
		
		return udp;
	}

	// get all udp definitions
	public HashMap getAllUDPs() {
		// Maps each UDP_Definition id to its bean so importToDB can resolve the ref_id of each
		// UDP_Inst by key; a repeated id keeps the last definition.
		HashMap udps = new HashMap();
		
		AutoPilot ap = new AutoPilot();
		
		try {
			
			ap.selectXPath("//UDP_Definition_Groups/UDP_Definition");
			ap.bind(vn);
						
			while (ap.evalXPath() != -1) {
				// dive into the udp definition
				vn.push();
				
				// get the id of this udp definition
				String udpID = vn.toNormalizedString(vn.getAttrVal("id"));
				
				udps.put(udpID,getSingleUDP(udpID));
				
				// quit the udp definition 
				vn.pop();
			}
			
			ap.resetXPath();

		} catch (XPathParseException e) {
			e.printStackTrace();
			logger.error(e.getMessage());
		} catch (XPathEvalException e) {
			e.printStackTrace();
			logger.error(e.getMessage());
		} catch (NavException e) {
			e.printStackTrace();
			logger.error(e.getMessage());
		} catch(Exception e) {
			logger.error(e.getMessage());
		}
				
		return udps;
	}
	
	/**
	 * Builds an EntityBean for one entity: its names, DB owner, comment, one combined notes string
	 * and its UDP instances, all read from the EntityProps children after Name. The id is set
	 * first, so it is present even when the lookup fails.
	 */
	public EntityBean getSingleTable(String entityID) {
		
		EntityBean table = new EntityBean();		
		
		AutoPilot ap = new AutoPilot();
		
		table.setEntityID(entityID);
		
		try {
			
			// The path ends at EntityProps/Name, so a match puts the cursor on Name, and all later
			// sibling searches are relative to it.
			ap.selectXPath("//Entity_Groups/Entity[@id='" + entityID
							+ "']/EntityProps/Name");
			ap.bind(vn);
																		
			// find the logical name 

			if (ap.evalXPath() != -1) {
				if (vn.getText() == -1)
					table.setEntityName("");
				else {
					table.setEntityName(vn.toNormalizedString(vn.getText()));
				}
					
			}
			else
			{
				table.setEntityName("");
			}
			
			// A Physical_Name that is missing or has no text falls back to the logical name, so an
			// entity named Customer with no physical name is stored with physical name Customer.
			if (vn.toElement(VTDNav.NEXT_SIBLING, "Physical_Name")){ // has physical name
				if (vn.getText() != -1) {
					table.setEntityPhyName(vn.toNormalizedString(vn.getText()));
				}
				else
					table.setEntityPhyName(table.getEntityName());
					
				vn.toElement(VTDNav.PREV_SIBLING, "Name");
			}
			else
				table.setEntityPhyName(table.getEntityName());	
			
			// get entity DB
			if (vn.toElement(VTDNav.NEXT_SIBLING, "DB_Owner")) {
				if (vn.getText() != -1)
					table.setEntityDB(vn.toNormalizedString(vn.getText()));
				else
					table.setEntityDB("");
					
				vn.toElement(VTDNav.PREV_SIBLING, "Name");
			}
			else
				table.setEntityDB("");
			
			// get entity comment
			if (vn.toElement(VTDNav.NEXT_SIBLING, "Comment")) {
				if (vn.getText() != -1)
					table.setEntityComment(vn.toNormalizedString(vn.getText()));
				else
					table.setEntityComment("");
					
				vn.toElement(VTDNav.PREV_SIBLING, "Name");
			}
			else
				table.setEntityComment("");
			
			// get entity definition,note,note2 and note3
			String defnote = "";
			// definition
			if (vn.toElement(VTDNav.NEXT_SIBLING, "Definition")) {
				// Each present, non-empty field is appended with its label and the note delimiter.
				// For example, Definition A and Note3 B give "Definition A", delimiter, "Note3 B",
				// delimiter. Absent fields add nothing, so an entity with none of them yields an
				// empty string.
				if (vn.getText() != -1) {
					defnote += "Definition " + vn.toNormalizedString(vn.getText()) + CommonConstants.noteDelimiter;	
				}
				vn.toElement(VTDNav.PREV_SIBLING, "Name");
			}
			// note
			if (vn.toElement(VTDNav.NEXT_SIBLING, "Note")) {
				if (vn.getText() != -1) {
					defnote += "Note " + vn.toNormalizedString(vn.getText()) + CommonConstants.noteDelimiter;
				}
					
				vn.toElement(VTDNav.PREV_SIBLING, "Name");
			}
			// note2
			if (vn.toElement(VTDNav.NEXT_SIBLING, "Note2")) {
				if (vn.getText() != -1) {
					defnote += "Note2 " + vn.toNormalizedString(vn.getText()) + CommonConstants.noteDelimiter;
				}
					
				vn.toElement(VTDNav.PREV_SIBLING, "Name");
			}
			// note3
			if (vn.toElement(VTDNav.NEXT_SIBLING, "Note3")) {
				if (vn.getText() != -1) {
					defnote += "Note3 " + vn.toNormalizedString(vn.getText()) + CommonConstants.noteDelimiter;
				}
					
				vn.toElement(VTDNav.PREV_SIBLING, "Name");
			}
			
			table.setEntityNotes(defnote);
			
			// get all UDPs for this Entity
			ArrayList udpList = new ArrayList();
			// Each NEXT_SIBLING call moves on from the previous UDP_Inst, so the loop collects
			// every later UDP_Inst and stops after the last one. The value is set only when the
			// instance has text.
			while (vn.toElement(VTDNav.NEXT_SIBLING, "UDP_Inst")) {
				UDPBean udp = new UDPBean();
				
				// get udp id
				String udpID = vn.toNormalizedString(vn.getAttrVal("ref_id"));
				
				udp.setUdpID(udpID);
				
				if (vn.getText() != -1) { // not empty
					String udpValue = vn.toNormalizedString(vn.getText());
					udp.setUdpValue(udpValue);
				}
				
				udpList.add(udp);
			}
			
			table.setUdpList(udpList);
			
			// Returns the cursor to Name after the loop has left it on the last UDP_Inst.
			vn.toElement(VTDNav.PREV_SIBLING, "Name");
				
		} catch (XPathParseException e) {
			e.printStackTrace();
			logger.error(e.getMessage());
		} catch (XPathEvalException e) {
			e.printStackTrace();
			logger.error(e.getMessage());
		} catch (NavException e) {
			e.printStackTrace();
			logger.error(e.getMessage());
		} catch(Exception e) {
			logger.error(e.getMessage());
		}
		
		return table;
	}
	
	// get all tables for physical data model
	public ArrayList getAllTables() {
		// Collects an EntityBean for each Entity element whose id is not blank, in document order;
		// blank ids are skipped because getSingleTable searches by id. importToDB reads this list
		// first.
		ArrayList tables = new ArrayList();				
		
		AutoPilot ap = new AutoPilot();
		
		try {
			
			ap.selectXPath("//Entity_Groups/Entity");
			ap.bind(vn);
																								

			while (ap.evalXPath() != -1) {
				// selects ENTITY line
				vn.push();
				
				// get the id of this table
				String entityID = vn.toNormalizedString(vn.getAttrVal("id"));				
				
				// find and get table information
				if (entityID != null && !entityID.trim().equals(""))
					tables.add(getSingleTable(entityID));
									
				vn.pop(); // quit the entity element
			}
							
			ap.resetXPath();

		} catch (XPathParseException e) {
			e.printStackTrace();
			logger.error(e.getMessage());
		} catch (XPathEvalException e) {
			e.printStackTrace();
			logger.error(e.getMessage());
		} catch (NavException e) {
			e.printStackTrace();
			logger.error(e.getMessage());
		} catch(Exception e) {
			logger.error(e.getMessage());
		}
		
		return tables;
	}
	
	// get a single attribute for the attribute ID
	public  AttributeBean getSingleColumn(String columnID) {
		
		// Reads the properties of one Attribute from the elements after AttributeProps/Name.
		// Unlike the entity reader, Order, Object_Order and Comment stay at the bean's defaults
		// when absent, and a Char_Case value other than 1 or 2 sets nothing.
		AttributeBean ab = new AttributeBean();
		
		AutoPilot ap = new AutoPilot();
		// Binding before selectXPath works because the query is only evaluated when evalXPath
		// runs.
		ap.bind(vn);	
		
		try {
			
			//search for attribute node with the given attribute id
				ap.selectXPath("//Entity_Groups/Entity/Attribute_Groups/Attribute[@id='" + columnID
							+ "']/AttributeProps/Name");
				if (ap.evalXPath() != -1)
					ab.setAttrName(vn.toNormalizedString(vn.getText()));
				else
					ab.setAttrName("");
			
				//get its parent domain name
				if (vn.toElement(VTDNav.NEXT_SIBLING, "Parent_Domain")) {
					// Parent_Domain holds the id of the domain this column inherits from. The
					// staging SQL joins it to TMP_ER_DOMAIN to supply the data type, null option
					// and format when the column has none.
					ab.setParentDomain(vn.toNormalizedString(vn.getText()));
							
					vn.toElement(VTDNav.PREV_SIBLING, "Name");
				}
				else
					ab.setParentDomain("");
				
				//get its data type attribute
				if (vn.toElement(VTDNav.NEXT_SIBLING, "Datatype")){ 
					ab.setAttrDataType(vn.toNormalizedString(vn.getText()));
					
					vn.toElement(VTDNav.PREV_SIBLING, "Name");
				}
				else
					ab.setAttrDataType("");	
				
				//get its Null option value. The value 1 means Null not allowed; 0 means allowed
				if (vn.toElement(VTDNav.NEXT_SIBLING, "Null_Option")) {
					if (vn.getText() != -1) {
						String op = vn.toNormalizedString(vn.getText());
						
						// Column nulls take three values: 0 gives Y, 1 gives N, and anything else,
						// including empty text, gives an empty string. The staging SQL then uses
						// the domain's value instead.
						if (op.trim().equals("0")) // allowing null
							ab.setIsNull("Y");
						else if (op.trim().equals("1")) // not allowing null
							ab.setIsNull("N");
						else 
							ab.setIsNull("");
					}
					else
						ab.setIsNull("");	
					
					vn.toElement(VTDNav.PREV_SIBLING, "Name");
				}
				else
					ab.setIsNull("");			
				
				//get its parent column id attribute
				if (vn.toElement(VTDNav.NEXT_SIBLING, "Parent_Attribute")) { 
					// Parent_Attribute is the id of the column this one derives from. The
					// foreign-key SQL joins on it to find the referenced table and column.
					if (vn.getText() != -1)
						ab.setParentColumnID(vn.toNormalizedString(vn.getText()));
					else
						ab.setParentColumnID("");	
					
					vn.toElement(VTDNav.PREV_SIBLING, "Name");
				}
				else
					ab.setParentColumnID("");	
				
				//get its order information
				if (vn.toElement(VTDNav.NEXT_SIBLING, "Order")){ 
					// Integer.parseInt throws on non-numeric text. The catch-all below then logs
					// the error, and the bean is returned with only the fields read so far.
					if (vn.getText() != -1)
						ab.setAttrOrder(Integer.parseInt(vn.toNormalizedString(vn.getText())));
					
					vn.toElement(VTDNav.PREV_SIBLING, "Name");
				}
				//get its Object Order information
				if (vn.toElement(VTDNav.NEXT_SIBLING, "Object_Order")){ 
					// Object_Order breaks ties among columns that share an Order. importToDB keeps
					// only the lowest-ranked column for each table and order.
					if (vn.getText() != -1)
						ab.setObjectOrder(Integer.parseInt(vn.toNormalizedString(vn.getText())));
					
					vn.toElement(VTDNav.PREV_SIBLING, "Name");
				}
				
				//get its ID value
				ab.setAttrID(columnID);
				
				//get self character case value if any
				String charCase = "";
				if (vn.toElement(VTDNav.NEXT_SIBLING, "Char_Case")){
					if (vn.getText() != -1) {
						charCase = vn.toNormalizedString(vn.getText());						
					}
					vn.toElement(VTDNav.PREV_SIBLING, "Name");
				}

				// An empty or absent Char_Case gives an empty string; 1 and 2 map to CASESPECIFIC
				// and UPPERCASE.
				if (charCase.equals("")) 
					ab.setAttrCharCase("");
				else{
					if (charCase.trim().equals("1")) 
						ab.setAttrCharCase("CASESPECIFIC");
					else if (charCase.trim().equals("2")) 
						ab.setAttrCharCase("UPPERCASE");
				}
				
				//get comment value
				if (vn.toElement(VTDNav.NEXT_SIBLING, "Comment")) {
					if (vn.getText() != -1)
						ab.setAttrComment(vn.toNormalizedString(vn.getText()));
					
					vn.toElement(VTDNav.PREV_SIBLING, "Name");					
				}
				else
					ab.setAttrComment("");	
				
				//get note value
				if (vn.toElement(VTDNav.NEXT_SIBLING, "Note")){ // has attribute note
					if (vn.getText() != -1) 
						ab.setAttrNotes(vn.toNormalizedString(vn.getText()));
					else
						ab.setAttrNotes("");	
					
					vn.toElement(VTDNav.PREV_SIBLING, "Name");
				}
				else
					ab.setAttrNotes("");				
				
				//get column name
				if (vn.toElement(VTDNav.NEXT_SIBLING, "Physical_Name")){ 
					// A Physical_Name element without text gives an empty physical name, while a
					// missing element falls back to the logical name.
					if (vn.getText() != -1)
						ab.setAttrPhyName(vn.toNormalizedString(vn.getText()));
					else
						ab.setAttrPhyName("");
					
					vn.toElement(VTDNav.PREV_SIBLING, "Name");
				}
				else
					ab.setAttrPhyName(ab.getAttrName());	
				
				//get format
				if (vn.toElement(VTDNav.NEXT_SIBLING, "Format")) {
					if (vn.getText() != -1) 
						ab.setAttrFormat(vn.toNormalizedString(vn.getText()));
					else
						ab.setAttrFormat("");
					
					vn.toElement(VTDNav.PREV_SIBLING, "Name");
				}
				else
					ab.setAttrFormat("");		
								
				//get all attached udps
				ArrayList udpList = new ArrayList();
				// Uses the same forward UDP_Inst scan as the entity reader, and leaves the cursor
				// on the last instance until the step back to Name.
				while (vn.toElement(VTDNav.NEXT_SIBLING, "UDP_Inst")) {
					UDPBean udp = new UDPBean();
					
					// get udp id
					String udpID = vn.toNormalizedString(vn.getAttrVal("ref_id"));
					
					udp.setUdpID(udpID);
					
					if (vn.getText() != -1) { // not empty
						String udpValue = vn.toNormalizedString(vn.getText());
						udp.setUdpValue(udpValue);
					}
					
					udpList.add(udp);
				}
				
				ab.setUdpList(udpList);
				
				vn.toElement(VTDNav.PREV_SIBLING, "Name");
					
		} catch (XPathParseException e) {
			e.printStackTrace();
			logger.error(e.getMessage());
		} catch (XPathEvalException e) {
			e.printStackTrace();
			logger.error(e.getMessage());
		} catch (NavException e) {
			e.printStackTrace();
			logger.error(e.getMessage());
		} catch(Exception e) {
			logger.error(e.getMessage());
		}
			
		return ab;
	}
	
	// get all attributes for a given entity (table) 
	public  ArrayList getAllColumns(String entityId) {
		
		// Returns one AttributeBean per Attribute of the given entity, in document order. The id
		// is read before push, so cursor moves inside getSingleColumn cannot change it.
		ArrayList ab_list = new ArrayList();
		
		AutoPilot ap = new AutoPilot();

		try {
			//search for given entity node
			ap.selectXPath("//Entity_Groups/Entity[@id='" + entityId
							+ "']/Attribute_Groups/Attribute");
			ap.bind(vn);			
			
			while (ap.evalXPath() != -1) {
			//get in the Attribute level
				String attrID = vn.toNormalizedString(vn.getAttrVal("id"));
					
				vn.push();
				
				ab_list.add(getSingleColumn(attrID));
				
				vn.pop();			
			}

			ap.resetXPath();
						
		} catch (XPathParseException e) {
			e.printStackTrace();
			logger.error(e.getMessage());
		} catch (XPathEvalException e) {
			e.printStackTrace();
			logger.error(e.getMessage());
		} catch (NavException e) {
			e.printStackTrace();
			logger.error(e.getMessage());
		} catch(Exception e) {
			logger.error(e.getMessage());
		}
		
		return ab_list;
	}
	
	/**
	 * Returns the Server_Value text of the Display_Format with the given id. Only the id and the
	 * server value are set; an unmatched id leaves both at their defaults.
	 */
	public FormatBean getSingleFormat(String formatID){
		FormatBean format = new FormatBean();
		
		AutoPilot ap = new AutoPilot();
		
		try {
			// Retrieve the display format with the given id
			ap.selectXPath("//Display_Format_Groups/Display_Format[@id='" + formatID + "']");
			ap.bind(vn);					
																																					
			if (ap.evalXPath() != -1) {
				//get id value
				format.setFormatID(formatID);
				
				// Goto the first DisplayFormatProp
				vn.toElement(VTDNav.FIRST_CHILD, "Display_FormatProps");
				
				// Goto the first Server_Value element inside DisplayFormatProps
				vn.toElement(VTDNav.FIRST_CHILD, "Server_Value");
				
				//get format value
				format.setServerValue(vn.toNormalizedString(vn.getText()));
			}
			
		} catch (XPathParseException e) {
			e.printStackTrace();
			logger.error(e.getMessage());
		} catch (XPathEvalException e) {
			e.printStackTrace();
			logger.error(e.getMessage());
		} catch (NavException e) {
			e.printStackTrace();
			logger.error(e.getMessage());
		} catch(Exception e) {
			logger.error(e.getMessage());
		}
		
		return format;
	}
	
	// get all display formats
	public ArrayList getAllFormats() {

		// Returns one FormatBean per Display_Format element, built through getSingleFormat with
		// push and pop around each lookup.
		ArrayList formats = new ArrayList();

		AutoPilot ap = new AutoPilot();

		try {
			// find all display format nodes
			ap.selectXPath("//Display_Format_Groups/Display_Format");
			ap.bind(vn);
			
			while (ap.evalXPath() != -1) {
				String formatID = vn.toNormalizedString(vn.getAttrVal("id"));				
				
				vn.push();
				
				formats.add(getSingleFormat(formatID));
				
				vn.pop();				
			}
			
			ap.resetXPath();

		} catch (XPathParseException e) {
			e.printStackTrace();
			logger.error(e.getMessage());
		} catch (XPathEvalException e) {
			e.printStackTrace();
			logger.error(e.getMessage());
		} catch (NavException e) {
			e.printStackTrace();
			logger.error(e.getMessage());
		} catch(Exception e) {
			logger.error(e.getMessage());
		}

		return formats;
	}

	// get all related tables for the given subject area
	public ArrayList getAllTables(String subAreaId) {
		// Returns the text of every Referenced_Entities element of the subject area as String
		// entity ids, not beans; importToDB writes each one as a TMP_ER_SUB_TAB row.
		ArrayList tables = new ArrayList();
		
		AutoPilot ap = new AutoPilot();
		
		try {
			// Retrieve all tables defined in the given subject area
			ap.selectXPath("//Subject_Area_Groups/Subject_Area[@id='" + subAreaId + "']/Subject_AreaProps/Referenced_Entities");
			ap.bind(vn);																
						
			while (ap.evalXPath() != -1) {
				String tableId = vn.toNormalizedString(vn.getText());
								
				tables.add(tableId);
			}
			
		} catch (XPathParseException e) {
			e.printStackTrace();
			logger.error(e.getMessage());
		} catch (XPathEvalException e) {
			e.printStackTrace();
			logger.error(e.getMessage());
		} catch (NavException e) {
			e.printStackTrace();
			logger.error(e.getMessage());
		} catch(Exception e) {
			logger.error(e.getMessage());
		}
		
		return tables;
	}
	
	// get all hierarchical relations for all inherited entities (tables)
	public ArrayList getAllHierarchRelations(){
		// Builds a HierarchBean for each relationship whose props have Type 9, with full
		// EntityBeans for the child and the parent from getSingleTable. A child with a blank
		// logical name drops the relation. A blank parent is resolved one level up, through
		// another Type 9 relationship that has that parent as its child.
		ArrayList inherits = new ArrayList();
		
		AutoPilot ap_main = new AutoPilot();
		// A second AutoPilot for the shortcut lookup, so evaluating it leaves ap_main's iteration
		// alone; it is re-selected each time it is used.
		AutoPilot ap_sub = new AutoPilot();
		
		try {
			
			ap_main.selectXPath("//Relationship/RelationshipProps[Type='9']");
			ap_main.bind(vn);		
			
			while (ap_main.evalXPath() != -1) {
				// dive into a relationship node
				// Hierarchical Relation is specified by Type value=9
				// The child and parent of the hierarchical relations are specified by
				// Relationship_Child_Entity and Relationship_Parent_Entity, respectively.
				// After getting the IDs of the two Entities of a hierarchical relation, the
				// two Entity are retrieved by calling getSingleTable() method.
				HierarchBean hb = new HierarchBean();
				
				// get to the child entity node
				vn.toElement(VTDNav.FIRST_CHILD, "Relationship_Child_Entity");								
				// The cursor stands on RelationshipProps. The step to the child element and the
				// PARENT step back keep it there for the parent lookup below.
				String childID = vn.toNormalizedString(vn.getText());
				vn.toElement(VTDNav.PARENT);

				// find and get that entity information
				vn.push();
				// getSingleTable runs its own XPath on the shared cursor; push and pop bring the
				// cursor back to this RelationshipProps.
				EntityBean child = getSingleTable(childID);
				vn.pop();
												
				// the entity name should not be empty 
				if (child.getEntityName().trim().equals("")) // skip relations whose child has no name
					continue;
					
				hb.setChildEntity(child);
					
				// get to the parent entity node
				vn.toElement(VTDNav.FIRST_CHILD, "Relationship_Parent_Entity");									
				String parentID = vn.toNormalizedString(vn.getText());
				vn.toElement(VTDNav.PARENT);
										
				// find and get that logical entity information
				vn.push();
				EntityBean parent = getSingleTable(parentID);							
				vn.pop();
				
				// For example, with child C and parent P, where P has no logical name, another
				// Type 9 relationship with child P and parent Q makes Q the parent of C. Only one
				// level is followed.
				if (parent.getEntityName().trim().equals("")) { // if this entity is a shortcut of others, then try finding its parent
					vn.push();
												
					// The parent id is placed in the predicate to find a relationship that names
					// it as child.
					ap_sub.selectXPath("//Relationship/RelationshipProps[Type='9' and Relationship_Child_Entity='"
												+ parentID + "']");
					ap_sub.bind(vn);		
						
					if (ap_sub.evalXPath() != -1){
						vn.toElement(VTDNav.FIRST_CHILD, "Relationship_Parent_Entity");									
						
						String shortcutParentID = vn.toNormalizedString(vn.getText());
						
						vn.push();
						EntityBean shortcutParent = getSingleTable(shortcutParentID);							
						vn.pop();							
						
						hb.setParentEntity(shortcutParent);
					}
					
					// Restores the position saved before the shortcut query, which leaves the
					// cursor on the current RelationshipProps.
					vn.pop();
				}
				else
					hb.setParentEntity(parent);
				
				
				// The parent is set on every path except a shortcut search that finds no match.
				// Only beans whose getParentEntity returns non-null are kept.
				if (hb.getParentEntity() != null) // skip relations whose parent has no name and no parent of its own
					inherits.add(hb);
				
			}
									
		} catch (XPathParseException e) {
			e.printStackTrace();
			logger.error(e.getMessage());
		} catch (XPathEvalException e) {
			e.printStackTrace();
			logger.error(e.getMessage());
		} catch (NavException e) {
			e.printStackTrace();
			logger.error(e.getMessage());
		} catch(Exception e) {
			logger.error(e.getMessage());
		}		
		
		return inherits;
	}

	// get all key group members with their key names and types
	public  ArrayList getAllKeys() {
		// Produces one KeyBean per key group member column across all entities. Each bean carries
		// the member column id, the Name attribute of the owning Key_Group and its Key_Group_Type
		// text.
		ArrayList keys = new ArrayList();
		
		AutoPilot ap = new AutoPilot();
		
		try {
			
			// A match lands on Key_Group_Member_Column, whose text is the column id. The four
			// PARENT steps below climb back to the enclosing Key_Group to read group-level data.
			ap.selectXPath("//Entity_Groups/Entity/Key_Group_Groups/Key_Group/Key_Group_Member_Groups/Key_Group_Member/Key_Group_MemberProps/Key_Group_Member_Column");
			ap.bind(vn);																								
			
			while (ap.evalXPath() != -1) {
				KeyBean kb = new KeyBean();
							
				//get the value of Key_Group_Member_Column node
				String colID = vn.toNormalizedString(vn.getText());
				kb.setKeyMebID(colID);
									
				
				// retrieve the name of the key
				// Get back to the Key_Group_MemberProps node
				vn.toElement(VTDNav.PARENT, "Key_Group_MemberProps");
				
				// Get back to the Key_Group_Member node
				vn.toElement(VTDNav.PARENT, "Key_Group_Member");
				
				// Get back to the Key_Group_Member_Groups node
				vn.toElement(VTDNav.PARENT, "Key_Group_Member_Groups");
				
				// Get back to the Key_Group node
				vn.toElement(VTDNav.PARENT, "Key_Group");
				
				// Get the name of this Key
				String name = vn.toNormalizedString(vn.getAttrVal("Name"));
				
				kb.setKeyName(name);
				
				// get the type of this key
				if (vn.toElement(VTDNav.FIRST_CHILD,"Key_GroupProps")){
					// Without Key_GroupProps the type is left unset rather than set to empty. The
					// SQL in importToDB treats types starting with IF, or names starting with
					// FOREIGN KEY, as foreign keys. It treats types containing PK, or names
					// starting with PRIMARY KEY, as primary keys.
					if (vn.toElement(VTDNav.FIRST_CHILD, "Key_Group_Type")) {
						kb.setKeyType(vn.toNormalizedString(vn.getText()));
					} else {
						kb.setKeyType("");
					}
				}	
					
				
				keys.add(kb);
			}
												

		} catch (XPathParseException e) {
			e.printStackTrace();
			logger.error(e.getMessage());
		} catch (XPathEvalException e) {
			e.printStackTrace();
			logger.error(e.getMessage());
		} catch (NavException e) {
			e.printStackTrace();
			logger.error(e.getMessage());
		} catch(Exception e) {
			logger.error(e.getMessage());
		}
				
		return keys;
	}		
	
	/**
	 * Runs the whole import. DBQ_tmp, used as engine, holds the staging tables and the main result
	 * sets. DBQ_repos runs the lookups and the inserts made inside loops over engine's results. A
	 * QueryException is rethrown as MDSException, and the finally block clears the staging tables
	 * whether or not the import succeeds.
	 */
	public void importToDB(DBQueryEngine DBQ_tmp,DBQueryEngine DBQ_repos,String model_id,String file_name,String metaClassId,String metaClassTypeId,String schemaName) throws MDSException {
		
		// A non-empty schema gets a trailing dot so table names join as schema.TABLE. For example,
		// META gives META.TAP_C_META_UNIT_OBJECT, and an empty schema leaves bare names. The
		// staging TMP_ tables are never qualified.
		if (!schemaName.equals("")) {
			schemaName = schemaName + ".";
		}
		
		DBQueryEngine engine=DBQ_tmp;
		ArrayList tables=null;
		ArrayList domains=null;
		ArrayList subAreas=null;
		ArrayList formats=null;
		ArrayList keys=null;
		ArrayList columns=null;
		try {
			// Any exception from clearing or preparing the staging tables is ignored, and the
			// import goes on.
			DBPrepare.clearAll(engine);
		}
		catch(Exception e) {	
		}
		try {
		DBPrepare.init(engine);
		}
		catch(Exception e){
		}
		try {				
			
			logger.info(" Erwinreader Initlizing...");
			// Entities are read first but are inserted only after the domains, subject areas and
			// formats.
			tables = getAllTables();
			logger.info(" Parsing the XML file... ");
					
			// Every staging row uses file id 0, and all the staging SQL below joins and filters on
			// it.
			int file_id = 0;
			

			// date in the VALUES list is the SQL current-date value, not a Java variable.
			engine.executeUpdate("INSERT INTO TMP_ER_FILE VALUES("
					+ file_id + ",'" + escapeLiteral(file_name) + "',date)");	

			
			logger.info(" Importing domains...");
			domains = getAllDomains();
			
			// insert all domains to the TMP_ER_DOMAIN table
			for (int i = 0; i < domains.size(); i++) {
				DomainBean dom = (DomainBean) domains.get(i);
				
				// IDs and names are escaped with replaceAll and the other values with
				// escapeLiteral; both double single quotes.
				engine.executeUpdate("INSERT INTO TMP_ER_DOMAIN VALUES("
						+ file_id + ",'" + dom.getDomainID().replaceAll("'", "''") + "'," + "'"
						+ dom.getDomainName().replaceAll("'", "''") + "'," + "'"
						+ escapeLiteral(dom.getDataType()) + "'," + "'"						
						+ escapeLiteral(dom.getDomainFormat()) + "'," + "'"
						+ dom.getIsNull() + "','"
						+ dom.getCharCase() + "')");				
			}
			
			logger.info(" " + domains.size() + " domains were imported.");
			domains.clear();
			
			// UDP definitions are loaded into a map once and looked up by ref id for every entity
			// and column instance.
			HashMap udps = getAllUDPs();

			logger.info(" Importing subject areas...");
			
			subAreas = getAllSubjectAreas();
			
			// insert all subject areas to the TMP_ER_SUBJECT_AREA table and TMP_ER_SUB_TAB table
			for (int i = 0; i < subAreas.size(); i++) {
				SubjectAreaBean area = (SubjectAreaBean) subAreas.get(i);
				
				engine.executeUpdate("INSERT INTO TMP_ER_SUBJECT_AREA VALUES("
						+ file_id + ",'" + area.getSubjectAreaID().replaceAll("'", "''") + "'," + "'"
						+ area.getSubjectAreaName().replaceAll("'", "''") + "')");
				
				// Each referenced entity id of the area becomes one TMP_ER_SUB_TAB row; these rows
				// are later grouped per table.
				ArrayList tabIDs = getAllTables(area.getSubjectAreaID());
				
				// insert all tables associated with this subject area to the TMP_ER_SUB_TAB table
				for (int j = 0; j < tabIDs.size(); j++) {
					engine.executeUpdate("INSERT INTO TMP_ER_SUB_TAB VALUES("
							+ file_id + ",'" + escapeLiteral(area.getSubjectAreaID()) + "','"
							+ escapeLiteral((String) tabIDs.get(j)) + "')");
				}
				
				tabIDs.clear();
			}
			
			logger.info(" " + subAreas.size() + " subject areas were imported.");
			subAreas.clear();
			
			logger.info(" Importing formats...");
			
			formats = getAllFormats();
			
			// insert all formats to the TMP_ER_FORMAT table
			for (int i = 0; i < formats.size(); i++) {
				FormatBean formatBean = (FormatBean) formats.get(i);
				
				engine.executeUpdate("INSERT INTO TMP_ER_FORMAT VALUES("
						+ file_id + ",'" + formatBean.getFormatID().replaceAll("'", "''") + "'," + "'"
						+ formatBean.getServerValue().replaceAll("'", "''") + "')");
			}
			
			logger.info(" " + formats.size() + " formats were imported.");
			formats.clear();
			
			logger.info(" Importing tables...");
			
			int tabSize = tables.size();
			// The returned value is not used here; the call is made with the entity count before
			// any entity is written.
			GlobalCounter.getCounter(tabSize,engine);
			
			//insert all tables into TAP_C_META_UNIT_OBJECT
			for (int i = 0; i < tables.size(); i++) {
			
				EntityBean t = (EntityBean) tables.get(i);
				
				// Entities with both names blank are skipped entirely: no object row, no staging
				// row and no columns.
				if (t.getEntityName().trim().equals("") && t.getEntityPhyName().trim().equals(""))
					continue;
				
				String sql_tmp = "select * from " + schemaName + objectTable + "  where id=" + model_id + " and meta_Object_name='" + escapeLiteral(t.getEntityName()) + "'";
				
				DBQ_repos.executeQuery(sql_tmp);
				// An ENTITY row is inserted only when none exists yet for this model id and
				// logical name, so importing the model again adds no duplicate object. The
				// object's SYS_NAME is the file name.
				if (!DBQ_repos.next()) {
					sql_tmp = "INSERT INTO "
						+ schemaName
						+ objectTable
						+ " ("
						+ "ID,"
						+ "META_CLASS_ID,"
						+ "META_CLASS_TYPE_ID,"
						+ "META_OBJECT_NAME,"
						+ "META_OBJECT_TYPE,"
						+ "SYS_NAME"
						+ ")"
						+ "VALUES("
						+ model_id
						+ ""
						+ ",'"
						+ escapeLiteral(metaClassId)
						+ "'"						
						+ ",'"
						+ escapeLiteral(metaClassTypeId)
						+ "'"
						+ ",'"
						+ escapeLiteral(t.getEntityName())
						+ "'"
						+ ",'"
						+ MetaObjectTypeConstants.ENTITY
						+ "'"
						+ ",'"
						+ escapeLiteral(file_name)
						+ "'" //sysname
						+ ")";
					engine.executeUpdate(sql_tmp);
				}
				
				// insert all udps
				List udpList = t.getUdpList();
				
				for (int udpI = 0; udpI < udpList.size(); udpI++) {
					UDPBean tu = (UDPBean) udpList.get(udpI);
					// The definition is found by the instance's ref id. Logical-only UDPs are
					// appended to the notes and the others to the comment, which gains a Comment
					// prefix on each append. For example, comment X plus a UDP Owner with value
					// Ops becomes Comment X, delimiter, UDP Owner:Ops.
					UDPBean ud = (UDPBean) udps.get(tu.getUdpID());
					
					// insert logical only udp into entity note
					if (ud.getLogicalOnly().trim().equals("true")) {
						t.setEntityNotes(t.getEntityNotes()
								+ CommonConstants.noteDelimiter
								+ "UDP "
								+ ud.getUdpName() 
								+ ":"
								+ tu.getUdpValue());
					} else {
						t.setEntityComment("Comment " + t.getEntityComment()
								+ CommonConstants.noteDelimiter
								+ "UDP "
								+ ud.getUdpName() + ":" + tu.getUdpValue());
					}
				}
				
				// insert the table
				engine.executeUpdate("INSERT INTO TMP_ER_TABLE VALUES("
						+ file_id + ",'" + t.getEntityID().replaceAll("'","''") + "'," + "'"
						+ t.getEntityName().replaceAll("'", "''") + "','"
						+ t.getEntityPhyName().replaceAll("'", "''") + "','" + t.getEntityComment().replaceAll("'", "''") + "',"
						+ "'" + escapeLiteral(t.getEntityDB()) + "','"
						+ t.getEntityNotes().replaceAll("'", "''") + "')");
				
				//Get the information of this table's attributes
				 columns = getAllColumns(t.getEntityID());
		
				// insert all columns into TMP_ER_COLUMN table
				for (int j = 0; j < columns.size(); j++) {
					// Column UDPs are merged the same way, except that logical-only ones also add
					// a Note prefix to the notes on each append. The table row above is written
					// after its own merge, so its notes and comment include the UDP text.
					AttributeBean ab = (AttributeBean) columns.get(j);
				
					// insert all udps
					udpList = ab.getUdpList();
					
					for (int udpI = 0; udpI < udpList.size(); udpI++) {
						UDPBean tu = (UDPBean) udpList.get(udpI);
						UDPBean ud = (UDPBean) udps.get(tu.getUdpID());
						
						// insert logical only udp into attr note
						if (ud.getLogicalOnly().trim().equals("true")) {
							ab.setAttrNotes("Note "
									+ ab.getAttrNotes()
									+ CommonConstants.noteDelimiter
									+ "UDP "
									+ ud.getUdpName() + ":"
									+ tu.getUdpValue());
						} else {
							ab.setAttrComment("Comment "
									+ ab.getAttrComment()
									+ CommonConstants.noteDelimiter
									+ "UDP "
									+ ud.getUdpName() + ":"
									+ tu.getUdpValue());
						}
					}
					// truncate column notes longer than COLUMN_NOTE_LENGTH characters
					String columnNotes = null;
					logger.info("ab.getAttrNotes().length1="+ab.getAttrNotes().length());
					
					// For example, notes of 5000 characters become the first 2972 characters plus
					// six dots, 2978 in all, while notes of exactly 3072 characters are kept
					// whole. The cut happens before quotes are doubled, so the escaped text can
					// still grow.
					if (ab.getAttrNotes().length() > COLUMN_NOTE_LENGTH) {
						columnNotes = ab.getAttrNotes().substring(0,COLUMN_NOTE_LENGTH-100) + "......";
						logger.info("ab.getAttrNotes().length exceeds "+COLUMN_NOTE_LENGTH);
					}
					else 
						columnNotes= ab.getAttrNotes();
					
					String escapedNotes=columnNotes.replaceAll("'", "''");
					logger.info("ab.getAttrNotes().length2="+escapedNotes.length());
					// Values are positional and follow TMP_ER_COLUMN's column order; the order and
					// object order are written unquoted as numbers.
					engine.executeUpdate("INSERT INTO TMP_ER_COLUMN VALUES("
							+ file_id + ",'" + t.getEntityID().replaceAll("'", "''") + "','"
							+ ab.getAttrID().replaceAll("'", "''")+ "','"
							+ ab.getAttrName().replaceAll("'", "''") + "','"
							+ ab.getAttrPhyName().replaceAll("'", "''") + "','"
							+ escapeLiteral(ab.getAttrDataType()) + "','"
							+ escapeLiteral(ab.getAttrFormat()) + "','"
							+ escapedNotes + "','"
							+ ab.getAttrComment().replaceAll("'", "''") + "','"
							+ escapeLiteral(ab.getAttrCharCase()) + "','"
							+ escapeLiteral(ab.getIsNull()) + "',"
							+ ab.getAttrOrder() + "," 
							+ ab.getObjectOrder() + ",'" 
							+ escapeLiteral(ab.getParentColumnID()) + "','"
							+ escapeLiteral(ab.getParentDomain()) + "')");							
				}
				
				columns.clear();	
			}
			
			logger.info(" " + tables.size() + " tables were imported.");
			tables.clear();
			
			logger.info(" Importing keys...");
			
			// insert all keys into the TMP_ER_KEY table
			keys = getAllKeys();
			
			for (int i = 0; i < keys.size(); i++) {
				KeyBean key = (KeyBean) keys.get(i);
				
				engine.executeUpdate("INSERT INTO TMP_ER_KEY VALUES("
						+ file_id + ",'" + escapeLiteral(key.getKeyMebID()) + "','"
						+ escapeLiteral(key.getKeyType()) + "','"
						+ escapeLiteral(key.getKeyName()) + "')");
			}
			
			logger.info(" " + keys.size() + " keys were imported.");
			keys.clear();
			
			logger.info(" Data submiting...");
			
			// Counts the subject areas per table so the loop can tell whether a table belongs to
			// more than one.
			String sql = "SELECT TABLE_ID,COUNT(*) FROM tmp_ER_SUB_TAB WHERE FILE_ID=" + file_id + " GROUP BY 1";
			engine.executeQuery(sql);
			
			while (engine.next()) {
				String tableID = engine.getString(1);
				int icount = engine.getInt(2);
				
				String subInfo = "";
				
				sql = "SELECT SUBJECT_AREA_NAME FROM TMP_ER_SUBJECT_AREA WHERE FILE_ID=" + file_id
						+ " AND SUBJECT_AREA_ID IN (SELECT SUBJECT_AREA_ID FROM "
						+ " tmp_ER_SUB_TAB WHERE TABLE_ID='" + escapeLiteral(tableID) + "' AND FILE_ID=" + file_id + ") order by 1 ";
				
				DBQ_repos.executeQuery(sql);
				
				while (DBQ_repos.next()) {
					String sa_name = DBQ_repos.getString(1);
					
					// Names are joined in SQL order, each followed by a space. For a table in more
					// than one area, <Main Subject Area> is left out. For example, the areas <Main
					// Subject Area> and Sales give "Sales ", while a table only in <Main Subject
					// Area> keeps that name.
					if (icount > 1 && sa_name.trim().equals("<Main Subject Area>"))
						continue;
					
					subInfo += sa_name + " ";				
				}
				
				// Written through DBQ_repos while engine still iterates its grouped result.
				DBQ_repos.executeUpdate("INSERT INTO tmp_ER_SUBJECT_TABLE VALUES(" + file_id + ",'"
						+ escapeLiteral(tableID) + "','" + escapeLiteral(subInfo) + "')");
			}
			
			// insert all foreign keys into the TMP_ER_RELATION tables
			String sql_str = "INSERT INTO TMP_ER_RELATION SEL A.FILE_ID	,E.TABLE_PHY_NAME"
							+ "	,C.COLUMN_PHY_NAME"
							+ "	,D.TABLE_PHY_NAME"
							+ "	,B.COLUMN_PHY_NAME"
							+ " FROM tmp_ER_KEY A"
							+ " LEFT JOIN tmp_ER_COLUMN B"
							+ " ON A.KEY_MEMBER_ID=B.COLUMN_ID"
							+ " LEFT JOIN tmp_ER_COLUMN C"
							+ " ON B.PARENT_COLUMN_ID=C.COLUMN_ID"
							+ " LEFT JOIN tmp_ER_TABLE D" 
							+ " ON B.TABLE_ID=D.TABLE_ID"
							+ " LEFT JOIN tmp_ER_TABLE E"
							+ " ON C.TABLE_ID=E.TABLE_ID"
							+ " WHERE A.KEY_TYPE LIKE 'IF%' "
							+ " OR A.KEY_NAME LIKE 'FOREIGN KEY%'";
			
			// For each foreign-key member column B, C is the column it derives from through
			// PARENT_COLUMN_ID, D is B's table and E is C's table. The row holds the physical
			// parent table and column (E, C), then the child table and column (D, B), in the order
			// later read as PARENT_ and CHILD_ names. Left joins keep members without a parent
			// column, with null names.
			engine.executeUpdate(sql_str);
			
			// drop multiper columns
			sql_str = "INSERT INTO TMP_ER_EXP_COLUMN"
				+ " SELECT FILE_ID,TABLE_ID,COLUMN_ID"
				+ " FROM  TMP_ER_COLUMN"
				+ " QUALIFY RANK() OVER(PARTITION "
				+ " BY TABLE_ID,COLUMN_ORDER ORDER BY OBJECT_ORDER ASC)>1 ";
		// Within each table, columns that share COLUMN_ORDER are ranked by OBJECT_ORDER, and every
		// row ranked above 1 is recorded. For example, two columns at order 3 with object orders 5
		// and 7 leave the one with 5. Equal object orders share rank 1, so both rows remain.
		engine.executeUpdate(sql_str);

		// Removes the recorded duplicates from TMP_ER_COLUMN before the model rows are built from
		// it.
		sql_str = "DEL FROM TMP_ER_COLUMN WHERE (FILE_ID,TABLE_ID,COLUMN_ID)"
				+ " IN (SELECT FILE_ID,TABLE_ID,COLUMN_ID"
				+ " FROM TMP_ER_EXP_COLUMN)";
		engine.executeUpdate(sql_str);

			// create all meta informations on the records of each cloumn
			sql = "INSERT INTO TMP_C_META_CLASS_ERWIN"
					+ " SEL '',"
					+ model_id
					+ ",'"
					+ escapeLiteral(file_name)
					+ "',G.SUBJECT_NAMES"
					+ ",COALESCE(D.TABLE_LOGI_NAME,'')"
					+ ",COALESCE(D.TABLE_PHY_NAME,'')"
					+ ",COALESCE(D.TABLE_NOTES,'')"
					+ ",COALESCE(D.TABLE_COMMENT,'')	"
					+ ",A.COLUMN_LOGI_NAME"
					+ ",A.COLUMN_PHY_NAME"
					+ ",COALESCE(E.SERVER_VALUE,F.SERVER_VALUE)"
					+ ",CASE WHEN C.COLUMN_LOGI_NAME IS NULL THEN 'N' ELSE 'Y' END"
					+ ",CASE WHEN A.IS_NULL<>'' THEN A.IS_NULL"
					+ "			ELSE B.IS_NULL"
					+ " END"
					+ ",CASE WHEN A.DATA_TYPE<>'' THEN A.DATA_TYPE"
					+ "		  ELSE B.DATA_TYPE" 
					+ " END"
					+ ",A.COLUMN_NOTES"
					+ ",A.COLUMN_COMMENT"
					+ ",A.COLUMN_ORDER"
					+ " FROM tmp_ER_COLUMN A" 
					+ " LEFT JOIN tmp_ER_DOMAIN B" 
					+ " ON A.PARENT_DOMAIN_ID=B.DOMAIN_ID"
					+ " LEFT JOIN (SEL T1.COLUMN_LOGI_NAME,T1.TABLE_ID FROM tmp_ER_COLUMN T1"
					+ "				INNER JOIN tmp_ER_KEY T2"
					+ "				ON T2.KEY_MEMBER_ID=T1.COLUMN_ID"
					+ "				WHERE T2.KEY_TYPE LIKE '%PK%' OR T2.KEY_NAME LIKE 'PRIMARY KEY%')C(COLUMN_LOGI_NAME,TABLE_ID)"
					+ " ON A.COLUMN_LOGI_NAME=C.COLUMN_LOGI_NAME AND A.TABLE_ID=C.TABLE_ID"
					+ " LEFT JOIN tmp_ER_TABLE D" 
					+ " ON A.TABLE_ID=D.TABLE_ID"
					+ " LEFT JOIN tmp_ER_FORMAT E" 
					+ " ON A.COLUMN_FORMAT=E.FORMAT_ID"
					+ " LEFT JOIN tmp_ER_FORMAT F" 
					+ " ON B.DATA_FORMAT=F.FORMAT_ID"
					+ " LEFT JOIN tmp_ER_SUBJECT_TABLE G" 
					+ " ON A.TABLE_ID=G.TABLE_ID";
			

			// Builds one row per remaining column. Table data comes from D and subject names from
			// G. The format is the column's own display format, or else its domain's. IS_PK is Y
			// when a primary-key member in the same table has the same logical name. IS_NULL and
			// DATA_TYPE come from the column unless empty, and otherwise from the domain.
			engine.executeUpdate(sql);
			
			engine.executeQuery("select count(*) from TMP_C_META_CLASS_ERWIN");
			
			int count = 0;
			if (engine.next()) {
				count = engine.getInt(1);
			}			
			
			// start is used as the first of count consecutive global ids: with start 1000 and
			// three rows, the inserts get 1000, 1001 and 1002.
			int start = GlobalCounter.getCounter(count,engine);
			
			
			// repeat get information from TMP_C_META_CLASS_ERWIN
			// and insert to TAP_C_META_UNIT_MODEL table  
			engine.executeQuery("SELECT * FROM TMP_C_META_CLASS_ERWIN");
			int cj = 0;

			while (engine.next()) {

				// Each insert runs on DBQ_repos while engine iterates the SELECT, and cj advances
				// once per row, so each row gets the next id.
				DBQ_repos.executeUpdate("INSERT INTO " + schemaName + "TAP_C_META_UNIT_MODEL" + "( "
						+ "ID						"
						+ ",META_GLOBAL_ID			"
						+",META_CLASS_ID			"
						+ ",FILE_NAME     			"
						+ ",SUBJECT_AREA_NAME		"
						+ ",TABLE_LOGI_NAME			"
						+ ",TABLE_PHY_NAME			"
						+ ",TABLE_NOTES				"
						+ ",META_OBJECT_TYPE			"
						+ ",TABLE_COMMENT			"
						+ ",COLUMN_LOGI_NAME			"
						+ ",COLUMN_PHY_NAME			"
						+ ",COLUMN_FORMAT			"
						+ ",COLUMN_NOTES		  		"
						+ ",COLUMN_COMMENT			"
						+ ",IS_PK					"
						+ ",IS_NULL				  	"
						+ ",DATA_TYPE  				"
						+ ",COLUMN_ORDER				"
						+ ",META_CLASS_TYPE_ID)		"
						+ " VALUES(" 
						+ model_id
						+ ","
						+ (start+(cj))
						+ ",'"
						+ escapeLiteral(metaClassId)
						+ "','"
						+ escapeLiteral(file_name)
						+ "','"
						+ escapeLiteral(engine.getString("SUBJECT_AREA_NAME"))
						+ "','"
						+ escapeLiteral(engine.getString("TABLE_LOGI_NAME"))
						+ "','"
						+ escapeLiteral(engine.getString("TABLE_PHY_NAME"))
						+ "','"
						+ engine.getString("TABLE_NOTES").replaceAll("'", "''")
						+ "','"
						+ MetaObjectTypeConstants.TABLE
						+ "','"
						+ engine.getString("TABLE_COMMENT").replaceAll("'", "''")
						+ "','"
						+ escapeLiteral(engine.getString("COLUMN_LOGI_NAME"))
						+ "','"
						+ escapeLiteral(engine.getString("COLUMN_PHY_NAME"))
						+ "','"
						+ escapeLiteral(engine.getString("COLUMN_FORMAT"))
						+ "','"
						+ engine.getString("COLUMN_NOTES").replaceAll("'", "''")
						+ "','"
						+ engine.getString("COLUMN_COMMENT").replaceAll("'", "''")
						+ "','"
						+ escapeLiteral(engine.getString("IS_PK"))
						+ "','"
						+ escapeLiteral(engine.getString("IS_NULL"))
						+ "','"
						+ escapeLiteral(engine.getString("DATA_TYPE"))
						+ "',"
						+ engine.getString("COLUMN_ORDER")
						+ ",'"
						+ escapeLiteral(metaClassTypeId)
						+ "')");

				cj++;
			}
			
			//update data in model table
			String sql_model=
				"del From "
				+schemaName
				+ "TAP_C_META_UNIT_MODEL"
				+" Where file_name ='"
	            +escapeLiteral(file_name)
                +"' And (table_logi_name,column_logi_name,id,META_GLOBAL_ID) not In("		                                          
	            +"Select table_logi_name,column_logi_name,id "+",Min(meta_global_id) From " + schemaName + "TAP_C_META_UNIT_MODEL" 
	            +" Where (table_logi_name,column_logi_name,id)"
	            +" In ( Select	table_logi_name,column_logi_name,id From " + schemaName + "TAP_C_META_UNIT_MODEL" + ""+" Group By 1,2,3 Having Count(*)>1 ) "
	            +"Group	By 1,2,3) And	(table_logi_name,column_logi_name,id) In("
	            +" Select table_logi_name,column_logi_name,id From " + schemaName + "TAP_C_META_UNIT_MODEL" +" Group By 1,2,3 Having Count(*)>1) ";
			// Among repository rows that share table logical name, column logical name and model
			// id, the rows of this file whose global id is not the group's minimum are deleted.
			// For example, a column imported earlier with id 1000 and again now with 1500 keeps
			// 1000. Groups with only one row are left alone.
			engine.executeUpdate(sql_model);
			
			// insert key information to TAP_C_META_UNIT_RELATION
			sql = "INSERT INTO " + schemaName + "TAP_C_META_UNIT_RELATION" 
				+ "("
				+ "ID"
				+ ",META_CLASS_ID"
				+",META_CLASS_TYPE_ID"
				+ ",META_GLOBAL_ID"
				+ ",META_RELATION_COMMENT"
				+ ",META_RELATION_ID"
				+ ",SUB_ID"
				+ ",SUB_META_CLASS_ID"
				+ ",SUB_META_CLASS_TYPE_ID"
				+ ",SUB_META_GLOBAL_ID"
				+ ",META_RELATION_SOURCE) "
				+ "SELECT "
				+ model_id
				+ ",A.META_CLASS_ID,A.META_CLASS_TYPE_ID,A.META_GLOBAL_ID,"
				+ "'Foreign Key','"
				+ MetaRelationTypeConstants.ForeignKey + "',"
				+ model_id
				+ ",B.META_CLASS_ID,B.META_CLASS_TYPE_ID,B.META_GLOBAL_ID,'"
				+ escapeLiteral(file_name)
				+ "'"
				+ " FROM " + schemaName + "TAP_C_META_UNIT_MODEL" + " A"
				+ " INNER JOIN TMP_ER_RELATION C" + " ON C.PARENT_TABLE_NAME=A.TABLE_PHY_NAME AND C.PARENT_COLUMN_NAME=A.COLUMN_PHY_NAME"
				+ " INNER JOIN " + schemaName + "TAP_C_META_UNIT_MODEL" + " B" + " ON C.CHILD_TABLE_NAME=B.TABLE_PHY_NAME AND C.CHILD_COLUMN_NAME=B.COLUMN_PHY_NAME"
				+ " WHERE ("
				+ model_id 
				+ "," 
				+ "A.META_GLOBAL_ID,B.META_GLOBAL_ID)"
				+ "NOT IN"
				+ "(SELECT ID,META_GLOBAL_ID,SUB_META_GLOBAL_ID FROM " + schemaName + "TAP_C_META_UNIT_RELATION" + ")";
			// Matches the parent side of TMP_ER_RELATION to model rows A and the child side to
			// model rows B, by physical table and column name. A pair whose model id and both
			// global ids are already in the relation table is skipped. The hierarchy import that
			// follows is passed engine as its query engine.
			engine.executeUpdate(sql);
			
			//Insert all hierarchical relations into TAP_C_META_UNIT_RELATION table
			importHierarchToDB(engine, model_id, file_name,metaClassId,metaClassTypeId ,schemaName);
			
			
			// insert sunject area information to TAP_C_META_UNIT_MODEL_SUB
			sql="insert into "
				+schemaName
				+"TAP_C_META_UNIT_MODEL_SUB"
				+" (ID,FILE_NAME,SUBJECT_AREA_NAME)"
				+" select "
				+model_id
				+","
				+"A.FILE_NAME,B.SUBJECT_AREA_NAME"
				+" FROM TMP_ER_FILE A" 
				+" INNER JOIN TMP_ER_SUBJECT_AREA B"
				+" ON A.FILE_ID=B.FILE_ID";
			
			// Records the file name once per subject-area name, joined on the shared file id 0.
			engine.executeUpdate(sql);
			
			logger.info(" All data proceeded successfully!");					
		} catch (QueryException e) {
			// Only QueryException is wrapped; other exceptions leave the method as they are. In
			// both cases the finally block clears the staging tables.
			e.printStackTrace();
			throw new MDSException(e);
		} finally {	
			// clean up the temporary tables
			DBPrepare.clearAll(engine);
		
		}
	}

	// check whether there are tables in the xml file that has the same name
	public boolean checkFileValid(ArrayList tables,DBQueryEngine engine) {
		// Returns false when two or more entities with non-blank logical and physical names share
		// a logical name, and logs each repeated name. The names are staged in tmp_is_valid and
		// grouped in SQL.
		int count = 0;
		
		try {
			for(int i = 0; i < tables.size(); i++) {
				EntityBean table = (EntityBean) tables.get(i);
				engine.executeUpdate("insert into tmp_is_valid values('" 
									+ escapeLiteral(table.getEntityName()) + "','" 
									+ escapeLiteral(table.getEntityPhyName()) + "')");
			}
			
			// A QueryException is only printed; the answer then depends on the repeats counted
			// before it occurred.
			engine.executeQuery("select logi_name from tmp_is_valid where trim(logi_name)<>'' and trim(phy_name)<>'' group by 1 having count(*)>1");
			while(engine.next()) {						
				count++;
				logger.error("Table " + engine.getString(1) + " is more than 1");
			}
		} catch (QueryException e) {
			e.printStackTrace();
		}		
		
		if (count == 0)
			return true;
		else {
			logger.error("Please make sure your erwin/xml file is valid.");
			return false;
		}
	}
	
	// import hierachical relations to the database
	public void importHierarchToDB(DBQueryEngine DBQ_repos,String model_id,String file_name,String metaClassId,String metaClassTypeId,String schemaName) throws QueryException {
		// For each relation from getAllHierarchRelations, looks up the META_GLOBAL_ID of the
		// parent and of the child in the object table by model id and logical name. It then
		// inserts one relation row with the parent on the main side and the child on the sub side.
		ArrayList hbList = getAllHierarchRelations();
		
		for(int i = 0; i < hbList.size(); i++){
			HierarchBean hb = (HierarchBean) hbList.get(i);
			
			// Stays -1 when no object row matches the entity name, and that -1 is then written
			// into the insert.
			int parentGbID = -1;
			int childGbId = -1;
			
			EntityBean parentEntity = hb.getParentEntity();
			EntityBean childEntity = hb.getChildEntity();
			
			//get global id for parent entity
			DBQ_repos.executeQuery("select META_GLOBAL_ID from " + schemaName + objectTable + " where ID=" + model_id + " and meta_object_name='" + escapeLiteral(parentEntity.getEntityName()) + "'");
			if(DBQ_repos.next())
				parentGbID = DBQ_repos.getInt(1); 
			
			//get global id for child entity
			DBQ_repos.executeQuery("select META_GLOBAL_ID from " + schemaName + objectTable + " where ID=" + model_id + " and meta_object_name='" + escapeLiteral(childEntity.getEntityName()) + "'");
			if(DBQ_repos.next())
				childGbId = DBQ_repos.getInt(1);
			
			// insert relation
			String sql_tmp=
				"INSERT INTO "
				+ schemaName
				+ "TAP_C_META_UNIT_RELATION"
				+ "("
				+ "ID"
				+ ",META_CLASS_ID"
				+",META_CLASS_TYPE_ID"
				+ ",META_GLOBAL_ID"
				+ ",META_RELATION_COMMENT"
				+ ",META_RELATION_ID"
				+ ",SUB_ID"
				+ ",SUB_META_CLASS_ID"
				+ ",SUB_META_CLASS_TYPE_ID"
				+ ",SUB_META_GLOBAL_ID"
				+ ",META_RELATION_SOURCE) "
				+ "SELECT "
				+ model_id
				+ ",'"
				+ escapeLiteral(metaClassId)
				+ "','"
				+ escapeLiteral(metaClassTypeId)
				+ "',"
				+ parentGbID
				+ ",'继承关系','"
				+ MetaRelationTypeConstants.Hierarch
				+ "',"
				+ model_id
				+ ",'"
				+escapeLiteral(metaClassId)
				+"','"
				+ escapeLiteral(metaClassTypeId)
				+ "',"
				+ childGbId
				+ ",'"
				+ escapeLiteral(file_name)
				+ "'"
				+ " WHERE (" 
				+ model_id 
				+ ","
				+model_id 
				+ ","
				+ parentGbID 
				+ "," 
				+ childGbId 
				+ ")"
				+ " not in (select ID,SUB_ID,META_GLOBAL_ID,SUB_META_GLOBAL_ID FROM " + schemaName + "TAP_C_META_UNIT_RELATION" + ")";
			// The SELECT has no FROM, so it produces at most one row. NOT IN drops that row when
			// the same model id, sub id, parent id and child id are already related, so running
			// the import again adds no duplicate.
			DBQ_repos.executeUpdate(sql_tmp);
		}
	}

	// double single quotes so the value stays inside its SQL string literal
	private static String escapeLiteral(String value) {
		// Example: it's becomes it''s. null is returned as null, and string concatenation writes
		// it into the SQL as the text null.
		return value == null ? null : value.replace("'", "''");
	}

}
