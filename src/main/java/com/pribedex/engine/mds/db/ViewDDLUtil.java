package com.pribedex.engine.mds.db;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * View DDL相关公共方法类在这个类中完成
 */
public class ViewDDLUtil {

    /**
     * 去除DDL中的--注释、/*...*&#47;注释及双引号括起来的内容
     * 
     * @param str String
     * @return 构造处理的SQL语句
     */
    public static String processStr(String str) {
        StringBuffer buf = new StringBuffer();
        // MULTILINE makes $ match at every line end, so each -- comment is cut up to, but not
        // including, its line break.
        Pattern p = Pattern.compile("--(.*?)$", Pattern.MULTILINE);
        Matcher m = p.matcher(str);
        while (m.find()) {
            m.appendReplacement(buf, " ");
        }
        m.appendTail(buf);
        str = new String(buf);
        //			去除/*...*/
        Pattern p1 = Pattern.compile("/\\*(.*?)\\*/", Pattern.DOTALL);
        Matcher m1 = p1.matcher(str);
        buf = new StringBuffer();
        while (m1.find()) {
            m1.appendReplacement(buf, " ");
        }
        m1.appendTail(buf);
        //			去除"..."括起来的内容 例如 注释or数据
        Pattern p2 = Pattern.compile("\"(.*?)\"");
        Matcher m2 = p2.matcher(new String(buf));
        buf = new StringBuffer();
        while (m2.find()) {
            m2.appendReplacement(buf, " ");
        }
        m2.appendTail(buf);
        return buf.toString();
    }

    /**
     * @param args
     */
    public static void main(String[] args) {
        System.out.println(ViewDDLUtil.processStr("AA;#ael"));

    }

}
