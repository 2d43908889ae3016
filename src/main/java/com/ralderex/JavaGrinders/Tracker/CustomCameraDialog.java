/*
 * Shows a Swing dialog that drives a UVC camera's exposure ("aperture") and focus through
 * UVCDeviceManager calls on one device handle. Each control is a checkbox for auto mode plus a
 * slider for the manual value. The constructor reads the camera's current auto states to set up
 * the widgets and pushes the slider values when manual mode is active. It probes focus support and
 * leaves the focus controls out if the probe throws. main runs the needed order: initUVC, open the
 * device, open the handle, show the dialog. When the window is closed, the device and handle are
 * closed and the library is released.
 */
package com.ralderex.JavaGrinders.Tracker;

import com.ralderex.JavaGrinders.JavaGrinders;
import com.ralderex.JavaGrinders.control.UVCDeviceManager;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.InputMap;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRootPane;
import javax.swing.JSlider;
import javax.swing.KeyStroke;
import javax.swing.border.TitledBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import org.bridj.Pointer;
import org.openpnp.libuvc4j.UvcLibrary;


public class CustomCameraDialog
	extends JDialog
	implements ActionListener, ItemListener {

	private static final long serialVersionUID = 1L;
	/**
	 * Passed to openUVCDevice in main.
	 */
	private static int cameraID = 0; // Always use camera 0.

	private JCheckBox  autoApertureCheckBox = null;
	private JSlider  apertureSlider = null;

	/**
	 * Cleared by the constructor when the focus probe throws. In that case autoFocusCheckBox and
	 * focusSlider stay null.
	 */
	private boolean autofocusSupported = true;
	private JCheckBox autoFocusCheckBox = null;
	private JSlider focusSlider = null;

	/**
	 * Supplied by the caller and shared by all listeners; main's close handler closes it through
	 * shutDown.
	 */
	public Pointer<UvcLibrary.uvc_device_handle> itsDevH = null;

	
	/** Set up and show the dialog with aperture and focus controls
	 *  for the given UVC device handle.
	 */
	public CustomCameraDialog(
			JFrame  parent,
			Pointer<UvcLibrary.uvc_device_handle>  devH
			)throws Exception {//_c'tor
		super(parent, "UVC Camera");
		
		itsDevH = devH;
		
		setLocation(new Point(700, 100));
		
		// Create a pane containing a header label.
		JPanel messagePane = new JPanel();
		messagePane.add(new JLabel("Control Settings"));
		getContentPane().add(messagePane,BorderLayout.NORTH);
		
		JPanel choicePane = new JPanel( new GridLayout(2,1) );

		JPanel apertureInfo = new JPanel( new GridLayout(1,2) );
		TitledBorder aBorder = BorderFactory.createTitledBorder("Aperture [ms]");
		apertureInfo.setBorder(aBorder);

		JPanel focusInfo = new JPanel( new GridLayout(1,2) );
		TitledBorder fBorder = BorderFactory.createTitledBorder("Focus [mm]");
		focusInfo.setBorder(fBorder);


		autoApertureCheckBox = new JCheckBox("AutoAperture");
		autoApertureCheckBox.addItemListener( this );
		// The slider value is an index into apertureTimes_MSLifecamStudio, not a time, hence the
		// range 0..length-1. The start value 4 requires at least five entries, or JSlider throws
		// IllegalArgumentException.
		apertureSlider = new JSlider(
					JSlider.HORIZONTAL,
					0,
					UVCDeviceManager.apertureTimes_MSLifecamStudio.length-1,
					4
					);
		apertureSlider.setMajorTickSpacing(1);
		apertureSlider.setPaintTicks(true);
		apertureSlider.setPaintLabels(true);

		
		ChangeListener apertListener = new ChangeListener() {
			@Override
			public void stateChanged(ChangeEvent changeEvent) {
				// Skipping events while the knob is being dragged means only the released position
				// is sent to the camera, not every step.
				if( !apertureSlider.getValueIsAdjusting() ){
					if( JavaGrinders.listDetail ){
						System.out.println(
								"A: " + 
								UVCDeviceManager.apertureTimes_MSLifecamStudio[apertureSlider.getValue()]+
								"[ms^-1]"
								);
					}//_if(JavaGrinders.listDetail_)
					try{
						int  apertTime =
								UVCDeviceManager.apertureTimes_MSLifecamStudio[
						                                                    		apertureSlider.getValue()];
						UVCDeviceManager.setApertureTime( itsDevH, apertTime );
					}catch(Exception e){
						e.printStackTrace();
					}
				}
			}
		};//_ChangeListener apertListener

		apertureSlider.addChangeListener(apertListener);
		// The item listener is already attached, so if the camera reports auto, this fires
		// SELECTED, and itemStateChanged sets auto again and disables the slider.
		autoApertureCheckBox.setSelected(
				UVCDeviceManager.isAperture_Auto( itsDevH )
				);
		apertureSlider.setEnabled(
				!UVCDeviceManager.isAperture_Auto( itsDevH )
				);//; Init the slider to match the setting for autoaperture
		
		

		// In manual mode this sends the slider's starting time, so the camera matches what the
		// dialog shows.
		if( apertureSlider.isEnabled() ){
			try{
				int  apertTime =
						UVCDeviceManager.apertureTimes_MSLifecamStudio[
				      		apertureSlider.getValue()];
				UVCDeviceManager.setApertureTime( itsDevH, apertTime );
			}catch(Exception e){
				e.printStackTrace();
			}
		}//_if(apertureSlider.isEnabled())

		// A failure here means the camera has no focus controls.
		try{
			// The result is ignored; the call only tests whether focus controls exist.
			UVCDeviceManager.isFocus_Auto( itsDevH );
		}catch(Exception e){
			if( JavaGrinders.listWarnings ){
				JavaGrinders.itsStringer.tellln(
						"Alert in CustomCameraDialog constructor: Camera does not support focus controls"
						);
			}//_if(JavaGrinders.listWarnings)
			this.autofocusSupported = false;
		}//_try .. catch(Exception e)
		
		apertureInfo.add(autoApertureCheckBox);
		apertureInfo.add(apertureSlider);

		choicePane.add(apertureInfo);


		if( autofocusSupported ){
			autoFocusCheckBox = new JCheckBox("AutoFocus");
			autoFocusCheckBox.addItemListener( this );
			focusSlider = new JSlider(
					JSlider.HORIZONTAL,
					UVCDeviceManager.focusVal_Min,
					UVCDeviceManager.focusVal_Max,
					10
					);
			focusSlider.setMajorTickSpacing(5);
			focusSlider.setPaintTicks(true);
			focusSlider.setPaintLabels(true);
	
			ChangeListener focusListener = new ChangeListener() {
				@Override
				public void stateChanged(ChangeEvent changeEvent) {
					if( !focusSlider.getValueIsAdjusting() ){
						if( JavaGrinders.listDetail ){
							JavaGrinders.itsStringer.tellln(
									"F: " + focusSlider.getValue()
									);
						}//_if(JavaGrinders.listDetail_)
						try{
							// The scale is inverted: the camera gets focusVal_Max minus the slider
							// value. The slider at focusVal_Max sends 0, and at focusVal_Min it
							// sends focusVal_Max - focusVal_Min.
							UVCDeviceManager.setFocusDistance(
									itsDevH,
									UVCDeviceManager.focusVal_Max - focusSlider.getValue()
									);
						}catch(Exception e){
							e.printStackTrace();
						}
					}
				}
			};//_ChangeListener focusListener
	
			focusSlider.addChangeListener(focusListener);
			autoFocusCheckBox.setSelected(
					UVCDeviceManager.isFocus_Auto( itsDevH )
					);
			focusSlider.setEnabled(
					!UVCDeviceManager.isFocus_Auto( itsDevH )
					);//; Init the slider to match the setting for autofocus
			// Unlike the aperture setup, this call is not wrapped, so a failure here leaves the
			// constructor and reaches main's catch block.
			if( ! UVCDeviceManager.isFocus_Auto( itsDevH ) ){
				UVCDeviceManager.setFocusDistance(
						itsDevH,
						UVCDeviceManager.focusVal_Max - focusSlider.getValue()
						);
			}//_if(... isFocus_Auto() false)
			
			focusInfo.add(autoFocusCheckBox);
			focusInfo.add(focusSlider);
	
			choicePane.add(focusInfo);

		}//_if(this.autofocusSupported)
		
		getContentPane().add(choicePane, BorderLayout.CENTER);


		// Create a pane containing a Close button.
		JPanel  buttonPane = new JPanel();
		JButton button = new JButton("Close");
		buttonPane.add(button);
		button.addActionListener(this);
		getContentPane().add(buttonPane, BorderLayout.SOUTH);

		// Set what happens when the dialog closes.
		setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);

		// Set up and display the window.
		pack();
		// JDialog is not modal by default, so this returns at once and main goes on to size the
		// dialog and attach its close listener.
		setVisible(true);
	}//_c'tor


	/** Bind the escape key to close the dialog. */
	@Override
	public JRootPane createRootPane() {
		// Escape does the same as the Close button. Disposing the dialog fires windowClosed, which
		// main uses for cleanup.
		JRootPane rootPane = new JRootPane();
		KeyStroke stroke = KeyStroke.getKeyStroke("ESCAPE");
		Action actionListener = new AbstractAction() {
			private static final long serialVersionUID = 1L;

			@Override
			public void actionPerformed(ActionEvent actionEvent) {
				setVisible(false);
				dispose();
			}//_actionPerformed
		};//_Action
		InputMap inputMap = rootPane.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW);
		inputMap.put(stroke, "ESCAPE");
		rootPane.getActionMap().put("ESCAPE", actionListener);
		return rootPane;
	}//_createRootPane


	/** React to Close button. */
	@Override
	public void actionPerformed(ActionEvent e) {
		setVisible(false);
		dispose();
	}//_actionPerformed

	@Override
	public void itemStateChanged(ItemEvent ie){
		try{
			Object source = ie.getItemSelectable();
			if (ie.getStateChange() == ItemEvent.DESELECTED) {
				if( source==autoFocusCheckBox ){
					// The camera is switched to manual first, then the slider value is applied.
					// Without that second step the camera would keep whatever manual value it last
					// held.
					UVCDeviceManager.setFocus_Auto(itsDevH, false);
					focusSlider.setEnabled( true );
					// Apply the slider's focus setting.
					UVCDeviceManager.setFocusDistance(
							itsDevH,
							UVCDeviceManager.focusVal_Max - focusSlider.getValue()
							);
				}else if( source==autoApertureCheckBox ){
					UVCDeviceManager.setAperture_Auto(itsDevH, false);
					apertureSlider.setEnabled( true );
					// Apply the slider's aperture setting.
					int  apertTime =
							UVCDeviceManager.apertureTimes_MSLifecamStudio[
					      		apertureSlider.getValue()];
					UVCDeviceManager.setApertureTime( itsDevH, apertTime );
				}//_if(source==...)
			} else if (ie.getStateChange() == ItemEvent.SELECTED) {
				// item selected
				if( source==autoFocusCheckBox ){
					UVCDeviceManager.setFocus_Auto( itsDevH, true );
					focusSlider.setEnabled( false );
				}else if( source==autoApertureCheckBox ){
					UVCDeviceManager.setAperture_Auto(itsDevH, true);
					apertureSlider.setEnabled( false );
				}//_if(source==...)
			}//_if(ie.getStateChange()...)
		}catch(Exception ex){
			ex.printStackTrace();
		}
	}//_itemStateChanged

	
	
	/**
	 * Must run after the dialog is no longer used, since every listener reads itsDevH.
	 */
	public void shutDown(){
		// The handle is closed before the UVC library is released. main calls shutDown when the
		// dialog has closed.
		UVCDeviceManager.closeDeviceHandle(itsDevH);
		UVCDeviceManager.releaseUVC();
	}//_shutDown
	
	
	/**
	 * Standalone entry point for camera 0 with detailed logging on. All cleanup happens in the
	 * windowClosed handler or, if setup fails, in the catch block.
	 */
	public static void main(String[] args) {
		JavaGrinders.listDetail = true;

		Pointer<UvcLibrary.uvc_device>  device = null;
		Pointer<UvcLibrary.uvc_device_handle>  deviceH = null;
		JFrame  owner = null;
		try{
			UVCDeviceManager.initUVC();
	
			device =
					UVCDeviceManager.openUVCDevice(
							cameraID
							);
			deviceH =
					UVCDeviceManager.openUVCDeviceHandle(device);
	
			
			// Demonstrate the dialog.
			owner = new JFrame();
			CustomCameraDialog dialog = new CustomCameraDialog(
							owner,
							deviceH
							);
			dialog.setSize(500, 300);

			final JFrame  ownerF = owner;
			final Pointer<UvcLibrary.uvc_device>  deviceF = device;
			dialog.addWindowListener(new WindowAdapter() {
				@Override
				public void windowClosed(WindowEvent we) {
					// This runs once the dialog is disposed, by Close, Escape or the window close
					// box. It closes the device first, then shutDown closes the handle and
					// releases the library, and then the hidden owner frame is disposed.
					UVCDeviceManager.closeUVCDevice(deviceF);
					dialog.shutDown();
					ownerF.dispose();
				}
			});
	
		}catch(Exception e){
			e.printStackTrace();
			// Undoes only the steps that were reached: the null checks skip a device or handle
			// that was never opened. isUVCInitialized avoids releasing the library if initUVC
			// itself failed.
			if( deviceH != null ){
				UVCDeviceManager.closeDeviceHandle(deviceH);
			}
			if( device != null ){
				UVCDeviceManager.closeUVCDevice(device);
			}
			if( UVCDeviceManager.isUVCInitialized ){
				UVCDeviceManager.releaseUVC();
			}
			if( owner != null ){
				owner.dispose();
			}
		}
	}//_main(String[])
	
}//_class CustomCameraDialog
