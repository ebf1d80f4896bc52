/*
 * Converts XML templates to and from two metadata tables. readXmlToDB parses a file, and through
 * the recursive getChildElement records each distinct tag name with its parent, depth and sibling
 * position in TAP_C_XML_PATTERN, and its attribute names in TAP_C_XML_ATTR. getXmlDocFromDB reads
 * those rows back for one ID and rebuilds an empty skeleton document as a string. Both use the one
 * DBQueryEngine passed to the constructor, and each query replaces its current result.
 */
package com.pribedex.engine.mds.xml;

import com.pribedex.db.DBQueryEngine;
import com.pribedex.tap.system.query.QueryException;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;

import org.dom4j.Document;
import org.dom4j.DocumentException;
import org.dom4j.Element;
import org.dom4j.io.SAXReader;
import org.xml.sax.SAXException;

public class XmlConstructor {

	/*
	 * 根据xml模板生成xml文档
	 */
	private DBQueryEngine db = null;
	public XmlConstructor(DBQueryEngine db)
	{
		this.db = db;
	}
	//create xmlDocument based on the data in metadata database
	public String getXmlDocFromDB(int id)
	{
		StringBuffer result = new StringBuffer("");
		ArrayList tagList = new ArrayList();
		try
		{
			// Sorting by level, then order, puts every parent before its children and keeps
			// siblings in their recorded order, which the insertion below relies on.
			db.executeQuery("SELECT * FROM TAP_C_XML_PATTERN WHERE ID="+id+" ORDER BY TAG_LEVEL,TAG_ORDER ASC");
			while(db.next())
			{
				XmlPatternBean tempBean = new XmlPatternBean();
				tempBean.setParTagName(db.getString("PAR_TAG_NAME"));
				tempBean.setTagDesc(db.getString("TAG_DESC"));
				tempBean.setTagLevel(db.getInt("TAG_LEVEL"));
				tempBean.setTagOrder(db.getInt("TAG_ORDER"));
				tempBean.setTagName(db.getString("TAG_NAME"));
				tagList.add(tempBean);
			}
			for(int i=0;i<tagList.size();i++)//把tagList中的元素转变成一个文档片断
			{
				XmlPatternBean tempBean = (XmlPatternBean)tagList.get(i);
				String tagName = tempBean.getTagName();
				String parTagName = tempBean.getParTagName();
				// A row with an empty parent wraps everything built so far, so it must come first;
				// readXmlToDB writes the root with level 0.
				if(parTagName.trim().equals(""))//当前标签是根节点
					{
					    result.insert(0,"<"+tagName+">");
					    result.append("</"+tagName+">");
					    continue;
					}
				else //非根节点
				{
					// Matching is on the bare opening tag, because attributes are added later;
					// with a repeated tag name only its first occurrence gets children.
					if(result.indexOf("<"+parTagName+">")==-1)//父结点不存在
						{
							System.out.println("--error:parent tag:"+parTagName+" of tagName:"+tagName+" is not exist");
							continue;
						}
					else
					{
						// Inserting just before the parent's closing tag places a child after
						// earlier siblings, e.g. <a></a> becomes <a><b></b></a>, then
						// <a><b></b><c></c></a>.
						int beginIndex = result.indexOf("</"+parTagName+">");//获得父节点的结束标志的位置
						result.insert(beginIndex, "<"+tagName+">"+"</"+tagName+">");
					}
				}
			}
			db.executeQuery("SELECT * FROM TAP_C_XML_ATTR WHERE ID="+id);
			while(db.next())	//把属性加入文档片断中对应的标签
			{
				String parentTagName = db.getString("TAG_NAME");
				// A tag may already carry an attribute, so both forms of its opening tag are
				// checked.
				if(result.indexOf("<"+parentTagName+">")==-1&&result.indexOf("<"+parentTagName+" ")==-1)
				{
					System.out.println("--error:Attribute's parent tag:"+parentTagName+" is not exist");
					continue;
				}
				else
				{
					int beginIndex = result.indexOf("<"+parentTagName+" ");
					if(beginIndex==-1) beginIndex = result.indexOf("<"+parentTagName+">");
					// Skips '<' and the name, e.g. for <b> the offset lands on '>', giving <b
					// x="">; a second attribute y then goes before x, as in <b y="" x="">.
					beginIndex += (parentTagName.length()+1);
					result.insert(beginIndex," "+db.getString("TAG_ATTR")+"=\"\"");
				}
			}
		}
		catch(QueryException qe)
		{
			// On a query failure the partly built fragment is still returned.
			qe.printStackTrace();
		}
		// Prepended last so that wrapping the root at index 0 never lands before the declaration.
		result.insert(0,"<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n");
		return result.toString();
		
	}
	/**
	 * Walks the tree depth first: level becomes the depth of rootElement's children (1 under the
	 * root), and orderNum is each child's position among its siblings, from 0.
	 */
	public void getChildElement(Element rootElement,int id,int level) throws QueryException
	{
		Iterator rootIter = rootElement.elementIterator();
		int orderNum = 0;
		level++;
		while(rootIter.hasNext())
		{
			Element parentElement = (Element)rootIter.next();
			db.executeQuery("SELECT * FROM TAP_C_XML_PATTERN WHERE TAG_NAME='"+parentElement.getName()+"' AND ID="+id);
			// A tag name already stored for this ID anywhere in the tree is not stored again and
			// gets no attribute rows, but its children are still visited; the result is read
			// before the recursive call reuses db.
			if(!db.next())
			{
					db.executeUpdate("INSERT INTO TAP_C_XML_PATTERN(TAG_NAME,PAR_TAG_NAME,TAG_DESC,TAG_ORDER,ID,TAG_LEVEL) VALUES('"+parentElement.getName()+"','"+parentElement.getParent().getName()+"','',"+orderNum+","+id+","+level+")");
					for(int i=0;i<parentElement.attributeCount();i++)
					{
						db.executeUpdate("INSERT INTO TAP_C_XML_ATTR(ID,TAG_NAME,TAG_ATTR) VALUES("+id+",'"+parentElement.getName()+"','"+parentElement.attribute(i).getName()+"')");
					}
			}
			getChildElement(parentElement,id,level);
			orderNum++;
		}
	}
	public void readXmlToDB(File xmlFile,int id)
	{
		try 
		{
			SAXReader reader = new SAXReader();
			// External entities and external DTD loading are switched off before parsing.
			reader.setFeature("http://xml.org/sax/features/external-general-entities", false);
			reader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			reader.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
			Document doc = reader.read(xmlFile);
			Element rootElement = doc.getRootElement();
			// The root gets an empty parent, level 0 and order 0, which getXmlDocFromDB treats as
			// the root.
			db.executeUpdate("INSERT INTO TAP_C_XML_PATTERN(TAG_NAME,PAR_TAG_NAME,TAG_DESC,TAG_ORDER,ID,TAG_LEVEL) VALUES('"+rootElement.getName()+"','','',0,"+id+",0)");
			for(int i=0;i<rootElement.attributeCount();i++)
			{
				db.executeUpdate("INSERT INTO TAP_C_XML_ATTR(ID,TAG_NAME,TAG_ATTR) VALUES("+id+",'"+rootElement.getName()+"','"+rootElement.attribute(i).getName()+"')");
			}
			getChildElement(rootElement,id,0);
		} catch (DocumentException e) {
			// Errors are printed and not rethrown, so callers get no signal of failure.
			e.printStackTrace();
		} catch (SAXException e) {
			e.printStackTrace();
		} catch (QueryException e)
		{
			e.printStackTrace();
		}
	}
	public static void main(String[] args)throws QueryException
	{
		// Opens a connection and prints the rebuilt template for ID 1.
		DBQueryEngine db = new DBQueryEngine();
		db.createConnection("com.ncr.teradata.TeraDriver", "jdbc:teradata://dbc/CLIENT_CHARSET=cp936,TMODE=TERA,CHARSET=ASCII,DATABASE=ctapmds", "dbc", "<password>");
		XmlConstructor tester = new XmlConstructor(db);
		System.out.println(tester.getXmlDocFromDB(1));
	}

}
