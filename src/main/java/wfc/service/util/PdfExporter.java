/*
 * Fills a PDF form template and writes the result. A PdfReader reads the template, init wraps it
 * in a PdfStamper over the output stream, and all field methods share the AcroFields taken from
 * that stamper. Checkbox fields are set directly; text fields are blanked and their value drawn
 * into the field box, in a font sized to fit between the configured minimum and maximum. Fonts
 * come from a static registry filled at class load, and close must be called last to flatten the
 * form and finish the output.
 */
package wfc.service.util;

import com.itextpdf.text.DocumentException;
import com.itextpdf.text.Element;
import com.itextpdf.text.ExceptionConverter;
import com.itextpdf.text.Font;
import com.itextpdf.text.Image;
import com.itextpdf.text.Paragraph;
import com.itextpdf.text.Rectangle;
import com.itextpdf.text.pdf.AcroFields;
import com.itextpdf.text.pdf.BaseFont;
import com.itextpdf.text.pdf.ColumnText;
import com.itextpdf.text.pdf.PdfContentByte;
import com.itextpdf.text.pdf.PdfName;
import com.itextpdf.text.pdf.PdfNumber;
import com.itextpdf.text.pdf.PdfObject;
import com.itextpdf.text.pdf.PdfPCell;
import com.itextpdf.text.pdf.PdfPTable;
import com.itextpdf.text.pdf.PdfReader;
import com.itextpdf.text.pdf.PdfStamper;

import java.awt.image.BufferedImage;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import wfc.service.exception.InnerException;
import wfc.service.log.Log;

/**
 * PDF填值导出器
 *
 * @造成破坏: 无
 * @推荐使用: 设置值的时候, 多用setFieldValues()批量进行.<br/>
 * 函数能链式调用的都支持链式调用.
 */
public class PdfExporter implements Closeable {
    /**
     * @无 图片起点枚举
     */
    public enum ImageAlign {
        /**
         * Chooses which corner of page 1 addImage places the image in.
         */
        LEFT_TOP, LEFT_BOTTOM, RIGHT_TOP, RIGHT_BOTTOM
    }

    /**
     * 构造函数
     *
     * @param is 输入流
     * @param os 输出流
     * @throws IOException
     * @throws DocumentException
     */
    public PdfExporter(InputStream is, OutputStream os) throws IOException, DocumentException {
        // 当 is 为 FileInputStream 的时候 , 可以使用 性能更好的一种方式。
        if (is instanceof FileInputStream) {
            FileInputStream fis = (FileInputStream) is;
            // A file stream is read through its channel as random access rather than read in full;
            // the null is the owner password, so none is supplied.
            reader = new com.itextpdf.text.pdf.PdfReader(new com.itextpdf.text.pdf.RandomAccessFileOrArray(new com.itextpdf.text.io.FileChannelRandomAccessSource(
                    fis.getChannel()
            )), null);
        } else {
            reader = new PdfReader(is);
        }
        init(os);
    }

    /**
     * 构造函数
     *
     * @param templateFileName 模板文件名
     * @param destFileName     目标文件名
     * @throws IOException
     * @throws DocumentException
     */
    public PdfExporter(String templateFileName, String destFileName) throws IOException, DocumentException {
        reader = new PdfReader(templateFileName);
        // The output file is opened here and written through the stamper until close.
        init(new BufferedOutputStream(new FileOutputStream(destFileName)));
    }

    /**
     * 添加图片到第一页固定的位置(包括LEFT_TOP, LEFT_BOTTOM, RIGHT_TOP, RIGHT_BOTTOM)
     *
     * @param image      图片
     * @param imageAlign 位置枚举
     */
    public void addImage(BufferedImage image, ImageAlign imageAlign) {

        try {
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            javax.imageio.ImageIO.write(image, "png", baos);
            byte[] bytes = baos.toByteArray();
            Image img = Image.getInstance(bytes);
            float x = 0, y = 0;
            // PDF coordinates start at the bottom left, so only the top alignments need a y offset
            // and only the right ones an x offset, with image pixels taken as points. On an
            // 842-high page with a 100-pixel-tall image, LEFT_TOP gives y 742 and LEFT_BOTTOM
            // gives y 0.
            if (imageAlign == ImageAlign.RIGHT_TOP || imageAlign == ImageAlign.LEFT_TOP) {
                y = stamper.getReader().getPageSize(1).getHeight() - image.getHeight();
            }
            if (imageAlign == ImageAlign.RIGHT_TOP || imageAlign == ImageAlign.RIGHT_BOTTOM) {
                x = stamper.getReader().getPageSize(1).getWidth() - image.getWidth();
            }
            img.setAbsolutePosition(x, y);
            // Drawn on the over content, so it sits above the page's existing content.
            stamper.getOverContent(1).addImage(img);
        } catch (IOException e) {
            //需要在外部添加try-catch, 改造成运行时异常
            throw new InnerException(e);
        } catch (DocumentException e) {
            throw new InnerException(e);
        }
    }

    /**
     * 添加图片, 由于接口设计是以左上为原点, 但是PDF坐标以左下为原点.<br/>
     * 所以这里做个转化.
     *
     * @param image 图片
     * @param x     横坐标
     * @param y     纵坐标(以左上为原点)
     */
    public void addImage(BufferedImage image, float x, float y) {

        try {
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            javax.imageio.ImageIO.write(image, "png", baos);
            byte[] bytes = baos.toByteArray();
            Image img = Image.getInstance(bytes);
            // For example, page height 842, y 50 and image height 100 give a PDF y of 692, the
            // image's bottom edge.
            y = stamper.getReader().getPageSize(1).getHeight() - y - image.getHeight();
            img.setAbsolutePosition(x, y);
            stamper.getOverContent(1).addImage(img);
        } catch (IOException e) {
            //需要在外部添加try-catch, 改造成运行时异常
            throw new InnerException(e);
        } catch (DocumentException e) {
            throw new InnerException(e);
        }
    }

    /*
     * 关闭资源
     */
    public void close() throws IOException {
        try {
            // Flattening before close turns the fields and drawn values into fixed page content;
            // the reader is closed even if the stamper fails, and a DocumentException comes back
            // as an IOException.
            stamper.setFormFlattening(true);
            stamper.close();
        } catch (DocumentException e) {
            throw new IOException(e);
        } finally {
            reader.close();
        }
    }

    /**
     * 返回定义在PDF中的域名称
     *
     * @return 域名称集合
     */
    public OrderedHashSet<String> getFieldNames() {
        // Names are added in the iteration order of the field map.
        OrderedHashSet<String> fieldNames = new OrderedHashSet<>();
        Map<String, AcroFields.Item> fieldMap = fields.getFields();
        for (Map.Entry<String, AcroFields.Item> entry : fieldMap.entrySet()) {
            fieldNames.add(entry.getKey());
        }
        return fieldNames;
    }

    public BaseFont getFont() {
        return font;
    }

    public int getHorizontalAlign() {
        return horizontalAlign;
    }

    /**
     * 字体最大值
     *
     * @return 字段最大值
     */
    public float getMaxFontSize() {
        return this.maxFontSize;
    }

    /**
     * 字体最小值
     *
     * @return 字段最小值
     */
    public float getMinFontSize() {
        return this.minFontSize;
    }

    public int getVerticalAlign() {
        return verticalAlign;
    }

    /**
     * 设置域内容
     *
     * @param fieldName 域名称
     * @param value     填入域中的文本
     * @throws IOException
     * @throws DocumentException
     */
    public PdfExporter setFieldValue(String fieldName, String value) throws IOException, DocumentException {
        // Falls back to the default horizontal font when the font is null, as after setFont with
        // an unregistered key.
        if (font == null) {
            font = fonts.get(FONT_DEFAULT_1);
        }
        AcroFields.Item item = fields.getFieldItem(fieldName);
        if (item == null) {
            throw new NullPointerException("Cannot find field by name " + fieldName);
        }
        stamper.getWriter();

        int type = fields.getFieldType(fieldName);
        // Only checkbox and text fields are handled; other field types pass through unchanged.
        switch (type) {
            case AcroFields.FIELD_TYPE_CHECKBOX: {
                fields.setField(fieldName, value);
            }
            break;
            case AcroFields.FIELD_TYPE_TEXT: {
                // 先清空域值, 再在域的位置绘制文本
                fields.setField(fieldName, " ");

                int fieldPage = 1;
                Rectangle rec = null;
                List<AcroFields.FieldPosition> poses = fields.getFieldPositions(fieldName);
                // Only the first widget position is used: its page and rectangle decide where the
                // value is drawn.
                for (AcroFields.FieldPosition pos : poses) {
                    fieldPage = pos.page;
                    rec = pos.position;
                    break;
                }

                int horizontalAlign = this.horizontalAlign;
                try {
                    // The widget's /Q entry overrides the configured horizontal alignment; its
                    // values 0, 1 and 2 for left, centre and right match Element.ALIGN_LEFT,
                    // ALIGN_CENTER and ALIGN_RIGHT. Any failure reading it is logged at debug
                    // level and the configured value is kept.
                    PdfObject pdfObject = item.getWidget(0).get(PdfName.Q);
                    if (pdfObject instanceof PdfNumber) {
                        horizontalAlign = ((PdfNumber) pdfObject).intValue();
                    }
                } catch (Exception e) {
                    Log.debug(e);
                }

                PdfContentByte cb = stamper.getOverContent(fieldPage);
                replaceTextFieldValue(cb, rec, value, horizontalAlign);
                break;
            }
        }
        return this;
    }

    /**
     * 批量填域
     *
     * @param data 待填域
     * @return 返回当前
     * @throws IOException
     * @throws DocumentException
     */
    public PdfExporter setFieldValues(Map<String, String> data) throws IOException, DocumentException {
        // Fields are set in the map's iteration order; a missing field throws and leaves the
        // fields before it already set.
        for (Map.Entry<String, String> entry : data.entrySet()) {
            setFieldValue(entry.getKey(), entry.getValue());
        }
        return this;
    }

    /**
     * 设置字体
     *
     * @param font 字体
     * @return 链式调用
     */
    public PdfExporter setFont(BaseFont font) {
        this.font = font;
        return this;
    }

    /**
     * 设置字体
     *
     * @param fontKey 注册时的字体key
     * @return 链式调用
     */
    public PdfExporter setFont(String fontKey) {
        // An unknown key makes the font null, which setFieldValue then replaces with the default.
        this.font = fonts.get(fontKey);
        return this;
    }

    /**
     * @param horizontalAlign the horizontalAlign to set
     */
    public PdfExporter setHorizontalAlign(int horizontalAlign) {
        this.horizontalAlign = horizontalAlign;
        return this;
    }

    /**
     * 设置字体最大值
     *
     * @param maxFontSize 字体大小
     * @return 链式调用
     */
    public PdfExporter setMaxFontSize(float maxFontSize) {
        this.maxFontSize = maxFontSize;
        return this;
    }

    /**
     * 设置字体最小值
     *
     * @param minFontSize 字体大小
     * @return 链式调用
     */
    public PdfExporter setMinFontSize(float minFontSize) {
        this.minFontSize = minFontSize;
        return this;
    }


    /**
     * @param verticalAlign the verticalAlign to set
     */
    public PdfExporter setVerticalAlign(int verticalAlign) {
        this.verticalAlign = verticalAlign;
        return this;
    }

    /*
     * 初始化stamper和相关值
     */
    protected void init(OutputStream os) throws DocumentException, IOException {
        // Each constructor calls this once, after reader is set, because every other method relies
        // on stamper and fields.
        stamper = new PdfStamper(reader, os);
        fields = stamper.getAcroFields();
    }

    /*
	     * 替换域内容
	     */
    protected void replaceTextFieldValue(PdfContentByte canvas, Rectangle rec, String text, int horizontalAlign) {
        // saveState and restoreState keep graphics state changes made while drawing from reaching
        // later drawing on the same page content.
        canvas.saveState();
        ColumnText ct = new ColumnText(canvas);// 分栏模式

        ct.setSimpleColumn(rec);

        // fitText returns the largest size up to maxFontSize at which the text fits the rectangle;
        // a result at or below minFontSize is raised to it. With max 12, a fitted 6 and min 8, the
        // text is drawn at 8 even if it then overflows; the default minimum of -1 leaves the
        // fitted size as is.
        float computedFontSize = ColumnText.fitText(new Font(font), text, rec, maxFontSize, 0);
        if (computedFontSize <= minFontSize) {
            computedFontSize = minFontSize;
        }

        Paragraph p1 = new Paragraph(text, new Font(font, computedFontSize));

        // A one-cell table exactly as wide and as high as the field, with no border or padding,
        // lets the cell's horizontal and vertical alignment place the text inside the field box.
        PdfPTable table = new PdfPTable(1);// pdfptable 固定表格
        table.setSpacingBefore(0.0f);
        table.setSpacingAfter(0.0f);
        table.setTotalWidth(rec.getWidth());
        table.setLockedWidth(true);

        PdfPCell cell = new PdfPCell(p1);
        cell.setBorder(0);
        cell.setPadding(0.0f);

        cell.setVerticalAlignment(verticalAlign);
        cell.setHorizontalAlignment(horizontalAlign);
        cell.setFixedHeight(rec.getHeight());
        table.addCell(cell);
        ct.addElement(table);
        try {
            ct.go();
        } catch (DocumentException e) {
            throw new ExceptionConverter(e);
        }
        canvas.restoreState();
    }

    /**
     * Instance initialisers run after the static block, so this reads the default font already
     * registered, or null if registration failed.
     */
    private BaseFont font = fonts.get(FONT_DEFAULT_1);
    private PdfReader reader;
    private PdfStamper stamper;
    private AcroFields fields;
    /**
     * 最大字体
     */
    private float maxFontSize = 12, minFontSize = -1;

    /**
     * 水平对齐方式，参考com.itextpdf.text.Element
     */
    private int horizontalAlign = Element.ALIGN_LEFT;
    /**
     * 垂直对齐方式，参考在com.itextpdf.text.Element
     */
    private int verticalAlign = Element.ALIGN_MIDDLE;

    /**
     * 添加字体（可能存在文件找不到的异常）, 为启动时全局添加好的字体.
     *
     * @param key      字体key
     * @param fontName 字体名称
     * @param encoding 字体编码
     * @throws DocumentException
     * @throws IOException
     */
    public static void addFont(String key, String fontName, String encoding) throws DocumentException, IOException {
        // Registering again under an existing key replaces the earlier font; fonts are embedded in
        // the output.
        fonts.put(key, BaseFont.createFont(fontName, encoding, BaseFont.EMBEDDED));
    }

    /**
     * 初始化静态字体
     */
    protected static void initFonts() {
        // If a font fails, the error is logged and that key and any later ones stay unregistered,
        // so fonts.get returns null for them.
        try {
            // 默认的横版字体
            PdfExporter.addFont(FONT_DEFAULT_1, "STSong-Light", "UniGB-UCS2-H");
            // 默认的竖版字体
            PdfExporter.addFont(FONT_DEFAULT_2, "STSongStd-Light", "UniGB-UCS2-V");

        } catch (Exception e) {
            Log.error("初始化pdf默认字体失败！");
            e.printStackTrace();
        }
    }

    /**
     * Static fields initialise in textual order, so this map exists before the static block below
     * calls initFonts once at class load; all instances share it.
     */
    private static Map<String, BaseFont> fonts = new HashMap<>();

    /**
     * 默认字体1，横版
     */
    public static final String FONT_DEFAULT_1 = "FONT_DEFAULT_1";
    /**
     * 默认字体2，竖版
     */
    public static final String FONT_DEFAULT_2 = "FONT_DEFAULT_2";

    static {
        initFonts();
    }

}
