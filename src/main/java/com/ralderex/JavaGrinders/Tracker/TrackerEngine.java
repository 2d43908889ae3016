/*
 * Builds and drives a video-tracking window: a frame holding a live video pane beside a path plot,
 * a grid of status labels and Reference, Show, Analyze and Stop buttons, an optional strip of
 * device-controller LEDs, and menus whose actions call the attached RecordProc or video component.
 * After construction, initializeTracker does the setup in order: it loads OpenCV, installs
 * tracking job settings, scales canvases to the screen and builds the layout. It then attaches and
 * starts a frame source picked by the static fsTiming mode. startAnalysis and stopAnalysis switch
 * button states, a device timer and the RecordProc, and powerDown closes everything down.
 */
package com.ralderex.JavaGrinders.Tracker;

import com.apple.eawt.Application;
import com.apple.eawt.QuitStrategy;
import com.ralderex.JavaGrinders.ContingencyTable;
import com.ralderex.JavaGrinders.JavaGrinders;
import com.ralderex.JavaGrinders.Presenter;
import com.ralderex.JavaGrinders.RHUtilities.RHImgUtilities;
import com.ralderex.JavaGrinders.control.DeviceInterface;
import com.ralderex.JavaGrinders.control.LEDButton;
import com.ralderex.JavaGrinders.control.USBDeviceManager;
import com.ralderex.JavaGrinders.control.UVCDeviceManager;
import com.ralderex.JavaGrinders.parametric.HistogramPresenterPanel;

import java.awt.BorderLayout;
import java.awt.Checkbox;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FileDialog;
import java.awt.GridLayout;
import java.awt.Menu;
import java.awt.MenuBar;
import java.awt.MenuItem;
import java.awt.MenuShortcut;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyEvent;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.io.FileWriter;
import java.util.Timer;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JColorChooser;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.WindowConstants;

import org.bridj.Pointer;
import org.opencv.core.Core;
import org.openpnp.libuvc4j.UvcLibrary;
import org.openpnp.libuvc4j.uvc_stream_ctrl;

/**
 * The engine is its own WindowListener once initializeTracker registers it, so closing the frame
 * always passes through windowClosing and powerDown.
 */
public class TrackerEngine extends JFrame implements WindowListener {
	private static final long serialVersionUID = 1L;
    /**
     * The three timing modes pick how frames reach the RecordProc in initializeTrackingCycler and
     * startTrackingCycler; with UNKNOWN neither method attaches or starts anything, so no frames
     * are processed.
     */
    public final static int FSTIMING_UNKNOWN				= 0;
	public final static int FSTIMING_RECORDPROCRUNNER 		= 1;
	public final static int FSTIMING_SYNCHRONOUSCALLBACK 	= 2;
    
	public final static int startUpDelay 	= 1000;
	/**
	 * Static, so one mode is shared by every engine in the JVM, and it must be set before
	 * initializeTracker, which reads it when attaching and starting the frame source.
	 */
	public static int fsTiming 				= FSTIMING_UNKNOWN;

	public RecordProcRunner itsRunner 						= null;
	public Thread itsRunnerThread 							= null;

    public RecordProc itsRecordProc                         = null;
    
    public Pointer<uvc_stream_ctrl> itsStreamControl 		= null;
    public Pointer<UvcLibrary.uvc_device_handle> itsUVCDeviceHandle    = null;

    public UVCDeviceManager itsUVCDeviceManager             = null;
	
	public CustomCameraDialog dialog;
	/**
	 * itsFramesPerSec caps the rate of any video producer in setVideoProducer and sets the device
	 * timer period in startAnalysis.
	 */
	public float itsFramesPerSec = 30.0f, itsTimeBetweenFrames = -1;
	public int itsSecsToRun = -1;
	/**
	 * Set from initializeTracker arguments; setDataOutFile clears toFile again when no file could
	 * be opened, so toFile being true means fw is open.
	 */
	public boolean toFile = false, toVector = false, toScreen = true; 
	
	public final MenuBar menuBar = new MenuBar();
	protected Menu fileMenu, editMenu, referenceMenu, trackingMenu, analysisMenu;

	public MenuItem saveExternalRefSettings;
	public MenuItem makeAutoObjects, makeAutoBackgrounds;
	public MenuItem camSettings, tjSettings;
	public MenuItem makeSubtractedDHistogram, makeSubtractedLHistogram;
	
	public int defPixelFormat;

	/**
	 * A value of -1 means no camera; initializeTracker applies the frame rate only for IDs of zero
	 * or more.
	 */
	private int cameraID = -1;
	
	public int nTrackJobs = 1;
	public TrackingJobSettingsGroup itsTrackingGroup = null;
	
	/**
	 * These flags only become true inside updateTrackerLabels and are cleared each time a new
	 * settings group is installed.
	 */
	public boolean hasDarkObject = false, hasLightObject = false, hasColorLabel = false;
	
	public int nFramesProcessed = 0, nFramesProduced = 0;
	/**
	 * One vector per tracking job index, allocated in initializeTracker only when toVector is set;
	 * otherwise these arrays stay null.
	 */
	public Vector<Integer> itsXs[], itsYs[], itsZs[];
	public Vector<Double> itsTimes[];
	public FileWriter fw = null;
	
	/**
	 * setUpDone gates re-enabling the Analyze button, and analysisRunning tells powerDown whether
	 * stopAnalysis must still run.
	 */
	public boolean setUpDone = false, analysisStart = false, analysisRunning = false, shuttingDown = false;
	public boolean displayVideo = true;
	
	/**
	 * Static, so the canvas size computed by scaleWindow is shared by all instances and becomes
	 * the native size that the next constructed engine starts from.
	 */
	private static int canvasWidth = 720, canvasHeight = 480;
	/**
	 * Divisor from native video size to canvas size; 1 means unscaled, and scaleWindow raises it
	 * only when the video would not fit on screen.
	 */
	public float kRelativeSize = 1;
	
	public int nativeWidth, nativeHeight;
	public Dimension trackerWindowDim;
	
	public RHVideoComponent videoC;
	public RHPathPlotter trackingC;
	public JPanel displays, resolutionPanel;
    
    public JProgressBar movieRateReporter;
	
	public JPanel controls;
	public JLabel commentPanel1 = new JLabel();
	
	public JButton referenceButton = new JButton("Reference");
	public JButton showButton = new JButton("Show");
	public JButton analysisButton = new JButton("Analyze");
	public JButton stopButton = new JButton("Stop");
	
	public DeviceInterface itsDeviceInterface = null;
	/**
	 * One flag per device control operator, sized in initializeTracker when an attached interface
	 * reports at least one operator.
	 */
	public boolean[] channelsOn;
	public boolean is3D = false;
	
	/** Creates a new instance of TrackerEngine */
	public TrackerEngine(String tString, int camID) throws Exception {
		super(tString);
		
		this.setCameraID(camID);
		
		// On macOS the quit command closes all windows, and a shutdown hook calls powerDown with
		// every exception swallowed so a failure cannot block exit.
		if (JavaGrinders.isMacOSX()) {
			final TrackerEngine theEngine = this;
		    Application.getApplication().setQuitStrategy(QuitStrategy.CLOSE_ALL_WINDOWS);
		    
		    Runtime.getRuntime().addShutdownHook(new Thread() {
		            public void run() {
		            	try {
		            		theEngine.powerDown();
		            	} catch (Exception e) {}
		            }
		    });
		}
		
		JavaGrinders.listAllVersions();
		
		// The native size starts from the static canvas size, which is 720 by 480 before any
		// scaling has happened.
		nativeWidth = canvasWidth;
		nativeHeight = canvasHeight;
	}
	
	public TrackerEngine() throws Exception {
		this("VideoTracker", 0);
	}
	
	public void initializeTracker(float fps, int secs, TrackingJobSettingsGroup tJobSettings, boolean tf, boolean ts, DeviceInterface aDeviceInterface, Object aTrackingCycler) throws Exception {
		// Delegates with toVector false, so no coordinate vectors are collected on this path.
		initializeTracker(fps, secs, tJobSettings, tf, false, ts, aDeviceInterface, aTrackingCycler);
	}

	public void initializeTracker(float fps, int secs, TrackingJobSettingsGroup tJobSettings, boolean tf, boolean tv, boolean ts, DeviceInterface deviceInterface, Object trackingCycler) throws Exception {
		// On macOS closing the window ends the JVM, which also fires the shutdown hook from the
		// constructor; elsewhere only this frame is disposed.
		if (JavaGrinders.isMacOSX()) {
			this.setDefaultCloseOperation(WindowConstants.EXIT_ON_CLOSE);
		} else {
			this.setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
		}
		this.setResizable(false);
		this.setLayout(new BorderLayout());
		// Creates the native window peer before menus and components are attached.
		this.addNotify();
		this.addWindowListener(this);
		if (cameraID >= 0) {
			setFrameRate(fps);
			if (JavaGrinders.listDebug) JavaGrinders.itsStringer.tellln("Setting VideoSource ID: " + this.getCameraID());
		}
		itsSecsToRun = secs;
		toFile = tf;
		toVector = tv;
		toScreen = ts;
		nFramesProcessed = 0;
		// Shows a modal save dialog; cancelling it or any failure leaves toFile false and fw null.
		if (toFile) setDataOutFile();
		addMenus();
		// OpenCV is loaded before any settings or image components are created.
		powerUp();
		
		//set tracking jobs
		boolean placeholderSettings = (tJobSettings == null);
		// With no settings given, a group holding one default TrackingJobSetting is built so the
		// window can still be laid out.
		if (tJobSettings == null) {
			TrackingJobSetting tj = new TrackingJobSetting();
			tJobSettings = new TrackingJobSettingsGroup(tj);
			setUpDone = false;
		}
		
		tJobSettings.setDefVideoDimensions(nativeWidth, nativeHeight);
		setTrackingJobSettingsGroup(tJobSettings);
		// setTrackingJobSettingsGroup always sets setUpDone to true, so for the default group it
		// is cleared again afterwards, which keeps Analyze from being re-enabled until real
		// settings are installed.
		if (placeholderSettings) setUpDone = false;
		// Must run before the components are created, because it recomputes canvasWidth and
		// canvasHeight from the native size and the screen.
		scaleWindow();
		
		displays = new JPanel(new GridLayout(1, 2));
			displays.setPreferredSize(new Dimension(2*canvasWidth, canvasHeight));
		
			// Each pane is built at canvas size but told the native video dimensions through
			// setScale.
			videoC = makeVideoComponent(canvasWidth, canvasHeight);
				videoC.setScale(new Dimension(nativeWidth, nativeHeight));
			trackingC = makePathPlotterComponent(canvasWidth, canvasHeight);
				trackingC.setScale(new Dimension(nativeWidth, nativeHeight));
		
			displays.add(videoC);
			displays.add(trackingC);
		add("North", displays);
		JPanel lower = new JPanel(new BorderLayout());	
			// Two rows of four cells: checkbox, status text, resolution and producer LED on the
			// first, the four action buttons on the second.
			controls = new JPanel(new GridLayout(2, 4));

				final Checkbox show = new Checkbox("display video", displayVideo);
				show.addItemListener(new ItemListener() {
					public void itemStateChanged(ItemEvent event) {
						try {
							videoC.showVideo(show.getState());
						} catch (Exception e) {e.printStackTrace();}
					}
				});
			
			controls.add(show);
			
			commentPanel1.setText("-");
			controls.add(commentPanel1);
			
			resolutionPanel = new JPanel(new GridLayout(0, 2)); 

			JLabel commentPanel2a = new JLabel("Native video resolution:");
			resolutionPanel.add(commentPanel2a);
			JLabel commentPanel2b = new JLabel(nativeWidth + " x " + nativeHeight);
			resolutionPanel.add(commentPanel2b);

			controls.add(resolutionPanel);
        
            JPanel movieProducerPanel = new JPanel(new GridLayout(0,2));
                JLabel movFPSLabel = new JLabel("MovieProducer: ");
                movieProducerPanel.add(movFPSLabel);
                movButton = new LEDButton("not defined");
                // State -2 with "not defined" shows that no producer has been set;
                // setVideoProducer switches it to state 1 and shows the producer rate.
                movButton.setState(-2);
                movieProducerPanel.add(movButton);
            controls.add(movieProducerPanel);
			
			referenceButton.setVisible(true);
			referenceButton.addActionListener(new ActionListener(){
				public void actionPerformed(ActionEvent event) {
				    try {
				    	// Each button action first clears the composed path plot so old tracks are
				    	// not drawn over the new step.
				    	trackingC.resetComposer();
				    	itsRecordProc.doReference();
				    } catch (Exception e) {e.printStackTrace();}
				}
			});
			referenceButton.setToolTipText("Click to select a reference frame");
			
			controls.add(referenceButton);
			
			// Show and Analyze start disabled; loading a reference image enables Show, and Analyze
			// follows only once setUpDone is true.
			showButton.setEnabled(false);
			showButton.setVisible(true);
			showButton.addActionListener(new ActionListener(){
				public void actionPerformed(ActionEvent event) {
				    try {
				    	trackingC.resetComposer();
				    	itsRecordProc.doShowSetup();
				    } catch (Exception e) {e.printStackTrace();}
				}
			});
			showButton.setToolTipText("Show the object(s) found by the current settings");
			
			controls.add(showButton);
			
			analysisButton.setEnabled(false);
			analysisButton.setVisible(true);
			analysisButton.addActionListener(new ActionListener(){
				public void actionPerformed(ActionEvent event) {
				    try {
				    	trackingC.resetComposer();
				    	startAnalysis();
				    } catch (Exception ee) {ee.printStackTrace();}
				}
			});
			analysisButton.setToolTipText("Click to start the analysis");
			
			controls.add(analysisButton);
			
			stopButton.setEnabled(false);
			stopButton.setVisible(true);
			stopButton.addActionListener(new ActionListener(){
				public void actionPerformed(ActionEvent event) {
				    try {
				    	stopAnalysis();
				    } catch (Exception ee) {ee.printStackTrace();}
				}
			});
			stopButton.setToolTipText("Click to stop the analysis");
			
			controls.add(stopButton);
			
			lower.add("North", controls);
			
			JPanel deviceIntfPanel = new JPanel();
				int contrRows = 0;
				// contrRows sets this panel's height at 30 pixels per row and stays 0, giving an
				// empty strip, when no interface is passed.
				if (deviceInterface != null) {
					//display device interface info
					if (this.itsTrackingGroup.getNTrackingJobSettings()>1) {
						if (JavaGrinders.listWarnings) JavaGrinders.itsStringer.tellln("Alert in TrackerEngine.TrackerEngine: device controller interface is only supported in cases with a single trackjob, coordinates of last tracking job are used");
					}
					// An interface that is not attached is dropped here and never stored in
					// itsDeviceInterface, so startAnalysis and stopAnalysis skip all device
					// handling.
					if (! deviceInterface.attached) {
						deviceInterface = null;
						contrRows = 1;
						deviceIntfPanel = new JPanel(new GridLayout(contrRows, 9));
						deviceIntfPanel.add(new JLabel("Interface:"));
						deviceIntfPanel.add(new JLabel("unable to load hardware interface"));
						deviceIntfPanel.add(new JLabel());
						deviceIntfPanel.add(new JLabel());
					} else {
						if (deviceInterface.getNControlDeviceOperators() != 0) {
							contrRows = 2;
                            channelsOn = new boolean[deviceInterface.getNControlDeviceOperators()];
							if (deviceInterface.getNControlDeviceOperators() > 8) {
								if (JavaGrinders.listWarnings) JavaGrinders.itsStringer.tellln("Alert in TrackerEngine.TrackerEngine: only 8 device controllers are displayed on tracker window");
							}
							// Nine columns: the first row holds four info labels and five empty
							// cells, the second a heading followed by one status LED per operator,
							// which leaves room for eight LEDs.
							deviceIntfPanel = new JPanel(new GridLayout(contrRows, 9));
							deviceIntfPanel.add(new JLabel("Interface:"));
							deviceIntfPanel.add(new JLabel(deviceInterface.itsType));
							deviceIntfPanel.add(new JLabel("SerNum: " + deviceInterface.itsSerNum));
							deviceIntfPanel.add(new JLabel("Controllers used: " + deviceInterface.getNControlDeviceOperators()));
							deviceIntfPanel.add(new JLabel());
							deviceIntfPanel.add(new JLabel());
							deviceIntfPanel.add(new JLabel());
							deviceIntfPanel.add(new JLabel());
							deviceIntfPanel.add(new JLabel());
							deviceIntfPanel.add(new JLabel("Device Controllers:"));
							for (int i=0; i<deviceInterface.getNControlDeviceOperators(); i++) {
								deviceIntfPanel.add(deviceInterface.getControlDeviceOperator(i).getStatusLED());
							}
							// Only an attached interface with at least one operator is kept, and
							// it receives a reference back to this engine.
							itsDeviceInterface = deviceInterface;
							itsDeviceInterface.setTracker(this);
						} else {
							contrRows = 1;
							deviceIntfPanel = new JPanel(new GridLayout(contrRows, 9));
							deviceIntfPanel.add(new JLabel("Interface:"));
							deviceIntfPanel.add(new JLabel("no Device Controllers defined"));
							deviceIntfPanel.add(new JLabel());
							deviceIntfPanel.add(new JLabel());
						}
					}
				}
				
				int wButtonHeight = contrRows * 30;
			deviceIntfPanel.setPreferredSize(new Dimension(2 * canvasWidth, wButtonHeight));
			lower.add("South", deviceIntfPanel);
		add("South", lower);
		
		// Height adds 85 pixels to the canvas and the device rows; for example a 480 pixel canvas
		// with two device rows gives 480 + 60 + 85 = 625, at a width of two 720 pixel canvases,
		// 1440.
		trackerWindowDim = new Dimension(2 * canvasWidth, canvasHeight + wButtonHeight + 85);
		this.setSize(trackerWindowDim);
		
		//per-job coordinate vectors
		if (toVector) {
			// nTrackJobs is read again from the group passed in, so there is one vector slot for
			// each tracking job index used by addPixel and the getters.
			nTrackJobs = tJobSettings.getNTrackingJobSettings();
			itsXs = new Vector[nTrackJobs];
			itsYs = new Vector[nTrackJobs];
			itsZs = new Vector[nTrackJobs];
			itsTimes = new Vector[nTrackJobs];
			for (int i=0; i<nTrackJobs; i++) {
				itsXs[i] = new Vector<Integer>();
				itsYs[i] = new Vector<Integer>();
				itsZs[i] = new Vector<Integer>();
				itsTimes[i] = new Vector<Double>();
			}
		}
		
		// The frame source is attached and started last, after the window and vectors exist, since
		// the runner thread or stream callback starts delivering frames from startTrackingCycler
		// on.
		initializeTrackingCycler(trackingCycler);
		startTrackingCycler();
	}
	
	public void initializeTrackingCycler(Object TrackingCycler) throws Exception {
		// Both frame-driven modes need a RecordProc; a null argument falls back to
		// makeDefaultRecordProc, whose null result makes setRecordProc throw unless a subclass
		// overrides it, and any non-RecordProc argument fails the cast.
		switch(fsTiming) {
			case FSTIMING_RECORDPROCRUNNER:
            case FSTIMING_SYNCHRONOUSCALLBACK:
                if (TrackingCycler == null) {
					TrackingCycler = this.makeDefaultRecordProc();
				}
					
				RecordProc aRecordProc = (RecordProc)TrackingCycler;
				this.setRecordProc(aRecordProc);
				// Pauses half a second after attaching the RecordProc before returning.
				Thread.sleep(500);
				break;
			default:
		}
	}
	
	public void startTrackingCycler() throws Exception {
		switch(fsTiming) {
		case FSTIMING_RECORDPROCRUNNER:
			// Runner mode prepares the RecordProc, then loops it on a new thread; powerDown later
			// clears itsRunner.isRunning and joins this thread.
			itsRecordProc.doPrepare();
			itsRunner = new RecordProcRunner(itsRecordProc);
			itsRunnerThread = new Thread(itsRunner);
			itsRunnerThread.start();
			break;
				
		case FSTIMING_SYNCHRONOUSCALLBACK:
            // Callback mode requires the UVC device handle, RecordProc and stream control to be
            // set beforehand, and hands the RecordProc callback pointer to libuvc streaming
            // through the device manager.
            if (itsUVCDeviceHandle == null) throw new NullPointerException("NullPointer Exception in TrackerEngine.startTrackingCycler: device handle not initialized");
            if (itsRecordProc == null) throw new NullPointerException("NullPointer Exception in TrackerEngine.startTrackingCycler: RecordProc Callback not initialized");
            if (itsStreamControl == null) throw new NullPointerException("NullPointer Exception in TrackerEngine.startTrackingCycler: StreamControl Format not initialized");
            itsUVCDeviceManager.startStreaming(itsUVCDeviceHandle, itsStreamControl, itsRecordProc.itsCallBack.toPointer());
			break;
			default:
		}
        JavaGrinders.itsStringer.tellln("Start VideoFrame Acquisition");
	}
	
	public void configureVideoSource() throws Exception {
        // Only surveys the USB device tree; it does not open or select a source.
        USBDeviceManager.surveyUSBTree();
	}

	public RHVideoComponent makeVideoComponent(int wid, int hei) throws Exception {
		return new RHVideoComponent(this, wid, hei);
	}
	
	public RHPathPlotter makePathPlotterComponent(int wid, int hei) {
		return new RHPathPlotter(this, wid, hei);
	}
	
	/**
	 * The trail length goes to the screen plotter and, when a producer is set, to the producer's
	 * own plotter, so both draw the same trail.
	 */
	public void setVanishingTrail(int nTrailImages) throws Exception {
		if (trackingC == null) {
			throw new NullPointerException("Initialize the Tracker before setting display options.");
		}
		trackingC.setVanishingTrail(nTrailImages);
		
		if (itsVideoProducer != null) {
			itsVideoProducer.itsPathPlotter.setVanishingTrail(nTrailImages);
		}
	}
	
	/**
	 * Opens one modal color chooser per tracking job in turn, each preset to that job's current
	 * label color.
	 */
	public void pickLabelColorsFromDialog() {
		//define a set JColorChooser to select the color to the color label
		final JColorChooser colorChooser = new JColorChooser(Color.blue);
		
        int[] colints = null;
        for (int i=0; i < getTrackingJobSettingsGroup().getNTrackingJobSettings(); i++) {
        	// Colors are stored in BGR order, so setColor below passes indices 2, 1 and 0 as red,
        	// green and blue.
        	colints = getTrackingJobSetting(i).itsLabelBGRColorsi;
        	final TrackingJobSetting aTJSetting = getTrackingJobSetting(i);
			ActionListener okActionListener = new ActionListener() {
				public void actionPerformed(ActionEvent actionEvent){
					aTJSetting.setColorLabel(colorChooser.getColor());
				}
			};
			colorChooser.setColor(colints[2],colints[1],colints[0]);
		
			String aStr = new String("Select Color Label for TrackingJob: "+i);
			// The OK listener writes the chosen color into this job's setting; cancel has no
			// listener and leaves it unchanged. The dialog is modal, so the loop waits for each
			// one to close.
			JDialog dialog = JColorChooser.createDialog(null, aStr, true, colorChooser, okActionListener, null);
			dialog.setVisible(true);
        }
	}
	
	/**
	 * Items that other code enables later, such as saveExternalRefSettings, camSettings, the auto
	 * detection and subtracted histogram items, are kept in fields; the rest are local and either
	 * always active or disabled here.
	 */
	public void addMenus() throws Exception {
			//set up the menu items
    	{    //file menu
    		fileMenu = new Menu("File");
    		MenuItem aItem = new MenuItem("New");
    		aItem.setEnabled(false);
    		fileMenu.add(aItem);
    		aItem = new MenuItem("Open...");
    		aItem.setEnabled(false);
    		fileMenu.add(aItem);
    		aItem = new MenuItem("Close", new MenuShortcut(KeyEvent.VK_W));
    		final JFrame aFrame = this;
    		// Posting WINDOW_CLOSING runs windowClosing and then the default close operation, just
    		// as the window's close box does.
    		aItem.addActionListener(new ActionListener() {
    			public void actionPerformed(ActionEvent event) {
    				try {
    					aFrame.dispatchEvent(
    						new WindowEvent(aFrame,
    							WindowEvent.WINDOW_CLOSING
    						)
    					);
    				} catch (Exception e) {e.printStackTrace();}
    			}
    		});
    		aItem.setEnabled(true);
    		fileMenu.add(aItem);
    		aItem = new MenuItem("Save");
    		aItem.setEnabled(false);
    		fileMenu.add(aItem);
    		aItem = new MenuItem("Save As...");
    		aItem.setEnabled(false);
    		fileMenu.add(aItem);
    		fileMenu.addSeparator();
    		aItem = new MenuItem("Print...");
    		aItem.setEnabled(false);
    		fileMenu.add(aItem);
    		menuBar.add(fileMenu);
    	}

    	{    //edit menu
    		editMenu = new Menu("Edit");
    		MenuItem aItem = new MenuItem("Undo");
    		aItem.setEnabled(false);
    		editMenu.add(aItem);
    		editMenu.addSeparator();
    		aItem = new MenuItem("Cut");
    		aItem.setEnabled(false);
    		editMenu.add(aItem);
    		aItem = new MenuItem("Copy");
    		aItem.setEnabled(false);
    		editMenu.add(aItem);
    		aItem = new MenuItem("Paste");
    		aItem.setEnabled(false);
    		editMenu.add(aItem);
    		aItem = new MenuItem("Clear");
    		aItem.setEnabled(false);
    		editMenu.add(aItem);
    		editMenu.addSeparator();
    		aItem = new MenuItem("Select All");
    		aItem.setEnabled(false);
    		editMenu.add(aItem);
    		menuBar.add(editMenu);
    	}
    	
    	{   //makeReferenceMenyItems
    		referenceMenu = new Menu("Reference");
    		MenuItem aItem = new MenuItem("Open Reference from Image ...");
    		aItem.setEnabled(true);
        	aItem.addActionListener(new ActionListener(){
        		public void actionPerformed(ActionEvent event) {
        		    try {
        		       	// Loading a reference enables Show, and Analyze only when tracking
        		       	// settings are complete.
        		       	itsRecordProc.readPNGToRef();
        		       	showButton.setEnabled(true);
        		       	if (setUpDone) {
        			       	analysisButton.setEnabled(true);
        		       	}
        		    } catch (Exception e) {e.printStackTrace();}
        		}
        	});
    		referenceMenu.add(aItem);
    		saveExternalRefSettings = new MenuItem("Save Reference to Image ...");
    		saveExternalRefSettings.setEnabled(false);
        	saveExternalRefSettings.addActionListener(new ActionListener(){
        		public void actionPerformed(ActionEvent event) {
        		    try {
        		    	itsRecordProc.saveRefToPNG();
        		    } catch (Exception e) {e.printStackTrace();}
        		}
        	});
    		referenceMenu.add(saveExternalRefSettings);
    		menuBar.add(referenceMenu);
    	}
        	
    	{    //tracking menu
    		trackingMenu = new Menu("Tracking");
    		
			camSettings = new MenuItem("Camera Settings ...");
			camSettings.setEnabled(false);
            camSettings.addActionListener(new ActionListener() {
                public void actionPerformed (ActionEvent e) {
                    try {
                    	// A new camera dialog is built on each selection around the current UVC
                    	// device handle.
                    	dialog = new CustomCameraDialog(null, itsUVCDeviceHandle);
                    	dialog.setSize(500,300);   
                    } catch (Exception ee) {ee.printStackTrace();}
                }
            });
    		trackingMenu.add(camSettings);
    		tjSettings = new MenuItem("List TrackJob Settings ...");
            tjSettings.addActionListener(new ActionListener() {
    			public void actionPerformed (ActionEvent e) {
    				itsTrackingGroup.listTrackingJobSettings();
    			}
    		});
    		trackingMenu.add(tjSettings);
    		trackingMenu.addSeparator();
    		makeAutoObjects = new MenuItem("Auto Object Detection");
    		makeAutoObjects.setEnabled(false);
    		makeAutoObjects.addActionListener(new ActionListener(){
    			public void actionPerformed(ActionEvent event) {
    			    try {
    			    	itsRecordProc.handleAutoObjects();
    			    } catch (Exception e) {e.printStackTrace();}
    			}
    		});
    		trackingMenu.add(makeAutoObjects);
    		makeAutoBackgrounds = new MenuItem("Auto Background Detection");
    		makeAutoBackgrounds.setEnabled(false);
    		makeAutoBackgrounds.addActionListener(new ActionListener(){
    			public void actionPerformed(ActionEvent event) {
    			    try {
    			    	itsRecordProc.handleAutoReferenceBackgrounds();
    			    } catch (Exception e) {e.printStackTrace();}
    			}
    		});
    		trackingMenu.add(makeAutoBackgrounds);
    		
    		Menu histogramMenu = new Menu("Histogram");
    		trackingMenu.add(histogramMenu);
    		MenuItem makeRawHistogram = new MenuItem("Raw");
    		makeRawHistogram.addActionListener(new ActionListener(){
    			public void actionPerformed(ActionEvent event) {
    			    try {
    			    	// Raw uses the gray bytes of the current video image; the subtracted
    			    	// variants first call makeImagePixels so the dark or light difference
    			    	// pixels are current.
    			    	byte[] imgBytes = RHImgUtilities.getGrayByteArray(itsRecordProc.itsImage_V);
    					displayHistogram(imgBytes);
    			    } catch (Exception e) {e.printStackTrace();}
    			}
    		});
    		histogramMenu.add(makeRawHistogram);
    		
    		makeSubtractedDHistogram = new MenuItem("Dark Objects after Subtraction");
    		makeSubtractedDHistogram.setEnabled(false);
    		makeSubtractedDHistogram.addActionListener(new ActionListener(){
    			public void actionPerformed(ActionEvent event) {
    			    try {
    			    	itsRecordProc.makeImagePixels();
    					byte[] imgBytes = itsRecordProc.theDiffPixelsD.itsGrayPixelBytes;
    					displayHistogram(imgBytes);
    			    } catch (Exception e) {e.printStackTrace();}
    			}
    		});
    		histogramMenu.add(makeSubtractedDHistogram);

    		makeSubtractedLHistogram = new MenuItem("Light Objects after Subtraction");
    		makeSubtractedLHistogram.setEnabled(false);
    		makeSubtractedLHistogram.addActionListener(new ActionListener(){
    			public void actionPerformed(ActionEvent event) {
    			    try {
    			    	itsRecordProc.makeImagePixels();
    					byte[] imgBytes = itsRecordProc.theDiffPixelsL.itsGrayPixelBytes;
    					displayHistogram(imgBytes);
    			    } catch (Exception e) {e.printStackTrace();}
    			}
    		});
    		histogramMenu.add(makeSubtractedLHistogram);

    		trackingMenu.addSeparator();
    		
    		Menu trackingShapeMenu = new Menu("Select Tracking Region");
    		
    		MenuItem trackingRectSettingsItem = new MenuItem("Rectangle");
    		     trackingRectSettingsItem.addActionListener(new ActionListener(){
    						public void actionPerformed(ActionEvent event) {
    						    try {
    						       	videoC.recordRects();
    						    } catch (Exception e) {e.printStackTrace();}
    						}
    					});
    		trackingShapeMenu.add(trackingRectSettingsItem);
                    		
    		MenuItem trackingEllipseSettingsItem = new MenuItem("Ellipse");
    		     trackingEllipseSettingsItem.addActionListener(new ActionListener(){
    						public void actionPerformed(ActionEvent event) {
    						    try {
    						       	videoC.recordEllipse();
    						    } catch (Exception e) {e.printStackTrace();}
    						}
    					});
    		trackingShapeMenu.add(trackingEllipseSettingsItem);
                    		
    		MenuItem trackingPolySettingsItem = new MenuItem("Polygon");
    		     trackingPolySettingsItem.addActionListener(new ActionListener(){
    						public void actionPerformed(ActionEvent event) {
    						    try {
    						       	videoC.recordPolygon();
    						    } catch (Exception e) {e.printStackTrace();}
    						}
    					});
    		trackingShapeMenu.add(trackingPolySettingsItem);
                    		
    		trackingMenu.add(trackingShapeMenu);
                    		
    		MenuItem pickColorSettingsItem = new MenuItem("Choose Label Color");
    		pickColorSettingsItem.addActionListener(new ActionListener(){
    					public void actionPerformed(ActionEvent event) {
    					    try {
    					       	videoC.pickLabelColors();
    					    } catch (Exception e) {e.printStackTrace();}
    					}
    				});
    		
    		// Both color-label items are enabled or disabled by hasColorLabel as it stands at the
    		// moment the menus are built.
    		if (!this.hasColorLabel) pickColorSettingsItem.setEnabled(false);
    		
    		trackingMenu.add(pickColorSettingsItem);
    		
    		MenuItem pickColorSettingsDialogItem = new MenuItem("Choose Label Color with ColorChooser ...");
    		pickColorSettingsDialogItem.addActionListener(new ActionListener(){
    					public void actionPerformed(ActionEvent event) {
    					    try {
    					       	pickLabelColorsFromDialog();
    					    } catch (Exception e) {e.printStackTrace();}
    					}
    				});
    		
    		if (!this.hasColorLabel) pickColorSettingsDialogItem.setEnabled(false);
    		
    		trackingMenu.add(pickColorSettingsDialogItem);
    		menuBar.add(trackingMenu);
    	}

    	{	//inline classes -- Analysis Menu
    		analysisMenu = new Menu("Objects");
    		Menu coordinatesMenu = new Menu("Screen Info");
        	analysisMenu.add(coordinatesMenu);
        	
    		MenuItem markLocationSettingsItem = new MenuItem("Point");
    		markLocationSettingsItem.addActionListener(new ActionListener(){
    			public void actionPerformed(ActionEvent event) {
    			    try {
    			    	videoC.tracePt();
    			    } catch (Exception e) {e.printStackTrace();}
    			}
    		});
    		coordinatesMenu.add(markLocationSettingsItem);
    		
    		MenuItem traceRectangleSettingsItem = new MenuItem("Rectangle");
    		traceRectangleSettingsItem.addActionListener(new ActionListener(){
    			public void actionPerformed(ActionEvent event) {
    			    try {
    			    	videoC.traceRect();
    			    } catch (Exception e) {e.printStackTrace();}
    			}
    		});
    		coordinatesMenu.add(traceRectangleSettingsItem);
    		
    		MenuItem traceEllipseSettingsItem = new MenuItem("Ellipse");
    		traceEllipseSettingsItem.addActionListener(new ActionListener(){
    			public void actionPerformed(ActionEvent event) {
    			    try {
    			    	videoC.traceEllipse();
    			    } catch (Exception e) {e.printStackTrace();}
    			}
    		});
    		coordinatesMenu.add(traceEllipseSettingsItem);
    		
    		MenuItem tracePolySettingsItem = new MenuItem("Polygon");
    		tracePolySettingsItem.addActionListener(new ActionListener(){
    			public void actionPerformed(ActionEvent event) {
    			    try {
    			    	videoC.tracePolygon();
    			    } catch (Exception e) {e.printStackTrace();}
    			}
    		});
    		coordinatesMenu.add(tracePolySettingsItem);
    		
    		MenuItem pickGrayValueItem = new MenuItem("Get Pixel Value");
    		pickGrayValueItem.addActionListener(new ActionListener(){
    			public void actionPerformed(ActionEvent event) {
    			    try {
    			    	videoC.pickPixelValue();
    			    } catch (Exception e) {e.printStackTrace();}
    			}
    		});
    		analysisMenu.add(pickGrayValueItem);
    		
    		menuBar.add(analysisMenu);
    	}
    	
    	this.setMenuBar(menuBar);
	}

	/**
	 * Counts each byte into one of 256 bins, masking with 0xFF so Java's signed bytes land in 128
	 * to 255, for example -1 becomes bin 255.
	 */
	protected void displayHistogram(byte[] bs) throws Exception {
		double[] histFreq = new double[256]; 
		for (int i=0; i<bs.length; i++) {
			histFreq[bs[i] & 0xFF] += 1.0;
		}
		// Nonzero counts are replaced by their natural log, e.g. 1000 pixels becomes about 6.91; a
		// count of 1 plots as 0, the same height as an empty bin.
		for (int i=0; i<histFreq.length; i++) {
			if (histFreq[i]<0) histFreq[i]=0;
			else if (histFreq[i]>0) histFreq[i] = Math.log(histFreq[i]);
		}
		ContingencyTable theFrequTable = new ContingencyTable(histFreq);
			final Presenter aPresenter = new Presenter("Byte Value Histogram");
			final HistogramPresenterPanel theHPanel = new HistogramPresenterPanel();
				theHPanel.useData(theFrequTable);
				// Axis labels appear every 50 bins, i.e. at 0, 50, 100, 150, 200 and 250.
				theHPanel.setLabelEveryN(50);
				theHPanel.setLabelYGrid(false);
				theHPanel.setShowGrids(false);
				theHPanel.setFillColor(Color.black);
			aPresenter.setFrameSize(new Dimension(800,300));
			aPresenter.setPresenterPanel(theHPanel);
			aPresenter.setVisible(true);
	}
	
	public void powerUp() throws Exception {
		// Loads the OpenCV native library through JavaGrinders before any image processing runs.
		JavaGrinders.loadOpenCV();
		if (JavaGrinders.listDetail) JavaGrinders.itsStringer.tellln("OpenCV " + Core.VERSION + " Initialized for Image Processing");
	}
	
	/**
	 * Runs from windowClosing and, on macOS, from the shutdown hook as well, so it can run twice
	 * and must tolerate repeated calls. The order is: raise the flag, stop the runner loop and wait
	 * for its last frame, stop any analysis, close the producer, then flush and close the
	 * coordinate writer.
	 */
	public void powerDown() throws Exception {
		shuttingDown = true;
		if (itsRunner != null) itsRunner.isRunning = false;
		// Waits at most one second for the runner thread, so a loop that does not stop cannot hold
		// up closing indefinitely.
		if (itsRunnerThread != null) itsRunnerThread.join(1000);
		if (analysisRunning) {
			stopAnalysis();
		}
		
		if (itsVideoProducer != null) {
			itsVideoProducer.close();
		}
		
		if (fw != null) {
			fw.flush();
			fw.close();
			// Clearing fw makes a second powerDown call skip the writer.
			fw = null;
		}
		if (JavaGrinders.listDetail) JavaGrinders.itsStringer.tellln("VideoFrame Interface Closed");
	}
	
	
	public boolean isApplyFilterBeforeDetection() {
		return applyFilterBeforeDetection;
	}

	/**
	 * Sets whether a filter is applied before object detection.
	 * @param applyFilterBeforeDetection
	 */
	public void setApplyFilterBeforeDetection(boolean applyFilterBeforeDetection) {
		this.applyFilterBeforeDetection = applyFilterBeforeDetection;
	}

	private boolean applyFilterBeforeDetection=true;
	private Producer itsVideoProducer = null;
	public LEDButton movButton = null;
	
	public void setVideoProducer(Producer theProducer) throws Exception {
		if (theProducer != null) {
			// The producer never records faster than the tracker: a producer at 60 fps with the
			// tracker at 30 fps is set to 30, and the LED button then reads "30.0 fps".
			if (theProducer.itsFps > itsFramesPerSec) {
				theProducer.itsFps = itsFramesPerSec;
				if (JavaGrinders.listWarnings) JavaGrinders.itsStringer.tellln("Alert in TrackerEngine.setVideoProducer: framerate of video producer reduced to that of the tracker. Framerate: "+ itsFramesPerSec +"fps");

			}
			// Needs initializeTracker to have run, since movButton and trackingC are created
			// there; the producer's plotter copies the screen plotter's trail alpha.
			movButton.setText(new String(theProducer.itsFps + " fps"));
			movButton.setState(1);
			
			theProducer.itsPathPlotter.setVanishingTrailAlpha(trackingC.vanishingTrailAlpha);
		}
		// Passing null clears the producer without changing the button.
		itsVideoProducer = theProducer;
	}
	
	public Producer getVideoProducer() {
		return itsVideoProducer;
	}
	
	public Vector<Integer> getXs(int i) throws Exception {
		// The index is a tracking job number; the arrays exist only if initializeTracker ran with
		// toVector set.
		if ( itsXs[i] == null ) {
			throw new Exception("IllegalArgument Exception in TrackerEngine.getXs: no vector available");
		}
		return itsXs[i];
	}
	
	public Vector<Integer> getYs(int i) throws Exception {
		if ( itsYs[i] == null ) {
			throw new Exception("IllegalArgument Exception in TrackerEngine.getYs: no vector available");
		}
		return itsYs[i];
	}
	
	public Vector<Integer> getZs(int i) throws Exception {
		if ( itsZs[i] == null ) {
			throw new Exception("IllegalArgument Exception in TrackerEngine.getZs: no vector available");
		}
		return itsZs[i];
	}

	public Vector<Double> getTimes(int i) throws Exception {
		if (itsTimes[i] == null) {
			throw new Exception("IllegalArgument Exception in TrackerEngine.getTimes: no vector available");
		}
		return itsTimes[i];
	}
	
	/** Set the video capture frame rate.
        @param fps float frames per second (fps)
	*/
	public void setFrameRate(float fps) {
		// Only stores the rate used for producer capping and the device timer; nothing is sent to
		// the camera here.
		itsFramesPerSec = fps;
	}
	
	public double getFrameRate() {
		return itsFramesPerSec;
	}
	
	/** Choose a file to save the captured coordinates to.
	*/
	public void setDataOutFile() {
		try {
			FileDialog fd = new FileDialog(this, "Save Coordinates As...", FileDialog.SAVE);
			// Modal, so this call blocks until the user chooses a file or cancels.
			fd.setVisible(true);
			if ( fd.getFile() != null ) {
				String fileName = new String(fd.getDirectory()+fd.getFile());
				if (JavaGrinders.listDetail) JavaGrinders.itsStringer.tellln("Saving captured coordinates to file: "+fileName);
				// Opened with append false, so an existing file is truncated.
				fw = new FileWriter(fileName,false);
			} else {
				// With toFile false, stopAnalysis skips flushing, and powerDown skips the writer
				// because fw stays null.
				toFile = false;
				if (JavaGrinders.listWarnings) JavaGrinders.itsStringer.tellln("Alert in TrackerEngine.setDataOutFile: no File selected");
			}
		} catch (Exception e) {
			toFile = false;
			e.printStackTrace();
		}
	}

	public void setTrackingJobSettingsGroup(TrackingJobSettingsGroup theTrackJobsGroup) throws Exception {
		if (theTrackJobsGroup == null) {
			throw new Exception("InvalidDataException in TrackerEngine.setTrackingJobSettings: no info on tracking jobs provided");
		}
		if (itsTrackingGroup != null) {
			if (JavaGrinders.listWarnings) JavaGrinders.itsStringer.tellln("Alert in TrackerEngine.setTrackingJobSettingsGroup: previous tracking job settings replaced");
		}
		// The flags are cleared first because updateTrackerLabels only ever sets them; otherwise a
		// replaced group would keep labels from the old one.
		hasColorLabel = false;
		hasDarkObject = false;
		hasLightObject = false;
		itsTrackingGroup = theTrackJobsGroup;
		nTrackJobs = itsTrackingGroup.getNTrackingJobSettings();
		updateTrackerLabels();
		// Any installed group marks setup as done; initializeTracker clears it again for its
		// default group.
		setUpDone = true;
	}
	
	public TrackingJobSettingsGroup getTrackingJobSettingsGroup() {
		return itsTrackingGroup;
	}
	
	public TrackingJobSetting getTrackingJobSetting(int i) {
		// The index must lie within the group's job count.
		return itsTrackingGroup.getTrackingJobSetting(i);
	}
	
	
	public void updateTrackerLabels() throws Exception {
		for (int i=0; i<itsTrackingGroup.getNTrackingJobSettings(); i++ ) {
			TrackingJobSetting theTrackJob = itsTrackingGroup.getTrackingJobSetting(i);
			// tracking types: 0 dark object, 1 light object, 2 color label
			if ( theTrackJob.itsTrackingType == 2 ) {
				this.hasColorLabel = true;
			} else if (theTrackJob.itsTrackingType == 0 ) {
				hasDarkObject = true;
			} else if (theTrackJob.itsTrackingType == 1) {
				hasLightObject = true;
			}
		}
	}
	
	public RecordProc makeDefaultRecordProc() throws Exception {
		// Returns null, which setRecordProc rejects, so subclasses using a frame-driven timing
		// mode must override this or pass their own RecordProc.
		JavaGrinders.itsStringer.tellln("Alert in TrackerEngine.makeDefaultRecordProc: subclass must override this function");
		return null;
	}

	public void setRecordProc(RecordProc thisProc) throws Exception {
		if (thisProc == null) {
			throw new Exception("InvalidDataException in TrackerEngine.setRecordProc: no RecordProc defined");
		}
		itsRecordProc = thisProc;
		// The RecordProc gets a reference back to this engine.
		itsRecordProc.setTracker(this);
	}
	
	public void windowClosing(WindowEvent e) {
		if (JavaGrinders.listDebug) JavaGrinders.itsStringer.tellln("Initiated Closing of TrackerEngine ...");
		try {
			// A failure is printed rather than thrown, so the window's default close operation
			// still follows.
			powerDown();
		} catch (Exception ee) {
			System.err.println("Powerdown of video-interface has failed");
			ee.printStackTrace();
		}
		
	}
	
	
	public void windowIconified(WindowEvent e) {}
	public void windowDeiconified(WindowEvent e) {}
	public void windowActivated(WindowEvent e) {}
	public void windowDeactivated(WindowEvent e) {}
	public void windowClosed(WindowEvent e) {}
	public void windowOpened(WindowEvent e) {}
	
	public void scaleWindow() throws Exception {
		// Outside macOS the menu bar sits inside the window, so 30 pixels are reserved for it.
		int wMenuHeight = 0;
		if (!JavaGrinders.isMacOSX()) {
			wMenuHeight = 30;
		}
		
	    Dimension d = Toolkit.getDefaultToolkit().getScreenSize();
		// Video must fit in half the screen width, since two panes sit side by side. For example
		// 1920 by 1080 on a 2560 by 1440 screen off macOS gives 1920/1280 = 1.5 and
		// (1080+30+60)/1440 ≈ 0.81, so kRelativeSize becomes 1.5.
		float resFactorWidth = nativeWidth / (d.width/2f);
		int wButtonHeight = 60;
		float resFactorHeight = (float)(nativeHeight+wMenuHeight+wButtonHeight) / (float)d.height;
		
		if (resFactorWidth>1 || resFactorHeight>1) {
			kRelativeSize = Math.max(resFactorWidth, resFactorHeight);
			// Truncated to a whole percent: 1/1.5 gives 66, and the title gains " 66%".
			int relativeSize = (int)((1/kRelativeSize)*100f);  
			setTitle(new String(getTitle() +" "+ relativeSize + "%" ));
		}
		
		// With kRelativeSize 1.5 the canvas becomes 1280 by 720; when the video fits,
		// kRelativeSize keeps its value, 1 at first, and the canvas equals the native size.
		canvasWidth = (int)((float)nativeWidth / kRelativeSize);
		canvasHeight = (int)((float)nativeHeight / kRelativeSize);
	}
	
	public void startAnalysis() {
		try {
			// Only Stop stays usable while an analysis runs; the frame counters restart at zero.
			referenceButton.setEnabled(false);
			showButton.setEnabled(false);
			analysisButton.setEnabled(false);
			stopButton.setEnabled(true);
			commentPanel1.setText("analysis");
			nFramesProcessed = 0;
			nFramesProduced = 0;
			if (this.itsRecordProc != null) this.itsRecordProc.startAnalysis();
			analysisStart = true;
			// For design type 1 with a time device, a timer fires at twice the frame rate: at 30
			// fps the period is 1000/60 truncated to 16 ms. Above 500 fps it truncates to 0, which
			// Timer rejects with an exception that the catch below prints, leaving analysisRunning
			// false.
			if (itsDeviceInterface != null && itsDeviceInterface.itsControlDesign.itsDesignType == 1 && itsDeviceInterface.timeDevice != null) {
				itsDeviceInterface.itsDeviceTimer = new Timer();
				int mSecWait = (int) ((1000f / (itsFramesPerSec*2f)));
				itsDeviceInterface.itsDeviceTimer.scheduleAtFixedRate(itsDeviceInterface.timeDevice, 0, mSecWait);
			}
			// Set last, only after every earlier step succeeded; powerDown reads it to decide
			// whether stopAnalysis must run.
			analysisRunning = true;
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public void stopAnalysis() {
		try {
			// Cleared first so the stopped state holds even if a later step throws.
			analysisRunning = false;
			referenceButton.setEnabled(true);
			showButton.setEnabled(true);
			// Analyze is re-enabled only when tracking settings are complete.
			if (setUpDone) analysisButton.setEnabled(true);
			stopButton.setEnabled(false);
			commentPanel1.setText("Video signal ok");
			if (itsDeviceInterface != null) {
				if (itsDeviceInterface.itsControlDesign.itsDesignType == 1) {
					if (itsDeviceInterface.itsDeviceTimer != null) {
						itsDeviceInterface.itsDeviceTimer.cancel();
					}
				}
				// Each operator is sent a stop command with -1L and has its status LED reset to
				// state 0.
				for (int i=0; i<itsDeviceInterface.size(); i++) {
					itsDeviceInterface.getControlDeviceOperator(i).sendStopCommand(-1L);
					itsDeviceInterface.getControlDeviceOperator(i).getStatusLED().setState(0);
				} 
			}
			// toFile being true implies fw is open, since setDataOutFile clears toFile on cancel
			// or failure.
			if (toFile) fw.flush();
			if (this.itsRecordProc != null) this.itsRecordProc.stopAnalysis();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public void fileWrite(String aString) throws Exception {
		// Requires an open writer, i.e. toFile set and a file chosen in setDataOutFile.
		fw.write(aString);
	}
	
	public void fileWriteln(String aString) throws Exception {
		fileWrite(aString);
		fileWriteln();
	}
	
	public void fileWriteln() throws Exception {
		// Lines end with a single carriage return, not a carriage return and line feed pair.
		fileWrite("\r");
	}

	public void addPixel(int trackJob, Pixel aPix) throws Exception {
		// Does nothing unless toVector is set; the pixel's val goes into the times vector, and the
		// z vector is not filled here.
		if ( toVector ) {
			itsXs[trackJob].add(new Integer(aPix.x));
			itsYs[trackJob].add(new Integer(aPix.y));
			itsTimes[trackJob].add(new Double(aPix.val));
		}
	}

	public int getCameraID() {
		return cameraID;
	}

	public void setCameraID(int cameraID) {
		this.cameraID = cameraID;
	}
	
}
