package com.ralderex.JavaGrinders.VisualStimulus;

import java.awt.Color;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JSlider;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;

/**
 * Non-modal control dialog of a VisualStimulusGenerator. The hue, saturation and brightness
 * sliders give the color set on the foreground or background and the start color of a ramp.
 */
public class ColorsDialog extends JDialog implements ActionListener {

	private static final long serialVersionUID = 1L;
	VisualStimulusGenerator itsVSG;
	JSlider hueSlider = slider("Hue [deg]", 360, 0);
	JSlider satSlider = slider("Saturation [%]", 100, 100);
	JSlider briSlider = slider("Brightness [%]", 100, 100);
	/**
	 * The item index is the ramp type, in the order of the constants of VisualStimulusGenerator.
	 */
	JComboBox<String> rampBox = new JComboBox<String>(new String[] {"Black to color",
			"Color to black", "White to color", "Color to white", "Hue up", "Hue down"});
	// The timer needs a wait above 0, so 1 ms is the least.
	JSpinner waitSpinner = new JSpinner(new SpinnerNumberModel(20, 1, 1000, 1));
	JButton foreButton = new JButton("Fore color");
	JButton backButton = new JButton("Back color");
	JButton startButton = new JButton("Start ramp");
	JButton pauseButton = new JButton("Pause");
	JButton resumeButton = new JButton("Resume");
	JButton stopButton = new JButton("Stop");
	JButton invalidButton = new JButton("Invalid trial");

	public ColorsDialog(VisualStimulusGenerator theVSG) {
		super(theVSG, "Stimulus Colors");
		itsVSG = theVSG;
		setLocation(itsVSG.kWidth, 0);
		JPanel panel = new JPanel(new GridLayout(0, 1));
		panel.add(hueSlider);
		panel.add(satSlider);
		panel.add(briSlider);
		JPanel rampPane = new JPanel();
		rampPane.setBorder(BorderFactory.createTitledBorder("Ramp, wait per step [ms]"));
		rampPane.add(rampBox);
		rampPane.add(waitSpinner);
		panel.add(rampPane);
		JPanel buttonPane = new JPanel(new GridLayout(0, 2));
		for (JButton b : new JButton[] {foreButton, backButton, startButton, pauseButton,
				resumeButton, stopButton, invalidButton}) {
			b.addActionListener(this);
			buttonPane.add(b);
		}
		panel.add(buttonPane);
		add(panel);
		pack();
	}

	static JSlider slider(String title, int maValue, int initValue) {
		JSlider slider = new JSlider(JSlider.HORIZONTAL, 0, maValue, initValue);
		slider.setBorder(BorderFactory.createTitledBorder(title));
		slider.setMajorTickSpacing(maValue / 4);
		slider.setPaintTicks(true);
		slider.setPaintLabels(true);
		return slider;
	}

	public void actionPerformed(ActionEvent e) {
		// Failures, such as a hue ramp started with no experiment file, are only printed.
		try {
			Object src = e.getSource();
			// hue, saturation and brightness, each from 0 to 1
			float[] hsb = {hueSlider.getValue() / 360.f, satSlider.getValue() / 100.f, briSlider.getValue() / 100.f};
			if (src == foreButton)
				itsVSG.setForeColor(Color.getHSBColor(hsb[0], hsb[1], hsb[2]));
			else if (src == backButton)
				itsVSG.setBackColor(Color.getHSBColor(hsb[0], hsb[1], hsb[2]));
			else if (src == startButton) {
				itsVSG.pauseRamp();
				itsVSG.colorRamp(hsb, rampBox.getSelectedIndex(), (Integer) waitSpinner.getValue());
				itsVSG.resumeRamp();
			} else if (src == pauseButton)
				itsVSG.pauseRamp();
			else if (src == resumeButton)
				itsVSG.resumeRamp();
			else if (src == stopButton)
				itsVSG.stopRamp();
			else if (src == invalidButton)
				itsVSG.invalidTrial();
			itsVSG.repaint();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

}
