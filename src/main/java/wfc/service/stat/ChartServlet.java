/*
 * Renders a statistic as a PNG image written straight to the HTTP response. service reads the
 * chart type, title and size from request parameters, gets a StatData tree from
 * StatWebImpl.stat(request) and copies its items into a JFreeChart dataset. It then builds a pie,
 * bar or line chart, applies the shared palette, background and font, and streams the image. The
 * static fields hold styling shared by every request; the palette is filled once in the static
 * block. A chart_type other than pie, pie3d, bar, bar3d, line or multiline writes no image, and
 * only the content type and header are set.
 */
package wfc.service.stat;

import java.awt.Color;
import java.awt.Font;
import java.io.IOException;
import java.io.OutputStream;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.jfree.chart.ChartFactory;
import org.jfree.chart.ChartUtilities;
import org.jfree.chart.JFreeChart;
import org.jfree.chart.axis.CategoryAxis;
import org.jfree.chart.axis.CategoryLabelPositions;
import org.jfree.chart.axis.ValueAxis;
import org.jfree.chart.labels.StandardCategoryItemLabelGenerator;
import org.jfree.chart.labels.StandardPieSectionLabelGenerator;
import org.jfree.chart.plot.CategoryPlot;
import org.jfree.chart.plot.PiePlot;
import org.jfree.chart.plot.PlotOrientation;
import org.jfree.chart.renderer.category.BarRenderer;
import org.jfree.chart.renderer.category.LineAndShapeRenderer;
import org.jfree.chart.title.LegendTitle;
import org.jfree.data.category.DefaultCategoryDataset;
import org.jfree.data.general.DefaultPieDataset;

import wfc.service.util.StringHelper;

public class ChartServlet extends HttpServlet
{
    private static final String CONTENT_TYPE = "image/png; charset=GBK";
    /**
     * Ten-entry palette filled in the static initializer; pie sections and bar series both index
     * into it, so its length of 10 is the size of the colour cycle.
     */
    private static final Color[] color = new Color[10];
    private static final Color bgColor = Color.white;
    /**
     * Applied to legend items, pie labels and axis tick labels, so non-Latin item names render
     * with a font that can draw them.
     */
    private static final Font font = new Font("宋体", Font.PLAIN, 13);
    /**
     * Shown by the plot in place of the chart when the dataset holds no items.
     */
    private static final String noMessageInfo = "没有可统计的数据项！";
    /**
     * Fallback size in pixels, used only when chart_width or chart_height is absent from the
     * request.
     */
    private static final int defalutWidth = 300;
    private static final int defalutHeight = 200;
    private static final int maxSize = 2000; // 宽、高的上限，过大的图片会耗尽内存

    static
    {
        color[0] = new Color(255, 255, 204);
        color[1] = new Color(255, 230, 255);
        color[2] = new Color(134, 255, 255);
        color[3] = new Color(212, 203, 235);
        color[4] = new Color(255, 153, 153);
        color[5] = new Color(231, 213, 208);
        color[6] = new Color(255, 149, 202);
        color[7] = new Color(102, 255, 204);
        color[8] = new Color(181, 235, 252);
        color[9] = new Color(255, 187, 153);
    }

    public ChartServlet()
    {
    }

    /**
     * Handles every HTTP method the same way. Headers are set before the output stream is taken so
     * the PNG is served inline. The statistic is computed by StatWebImpl from this same request,
     * so the request's other parameters choose the data.
     */
    public void service(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException
    {
        response.setContentType(CONTENT_TYPE);
        response.setHeader("Content-disposition", "inline; filename=result.png");
        String chartName = request.getParameter("chart_name");
        String chartType = request.getParameter("chart_type");
        String chartWidth = request.getParameter("chart_width");
        String chartHeight = request.getParameter("chart_height");
        // A missing parameter falls back to the default, and a present one is capped at maxSize:
        // chart_width=5000 gives 2000, while 640 stays 640. Text that is not an integer makes
        // Integer.parseInt throw NumberFormatException before anything is written.
        int width = chartWidth == null ? defalutWidth : Math.min(Integer.parseInt(chartWidth), maxSize);
        int height = chartHeight == null ? defalutHeight : Math.min(Integer.parseInt(chartHeight), maxSize);
        OutputStream os = response.getOutputStream();
        StatWebImpl swi = new StatWebImpl();
        StatData sd = swi.stat(request);
        if ("pie".equals(chartType) || "pie3d".equals(chartType))
        {
            DefaultPieDataset pieDataset = new DefaultPieDataset();
            StatDataItem sdi;
            // Only the top level of the tree is charted: each item becomes one slice keyed by its
            // name passed through StringHelper.filterNull, and items are read by index from the
            // ordered map.
            for (int i = 0; i < sd.statDataItemMap.size(); i++)
            {
                sdi = (StatDataItem) sd.statDataItemMap.get(i);
                pieDataset.setValue(StringHelper.filterNull(sdi.name), sdi.value);
            }
            JFreeChart chart;
            // The three flags turn on the legend and tooltips but not URLs; pie gives a flat chart
            // and pie3d a 3D one.
            if ("pie".equals(chartType))
            {
                chart = ChartFactory.createPieChart(chartName, pieDataset, true, true, false);
            }
            else
            {
                chart = ChartFactory.createPieChart3D(chartName, pieDataset, true, true, false);
            }

            LegendTitle legend = chart.getLegend();
            legend.setItemFont(font);

            PiePlot piePlot = (PiePlot) chart.getPlot();
            // Sets section index i*10+j to color[j], so across the loop every index from 0 to
            // size*10-1 gets color[index % 10]; for example, the 14th slice, index 13, gets
            // color[3].
            for (int i = 0; i< sd.statDataItemMap.size(); i++)
            {
                for (int j = 0; j < color.length; j++)
                {
                    piePlot.setSectionPaint(i * 10 + j, color[j]);
                }
            }
            piePlot.setBackgroundPaint(bgColor);
            piePlot.setNoDataMessage(noMessageInfo);
            piePlot.setStartAngle(290D);
            piePlot.setLabelFont(font);
            piePlot.setLabelGap(0.02D);
            // Only the flat pie is forced round; the 3D pie may stretch to the image's
            // proportions.
            piePlot.setCircular("pie".equals(chartType));
            // {1} is the section value and {2} its percentage, so a label reads like 25 (50%).
            piePlot.setLabelGenerator(new StandardPieSectionLabelGenerator("{1} ({2})"));
            ChartUtilities.writeChartAsPNG(os, chart, width, height);
        }
        else if ("bar".equals(chartType) || "bar3d".equals(chartType))
        {
            DefaultCategoryDataset categoryDataset = new DefaultCategoryDataset();
            StatDataItem sdi;
            // Each item becomes its own series under the single empty category, so bars sit side
            // by side and the legend names them; series past the tenth get no palette colour here.
            for (int i = 0; i < sd.statDataItemMap.size(); i++)
            {
                sdi = (StatDataItem) sd.statDataItemMap.get(i);
                categoryDataset.setValue(sdi.value, sdi.name, "");
            }
            JFreeChart chart;
            if ("bar".equals(chartType))
            {
                // There is no domain axis label, and the range axis label is empty.
                chart = ChartFactory.createBarChart(chartName, null, "", categoryDataset, PlotOrientation.VERTICAL, true, true, false);
            }
            else
            {
                chart = ChartFactory.createBarChart3D(chartName, null, "", categoryDataset, PlotOrientation.VERTICAL, true, true, false);
            }
            LegendTitle legend = chart.getLegend();
            legend.setItemFont(font);
            CategoryPlot categoryPlot = chart.getCategoryPlot();
            categoryPlot.setBackgroundPaint(bgColor);
            categoryPlot.setNoDataMessage(noMessageInfo);
            // The cast relies on both bar factories installing a BarRenderer, or a subclass, on
            // the plot.
            BarRenderer renderer = (BarRenderer)categoryPlot.getRenderer();
            for (int i = 0; i < color.length; i++)
            {
                renderer.setSeriesPaint(i, color[i]);
            }

            // Each bar shows its value; the 15% upper margin below leaves headroom so the tallest
            // label is not clipped.
            renderer.setBaseItemLabelsVisible(true);
            renderer.setBaseItemLabelGenerator(new StandardCategoryItemLabelGenerator());

            ValueAxis valueAxis = categoryPlot.getRangeAxis();
            valueAxis.setUpperMargin(0.15D);
            valueAxis.setTickLabelFont(font);
            ChartUtilities.writeChartAsPNG(os, chart, width, height);
        }
        else if ("line".equals(chartType) || "multiline".equals(chartType))
        {
            DefaultCategoryDataset categoryDataset = new DefaultCategoryDataset();
            StatDataItem sdi;
            StatDataItem sdi2;
            // For line there is one unnamed series whose categories are the top-level item names.
            // For multiline each top-level item is a series and its children are the categories,
            // so item A with children Jan and Feb plots a line A over Jan and Feb.
            for (int i = 0; i < sd.statDataItemMap.size(); i++)
            {
                sdi = (StatDataItem) sd.statDataItemMap.get(i);
                if (!"line".equals(chartType))
                {
                    for (int j = 0; j < sdi.statDataItemMap.size(); j++)
                    {
                        sdi2 = (StatDataItem) sdi.statDataItemMap.get(j);
                        categoryDataset.setValue(sdi2.value, sdi.name, sdi2.name);
                    }
                }
                else
                {
                    categoryDataset.setValue(sdi.value, "", sdi.name);
                }
            }
            JFreeChart chart;
            if ("line".equals(chartType))
            {
                // A single-series line chart is built without a legend, so only the multiline
                // branch fetches one and sets its font.
                chart = ChartFactory.createLineChart(chartName, null, "", categoryDataset, PlotOrientation.VERTICAL, false, true, false);
            }
            else
            {
                chart = ChartFactory.createLineChart(chartName, null, "", categoryDataset, PlotOrientation.VERTICAL, true, true, false);
                LegendTitle legend = chart.getLegend();
                legend.setItemFont(font);
            }
            CategoryPlot categoryPlot = (CategoryPlot) chart.getPlot();
            categoryPlot.setBackgroundPaint(bgColor);
            categoryPlot.setNoDataMessage(noMessageInfo);
            ValueAxis valueAxis = categoryPlot.getRangeAxis();
            valueAxis.setUpperMargin(0.15D);
            valueAxis.setTickLabelFont(font);
            CategoryAxis categoryAxis = categoryPlot.getDomainAxis();
            categoryAxis.setTickLabelFont(font);
            // Category labels are rotated 45 degrees so long names along the x axis do not
            // overlap.
            categoryAxis.setCategoryLabelPositions(CategoryLabelPositions.UP_45);
            LineAndShapeRenderer lasRenderer = (LineAndShapeRenderer)categoryPlot.getRenderer();
            lasRenderer.setBaseItemLabelsVisible(true);
            lasRenderer.setBaseItemLabelGenerator(new StandardCategoryItemLabelGenerator());
            // Each point is drawn as a shape outlined in the series colour and filled white.
            lasRenderer.setShapesVisible(true);
            lasRenderer.setDrawOutlines(true);
            lasRenderer.setUseFillPaint(true);
            lasRenderer.setBaseFillPaint(Color.white);
            ChartUtilities.writeChartAsPNG(os, chart, width, height);
        }
    }
}
