/*
 * Renders a PNG chart from request parameters. Parameters named chart_* set the title, type and
 * size. Every other parameter whose value parses as an integer becomes one data point named after
 * the parameter. The points are kept in an OrderedHashMap in the order the request lists them and
 * feed a JFreeChart dataset for a pie, 3D pie, bar, 3D bar or line chart. That chart is styled
 * from the shared colors, font and background and streamed straight to the response; an
 * unrecognised chart_type writes no image body.
 */
package wfc.facility.platform.stat;

import java.awt.Color;
import java.awt.Font;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Enumeration;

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

import wfc.service.util.OrderedHashMap;

/**
 * 动态生成图表：支持饼图、饼图3D、柱形图、柱形图3D、线形图
 */
public class ChartServlet extends HttpServlet {
	private static final String CONTENT_TYPE = "image/png; charset=GBK";
	
	/**
	 * Colors are assigned by index: bar series i gets color[i], so only the first ten series take
	 * their color from this table.
	 */
	private static final Color[] color = new Color[10];
	
	/** 用于饼型图和柱形图的画图顺序 */
	static {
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
	private static final Color bgColor = Color.white;	
	/**
	 * Shared by legend items, pie labels and axis tick labels, so that Chinese names are drawn
	 * with a CJK font.
	 */
	private static final Font font = new Font("宋体", Font.PLAIN, 13);
	private static final String noMessageInfo = "没有可统计的数据项！";

	private static final int defalutWidth = 300;
	private static final int defalutHeight = 200;
	private static final int maxSize = 2000; // 宽、高的上限，过大的图片会耗尽内存
	
	/** 根据请求参数生成PNG图表 */
	public void service(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
		response.setContentType(CONTENT_TYPE);
		response.setHeader("Content-disposition", "inline; filename=result.png");
		
		String chartName;
		String chartType;
		String chartWidth;
		String chartHeight;
		
		chartName = request.getParameter("chart_name");
		chartType = request.getParameter("chart_type");
		chartWidth = request.getParameter("chart_width");
		chartHeight = request.getParameter("chart_height");
		
		// A missing size falls back to 300×200, and larger values are capped: chart_width=5000
		// draws 2000 wide. A non-numeric value is not caught, so its NumberFormatException leaves
		// service.
		int width = chartWidth == null ? defalutWidth : Math.min(Integer.parseInt(chartWidth), maxSize);
		int height = chartHeight == null ? defalutHeight : Math.min(Integer.parseInt(chartHeight), maxSize);
		OutputStream os = response.getOutputStream();
		OrderedHashMap<String, Integer> dataMap = new OrderedHashMap<String, Integer>();

		Enumeration<?> enu = request.getParameterNames();
		while(enu.hasMoreElements()) {
			String name = (String)enu.nextElement();
			// Control parameters are skipped so they never become data points; values that are not
			// integers, such as a=abc, are dropped silently.
			if (name.startsWith("chart_")) continue;
			String value = request.getParameter(name);
			try {
				dataMap.put(name, Integer.parseInt(value));
			} catch (NumberFormatException ne) {
				continue;
			}
		}

		if ("pie".equals(chartType) || "pie3d".equals(chartType)) {
			DefaultPieDataset pieDataset = new DefaultPieDataset();
			for (int i = 0; i < dataMap.size(); i++) {
				pieDataset.setValue(dataMap.getKey(i), dataMap.getValue(i));
			}
			
			JFreeChart chart;
			if ("pie".equals(chartType)) {
				chart = ChartFactory.createPieChart(chartName, pieDataset, true, true, false);
			} else {
				chart = ChartFactory.createPieChart3D(chartName, pieDataset, true, true, false);
			}
			
			// The chart was created with the legend flag true, so getLegend() returns a legend
			// whose item font can be set.
			LegendTitle legend = chart.getLegend();
			legend.setItemFont(font);
			
			PiePlot piePlot = (PiePlot)chart.getPlot();
			// 按颜色表为扇形区设置填充颜色
			for (int i = 0; i < dataMap.size(); i++) {
				for (int j = 0; j < color.length; j++) {
					piePlot.setSectionPaint(i * 10 + j, color[j]); // 按序号（同 service.stat.ChartServlet），Integer 键对不上数据集的名称键
				}
			}
			piePlot.setBackgroundPaint(bgColor);
			piePlot.setNoDataMessage(noMessageInfo);
			piePlot.setStartAngle(290);
			piePlot.setLabelFont(font);
			piePlot.setLabelGap(0.02); // 设置标注和图像间的距离
			piePlot.setCircular("pie".equals(chartType)); // 该语句用来设置扇形区为圆形
			// In this generator {1} is the section value and {2} its percentage, so a section of
			// 30 out of 120 is labelled 30 (25%).
			piePlot.setLabelGenerator(new StandardPieSectionLabelGenerator("{1} ({2})"));
			
			ChartUtilities.writeChartAsPNG(os, chart, width, height);
			
		} else if ("bar".equals(chartType) || "bar3d".equals(chartType)) {
			DefaultCategoryDataset categoryDataset = new DefaultCategoryDataset();
			// Each point becomes its own series (row key = name) in one blank category. The bars
			// therefore stand side by side, each colored by series index and listed in the legend.
			for (int i = 0; i < dataMap.size(); i++) {
				categoryDataset.setValue(dataMap.getValue(i), dataMap.getKey(i), "");
			}
			
			JFreeChart chart;
			if ("bar".equals(chartType)) {
				chart = ChartFactory.createBarChart(chartName, null, "", categoryDataset,
						PlotOrientation.VERTICAL, true, true, false);
			} else {
				chart = ChartFactory.createBarChart3D(chartName, null, "", categoryDataset,
						PlotOrientation.VERTICAL, true, true, false);
			}
			
			LegendTitle legend = chart.getLegend();
			legend.setItemFont(font);
			
			CategoryPlot categoryPlot = chart.getCategoryPlot();
			categoryPlot.setBackgroundPaint(bgColor);
			categoryPlot.setNoDataMessage(noMessageInfo);

			BarRenderer renderer = (BarRenderer)categoryPlot.getRenderer();
			for (int i = 0; i < color.length; i++) {
				renderer.setSeriesPaint(i, color[i]);
			}
			renderer.setBaseItemLabelsVisible(true);
			renderer.setBaseItemLabelGenerator(new StandardCategoryItemLabelGenerator());
			
			ValueAxis valueAxis = categoryPlot.getRangeAxis();
			valueAxis.setUpperMargin(0.15); // 调整上方 Margin 的宽度，使顶部标注能显示完整
			valueAxis.setTickLabelFont(font);
			ChartUtilities.writeChartAsPNG(os, chart, width, height);
			
		} else if ("line".equals(chartType)) {
			DefaultCategoryDataset categoryDataset = new DefaultCategoryDataset();
			for (int i = 0; i < dataMap.size(); i++) {
				// Uses the opposite layout to the bar branch: one blank-named series whose
				// categories are the parameter names, so the points are joined in request order;
				// the legend flag is false, so no legend is drawn.
				categoryDataset.setValue(dataMap.getValue(i), "", dataMap.getKey(i));
			}
					
			JFreeChart chart = ChartFactory.createLineChart(chartName, null, "", categoryDataset,
					PlotOrientation.VERTICAL, false, true, false);
			
			CategoryPlot categoryPlot = (CategoryPlot)chart.getPlot();
			categoryPlot.setBackgroundPaint(bgColor);
			categoryPlot.setNoDataMessage(noMessageInfo);
			ValueAxis valueAxis = categoryPlot.getRangeAxis();
			valueAxis.setUpperMargin(0.15); // 调整上方 Margin 的宽度，使顶部标注能显示完整
			valueAxis.setTickLabelFont(font);
			CategoryAxis categoryAxis = categoryPlot.getDomainAxis();
			categoryAxis.setTickLabelFont(font);
			// Names are tilted 45 degrees so long category labels do not overlap along the axis.
			categoryAxis.setCategoryLabelPositions(CategoryLabelPositions.UP_45);
			
			LineAndShapeRenderer lasRenderer = (LineAndShapeRenderer)categoryPlot.getRenderer(); 
			lasRenderer.setBaseItemLabelsVisible(true); // 显示数据标识
			lasRenderer.setBaseItemLabelGenerator(new StandardCategoryItemLabelGenerator());
			lasRenderer.setShapesVisible(true); // 显示数据点形状
			// Points are drawn as outlined shapes filled white, which gives hollow markers on the
			// line.
			lasRenderer.setDrawOutlines(true);
			lasRenderer.setUseFillPaint(true);
			lasRenderer.setBaseFillPaint(Color.white);
			ChartUtilities.writeChartAsPNG(os, chart, width, height);
		}
	}
}
