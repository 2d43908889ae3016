package com.ralderex.JavaGrinders.control;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;

import javax.swing.Icon;
import javax.swing.JButton;

/**
 * A button with a status lamp in front of its text. States: -2 not defined (gray), -1 running
 * (yellow), 0 off (dark green), 1 on (bright green).
 */
public class LEDButton extends JButton implements Icon {

	private static final long serialVersionUID = 1L;

	private static final Color[] itsColors = { Color.lightGray, Color.yellow, new Color(0, 90, 0), Color.green };
	private int itsState = 0;

	public LEDButton(String text) {
		super(text);
		setIcon(this);
	}

	public void setState(int state) {
		itsState = state;
		repaint();
	}

	public void paintIcon(Component c, Graphics g, int x, int y) {
		g.setColor(itsColors[itsState + 2]);
		g.fillOval(x, y, 12, 12);
		g.setColor(Color.darkGray);
		g.drawOval(x, y, 12, 12);
	}

	public int getIconWidth() { return 13; }

	public int getIconHeight() { return 13; }
}
