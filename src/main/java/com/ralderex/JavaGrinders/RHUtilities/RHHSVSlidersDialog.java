/*
 * Shows a dialog with paired minimum and maximum sliders for hue, saturation and brightness. The
 * chosen bounds are kept in public static fields that other code can read. The constructor reports
 * reversed ranges, wraps a negative minimum hue or a maximum hue above 179 back into 0..179,
 * stores all six values in the statics, and then builds one titled row per channel. Each slider's
 * listener copies its value into the matching static only once a drag ends. Because the bounds are
 * static, every dialog instance and main share a single set of values.
 */
package com.ralderex.JavaGrinders.RHUtilities;

import java.awt.GridLayout;

import javax.swing.BorderFactory;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JSlider;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class RHHSVSlidersDialog extends JDialog {

	private static final long serialVersionUID = 1L;

	/**
	 * Hue runs 0..179 here, matching the hue slider range built below. Saturation and brightness
	 * run 0..255.
	 */
	public static int hueMinValue = 150;
	public static int hueMaxValue = 179;
	public static int satMinValue = 150;
	public static int satMaxValue = 255;
	public static int briMinValue = 150;
	public static int briMaxValue = 255;
		
    /**
     * Per-instance slider handles; the values they report are written into the static fields, not
     * kept here.
     */
    JSlider hueMinSlider = null;
    JSlider hueMaxSlider = null;
    JSlider satMinSlider = null;
    JSlider satMaxSlider = null;    
    JSlider briMinSlider = null;
    JSlider briMaxSlider = null;
    
    public RHHSVSlidersDialog(int hMin, int hMax, int sMin, int sMax, int bMin, int bMax) {
        
    	// Reversed saturation or brightness ranges are only reported; the values are still stored
    	// unchanged.
    	if (sMax < sMin) System.out.println("Alert: Minimum saturation is greater than maximum hue");
        if (bMax < bMin) System.out.println("Alert: Minimum brightness is greater than maximum hue");
        // Each pass adds 180, so -20 becomes 160, and -200 becomes -20 and then 160 after two
        // passes.
        if (hMin < 0) {
        	System.out.println("Alert: Minimum Hue wraps around 0");
        	// wrap it back around to the opposite end of the color spectrum
        	while (hMin < 0) hMin = 180+hMin;
        }
        
        // Each pass subtracts 180, so 200 becomes 20, and 400 becomes 220 and then 40.
        if (hMax > 179) {
        	System.out.println("Alert: Maximum Hue wraps around 0");
    		// wrap it back around to the opposite end of the color spectrum
        	while (hMax > 179) hMax=hMax-180;
        }
        
        // Overwriting the statics means building a new dialog discards any bounds chosen in an
        // earlier one.
        hueMinValue = hMin;
        hueMaxValue = hMax;
        satMinValue = sMin;
        satMaxValue = sMax;
        briMinValue = bMin;
        briMaxValue = bMax;

    	// The pack call at the end resizes the window to its contents' preferred size, so this
    	// size does not last.
    	setSize(800, 600);

        // Set up the main panel first.
        JPanel panel = new JPanel(new GridLayout(3,1));
        
        // Set up Hue Sliders:
        JPanel hueChooser = new JPanel(new GridLayout(1,2));
        hueChooser.setBorder(BorderFactory.createTitledBorder("Hue Min/Max"));
        // Hue sliders top out at 179, while the saturation and brightness sliders below use 255.
        hueMinSlider = getHueMinSlider(179, hueMinValue);
        hueChooser.add(hueMinSlider);
        hueMaxSlider = getHueMaxSlider(179, hueMaxValue);
        hueChooser.add(hueMaxSlider);
        panel.add(hueChooser);

        // Set up Saturation Sliders:
        JPanel satChooser = new JPanel(new GridLayout(1,2));
        satChooser.setBorder(BorderFactory.createTitledBorder("Saturation Min/Max"));
        satMinSlider = getSatMinSlider(255, satMinValue);
        satChooser.add(satMinSlider);
        satMaxSlider = getSatMaxSlider(255, satMaxValue);
        satChooser.add(satMaxSlider);
        panel.add(satChooser);
        
        // Set up Brightness Sliders:
        JPanel briChooser = new JPanel(new GridLayout(1,2));
        briChooser.setBorder(BorderFactory.createTitledBorder("Brightness Min/Max"));
        briMinSlider = getBriMinSlider(255, briMinValue);
        briChooser.add(briMinSlider);
        briMaxSlider = getBriMaxSlider(255, briMaxValue);
        briChooser.add(briMaxSlider);
        panel.add(briChooser);

        add(panel);
        // Sizes the dialog to fit the three grid rows just added.
        pack();
        
    }        

	/**
	 * Builds a horizontal 0..maValue slider starting at initValue, with ticks and labels every 50.
	 * Its listener writes hueMinValue. The five builders below differ only in the field they write
	 * and the label they print.
	 */
	static JSlider getHueMinSlider (int maValue, int initValue) {   
        final JSlider slider = new JSlider (JSlider.HORIZONTAL, 0, maValue, initValue);
        slider.setMajorTickSpacing(50);
        slider.setPaintTicks(true); 
        slider.setPaintLabels(true);
        ChangeListener changeListener = new ChangeListener() {
            public void stateChanged (ChangeEvent changeEvent) {
                JSlider theSlider = (JSlider) changeEvent.getSource();
                // getValueIsAdjusting stays true while the knob is being dragged, so only the
                // released value is stored and printed, not every step along the way.
                if (!theSlider.getValueIsAdjusting()) {
                	hueMinValue = theSlider.getValue();
                	System.out.println("hueMin: "+hueMinValue);
                }
            }
        };
        slider.addChangeListener (changeListener);
        return slider;
	}		

	/**
	 * Same layout as the minimum-hue builder, but it writes hueMaxValue. Nothing stops the maximum
	 * from being set below the minimum.
	 */
	static JSlider getHueMaxSlider (int maValue, int initValue) {   
	    final JSlider slider = new JSlider (JSlider.HORIZONTAL, 0, maValue, initValue);
	    slider.setMajorTickSpacing(50);
	    slider.setPaintTicks(true); 
	    slider.setPaintLabels(true);
	    ChangeListener changeListener = new ChangeListener() {
	        public void stateChanged (ChangeEvent changeEvent) {
	            JSlider theSlider = (JSlider) changeEvent.getSource();
	            if (!theSlider.getValueIsAdjusting()) {
	            	hueMaxValue = theSlider.getValue();
                	System.out.println("hueMax: "+hueMaxValue);
	            }
	        }
	    };
	    slider.addChangeListener (changeListener);
	    return slider;
	}		

	/**
	 * Writes satMinValue once a drag ends. The constructor passes 255 as the top of the range.
	 */
	static JSlider getSatMinSlider (int maValue, int initValue) {   
	    final JSlider slider = new JSlider (JSlider.HORIZONTAL, 0, maValue, initValue);
	    slider.setMajorTickSpacing(50);
	    slider.setPaintTicks(true); 
	    slider.setPaintLabels(true);
	    ChangeListener changeListener = new ChangeListener() {
	        public void stateChanged (ChangeEvent changeEvent) {
	            JSlider theSlider = (JSlider) changeEvent.getSource();
	            if (!theSlider.getValueIsAdjusting()) {
	            	satMinValue = theSlider.getValue();
                	System.out.println("satMin: "+satMinValue);
	            }
	        }
	    };
	    slider.addChangeListener (changeListener);
	    return slider;
	}		

	/**
	 * Writes satMaxValue once a drag ends. The order against satMinValue is not checked here.
	 */
	static JSlider getSatMaxSlider (int maValue, int initValue) {   
	    final JSlider slider = new JSlider (JSlider.HORIZONTAL, 0, maValue, initValue);
	    slider.setMajorTickSpacing(50);
	    slider.setPaintTicks(true); 
	    slider.setPaintLabels(true);
	    ChangeListener changeListener = new ChangeListener() {
	        public void stateChanged (ChangeEvent changeEvent) {
	            JSlider theSlider = (JSlider) changeEvent.getSource();
	            if (!theSlider.getValueIsAdjusting()) {
	            	satMaxValue = theSlider.getValue();
                	System.out.println("satMax: "+satMaxValue);
	            }
	        }
	    };
	    slider.addChangeListener (changeListener);
	    return slider;
	}
	
	/**
	 * Writes briMinValue once a drag ends, using the same 0..255 range as saturation.
	 */
	static JSlider getBriMinSlider (int maValue, int initValue) {   
	    final JSlider slider = new JSlider (JSlider.HORIZONTAL, 0, maValue, initValue);
	    slider.setMajorTickSpacing(50);
	    slider.setPaintTicks(true); 
	    slider.setPaintLabels(true);
	    ChangeListener changeListener = new ChangeListener() {
	        public void stateChanged (ChangeEvent changeEvent) {
	            JSlider theSlider = (JSlider) changeEvent.getSource();
	            if (!theSlider.getValueIsAdjusting()) {
	            	briMinValue = theSlider.getValue();
                	System.out.println("briMin: "+briMinValue);
	            }
	        }
	    };
	    slider.addChangeListener (changeListener);
	    return slider;
	}		

	/**
	 * Writes briMaxValue once a drag ends, the last of the six static bounds.
	 */
	static JSlider getBriMaxSlider (int maValue, int initValue) {   
	    final JSlider slider = new JSlider (JSlider.HORIZONTAL, 0, maValue, initValue);
	    slider.setMajorTickSpacing(50);
	    slider.setPaintTicks(true); 
	    slider.setPaintLabels(true);
	    ChangeListener changeListener = new ChangeListener() {
	        public void stateChanged (ChangeEvent changeEvent) {
	            JSlider theSlider = (JSlider) changeEvent.getSource();
	            if (!theSlider.getValueIsAdjusting()) {
	            	briMaxValue = theSlider.getValue();
                	System.out.println("briMax: "+briMaxValue);
	            }
	        }
	    };
	    slider.addChangeListener (changeListener);
	    return slider;
	}
	

    /**
     * Opens the dialog with the static defaults, so the constructor writes them back unchanged:
     * 150..179 for hue needs no wrapping, and the other ranges are in order.
     */
    public static void main (String[] args) {
        
    	RHHSVSlidersDialog d = new RHHSVSlidersDialog(hueMinValue,hueMaxValue,satMinValue,satMaxValue,briMinValue,briMaxValue);
        d.setVisible(true);
    }
    
}
