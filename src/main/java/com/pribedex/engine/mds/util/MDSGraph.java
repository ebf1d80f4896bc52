/*
 * Draws a tree held in a dom4j document as an organisation-chart JPEG. createChart fills the
 * "tree" root element through MDSSimpleTree from the configured sql, analysis measures depth and
 * leaf count and enlarges the canvas, draw paints background, optional title and the recursive
 * layout, and the image is encoded to the given stream. Each "entity" element supplies "sid" for
 * colour lookup, "description" for box text and "contents" holding its children. The Graphics2D g2
 * and the metrics itemFm are fields set during createChart and draw, so the drawing methods rely
 * on being reached from that call. Size, spacing, alignment, colour and title setters take effect
 * only if called before createChart.
 */
package com.pribedex.engine.mds.util;

import com.sun.image.codec.jpeg.JPEGCodec;
import com.sun.image.codec.jpeg.JPEGEncodeParam;
import com.sun.image.codec.jpeg.JPEGImageEncoder;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.GradientPaint;
import java.awt.Graphics2D;
import java.awt.Paint;
import java.awt.RenderingHints;
import java.awt.Shape;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;

import org.apache.log4j.Logger;
import org.dom4j.Document;
import org.dom4j.DocumentHelper;
import org.dom4j.Element;

public class MDSGraph
{
    private static Logger logger;

    /**
     * In HOR_DISPLAY levels run top to bottom with siblings side by side; VER_DISPLAY runs levels
     * left to right with siblings stacked.
     */
    public final static int HOR_DISPLAY = 0;
    public final static int VER_DISPLAY = 1;
    /**
     * Alignment values are bit flags: one horizontal flag (left, center, right) is ORed with one
     * vertical flag (top, middle, bottom) into alignMode.
     */
    public final static int ALIGN_LEFT = 0x01;
    public final static int ALIGN_CENTER = 0x02;
    public final static int ALIGN_RIGHT = 0x04;
    public final static int ALIGN_TOP = 0x08;
    public final static int ALIGN_MIDDLE = 0x10;
    public final static int ALIGN_BOTTOM = 0x20;

    private int alignMode = ALIGN_LEFT | ALIGN_TOP;
    private int displayMode = HOR_DISPLAY;

    public final static Font DEFAULT_FONT = new Font("宋体", Font.PLAIN, 14);
    public final static Font TITLE_FONT = new Font("楷体", Font.BOLD, 18);

    private String sql = "";
    private String title = "";

    /**
     * Starting canvas size; analysis may enlarge it to fit the tree unless the matching fixed flag
     * is set, but never shrinks it.
     */
    private int chartWidth = 400;
    private int chartHeight = 400;

    /**
     * Every node box has this size; drawItem shrinks the font, not the box, when text is too wide.
     */
    private int itemWidth = 60;
    private int itemHeight = 24;

    // 节点之间的间距
    private int BROTHER_NODE_SPACE = 15;
    /**
     * CHILD_NODE_SPACE separates levels and BROTHER_NODE_SPACE separates sibling spans; both feed
     * the size formulas in analysis and the layout in draw.
     */
    private int CHILD_NODE_SPACE = 30;

    // 画笔
    private Graphics2D g2 = null;

    // 项目字体属性
    private FontMetrics itemFm = null;

    private Element root = null;

    // 文档对象
    private Document doc = null;

    /**
     * createChart sets TITLE_HEIGHT to 0 when the title is hidden, and it stays 0 for this
     * instance afterwards.
     */
    private int TITLE_HEIGHT = 50; // 标题区域高度
    private int TOP_MARGIN = 15; // 上边空白
    private int LEFT_MARGIN = 15; // 左边空白

    private boolean showTitle = true; // 是否显示标题

    /**
     * @return the showTitle
     */
    public boolean isShowTitle()
    {
        return showTitle;
    }

    /**
     * @param showTitle
     *            the showTitle to set
     */
    public void setShowTitle(boolean showTitle)
    {
        this.showTitle = showTitle;
    }

    /**
     * When set, analysis keeps chartWidth as given even if the tree needs more, so wider parts
     * fall outside the image.
     */
    private boolean fixedWidth = false;

    private boolean fixedHeight = false;

    public void setFiexedWidth(boolean fixedWidth)
    {
        this.fixedWidth = fixedWidth;
    }

    public void setFiexedHeight(boolean fixedHeight)
    {
        this.fixedHeight = fixedHeight;
    }

    /**
     * VLevelCount is the number of entity levels and HLevelCount the number of leaves; analysis
     * writes both and draw reads them.
     */
    int VLevelCount = 0; // 树的总垂直高度

    int HLevelCount = 0; // 树的总水平长度

    /**
     * Keys are sid texts as filled by setItemColors; an entity whose sid has no entry is drawn in
     * black.
     */
    Map itemColorMap = new HashMap(); // 对象的颜色

    public MDSGraph()
    {
        this.doc = DocumentHelper.createDocument();
        this.root = this.doc.addElement("tree");
    }

    private void analysis()
    {
        VLevelCount = getTreeDepth(root);
        HLevelCount = getTreeWidth(root);

        // Example in HOR_DISPLAY with defaults, 3 leaves and 2 levels: w = (60+15)*3+15 = 240 and
        // h = 15+50+(24+30)*2 = 173, both under 400, so the 400x400 canvas stays.
        int w = chartWidth, h = chartHeight;
        if (this.getDisplayMode() == VER_DISPLAY)
        {
            w = (itemWidth + CHILD_NODE_SPACE) * VLevelCount + CHILD_NODE_SPACE;
            h = TOP_MARGIN + TITLE_HEIGHT
                    + (itemHeight + BROTHER_NODE_SPACE) * HLevelCount;
        }
        else
        {
            w = (itemWidth + BROTHER_NODE_SPACE) * HLevelCount
                    + BROTHER_NODE_SPACE;
            h = TOP_MARGIN + TITLE_HEIGHT
                    + (itemHeight + CHILD_NODE_SPACE) * VLevelCount;
        }

        // Growth only: a size already larger than needed is kept.
        if (w > this.chartWidth && !fixedWidth)
            this.chartWidth = w;

        if (h > this.chartHeight && !fixedHeight)
            this.chartHeight = h;
    }

    /**
     * 获取树的高度
     */
    private int getTreeDepth(Element elem)
    {
        // An element without entities gives 0, so a layer of leaf entities gives 1. Example: root
        // holds A whose contents hold B with no contents; B's null contents give 0, A's contents
        // give 1, root gives 2.
        int level = 0;
        if (elem == null)
            return level;

        List sons = elem.elements("entity");

        // 如果没有子菜单返回当前的层次
        if (sons.size() == 0)
            return level;

        // 取最大的层次
        for (int i = 0; i < sons.size(); i++)
        {
            int tmp = getTreeDepth(((Element) sons.get(i))
                    .element("contents"));
            if (tmp > level)
                level = tmp;
        }

        return level + 1;
    }

    /**
     * 计算树的宽度
     */
    private int getTreeWidth(Element elem)
    {
        // Counts leaves. A missing "contents", like an element with no entities, counts 1.
        // Layout widths depend on this value.
        int width = 0;

        // Example: entity A without contents plus entity B whose contents hold two leaves give 1 +
        // 2 = 3 slots.
        if (elem == null)
            return 1;

        List sons = elem.elements("entity");
        int num = sons.size();

        if (num == 0)
            return 1;

        for (int i = 0; i < num; i++)
        {
            Element tmp = (Element) sons.get(i);
            width += getTreeWidth(tmp.element("contents"));
        }

        return width;
    }

    /**
     * Order matters: drawTitle leaves g2 on the title font, so DEFAULT_FONT is set afterwards, and
     * itemFm must be assigned before any drawItem call measures text.
     */
    protected void draw()
    {
        // 创建画布
        Shape oldClip = g2.getClip();

        // The clip keeps drawing inside chartWidth by chartHeight; the previous clip is restored
        // at the end.
        g2.clip(new Rectangle2D.Double(0, 0, chartWidth, chartHeight));

        g2.setRenderingHint(RenderingHints.KEY_RENDERING,
                RenderingHints.VALUE_RENDER_QUALITY);
        g2.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING,
                RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
        g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING,
                RenderingHints.VALUE_ANTIALIAS_ON);

        // 清除画布
        g2.setColor(Color.WHITE);
        g2.fillRect(0, 0, chartWidth, chartHeight);
        g2.setColor(new Color(192, 192, 192));
        // The border sits one pixel inside the edge, hence the -1.
        g2.drawRect(0, 0, chartWidth - 1, chartHeight - 1);

        // 绘制标题
        if (this.isShowTitle())
            drawTitle();

        // 画出主题区域
        itemFm = g2.getFontMetrics(DEFAULT_FONT);
        g2.setFont(DEFAULT_FONT);

        int startX = LEFT_MARGIN, startY = TOP_MARGIN + TITLE_HEIGHT;
        // chartW and chartH are the tree's extent used for alignment. Example: chartWidth 400,
        // chartW 225: center gives startX 87, right gives 400-225-15 = 160; a tree wider than the
        // canvas gives a negative value that is clamped to LEFT_MARGIN, as startY is clamped to
        // just below the title.
        int chartW = 0, chartH = 0;

        if (this.getDisplayMode() == HOR_DISPLAY)
        {
            chartW = HLevelCount * (itemWidth + BROTHER_NODE_SPACE);
            chartH = VLevelCount * (itemHeight + CHILD_NODE_SPACE);
        }
        else
        {
            chartW = VLevelCount * (itemWidth + CHILD_NODE_SPACE);
            chartH = HLevelCount * (itemHeight + BROTHER_NODE_SPACE);
        }

        // 处理x轴坐标
        if ((this.getAlignMode() & ALIGN_CENTER) == ALIGN_CENTER)
            startX = (chartWidth - chartW) / 2;
        else if ((this.getAlignMode() & ALIGN_RIGHT) == ALIGN_RIGHT)
            startX = chartWidth - chartW - LEFT_MARGIN;

        // 如果X轴坐标超出了，则取默认值
        if (startX < LEFT_MARGIN)
            startX = LEFT_MARGIN;

        // 处理Y轴坐标
        if ((this.getAlignMode() & ALIGN_MIDDLE) == ALIGN_MIDDLE)
            startY = TOP_MARGIN + TITLE_HEIGHT
                    + (chartHeight - TOP_MARGIN - TITLE_HEIGHT - chartH) / 2;
        else if ((this.getAlignMode() & ALIGN_BOTTOM) == ALIGN_BOTTOM)
            startY = chartHeight - chartH;

        // 如果Y轴坐标超出了，则取默认值
        if (startY < TOP_MARGIN + TITLE_HEIGHT)
            startY = TOP_MARGIN + TITLE_HEIGHT;

        // Level 0 with parent -1,-1 marks the top entities, which get no connector line.
        if (this.getDisplayMode() == HOR_DISPLAY)
            drawHChart(root, startX, startY, -1, -1, 0);
        else
            this.drawVChart(root, startX, startY, -1, -1, 0);

        g2.setClip(oldClip);
    }

    protected void drawTitle()
    {
        g2.setColor(Color.BLACK);
        g2.setFont(TITLE_FONT);

        // 计算标题区域的坐标
        FontMetrics fm = g2.getFontMetrics();
        int titleWidth = fm.stringWidth(title);
        int fontHeight = fm.getHeight();

        int startX = (chartWidth - titleWidth) / 2;
        int startY = TOP_MARGIN + fontHeight;

        // 绘制标题及其下方的双横线
        g2.drawString(title, startX + 2, startY - 2);
        g2.drawLine(startX - 4, startY + 2, startX + titleWidth + 4, startY + 2);
        g2.drawLine(startX - 4, startY + 4, startX + titleWidth + 4, startY + 4);
    }

    /**
     * Lays out one sibling group left to right from startX: each entity owns a span as wide as its
     * leaf count in boxes, its box is centred in that span, and its children are laid out in the
     * same span one level lower. parentX and parentY are the bottom centre of the parent box,
     * where the connector starts.
     */
    private void drawHChart(Element elem, int startX, int startY,
            int parentX, int parentY, int level)
    {
        if (elem == null)
            return;

        List sons = elem.elements("entity");

        Color color = Color.BLACK;
        for (int i = 0; i < sons.size(); i++)
        {
            Element tmp = (Element) sons.get(i);

            int width = this.getTreeWidth(tmp.element("contents"));

            // Example: 3 leaves, itemWidth 60, spacing 15 give w = 180+30 = 210 and sx = startX +
            // 75; a leaf has width 1, so w = 60 and sx = startX.
            int w = width * itemWidth + (width - 1) * this.BROTHER_NODE_SPACE;

            int sx = startX + (w - itemWidth) / 2;
            int sy = startY;

            if (this.itemColorMap.containsKey(tmp.elementText("sid")))
            {
                color = (Color) this.itemColorMap.get(tmp.elementText("sid"));
            }
            else
            {
                color = Color.BLACK;
            }

            drawItem(tmp.elementText("description"), sx, sy, this.itemWidth,
                    this.itemHeight, color);

            // 首先拟合折线，在算出每个结点的坐标之后，坐标已经确定
            if (level > 0)
            {
                drawLinkLine(parentX, parentY, sx + itemWidth / 2, sy, false, 0);
            }

            // 子节点的x坐标开始位置是startX
            drawHChart(tmp.element("contents"), startX, startY + itemHeight
                    + CHILD_NODE_SPACE, sx + this.itemWidth / 2, sy
                    + this.itemHeight, level + 1);

            // The next sibling's span starts after this span and one gap, so spans never overlap.
            startX = startX + w + BROTHER_NODE_SPACE;
        }
    }

    /**
     * Mirror of drawHChart with axes swapped: spans stack downward sized by leaf count times
     * itemHeight, each box is drawn at x = startX and centred vertically in its span, and children
     * start itemWidth plus CHILD_NODE_SPACE to the right, anchored at the parent box's right
     * middle.
     */
    private void drawVChart(Element elem, int startX, int startY,
            int parentX, int parentY, int level)
    {
        if (elem == null)
            return;

        List sons = elem.elements("entity");

        Color color = Color.BLACK;
        int width = 0;
        for (int i = 0; i < sons.size(); i++)
        {
            Element tmp = (Element) sons.get(i);

            int num = this.getTreeWidth(tmp.element("contents"));

            // Example: 2 leaves, itemHeight 24, spacing 15 give w = 48+15 = 63 and sy = startY +
            // 19, since 39/2 truncates.
            int w = num * itemHeight + (num - 1) * this.BROTHER_NODE_SPACE;

            int sx = startX + this.itemWidth + CHILD_NODE_SPACE;
            int sy = startY + (w - itemHeight) / 2;
            width = this.itemWidth;

            if (this.itemColorMap.containsKey(tmp.elementText("sid")))
            {
                color = (Color) this.itemColorMap.get(tmp.elementText("sid"));
            }
            else
            {
                color = Color.BLACK;
            }

            drawItem(tmp.elementText("description"), startX, sy, this.itemWidth,
                    this.itemHeight, color);

            // 首先拟合折线，在算出每个结点的坐标之后，坐标已经确定

            if (level > 0)
            {
                // lineOri 1 draws horizontal, vertical, horizontal, matching levels laid side by
                // side.
                drawLinkLine(parentX, parentY, startX, sy + itemHeight / 2,
                        false, 1);
            }

            // 子节点的x坐标开始位置是startX
            drawVChart(tmp.element("contents"), startX + width
                    + CHILD_NODE_SPACE, startY, startX + width, sy
                    + itemHeight / 2, level + 1);

            startY = startY + w + BROTHER_NODE_SPACE;
        }
    }

    /**
     * 画折线，在横竖两种方式下看上去都是一样的
     * 
     * @param startX 起始x坐标
     * @param startY 起始y坐标
     * @param endX 结束x坐标
     * @param endY 结束y坐标
     * @param diagonal 是否经中点画斜线
     * @param lineOri 0：先竖后横再竖；其他：先横后竖再横
     */
    protected void drawLinkLine(int startX, int startY, int endX, int endY,
            boolean diagonal, int lineOri)
    {
        // Example with lineOri 0 from (100,50) to (40,100): midY = 75, so the path runs down to
        // (100,75), across to (40,75), down to (40,100). Both callers pass diagonal false.
        int midY = startY + (endY - startY) / 2;
        int midX = startX + (endX - startX) / 2;

        // 斜线
        if (diagonal)
        {
            g2.drawLine(startX, startY, midX, midY);
            g2.drawLine(midX, midY, endX, endY);
        }
        else if (lineOri == 0)
        {
            g2.drawLine(startX, startY, startX, midY);
            g2.drawLine(startX, midY, endX, midY);
            g2.drawLine(endX, midY, endX, endY);
        }
        else
        {
            g2.drawLine(startX, startY, midX, startY);
            g2.drawLine(midX, startY, midX, endY);
            g2.drawLine(midX, endY, endX, endY);
        }
    }

    /**
     * 绘制图中的一个项目
     */
    protected void drawItem(String text, int x, int y, int w, int h, Color fg)
    {
        // 取最长的一行，如果超出当前方块的宽度则逐步缩小字体
        String[] sarray = text.split("\n");
        String tmp = sarray[0];

        // The longest line is judged by getBytes length in the platform default charset, so a
        // multi-byte character weighs more than a single-byte one.
        for (int i = 1; i < sarray.length; i++)
        {
            if (sarray[i].getBytes().length > tmp.getBytes().length)
            {
                tmp = sarray[i];
            }
        }

        // Initial width comes from itemFm, measured for DEFAULT_FONT in draw, which is g2's font
        // on entry.
        float sw = itemFm.stringWidth(tmp);
        float fh = itemFm.getHeight();

        Font font = g2.getFont();
        Font tmpFont = font;

        // Shrinks one point at a time while text is too wide, stopping at size 8, or sooner once
        // the line fits and all lines, each with 2 pixels of leading, fit inside the box height.
        while (w < sw && tmpFont.getSize() > 8)
        {
            tmpFont = tmpFont.deriveFont(Font.PLAIN, tmpFont.getSize() - 1);
            FontMetrics fm = g2.getFontMetrics(tmpFont);
            sw = fm.stringWidth(tmp);
            fh = fm.getHeight();
            if (w > sw && (fh + 2) * sarray.length < h)
                break;
        }
        
        // Example: w 60 and sw 40 give startX = x + 10.
        float startX = x + (w - sw) / 2;

        g2.setFont(tmpFont);
        
        // Text still wider than the box at size 8 is centred on it and overflows both sides
        // equally.
        if (w < sw)
        {
            startX = x - (sw - w) / 2;
        }

        // Example: h 24, one line with fh 17 gives startY = y + 3.5.
        float startY = y + (h - fh * sarray.length) / 2;

        g2.drawRect(x, y, w, h);

        // 设置颜色为梯度变色
        Paint paint = g2.getPaint();
        // The gradient runs from light blue at the top-left to white at the bottom-right; the fill
        // is inset one pixel so the border stays visible.
        GradientPaint gp = new GradientPaint(x, y, new Color(200, 200, 255), x
                + w, y + h, Color.white);

        g2.setPaint(gp);

        g2.fillRect(x + 1, y + 1, w - 1, h - 1);
        g2.setPaint(fg);
        g2.setColor(fg);

        for (int i = 0; i < sarray.length; i++)
        {
            g2.drawString(sarray[i], startX + 2, startY + fh * (1 + i) - 2);
        }

        // Paint and font are restored so every box starts from the same state.
        g2.setPaint(paint);

        g2.setFont(font);

    }

    public String getTitle()
    {
        return title;
    }

    public void setTitle(String title)
    {
        this.title = title;
    }

    /**
     * 创建图表
     * 
     * @param out
     * @throws Exception
     */
    public void createChart(OutputStream out) throws Exception
    {
        // Order matters: TITLE_HEIGHT is adjusted before analysis reads it, the document is filled
        // before it is measured, and analysis runs before the image is allocated because it sets
        // chartWidth and chartHeight.
        if (!isShowTitle())
        {
            this.TITLE_HEIGHT = 0;
        }

        // 先创建树结构
        MDSSimpleTree sTree = new MDSSimpleTree(sql);

        // Layout and drawing read only the document filled here, starting from the tree's root
        // node.
        sTree.createTree(root, sTree.getRootNode());

        // 进行统计分析
        analysis();

        // 输出树的结构由上到下
        BufferedImage image = new BufferedImage(this.chartWidth,
                this.chartHeight, BufferedImage.TYPE_INT_RGB);

        g2 = image.createGraphics();

        // 绘制树图
        draw();

        // Releasing the graphics context leaves the pixels in image for encoding.
        g2.dispose();

        JPEGImageEncoder encoder = JPEGCodec.createJPEGEncoder(out);
        JPEGEncodeParam param = encoder.getDefaultJPEGEncodeParam(image);

        // Quality 1.0 is the highest JPEG setting; the true argument forces baseline encoding.
        param.setQuality(1.0f, true);

        encoder.encode(image, param);
    }

    public void setSql(String sql)
    {
        this.sql = sql;
    }

    public void setChartSize(int chartWidth, int chartHeight)
    {
        this.chartWidth = chartWidth;
        this.chartHeight = chartHeight;
    }

    public void setItemSize(int itemWidth, int itemHeight)
    {
        this.itemWidth = itemWidth;
        this.itemHeight = itemHeight;
    }

    public void setNodeSpace(int childSpace, int brotherSpace)
    {
        // The argument order is level spacing first, then sibling spacing.
        this.CHILD_NODE_SPACE = childSpace;
        this.BROTHER_NODE_SPACE = brotherSpace;
    }

    /**
     * @return the displayMode
     */
    public int getDisplayMode()
    {
        return displayMode;
    }

    /**
     * @param displayMode
     *            the displayMode to set
     */
    public void setDisplayMode(int displayMode)
    {
        this.displayMode = displayMode;
    }

    /**
     * @return the alignMode
     */
    public int getAlignMode()
    {
        return alignMode;
    }

    /**
     * @param alignMode
     *            the alignMode to set
     */
    public void setAlignMode(int alignMode)
    {
        this.alignMode = alignMode;
    }

    public void setAlignMode(String alignMode)
    {
        // An empty string leaves the LEFT|TOP default set here.
        this.alignMode = MDSGraph.ALIGN_LEFT | MDSGraph.ALIGN_TOP;

        if (alignMode.length() == 0)
            return;

        // The first character picks the horizontal flag and the second the vertical flag; an
        // unrecognised character falls back to LEFT or TOP, and a missing second character counts
        // as "中". Example: "右" alone gives RIGHT|MIDDLE.
        String h = alignMode.substring(0, 1);
        String v = "中";
        if (alignMode.length() > 1)
            v = alignMode.substring(1, 2);

        if (h.equals("左"))
        {
            this.alignMode = MDSGraph.ALIGN_LEFT;
        }
        else if (h.equals("中"))
        {
            this.alignMode = MDSGraph.ALIGN_CENTER;
        }
        else if (h.equals("右"))
        {
            this.alignMode = MDSGraph.ALIGN_RIGHT;
        }
        else
        {
            this.alignMode = MDSGraph.ALIGN_LEFT;
        }

        if (v.equals("上"))
        {
            this.alignMode |= MDSGraph.ALIGN_TOP;
        }
        else if (v.equals("中"))
        {
            this.alignMode |= MDSGraph.ALIGN_MIDDLE;
        }
        else if (v.equals("下"))
        {
            this.alignMode |= MDSGraph.ALIGN_BOTTOM;
        }
        else
        {
            this.alignMode |= MDSGraph.ALIGN_TOP;
        }

    }

    public void setItemColors(String colorList)
    {
        // Clearing first means each call replaces all previous colours.
        this.itemColorMap.clear();

        if (colorList.length() > 0)
        {
            // Expected format is "sid,hex" pairs separated by semicolons; a pair with fewer than
            // two comma parts is skipped, extra parts are ignored, and a repeated sid keeps its
            // last colour.
            StringTokenizer st = new StringTokenizer(colorList, ";");

            Map tmpMap = null;

            String key = "";
            String value = "";

            if (st.countTokens() > 0)
            {
                while (st.hasMoreTokens())
                {
                    String colors = st.nextToken().trim();

                    if (colors.length() > 0)
                    {
                        StringTokenizer st1 = new StringTokenizer(colors, ",");
                        if (st1.countTokens() >= 2)
                        {
                            // 取得项目编号
                            key = st1.nextToken();

                            // 取得颜色
                            value = st1.nextToken();

                            Color c = Color.BLACK;

                            try
                            {
                                // The hex is read as RGB: "A1,FF0000" maps sid A1 to
                                // Color(0xFF0000). Key and value are not trimmed, so "A1, FF0000"
                                // fails to parse and falls back to black.
                                c = new Color(Integer.parseInt(value, 16));
                            }
                            catch (Exception e)
                            {
                                e = null;
                                c = Color.BLACK;
                            }

                            this.itemColorMap.put(key, c);
                        }
                    }
                }
            }
        }

    }

}
