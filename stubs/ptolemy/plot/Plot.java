/*
 * Stand-in for ptolemy.plot.Plot (Ptolemy's PtPlot), which no package registry serves. It is a
 * small Swing component with only the members that Plotter calls: it keeps the points of each
 * data set and draws them, joined where asked, inside axes scaled to the data, with the axis
 * labels.
 */
package ptolemy.plot;

import java.awt.Color;
import java.awt.Graphics;
import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;

import javax.swing.JComponent;

public class Plot extends JComponent
{
	private static final int MARGIN = 40;
	private static final Color[] COLORS = { Color.RED, Color.BLUE, Color.GREEN.darker(), Color.MAGENTA, Color.ORANGE };

	/** One point, and whether a line joins it to the point before it in its data set. */
	private static class Point
	{
		final double x;
		final double y;
		final boolean connected;

		Point(double x, double y, boolean connected)
		{
			this.x = x;
			this.y = y;
			this.connected = connected;
		}
	}

	private final TreeMap<Integer, List<Point>> m_datasets = new TreeMap<Integer, List<Point>>();
	private String m_xLabel = "";
	private String m_yLabel = "";

	public Plot()
	{
		setBackground(Color.WHITE);
		setOpaque(true);
	}

	/**
	 * Removes every point; with format true the axis labels go too.
	 */
	public synchronized void clear(boolean format)
	{
		m_datasets.clear();
		if (format)
		{
			m_xLabel = "";
			m_yLabel = "";
		}
	}

	public synchronized void addPoint(int dataset, double x, double y, boolean connected)
	{
		List<Point> points = m_datasets.get(dataset);
		if (points == null)
		{
			points = new ArrayList<Point>();
			m_datasets.put(dataset, points);
		}
		points.add(new Point(x, y, connected));
	}

	public void setXLabel(String label)
	{
		m_xLabel = label;
	}

	public void setYLabel(String label)
	{
		m_yLabel = label;
	}

	@Override
	protected synchronized void paintComponent(Graphics g)
	{
		int width = getWidth();
		int height = getHeight();
		g.setColor(getBackground());
		g.fillRect(0, 0, width, height);

		double minX = 0, maxX = 1, minY = 0, maxY = 1;
		boolean first = true;
		for (List<Point> points : m_datasets.values())
		{
			for (Point p : points)
			{
				minX = first ? p.x : Math.min(minX, p.x);
				maxX = first ? p.x : Math.max(maxX, p.x);
				minY = first ? p.y : Math.min(minY, p.y);
				maxY = first ? p.y : Math.max(maxY, p.y);
				first = false;
			}
		}
		double spanX = (maxX > minX) ? maxX - minX : 1;
		double spanY = (maxY > minY) ? maxY - minY : 1;
		int plotWidth = Math.max(1, width - 2 * MARGIN);
		int plotHeight = Math.max(1, height - 2 * MARGIN);

		g.setColor(Color.BLACK);
		g.drawRect(MARGIN, MARGIN, plotWidth, plotHeight);
		g.drawString(m_xLabel, MARGIN + plotWidth / 2, height - MARGIN / 3);
		g.drawString(m_yLabel, 2, MARGIN / 2);
		g.drawString(format(minX), MARGIN, MARGIN + plotHeight + 15);
		g.drawString(format(maxX), MARGIN + plotWidth - 20, MARGIN + plotHeight + 15);
		g.drawString(format(minY), 2, MARGIN + plotHeight);
		g.drawString(format(maxY), 2, MARGIN + 10);

		for (java.util.Map.Entry<Integer, List<Point>> set : m_datasets.entrySet())
		{
			g.setColor(COLORS[Math.abs(set.getKey()) % COLORS.length]);
			int lastX = 0, lastY = 0;
			boolean hasLast = false;
			for (Point p : set.getValue())
			{
				int px = MARGIN + (int) Math.round((p.x - minX) / spanX * plotWidth);
				int py = MARGIN + plotHeight - (int) Math.round((p.y - minY) / spanY * plotHeight);
				g.fillOval(px - 3, py - 3, 7, 7);
				if (p.connected && hasLast)
					g.drawLine(lastX, lastY, px, py);
				lastX = px;
				lastY = py;
				hasLast = true;
			}
		}
	}

	private static String format(double v)
	{
		return (v == Math.rint(v)) ? Long.toString((long) v) : String.format("%.2f", v);
	}
}
