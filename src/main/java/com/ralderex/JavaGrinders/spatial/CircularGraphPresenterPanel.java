package com.ralderex.JavaGrinders.spatial;

import com.ralderex.JavaGrinders.PresenterPanel;

import java.awt.Color;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Rectangle;

/**
 * Draws each used angle of an AngleVariable as a line, in its line color, from the center of a
 * circle to the rim. Degrees run counterclockwise from 0 at the right, as SpatialVector's XY
 * angles do, so 90 is at the top. The circle fills the shorter side of the coordinate map.
 */
public class CircularGraphPresenterPanel extends PresenterPanel {

	private static final long serialVersionUID = 1L;
	private AngleVariable itsAngles = null;

	public void useAngles(AngleVariable theAngles) throws Exception {
		itsAngles = theAngles;
		repaint();
	}

	public void paintComponent(Graphics g) {
		super.paintComponent(g);
		Rectangle r = getCoordMapRect();
		int rad = Math.min(r.width, r.height) / 2;
		int cX = r.x + r.width / 2, cY = r.y + r.height / 2;
		FontMetrics fm = g.getFontMetrics();
		g.setColor(Color.lightGray);
		g.drawLine(cX - rad, cY, cX + rad, cY);
		g.drawLine(cX, cY - rad, cX, cY + rad);
		g.setColor(Color.black);
		g.drawOval(cX - rad, cY - rad, 2 * rad, 2 * rad);
		g.drawString("0", cX + rad + 4, cY + fm.getAscent() / 2);
		g.drawString("90", cX - fm.stringWidth("90") / 2, cY - rad - 4);
		g.drawString("180", cX - rad - 4 - fm.stringWidth("180"), cY + fm.getAscent() / 2);
		g.drawString("-90", cX - fm.stringWidth("-90") / 2, cY + rad + 4 + fm.getAscent());
		if (itsAngles == null)
			return;
		g.setColor(itsAngles.getLineColor());
		try {
			// Example: 30 degrees on a radius of 100 ends at (cX + 87, cY - 50).
			for (int i = 0; i < itsAngles.getNRows(); i++) {
				if (itsAngles.getUseRow(i)) {
					double a = Math.toRadians(itsAngles.getdoubleValue(i));
					g.drawLine(cX, cY, cX + (int) Math.round(rad * Math.cos(a)), cY - (int) Math.round(rad * Math.sin(a)));
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
