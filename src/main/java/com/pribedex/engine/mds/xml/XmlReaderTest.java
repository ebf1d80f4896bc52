/*
 * Turns a table, given as column names plus a matrix of rows, into XML in several layouts, and
 * grafts extra rows into an existing XML string. xmlCycle and xmlCycle1 copy the template file
 * parsed by the constructor into vn and repeat its template element once per row, filling
 * --column-- placeholders. bcd, branchCycleToEnd and branchNoCycle build XML from their arguments
 * alone, nesting or grouping rows whose cells repeat. insertXmlParagraph adds one row under the
 * record that matches its key columns, and insertXmls folds a whole matrix through it. main chains
 * branchNoCycle into insertXmls.
 */
package com.pribedex.engine.mds.xml;

import com.pribedex.db.DBQueryEngine;
import com.ximpleware.AutoPilot;
import com.ximpleware.NavException;
import com.ximpleware.ParseException;
import com.ximpleware.VTDGen;
import com.ximpleware.VTDNav;
import com.ximpleware.XPathEvalException;
import com.ximpleware.XPathParseException;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;

/**
 * 这个类是xml操作时的工具。
 * 包括对模版的处理，
 * 编造虚拟的xml
 *
 */
public class XmlReaderTest {
	/**
	 * Navigator over the template file; only xmlCycle and xmlCycle1 read it.
	 */
	private VTDNav vn=null;

	public XmlReaderTest(String filepath) throws FileNotFoundException{
		VTDGen vg=new VTDGen(); //这个vtdgen只用来拷贝原始的xml
		// The false argument turns namespace handling off; any false return from parseFile is
		// reported as FileNotFoundException.
		if (vg.parseFile(filepath,false)) {
			vn=vg.getNav();
		} else {
			throw new FileNotFoundException("VTDXml target xml file not found.");
		}
	}


	/**
	 * A cell value as XML text, with & and < escaped.
	 */
	private static String escape(Object value){
		// Both patterns have no regex meaning, so replaceAll acts as a plain replace. & must go
		// first, or the & of an inserted &lt; would be escaped again: "a<b&c" gives
		// "a&lt;b&amp;c". A null cell becomes the text "null".
		return String.valueOf(value).replaceAll("&","&amp;").replaceAll("<","&lt;");
	}

	/**
	 * 缺省的xml文件循环处理
	 * 其中需要定义一个xml模版
	 * 在每次从模版中读取时，将其中的分段中的标号替换为数组中内容，再打印到文件流
	 */
	public void xmlCycle(String colNames[],Object mats[][],String temp_table){
		AutoPilot ap=new AutoPilot();
		// Row width is read from mats[0], so an empty mats throws before any output is written.
		if (colNames.length!=mats[0].length){
			System.out.println("the two arrays are not matched.");
			return;
		}

		try {
			ap.selectXPath("//"+temp_table);
			ap.bind(vn);
			byte []b=vn.getXML().getBytes();
			ap.evalXPath();

			// getElementFragment packs the byte offset into the low 32 bits and the length into
			// the high 32 bits. With offset 120 and length 40, (int)fragment is 120 and
			// fragment>>32 is 40. The file then gets bytes 0–119, one filled copy of the template
			// per row, and the bytes from 160 on.
			long fragment=vn.getElementFragment();
			byte []tempData=new byte[(int)(fragment>>32)];
			System.arraycopy(b,(int)fragment,tempData,0,(int)(fragment>>32));
			// The template is decoded with the platform charset and written back with the same
			// charset.
			String pageCode=new String(tempData);
			FileOutputStream fw=new FileOutputStream("temp/data.xml");
			// Writes everything before the template element, so the copies appear in its place.
			fw.write(b,0,(int)fragment);
			String pageContext;
			
			for(int i=0;i<mats.length;i++){
				pageContext=pageCode;
				for(int j=0;j<mats[0].length;j++){
					// replaceAll reads the placeholder as a regex; the cell, escaped as XML text,
					// is quoted so that $ and \ in it are copied.
					pageContext=pageContext.replaceAll("--"+colNames[j]+"--",Matcher.quoteReplacement(escape(mats[i][j])));
				}
				fw.write(pageContext.getBytes());
			}
			// Writes the rest of the document after the template element.
			fw.write(b,(int)fragment+(int)(fragment>>32),b.length-(int)fragment-(int)(fragment>>32));

		} catch (XPathParseException e) {
			e.printStackTrace();
		} catch (XPathEvalException e) {
			e.printStackTrace();
		} catch (NavException e) {
			e.printStackTrace();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException ex){
			ex.printStackTrace();
		}

	}

	/**
	 * 缺省的xml文件顺序处理,BCD使用方法
	 * 其中不需要预先设一个xml模版
	 * 从数组中一次读取每一行写入到节点中
	 */
	public void bcd(String colNames[],Object mats[][]){
		if (colNames.length!=mats[0].length){
			System.out.println("the two arrays are not matched.");
			return;
		}

		// The header declares GB2312 to match the encoding used for the bytes at the write below.
		StringBuffer out=new StringBuffer("<?xml version=\"1.0\" encoding=\"GB2312\"?>\n<doc>\n");
		try {
			FileOutputStream fw=new FileOutputStream("temp/data.xml");

			// Example with rows (A,x),(A,y). Row 0 opens <C1> and, because A repeats, adds
			// <value>A</value> and leaves it open, then adds <C2>x</C2>. Row 1 skips the repeated
			// A, adds <C2>y</C2> and then the queued </C1>.
			for(int i=0;i<mats.length;i++){
				// Collects the closing tags of runs that end on this row. insert(0) puts later
				// columns first, so inner tags close before outer ones.
				StringBuffer appendContext=new StringBuffer("");
				for(int j=0;j<mats[0].length;j++){

					// A cell opens a tag when it starts a run, and row 0 always does. If the next
					// row repeats it, the value goes in a <value> child and the tag stays open.
					// Otherwise the tag closes at once.
					if (i==0){
						//第一行数据的第一列直接到
						out.append("<"+colNames[j]+">");
						if (i<mats.length-1){
							if (mats[i+1][j].equals(mats[i][j])){
								//下一行的和自己一样，需要把value带上
								out.append("<value>"+escape(mats[i][j])+"</value>\n");
							} else {
								//下一行的和自己不一样，直接闭合标签
								out.append(escape(mats[i][j])+"</"+colNames[j]+">\n");
							}
						} else {
							out.append(escape(mats[i][j])+"</"+colNames[j]+">\n");
						}


					} else {
						//判断是否与上一行同
						if (mats[i-1][j].equals(mats[i][j])){
							// Inside a run, the tag closes on the row where the run ends or on the
							// last row.
							if (i<mats.length-1){
								if (mats[i+1][j].equals(mats[i][j])){
									//都相同
								} else {
									//不同，直接闭合标签
									appendContext.insert(0,"</"+colNames[j]+">");
								}
							} else {
								//最后一行，直接闭合
								appendContext.insert(0,"</"+colNames[j]+">");
							}
						} else {
							//上一行不相同 到
							out.append("<"+colNames[j]+">");
							if (i<mats.length-1){
								if (mats[i+1][j].equals(mats[i][j])){
									//下一行的和自己一样，需要把value带上
									out.append("<value>"+escape(mats[i][j])+"</value>\n");
								} else {
									//下一行的和自己不一样，直接闭合标签
									out.append(escape(mats[i][j])+"</"+colNames[j]+">\n");
								}
							} else {
								out.append(escape(mats[i][j])+"</"+colNames[j]+">\n");
							}
						}
					}
				}
				out.append(appendContext);
			}
			out.append("</doc>");
			fw.write(out.toString().getBytes("GB2312"));

		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException ex) {
			ex.printStackTrace();
		}

	}


	/**
	 * 变成了第几级到最后一级的结构
	 * 中间固定为记录和这个的子节点，没有更细级的阶段
	 *
	 * @param colNames	列名
	 * @param mats		需要组织的数据
	 * @param startP	开始值得列的编号，0开始
	 * @param temp_table	为从startP这一级组织的下层名字定义名称
	 * @return 返回字符串
	 */
	public String branchCycleToEnd(String colNames[], Object mats[][], int startP, String temp_table){
		if (colNames.length!=mats[0].length){
			System.out.println("the two arrays are not matched.");
			return "";
		}

		if (startP<0||startP>colNames.length){
			System.out.println("the startP's definition is error");
			return "";
		}

		StringBuffer out=new StringBuffer("<?xml version=\"1.0\" encoding=\"GB2312\"?>\n<doc>\n");
		boolean isStartRecord=false;

		for(int i=0;i<mats.length;i++){
			// isStartRecord still holds the previous row's verdict: its key tuple ended, so a new
			// record starts here.
			if(i==0||isStartRecord)
				out.append("<record>\n");
			for(int j=0;j<mats[0].length;j++){
				if (j<=startP){
					int theSameCount,theSameCountUp;
					theSameCount=0;
					theSameCountUp=0;
					//判断本行该节点的子节点是否有结束(该行中所有的子节点中的最后一个的下一行是否没有)
					for(int k=0;k<startP+1;k++){
						if (i==0)
							theSameCountUp=0;
						else if (mats[i][k].equals(mats[i-1][k]))
							theSameCountUp++;
					}
					for(int k=0;k<startP+1;k++){
						// On the last row the count is forced to startP, one short of startP+1, so
						// the record always closes.
						if (i==mats.length-1)
							theSameCount=startP;
						else if (mats[i+1][k].equals(mats[i][k]))
							theSameCount++;
					}

					isStartRecord=false;
					if (theSameCount!=startP+1){
						//有子节点结束
						isStartRecord=true;
					}

					//与上一行不完全相同时才输出该节点
					if (theSameCountUp!=startP+1){
						out.append(" <"+colNames[j]+">"+escape(mats[i][j])+"</"+colNames[j]+">\n");
					}

					//如果这个j=startP是这一级的最后一个元素，判断是否为最后一级，如果不是就加一个与本级关联的子节点
					//如果是最后一级，就不需要加循环节点
					if (startP!=mats[0].length-1){
						// Every row's non-key columns get their own temp_table element, opened
						// after the last key column. When startP is the final column there are no
						// non-key columns and no wrapper.
						if (j==startP){
							//不是最后一级时，加temp_table开始标签
							out.append("<"+temp_table+">\n");
						}
					}

				} else {

					out.append(" <"+colNames[j]+">"+escape(mats[i][j])+"</"+colNames[j]+">\n");
					//最后一列的时候，判断当前段是否已经达到结尾和startP的值，如果最后一级就不需要了，结尾加的节点
					if (j==mats[0].length-1&&startP!=mats[0].length-1){
						//如果当前级是最后一级，那末尾结束时的内容不需要了
						out.append("</"+temp_table+">\n");
					}
				}
			}
			if (isStartRecord)
				out.append("</record>\n");

		}

		out.append("</doc>");
		return out.toString();

	}

	/**
	 * 其中是循环数组，一次循环写到节点中到数组结束部分
	 * 其中有开始值得行数据（从几开始），和结束值
	 */
	public String branchNoCycle(String colNames[],Object mats[][],String temp_table,int startP,int endP){
		if (colNames.length!=mats[0].length){
			System.out.println("the two arrays are not matched.");
			return "";
		}

		if (startP<0||startP>colNames.length||endP<0||endP>colNames.length){
			System.out.println("the startP's definition is error");
			return "";
		}

		StringBuffer out=new StringBuffer("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<doc>\n");

		for(int i=0;i<mats.length;i++){
			out.append("<record>\n");
			for(int j=0;j<mats[0].length;j++){
				//加开始标签
				if (j==startP){
					out.append("<"+temp_table+">");
				}

				out.append("<"+colNames[j]+">"+escape(mats[i][j])+"</"+colNames[j]+">\n");
				//加结束标签
				if (j==endP){
					out.append("</"+temp_table+">");
				}
			}
			out.append("</record>\n");

		}

		out.append("</doc>");
		return out.toString();

	}


	/**
	 * 按照temp_table的标号来连接数据，有循环按照……－节点名字－……的提示找到相应部分
	 * 生成替换后的数据
	 *
	 * @param colNames	数据列的名称包括下面的temp_table和temp_table的名称
	 * @param mats		数据
	 * @param temp_table	标记list名称
	 */
	public void xmlCycle1(String colNames[],Object mats[][],String temp_table){
		AutoPilot ap=new AutoPilot();
		if (colNames.length!=mats[0].length){
			System.out.println("the two arrays are not matched.");
			return;
		}

		try {
			ap.selectXPath("//"+temp_table);
			ap.bind(vn);
			byte []b=vn.getXML().getBytes();
			ap.evalXPath();

			long fragment=vn.getElementFragment();
			byte []tempData=new byte[(int)(fragment>>32)];
			System.arraycopy(b,(int)fragment,tempData,0,(int)(fragment>>32));
			String pageCode=new String(tempData);
			FileOutputStream fw=new FileOutputStream("temp/data.xml");
			fw.write(b,0,(int)fragment);
			String pageContext;

			for(int i=0;i<mats.length;i++){
				pageContext=pageCode;
				for(int j=0;j<mats[0].length;j++){
					pageContext=pageContext.replaceAll("--"+colNames[j]+"--",Matcher.quoteReplacement(escape(mats[i][j])));
				}
				fw.write(pageContext.getBytes());
			}
			fw.write(b,(int)fragment+(int)(fragment>>32),b.length-(int)fragment-(int)(fragment>>32));

		} catch (XPathParseException e) {
			e.printStackTrace();
		} catch (XPathEvalException e) {
			e.printStackTrace();
		} catch (NavException e) {
			e.printStackTrace();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException ex){
			ex.printStackTrace();
		}

	}

	/**
	 * 生成补填到原始的xml数据
	 *
	 * @param colNames		数据列名
	 * @param values			数据
	 * @param oldXml		原始数据
	 * @param keyCol 查询match的值列数量，从keyCol开始的所有列连接增加到原始数据后面
	 * @return 生成的新的xml对象
	 */
	public String insertXmlParagraph(String colNames[],Object values[],String oldXml,int keyCol){
		// Parses oldXml itself; the local vn shadows the field, so the template file plays no part
		// here.
		VTDGen vg=new VTDGen();
		AutoPilot ap=new AutoPilot();
		String result=oldXml;

		try {
			// setDoc takes these bytes, so fragment offsets index b and each slice is decoded back
			// as UTF-8.
			byte []b=oldXml.getBytes(StandardCharsets.UTF_8);
			vg.setDoc(b);
			vg.parse(false);
			VTDNav vn=vg.getNav();
			String actualQue="//record[";
			// Example with keyCol 2 and values 7,3,99 for STU_ID,CLASS_ID,ACCOUNT_ID: the query is
			// //record[STU_ID='7' and CLASS_ID='3'] and the fragment is
			// <XX><ACCOUNT_ID>99</ACCOUNT_ID></XX>.
			for(int i=0;i<keyCol;i++){
                if (i!=0)
                    actualQue+=" and ";
                actualQue+=colNames[i]+"='"+values[i]+"'";
            }
            actualQue=actualQue+"]";
			StringBuffer tempData=new StringBuffer("");
			tempData.append("<XX>");
			for(int i=keyCol;i<colNames.length;i++){
				tempData.append("<"+colNames[i]+">");
				tempData.append(escape(values[i]));
				tempData.append("</"+colNames[i]+">");
			}
			tempData.append("</XX>");


			ap.selectXPath(actualQue);
            System.out.println(actualQue);
			ap.bind(vn);
			// Only the first matching record is used; evalXPath returns -1 when none matches.
			int recordIndex=ap.evalXPath();
			if (recordIndex==-1){
				//没有匹配的记录，原样返回
				return oldXml;
			}

			// When no XXS child is found the cursor stays on the record, so LAST_CHILD below
			// refers to the record's children.
			if (vn.toElement(VTDNav.FIRST_CHILD,"XXS")){
				//已存在XXS，插入到其第一个子节点之前
				if (vn.toElement(VTDNav.FIRST_CHILD)){
					// Splitting at the first child's start offset puts the new XX ahead of the
					// existing ones.
					long fragment=vn.getElementFragment();
					byte []tempData1=new byte[(int)fragment];
					System.arraycopy(b,0,tempData1,0,(int)fragment);
					String c=new String(tempData1,StandardCharsets.UTF_8);
					tempData1=new byte[b.length-(int)fragment];
					System.arraycopy(b,(int)fragment,tempData1,0,b.length-(int)fragment);
					c=c+tempData.toString()+new String(tempData1,StandardCharsets.UTF_8);
					result=c;
				}

			} else {
				//没有XXS，在最后一个子节点之后新建
				if (vn.toElement(VTDNav.LAST_CHILD)){
					// Splitting at offset plus length puts the new <XXS> right after the record's
					// last child element.
					long fragment=vn.getElementFragment();
					byte []tempData1=new byte[(int)fragment+(int)(fragment>>32)];
					System.arraycopy(b,0,tempData1,0,(int)fragment+(int)(fragment>>32));
					String c=new String(tempData1,StandardCharsets.UTF_8);
					tempData1=new byte[b.length-(int)fragment-(int)(fragment>>32)];
					System.arraycopy(b,(int)fragment+(int)(fragment>>32),tempData1,0,b.length-(int)fragment-(int)(fragment>>32));
					c=c+"<XXS>"+tempData.toString()+"</XXS>"+new String(tempData1,StandardCharsets.UTF_8);
					result=c;
				}
			}

		} catch (XPathParseException e) {
			e.printStackTrace();
		} catch (XPathEvalException e) {
			e.printStackTrace();
		} catch (NavException e) {
			e.printStackTrace();
		} catch (ParseException e) {
			e.printStackTrace();
		}
		// Returns oldXml unchanged on any parse or XPath error, or when the record or XXS has no
		// child element.
		return result;
	}

	/**
	 * 批量处理xml，对于多个数据的组装
	 *
	 * @param colNames 数据列名
	 * @param vals		数值
	 * @param oldXml	原始数据
	 * @param keyCol 查询match的列数
	 * @return 返回处理完成之后的xml
	 */
	public String insertXmls(String[] colNames, Object[][] vals,String oldXml, int keyCol){
		// Each row is applied to the output of the previous row. An empty vals returns "" rather
		// than oldXml.
		String c="";
		for(int i=0;i<vals.length;i++){
            System.out.println(i);
			if (i==0) {
			//是第一个，则直接使用旧的xml进行数据
                c=insertXmlParagraph(colNames,vals[i],oldXml,keyCol);
			} else {
				//需要使用新的数据
				c=insertXmlParagraph(colNames,vals[i],c,keyCol);
			}
		}
		return c;
	}

	
	/**
	 * Builds one record per student from the first query, then attaches each TEST_ACCOUNT row to
	 * the record whose first two columns match. The result is written as UTF-8 to temp/data.xml.
	 */
	public static void main(String args[]) throws Exception{
		DBQueryEngine conn=null;
		try {
			conn=new DBQueryEngine();
			conn.createConnection("com.ncr.teradata.TeraDriver","jdbc:teradata://dbc/CLIENT_CHARSET=cp936,TMODE=TERA,CHARSET=ASCII,DATABASE=","dbc","<password>");
			conn.executeQuery("select A.STU_ID,A.CLASS_ID,A.STU_NAME,A.STU_SEX,COUNT(B.ACCOUNT_ID) AS ACCOUNT_NUM " +
					"from TEST_PERSONAL A LEFT JOIN TEST_ACCOUNT B ON " +
					"A.STU_ID=B.STU_ID AND A.CLASS_ID=B.CLASS_ID " +
					"GROUP BY A.STU_ID,A.CLASS_ID,STU_NAME,STU_SEX order by 1,2,3,4");
			Object [][]metrix1=conn.getMetrix();
			String colNames1[]=conn.getColNames();
			// The constructor needs temp/old.xml to parse, although the two methods called here
			// never read it.
			XmlReaderTest xtest=new XmlReaderTest("temp/old.xml");
            conn.executeQuery("select * FROM TEST_ACCOUNT ORDER BY 1,2,3");
            String accountCols[]=conn.getColNames();
            Object accounts[][]=conn.getMetrix();
            String xml=xtest.insertXmls(accountCols,accounts,xtest.branchNoCycle(colNames1,metrix1,"MM",5,5),2);
            FileOutputStream fw1=new FileOutputStream("temp/data.xml");
            fw1.write(xml.getBytes(StandardCharsets.UTF_8));
		} catch (FileNotFoundException e) {
			e.printStackTrace();
        }

	}
}
