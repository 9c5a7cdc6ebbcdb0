/*
 * Shows one shared plot window for quick charting, built lazily from static state. show, addPoint
 * and setLabels first call init, which creates the frame and plot once and records this in
 * m_inited. clear does nothing until the plot exists. setWidth either resizes the live frame or
 * changes the width that init will use.
 */
package com.eldatra.naturallanguage;

import javax.swing.JFrame;

import ptolemy.plot.Plot;

public class Plotter
{
  private static boolean m_inited = false;
  private static JFrame m_frame;
  private static Plot m_plot;
  private static int m_width = 500;

  private Plotter() {
    m_width = 500;
  }

  /**
   * Returns true on both paths; callers still check the result before they touch m_frame or
   * m_plot.
   */
  private static boolean init()
  {
    if (m_inited) return true;

    m_frame = new JFrame();

    // Create the plot component
    m_plot = new Plot();

    m_frame.getContentPane().add(m_plot);

    // The height is fixed at 500; only the width can be set.
    m_frame.setBounds(0, 0, m_width, 500);

    m_inited = true;

    return true;
  }

  public static void clear()
  {
    if (m_plot != null) {
      m_plot.clear(true);
      m_plot.repaint();
    }
  }
  
  public static void show(boolean bShow)
  {
    if (!init()) return;

    m_frame.setVisible(bShow);
  }

  /**
   * Sets the frame's width, now if the frame exists, else when it is built.
   */
  public static void setWidth(int width)
  {
    m_width = width;
    if (m_frame != null) m_frame.setSize(m_width, m_frame.getHeight());
  }

  public static void addPoint(int dataset, double x, double y, boolean connected)
  {
    if (!init()) return;

    m_plot.addPoint(dataset, x, y, connected);
    m_plot.repaint();
  }

  public static void setLabels(String title, String xLabel, String yLabel)
  {
    if (!init()) return;

    m_frame.setTitle(title);
    m_plot.setXLabel(xLabel);
    m_plot.setYLabel(yLabel);
  }

  public static void main(String[] args) throws Exception
  {
    addPoint(0, 0.0, 0.0, true);
    addPoint(0, 1.0, 1.0, true);
    addPoint(0, 2.0, 1.5, true);
    addPoint(0, 3.0, 1.75, true);
    show(true);
  }
}
