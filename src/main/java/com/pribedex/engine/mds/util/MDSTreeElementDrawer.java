/*
 * Renders one block-tree node as an HTML table with a coloured frame built from corner and edge
 * images, offered as a ButtonTreeStyle registered under "mds.metarelation". The image base URL is
 * static and shared by every instance; until setImg_root_url or setDefaultImgRoot sets it,
 * printElementAlone defers to the parent style. The colour folder and font colours come from the
 * suffix of the node's detail string.
 */
package com.pribedex.engine.mds.util;

import com.pribedex.constants.MetaObjectTypeConstants;
import com.pribedex.ui.tags.BlockTreeElement;
import com.pribedex.ui.tags.ButtonTreeStyle;

import javax.servlet.http.HttpServletRequest;

public class MDSTreeElementDrawer extends ButtonTreeStyle {
    
    /**
     * Base URL for all frame images; null makes this style defer to ButtonTreeStyle.
     */
    private static String IMG_ROOT_URL=null;

    /**
     * Each is ":" plus a meta-object type constant, matched together with a trailing colour letter
     * at the end of a node's detail.
     */
    private static String table = ":" + MetaObjectTypeConstants.TABLE;
    private static String view  = ":" + MetaObjectTypeConstants.VIEW;
    private static String module  = ":" + MetaObjectTypeConstants.MODULE;
    
    public static void setImg_root_url(String img_root_url) {
        IMG_ROOT_URL = img_root_url;
    }

    public static String getImg_root_url() {
        return IMG_ROOT_URL;
    }
    
    /**
     * Points images at the webapp's own /mds/image/blocktree folder; a null request leaves the
     * current value unchanged.
     */
    public static void setDefaultImgRoot(HttpServletRequest request){
        if(request!=null){
            IMG_ROOT_URL=request.getContextPath()+"/mds/image/blocktree";         
        }
    }
    
    /**
     * Adds a new instance to the style registry under the key "mds.metarelation".
     */
    public static void registerMyself(){
        registerTreeStyle("mds.metarelation",new MDSTreeElementDrawer());
    }

    public void printElementAlone(StringBuffer buf, BlockTreeElement elem) {
        if(IMG_ROOT_URL==null){
            super.printElementAlone(buf, elem);
            return ;
        }
        if(buf==null||elem==null){
            return;
        }
        // Red scheme by default, kept when detail is null, empty, or ends in none of the letters
        // tested below.
        String path="/red";
        String font_line="C46000";
        String font_color="994C01";

        // Type-specific suffixes are tested before the bare letter, so order matters: the view
        // suffix plus "b" gives yellow, while the module suffix plus "b" matches no typed blue
        // branch and falls to the plain "b" case, giving blue, though the module suffix plus "r"
        // gives green.
        if(elem.getDetail() != null && !"".equals(elem.getDetail())){
        	String detail = elem.getDetail();
        	if(detail.endsWith(table + "b")){
        		path="/blue";
                font_line="456685";
                font_color="154A79";
                }	
    		else if(detail.endsWith(view + "b")){
    			path="/yellow";
                font_line="456685";
                font_color="154A79";
    		}
    		else if(detail.endsWith("b")){
                path="/blue";
                font_line="456685";
                font_color="154A79";
                }	
    		else if(detail.endsWith(table + "r")){
    			path="/red";
                font_line="C46000";
                font_color="994C01";
    		}
    		else if(detail.endsWith(view + "r")){
    			path="/yellow";
                font_line="C46000";
                font_color="994C01";
    		}
    		else if(detail.endsWith(module + "r")){
    			path="/green";
                font_line="008000";
                font_color="000000";
    		}
    		else if(detail.endsWith("r")){
                path="/red";
                font_line="C46000";
                font_color="994C01";
                }	
    		else if(detail.endsWith("g")){
                path="/gray";
                font_line="454545";
                font_color="000000";
                }	
     	}
        // The cursor shows a hand only when the style is expandable and the node has children.
        buf.append("\t<table id='"+elem.getId()+"' border=0 cellpadding=0 cellspacing=0 style='cursor:"
            +(this.isExpandable() && elem.getChildCount() >0 ? "hand" : "default")+";'" );
        // Event attributes are written inside the still-open table tag, so this call must come
        // before the closing '>'.
        this.printNodeJSEvent(buf,elem);
        // The top row draws corners c_1 and c_2 and edge bg_1 from the chosen colour folder, after
        // a 1px spacer column.
        buf.append(" ><tr>" )
            .append("  <td width=1px><img width=1px src='"+IMG_ROOT_URL+"/spacer.gif'></td>")
            .append("\t<td width=4px height=4px><img width=4px height=4px src='"+IMG_ROOT_URL+path+"/c_1.gif'></td>")
            .append("\t<td height=4px background='"+IMG_ROOT_URL+path+"/bg_1.jpg' ></td>")
            .append("\t<td width=4px height=4px><img width=4px height=4px src='"+IMG_ROOT_URL+path+"/c_2.gif'></td>")
            .append("</tr>" )
            .append("<tr >")
            .append("  <td width=1px><img width=1px src='"+IMG_ROOT_URL+"/spacer.gif'></td>")
            .append("\t<td width=4px background='"+IMG_ROOT_URL+path+"/bg_2.jpg' align=left style='background-repeat:repeat-x;'>")
            .append("\t\t<table border=0 cellpadding=0 cellspacing=0 width=1px height=100%>" )
            .append("\t\t\t<tr><td bgcolor='#"+font_line+"'/></tr>" )
            .append("\t\t</table>" )
            .append("\t</td>" )
            .append("\t<td height=29px background='"+IMG_ROOT_URL+path+"/bg_2.jpg' style='color:#"+ font_color +";background-repeat:repeat-x;font-family:\"ARIAL\";FONT-SIZE:8pt;font-weight:bold;'>" );
        // Node content goes into the middle cell as is, between two 1px vertical bars in the
        // font_line colour that form the side edges.
        buf.append(elem.getContent());
        // The bottom row mirrors the top with corners c_3 and c_4 and edge bg_3, then closes the
        // outer table.
        buf 
        .append("</td><td width=4px background='"+IMG_ROOT_URL+path+"/bg_2.jpg' align=right style='background-repeat:repeat-x;'>" )
        .append("\t<table border=0 cellpadding=0 cellspacing=0 width=1px height=100%>" )
        .append("\t\t<tr><td bgcolor='#"+font_line+"'/></tr>" )
        .append("\t</table>" )
        .append("</td>" )
        .append("</tr>" )
        .append("<tr>" )
        .append("  <td width=1px><img width=1px src='"+IMG_ROOT_URL+"/spacer.gif'></td>")
        .append("\t<td width=4px height=4px><img width=4px height=4px src='"+IMG_ROOT_URL+path+"/c_3.gif'></td>" )
        .append("\t<td height=4px background='"+IMG_ROOT_URL+path+"/bg_3.jpg' ></td>" )
        .append("\t<td width=4px height=4px><img width=4px height=4px src='"+IMG_ROOT_URL+path+"/c_4.gif'></td>" )
        .append("</tr>" )
        .append("</table>" );
    }

}
