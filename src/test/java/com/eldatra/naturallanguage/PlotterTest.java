/*
 * Opens the Plotter window through main, paints its first content component into an offscreen
 * image and counts pure red pixels to confirm that the points and their joining lines are drawn,
 * then checks that clear leaves no red pixel at all.
 */
package com.eldatra.naturallanguage;

import static org.junit.Assert.assertTrue;

import java.awt.Color;
import java.awt.Component;
import java.awt.Frame;
import java.awt.image.BufferedImage;

import javax.swing.JFrame;
import javax.swing.SwingUtilities;

import org.junit.Test;

/**
 * Needs a display: the README's test command runs under Xvfb.
 */
public class PlotterTest
{
	@Test
	public void mainShowsAWindowWithItsFourPointsDrawnAndJoined() throws Exception
	{
		Plotter.main(new String[0]);
		JFrame frame = null;
		// main does not return its window, so the frame is looked up among all frames of the JVM;
		// if several JFrames are showing, the last one found is used.
		for (Frame f : Frame.getFrames())
			if (f instanceof JFrame && f.isShowing())
				frame = (JFrame) f;
		assertTrue("Plotter.main shows its window", frame != null);

		Component plot = frame.getContentPane().getComponent(0);
		BufferedImage image = new BufferedImage(plot.getWidth(), plot.getHeight(), BufferedImage.TYPE_INT_RGB);
		// Painting through invokeAndWait runs on the Swing event thread and finishes before the
		// pixels are counted.
		SwingUtilities.invokeAndWait(() -> plot.paint(image.getGraphics()));
		int red = Color.RED.getRGB();
		int pointsAndLines = 0;
		for (int x = 0; x < image.getWidth(); x++)
			for (int y = 0; y < image.getHeight(); y++)
				if (image.getRGB(x, y) == red)
					pointsAndLines++;
		// Four dots of 7 pixels' width would be about 150 pixels; the lines that join them add more.
		assertTrue("points drawn and joined: " + pointsAndLines, pointsAndLines > 400);

		Plotter.clear();
		SwingUtilities.invokeAndWait(() -> plot.paint(image.getGraphics()));
		for (int x = 0; x < image.getWidth(); x++)
			for (int y = 0; y < image.getHeight(); y++)
				assertTrue(image.getRGB(x, y) != red);
		frame.dispose();
	}
}
