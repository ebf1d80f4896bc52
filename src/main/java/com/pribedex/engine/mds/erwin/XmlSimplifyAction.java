/*
 * Loads an XML file with VTD-XML and writes a trimmed copy to TMP_FILE. The constructor parses the
 * file, keeps the navigator, and throws FileNotFoundException whenever parsing fails. SimplifyXML
 * records removals against that one parse: children of Model outside six named groups, history and
 * display groups, and property children outside per-type lists of names to keep. It then writes
 * the result out. The intended call order is constructor, then SimplifyXML, then reading TMP_FILE,
 * then deleteTempFile.
 */
package com.pribedex.engine.mds.erwin;

import com.pribedex.engine.mds.exception.MDSException;
import com.ximpleware.AutoPilot;
import com.ximpleware.ModifyException;
import com.ximpleware.NavException;
import com.ximpleware.VTDGen;
import com.ximpleware.VTDNav;
import com.ximpleware.XMLModifier;
import com.ximpleware.XPathEvalException;
import com.ximpleware.XPathParseException;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class XmlSimplifyAction {
	/**
	 * A public, non-final static name shared by every instance. It is resolved against the working
	 * directory both when written and when deleted.
	 */
	public static String TMP_FILE = "xmlSimplifyTmp.xml";

	/**
	 * Set once by the constructor. SimplifyXML moves its cursor and binds both the modifier and
	 * the XPath evaluator to it.
	 */
	private VTDNav nav = null;

	private String xmlPath;

	public XmlSimplifyAction(String xmlPath) throws FileNotFoundException {
		setFilePath(xmlPath);
		VTDGen vg = new VTDGen();
		// The false argument turns namespace handling off. parseFile reports any failure,
		// including malformed XML, as false rather than throwing, and that false is what becomes
		// the FileNotFoundException below.
		boolean parsed = vg.parseFile(xmlPath, false);
		if(parsed) {
			this.nav = vg.getNav();
			vg.clear();
		} else {
			throw new FileNotFoundException("Simplify action's target file not found." + xmlPath);
		}
	}

	public void SimplifyXML() throws MDSException {
		AutoPilot ap = new AutoPilot();
		try {
			XMLModifier xm = new XMLModifier();
			xm.bind(this.nav);
			// If the root has no Model child, the cursor stays on the root and the loop filters the
			// root's children instead.
			this.nav.toElement(VTDNav.ROOT);
			this.nav.toElement(VTDNav.FIRST_CHILD, "Model");
			// keep only the listed top-level groups under Model
			if(this.nav.toElement(VTDNav.FIRST_CHILD)) {
				do {
					// toString on the current element index yields its tag name.
					String tagName = this.nav.toString(this.nav.getCurrentIndex()).trim();
					// The comparison ignores case, so "entity_groups" is kept just like
					// "Entity_Groups", and every other child tag is removed.
					if(!tagName.equalsIgnoreCase("Entity_Groups") && !tagName.equalsIgnoreCase("Domain_Groups") && !tagName.equalsIgnoreCase("Display_Format_Groups") && !tagName.equalsIgnoreCase("Subject_Area_Groups") && !tagName.equalsIgnoreCase("Relationship_Groups") && !tagName.equalsIgnoreCase("UDP_Definition_Groups")) {
						// remove() only records the deletion and leaves the cursor in place, so
						// toElement(NEXT_SIBLING) still reaches the next sibling. Removals take effect when
						// output is written.
						xm.remove();
					}
				} while(this.nav.toElement(VTDNav.NEXT_SIBLING));
			}
			// Each path starts with "//", so it is evaluated from the document root whatever the
			// cursor position. Every match is removed as a whole element, and the evaluator is
			// rebound after each new path is selected.
			ap.selectXPath("//Entity/History_Information_Groups");
			ap.bind(this.nav);
			while(ap.evalXPath() != -1) {
				xm.remove();
			}
			ap.selectXPath("//Attribute/History_Information_Groups");
			ap.bind(this.nav);
			while(ap.evalXPath() != -1) {
				xm.remove();
			}
			ap.selectXPath("//Subject_Area/Stored_Display_Groups");
			ap.bind(this.nav);
			while(ap.evalXPath() != -1) {
				xm.remove();
			}
			// Under Subject_AreaProps, only Referenced_Entities survives.
			ap.selectXPath("//Subject_AreaProps/*[not(name()='Referenced_Entities')]");
			ap.bind(this.nav);
			while(ap.evalXPath() != -1) {
				xm.remove();
			}
			// A child survives if it is named Type or its name contains "Entity". For example,
			// "Child_Entity" is kept, while "Name" is removed.
			ap.selectXPath("//RelationshipProps/*[(name()!='Type') and (not(contains(name(),'Entity')))]");
			ap.bind(this.nav);
			while(ap.evalXPath() != -1) {
				xm.remove();
			}
			ap.selectXPath("//DomainProps/*[(name()!='Datatype') and (name()!='Format') and (name()!='Parent_Domain') and (name()!='Null_Option') and (name()!='Char_Case')]");
			ap.bind(this.nav);
			while(ap.evalXPath() != -1) {
				xm.remove();
			}
			// Thirteen AttributeProps children are kept; anything else under AttributeProps is
			// removed.
			ap.selectXPath("//AttributeProps/*[(name()!='Object_Order') and (name()!='Name') and (name()!='Parent_Domain') and (name()!='Datatype') and (name()!='Null_Option') and (name()!='Parent_Attribute') and (name()!='Order') and (name()!='Char_Case') and (name()!='Comment') and (name()!='Note') and (name()!='Physical_Name') and (name()!='Format') and (name()!='UDP_Inst')]");
			ap.bind(this.nav);
			while(ap.evalXPath() != -1) {
				xm.remove();
			}
			// Only Key_GroupProps directly under Key_Group is filtered, keeping the relationship
			// pointer and the group type.
			ap.selectXPath("//Key_Group/Key_GroupProps/*[(name()!='Key_Group_Relationship_Pointer') and (name()!='Key_Group_Type')]");
			ap.bind(this.nav);
			while(ap.evalXPath() != -1) {
				xm.remove();
			}
			ap.selectXPath("//Key_Group_MemberProps/*[not(name()='Key_Group_Member_Column')]");
			ap.bind(this.nav);
			while(ap.evalXPath() != -1) {
				xm.remove();
			}
			ap.selectXPath("//Display_FormatProps/*[not(name()='Server_Value')]");
			ap.bind(this.nav);
			while(ap.evalXPath() != -1) {
				xm.remove();
			}
			// Nine EntityProps children are kept, including Note, Note2 and Note3.
			ap.selectXPath("//EntityProps/*[(name()!='Name') and (name()!='Physical_Name') and (name()!='Db_Owner') and (name()!='Comment') and (name()!='Definition') and (name()!='Note') and (name()!='Note2') and (name()!='Note3') and (name()!='UDP_Inst')]");
			ap.bind(this.nav);
			while(ap.evalXPath() != -1) {
				xm.remove();
			}
			// Written only after all removals are recorded. Any exception is printed and thrown
			// on as MDSException, so the caller does not go on to read a missing TMP_FILE or one
			// left by an earlier run.
			FileOutputStream fos = new FileOutputStream(TMP_FILE);
			xm.output(fos);
			fos.close();
			// Both resets run only on the success path, after the output stream is closed.
			ap.resetXPath();
			xm.reset();
		} catch(ModifyException me) {
			me.printStackTrace();
			throw new MDSException(me);
		} catch(FileNotFoundException e) {
			e.printStackTrace();
			throw new MDSException(e);
		} catch(NavException ne) {
			ne.printStackTrace();
			throw new MDSException(ne);
		} catch(XPathParseException xpe) {
			xpe.printStackTrace();
			throw new MDSException(xpe);
		} catch(XPathEvalException xee) {
			xee.printStackTrace();
			throw new MDSException(xee);
		} catch(IOException ioe) {
			ioe.printStackTrace();
			throw new MDSException(ioe);
		} catch(Exception ee) {
			ee.printStackTrace();
			throw new MDSException(ee);
		}
	}

	public void setFilePath(String filePath) {
		this.xmlPath = filePath;
	}

	public String getFileName() {
		// Returns the text after the last backslash. With no backslash, lastIndexOf gives -1, so
		// +1 is 0 and the whole path comes back. For example, "C:\\m\\a.xml" gives "a.xml", while
		// "dir/a.xml" stays "dir/a.xml" because forward slashes are not split.
		return this.xmlPath.substring(this.xmlPath.lastIndexOf("\\") + 1);
	}

	public void deleteTempFile() {
		// The result of delete() is not checked. Because TMP_FILE is relative, this must run in
		// the same working directory as SimplifyXML.
		File tempFile = new File(TMP_FILE);
		if(tempFile.exists()) {
			tempFile.delete();
		}
	}
}
