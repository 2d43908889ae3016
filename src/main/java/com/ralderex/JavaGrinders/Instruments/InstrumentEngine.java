package com.ralderex.JavaGrinders.Instruments;

import com.ralderex.JavaGrinders.JavaGrinders;
import com.ralderex.JavaGrinders.Presenter;
import com.ralderex.JavaGrinders.PresenterPanel;
import com.ralderex.JavaGrinders.control.ControlDeviceOperator;
import com.ralderex.JavaGrinders.control.DeviceInterface;
import com.ralderex.JavaGrinders.control.PhidgetInterface;
import com.ralderex.JavaGrinders.control.SensorDeviceOperator;
import com.ralderex.JavaGrinders.parametric.XYPresenterPanel;
import com.ralderex.JavaGrinders.spatial.GridSpace3D;

import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.io.FileWriter;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.SwingUtilities;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSplitPane;

/**
 * A Presenter window whose canvas is a split pane: a control panel with buttons and logging on
 * top, and an XYPresenterPanel plotting the sensor traces below. The button states follow
 * sensorIsRunning.
 */
public class InstrumentEngine extends Presenter 	{
	private static final long serialVersionUID = 1L;
	private DeviceInterface itsControlInterface;
	private DeviceInterface  itsSensorInterface;
	private JPanel itsControlPanel;
	public JCheckBox loggingBox;
	public JLabel loggingDestLabel;
	public JLabel runTimeCounter;
	public JButton startButton;
	public JButton resetButton;
	public JButton stopButton;
	public boolean sensorIsRunning = false;
	public final int controlPanelHeight = 40;
	
	public InstrumentEngine(String frameTitle, double sizingValue)
			throws Exception {
		this(frameTitle, sizingValue, null, null);
	}
	
	public InstrumentEngine(String frameTitle, double sizingValue, PresenterPanel aPanel)
		throws Exception {
		this(frameTitle, sizingValue, null, aPanel);
	}
	
	/**
	 * Data input is not started here; only the Start button calls startDataIn. A null devIntf is
	 * replaced by makeSensorInterface().
	 */
	public InstrumentEngine(String frameTitle, double sizingValue, DeviceInterface devIntf, PresenterPanel aPanel) 
		throws Exception {
		super(frameTitle, sizingValue, aPanel);
		setSensorInterface(devIntf); 
	}

	public void setPlotDimensions() throws Exception {
		super.setPlotDimensions();
		//TODO: why does this need to be subtracted ???Why are we skipping so much screenspace???
		Rectangle r = itsDefaultCoordinateMap;
		// Takes 100 pixels off the height of the default coordinate map set by the superclass and
		// keeps its width.
		itsDefaultCoordinateMap.setSize((int) r.getWidth(), (int) r.getHeight() - 100); 
	} 
	
	/**
	 * getControlInterface
	 * @return a DeviceInterface that controls (outputs VoltageChangedEvents) to drive the experiment
	 */
	public DeviceInterface getControlInterface() {
		return itsControlInterface;
	}
	
	/**
	 * setControlInterface
	 * @param theControlInterface
	 *  sets the DeviceInterface that controls (outputs VoltageChangedEvents) during the experiment
	 */
	public void setControlInterface(DeviceInterface theControlInterface) {
		itsControlInterface = theControlInterface;
	}
	
	/**
	 * makeCanvasPanel
	 *    overrides Presenter.makeCanvasPanel to make a split pane panel
	 * with the controlPanel on the top and PresenterPanel on the bottom
	 * makeControlPanel() and makePresenterPanel() allow InstrumentEngine 
	 * to be subclassed for other applications
	 */
	public JComponent makeCanvasPanel() throws Exception {
		JSplitPane theSplitCanvas = new JSplitPane(JSplitPane.VERTICAL_SPLIT);
		itsControlPanel = makeControlPanel();
		theSplitCanvas.setTopComponent(itsControlPanel);
		itsPresenterPanel = makePresenterPanel();
		theSplitCanvas.setBottomComponent(itsPresenterPanel);
		// With a resize weight of 0 the bottom plot panel gets all extra space, so the control
		// panel stays at its preferred height.
		theSplitCanvas.setResizeWeight(0); //force to use preferred height of control panel
		return theSplitCanvas;
	}
	
	/**
	*   makeSensorInterface
	*			makes a dummy sensor interface if none is provided, NB a device interface might be specially constructed
	*			 for a particular kind of sensor which would require subclassing InstrumentEngine
	*/
	public DeviceInterface makeSensorInterface() throws Exception {
		DeviceInterface sensorIntf;
		PhidgetInterface phDev = new PhidgetInterface(8); //8 inputs, sensor operator on input 0
		phDev.makeSensorDeviceOperator(0);
		sensorIntf = phDev; 
		return sensorIntf;
	}
	
	/**
	 * setSensorInterface
	 *    should call to switch out senor interfaces as this method
	 *    associates the deviceInterface with the PresenterPanel
	 *    and HARDWARE LED's with the ControlPanel
	 * @param devIntf
	 * @throws Exception
	 */
	public void setSensorInterface(DeviceInterface devIntf) throws Exception {
		// itsControlPanel and an XYPresenterPanel in itsPresenterPanel must already exist. Any
		// other panel type fails the cast below.
		if (devIntf == null) devIntf = makeSensorInterface(); //overridable function
		
		// The check runs before any field changes, so the previous interface stays in place when
		// it throws.
		if (!devIntf.confirmInputCapable()) {
			throw new Exception("Invalid DeviceMode Exception in InstrumentEngine.setSensorInterface: input mode required");
		}
		
		itsSensorInterface = devIntf;
		((XYPresenterPanel) itsPresenterPanel).useData( itsSensorInterface.sensorTraces );
		itsSensorInterface.itsEngine = this;
		itsSensorInterface.itsInstrumentPanel = (XYPresenterPanel)itsPresenterPanel;
		
		// Only operators with a trigger procedure add a status LED to the control panel. Null
		// slots are skipped.
		for (int i=0;i < itsSensorInterface.getNDeviceOperators();i++) {
			SensorDeviceOperator sDev = itsSensorInterface.getSensorDeviceOperator(i);
			//link up control panel
			if ( (sDev != null) && (sDev.getTriggerProc() != null)) {
					ControlDeviceOperator theContr = sDev.getTriggerProc().getDeviceController();
					itsControlPanel.add( theContr.getStatusLED() );
			}
		}
		itsControlPanel.repaint();
	}
	
	/**
	 * setGridSpace3D
	 *   for assigning fixed values to the grid like, a time/Y grid with 0=> time(0) and
	 * const starting values
	 * @param theGridSpace
	 */
	public void setGridSpace3D(GridSpace3D theGridSpace) {
		itsPresenterPanel.setGridSpace3D(theGridSpace);
	}
	
	/*
	 * makePresenterPanel / setPresenterPanel
	 *   makes or sets a default Oscilloscope PresenterPanel 
	 */
	public PresenterPanel makePresenterPanel() {
		XYPresenterPanel theXYPanel = new XYPresenterPanel();
		return theXYPanel;
	}
	public void setPresenterPanel(PresenterPanel aPanel) throws Exception {
		if (aPanel == null)
			throw new Exception("NullPointer Exception in InstrumentEngine.setPresenterPanel: no panel provided");
		// Scales are applied before the new panel replaces the old one. The canvas must be the
		// JSplitPane built by makeCanvasPanel.
		setScalesForPanel(aPanel);
		itsPresenterPanel = aPanel;
		((JSplitPane)itsCanvas).setBottomComponent(itsPresenterPanel); //TODO: replace JSplitPane cast with generic/override
	}

	public JPanel makeControlPanel() throws Exception {
		// The panel is also stored in itsControlPanel, so setSensorInterface can add LEDs to it
		// even if the caller drops the return value.
		itsControlPanel = new JPanel();
		resetButton = new JButton("Reset");
		resetButton.setToolTipText("Click to reset the oscilloscope frame");
		resetButton.addActionListener(this);
		itsControlPanel.add(resetButton);
		startButton = new JButton("Start");
		startButton.addActionListener(this);
		startButton.setToolTipText("Click to start the oscilloscope trace");
		itsControlPanel.add(startButton);
		stopButton = new JButton("Stop");
		// Stop starts disabled. Start and Stop are toggled so that only one is enabled at a time.
		stopButton.setEnabled(false);
		stopButton.addActionListener(this);
		stopButton.setToolTipText("Click to stop the oscilloscope trace");
		itsControlPanel.add(stopButton);
		loggingBox = new JCheckBox("enable logging ");
		loggingBox.addItemListener( new ItemListener() {
			public void itemStateChanged(ItemEvent event) {
				try {
					// 1 is ItemEvent.SELECTED. Any other state change stops the logging, then
					// closes the file so that it holds every record written.
					// The file dialog opens after the click is done: opened within it, the focus it
					// takes would toggle the box back.
					if (event.getStateChange() == 1) SwingUtilities.invokeLater(() -> {
						try {
							String fName = itsSensorInterface.setupDataLogging();
							loggingDestLabel.setText("to File: " + fName + "   ");
						} catch (Exception e) {
							e.printStackTrace();
						}
					});
					else {
						FileWriter logFw = itsSensorInterface.fw;
						itsSensorInterface.fw = null;
						if (logFw != null) logFw.close();
						loggingDestLabel.setText("logging off");
					}
				} catch (Exception e) {
					//TODO: prevent checkbox from getting left in state
					e.printStackTrace();
				}
			}
		});
		itsControlPanel.add( loggingBox );
		loggingDestLabel = new JLabel("");
		itsControlPanel.add( loggingDestLabel );
		JLabel runTimeLabel = new JLabel("Run Time:");
		itsControlPanel.add(runTimeLabel);
		runTimeCounter = new JLabel("0 secs");
		itsControlPanel.add(runTimeCounter);
		return itsControlPanel;
	}
	

    /**
	 * handleQuit()   stops a running sensor and exits
	 */
	public void handleQuit() {
		try {
			if (sensorIsRunning) { 
				itsSensorInterface.stopDataIn();
			}
		} catch (Throwable t) {
			t.printStackTrace();
		}
		System.exit(0);
	}

	public void actionPerformed(ActionEvent newEvent) {
		try {
			if (newEvent.getSource() == resetButton) {
				// Reset stops a running input, then clears the traces.
				if (sensorIsRunning) itsSensorInterface.stopDataIn();
				sensorIsRunning = false;
				Thread.sleep(200);
				itsSensorInterface.resetTraces();
				startButton.setEnabled(true);
				stopButton.setEnabled(false);
				runTimeCounter.setText("0 secs");
			} else if (newEvent.getSource() == startButton) {
				// Traces are cleared before input starts, so each run begins empty.
				itsSensorInterface.resetTraces();
				itsSensorInterface.startDataIn();
				sensorIsRunning = true;
				startButton.setEnabled(false);
				stopButton.setEnabled(true);
			} else if (newEvent.getSource() == stopButton) {
				itsSensorInterface.stopDataIn();
				sensorIsRunning = false;
				startButton.setEnabled(true);
				stopButton.setEnabled(false);
			}
			
		} catch (Exception ex) {
			// Button states change only after the device calls return, so a failure is printed and
			// leaves them as they were.
			ex.printStackTrace();
		}
	}
	
	public static void main(String[] args) throws Exception {
		JavaGrinders.itsStringer.tellln("Oscilloscope Example");
		JavaGrinders.listAllVersions();
		// Turns on the per-peak listing in code that checks JavaGrinders.listDetail.
		JavaGrinders.listDetail = true;
		XYPresenterPanel aPanel = new XYPresenterPanel();
		GridSpace3D theGrids = new GridSpace3D(0.0,5000.0,-500.0,4500.0);
		theGrids.setAxisDirections(true, false);
		aPanel.setGridSpace3D(theGrids);
		InstrumentEngine theEng = new InstrumentEngine("Test", 0.0, aPanel);
		theEng.setVisible(true);
	}

}
