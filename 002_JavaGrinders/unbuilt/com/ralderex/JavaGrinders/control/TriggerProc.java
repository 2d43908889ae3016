/*
 * Decides from each sensor reading whether to start an attached controller device. execute picks
 * one test by the stored trigger mode and compares the reading with the stored high or low
 * threshold. On a hit it sends the controller's start command from a new background thread,
 * keeping one such thread at a time. Every test first needs a sensor set, and the rise and drop
 * tests also compare with the sensor's previous reading. The audio-feedback methods swap a beeper
 * in for the controller and back.
 */
package com.ralderex.JavaGrinders.control;

import com.ralderex.JavaGrinders.JavaGrinders;

public class
        TriggerProc {

    /**
     * Values for itsTriggerMode, matched by the switch in execute; MODE_NONE and any unlisted
     * value never trigger.
     */
    public static final int MODE_NONE = 0;
    public static final int MODE_ALL = 1;
    public static final int MODE_ABOVEVALUE = 2;
    public static final int MODE_BELOWVALUE = 3;
    public static final int MODE_BETWEENVALUES = 4;
    public static final int MODE_RISEABOVEVALUE = 5;
    public static final int MODE_DROPBELOWVALUE = 6;

    /**
     * Public and read on every execute call, so a change takes effect at the next reading.
     */
    public int itsTriggerMode;
    /**
     * Threshold for the above, rise and between tests; compareLowValue serves the below, drop and
     * between tests.
     */
    private float compareHighValue;
    private float compareLowValue;

    private SensorDeviceOperator itsDeviceSensor;
    private ControlDeviceOperator itsDeviceController;

    /**
     * Last thread started to send the start command; execute checks whether it is still alive
     * before starting another.
     */
    private Thread controlThread;

    public ControlDeviceOperator audioBeeper;

    /**
     * Controller saved when the beeper first replaces it, restored by disableAudioFeedback.
     */
    private ControlDeviceOperator itsFormerController;

    public TriggerProc(int triggerMode, float triggerValue)
            throws Exception {

        // Mode and high value are overwritten below; compareLowValue stays 0 until
        // setCompareLowValue is called, so low-based modes compare against 0.
        itsTriggerMode = MODE_ABOVEVALUE;
        compareHighValue = 0;
        compareLowValue = 0;
        itsDeviceSensor = null;
        itsDeviceController = null;

        controlThread = null;

        audioBeeper = null;

        itsTriggerMode = triggerMode;
        compareHighValue = triggerValue;
    }

    public boolean triggerAlways()
            throws Exception {
        // Fires on every reading once a sensor is set; the reading itself is ignored.
        if(getDeviceSensor() != null)
            return(true);
        else
            return(false);
    }

    public boolean triggerAboveValue(float hFloat, float val)
            throws Exception {
        // The comparison is strict: with hFloat 5, a reading of 5 returns false and 5.1 returns
        // true.
        if(getDeviceSensor() != null)
            if(val > hFloat)
                return(true);
        return(false);
    }

    public boolean triggerBelowValue(float lFloat, float val)
            throws Exception {
        // Strict as well, so a reading equal to lFloat returns false.
        if(getDeviceSensor() != null)
            if(val < lFloat)
                return(true);
        return(false);
    }

    public boolean triggerBetweenValues(float lFloat, float hFloat, float val)
            throws Exception {
        // Both bounds are exclusive: with low 2 and high 5, a reading of 3 fires while 2 and 5 do
        // not; if lFloat is not below hFloat, nothing fires.
        if(getDeviceSensor() != null)
            if(triggerAboveValue(lFloat, val))
                if(triggerBelowValue(hFloat, val))
                    return(true);
        return(false);
    }

    public boolean triggerRiseAboveValue(float hFloat, float val)
            throws Exception {
        // The sensor check in triggerAboveValue runs first, so lastValue is read only when a
        // sensor exists. With hFloat 10 and a previous reading of 11, 12 fires but 10.5 does not.
        if(triggerAboveValue(hFloat, val))
            if(val > getDeviceSensor().lastValue)
                return(true);
        return(false);
    }

    public boolean triggerDropBelowValue(float lFloat, float val)
            throws Exception {
        // With lFloat 10 and a previous reading of 9, a reading of 8 fires and 9.5 does not.
        if(triggerBelowValue(lFloat, val))
            if(val < getDeviceSensor().lastValue)
                return(true);
        return(false);
    }

    /**
     * Exceptions from the tests or the thread setup are caught and printed, so callers always get
     * 0.
     */
    public int execute(float currVal) {
        boolean startContIntf = false;
        try {
            switch(itsTriggerMode) {
                case MODE_NONE:
                    break;
                case MODE_ALL:
                    startContIntf = triggerAlways();
                    break;
                case MODE_ABOVEVALUE:
                    startContIntf = triggerAboveValue(compareHighValue, currVal);
                    break;
                case MODE_BELOWVALUE:
                    startContIntf = triggerBelowValue(compareLowValue, currVal);
                    break;
                case MODE_BETWEENVALUES:
                    startContIntf = triggerBetweenValues(compareLowValue, compareHighValue, currVal);
                    break;
                case MODE_RISEABOVEVALUE:
                    startContIntf = triggerRiseAboveValue(compareHighValue, currVal);
                    break;
                case MODE_DROPBELOWVALUE:
                    startContIntf = triggerDropBelowValue(compareLowValue, currVal);
                    break;
                default:
                    break;
            }

            // A hit while an earlier start thread is still alive is dropped, not queued.
            if(startContIntf) {

                // Start the controller only if no previous control thread is still running
                if((controlThread == null) || ((controlThread != null) && (! controlThread.isAlive()))) {

                    // The controller is looked up when the thread runs, not when it is created.
                    controlThread = new Thread() {
                        public void run() {
                            try {
                                if(JavaGrinders.listDebug)
                                    JavaGrinders.itsStringer.tellln("ControlThread trigger: Started DeviceController: " + itsDeviceController.toString());
                                getDeviceController().sendStartCommand();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    };

                    controlThread.start();
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return(0);
    }

    /**
     * If the sleep is interrupted, the stop command is not sent and the exception propagates.
     */
    public void testTriggerOn(long mSecs)
            throws Exception {
        if(getDeviceController() == null)
            throw new NullPointerException("Missing DeviceController Exception in TriggerProc.testTriggerOn: no device controller defined");

        getDeviceController().sendStartCommand();
        Thread.sleep(mSecs);
        getDeviceController().sendStopCommand();
    }

    public void testTriggerOff()
            throws Exception {
        if(getDeviceController() == null)
            throw new NullPointerException("Missing DeviceController Exception in TriggerProc.testTriggerOn: no device controller defined");

        getDeviceController().sendStopCommand();
    }

    public float getCompareHighValue() {
        return compareHighValue;    
    }

    /**
     * Takes whole-number thresholds only, widened to the float field.
     */
    public void setCompareHighValue(int compareHighValue) {
        this.compareHighValue = compareHighValue;
    }

    public float getCompareLowValue() {
        return compareLowValue;
    }

    public void setCompareLowValue(int compareLowValue) {
        this.compareLowValue = compareLowValue;
    }

    public SensorDeviceOperator getDeviceSensor() {
        return itsDeviceSensor;    
    }

    public void setDeviceSensor(SensorDeviceOperator itsSensor) {
        itsDeviceSensor = itsSensor;
    }

    public ControlDeviceOperator getDeviceController() {
        return itsDeviceController;    
    }

    public void setDeviceController(ControlDeviceOperator itsDeviceController) {
        this.itsDeviceController = itsDeviceController;
        // Links the controller back to this trigger, so the argument must not be null.
        itsDeviceController.setTriggerProc(this);
    }

    /**
     * Replaces any current controller with the beeper; disableAudioFeedback hands it back.
     */
    public void enableAudioFeedback(int channelSelector)
            throws Exception {
        // Saving only when no beeper is active means a second enable keeps the original controller
        // instead of the first beeper.
        if(audioBeeper == null) itsFormerController = itsDeviceController;
        audioBeeper = new ControlDeviceOperator(0);
        setDeviceController(audioBeeper);
        AudioInterface audioIntf = new AudioInterface();
        audioIntf.addControlDeviceOperator(audioBeeper);
    }

    public void disableAudioFeedback() {
        // Restores by plain field assignment, so setTriggerProc is not called again; a controller
        // set after the beeper is kept.
        if(itsDeviceController == audioBeeper)
            itsDeviceController = itsFormerController;
        audioBeeper = null;    
    }

    public String toString() {
        String aStr;
        aStr = super.toString();
        String sensorString = "-";
        if(itsDeviceSensor != null)
            sensorString = itsDeviceSensor.toString();
        String controllerString = "-";
        if(itsDeviceController != null)
            controllerString = itsDeviceController.toString();
        
        return(new String("TriggerProc: " + aStr
                            + "\r   Sensor: " + sensorString
                            + "\r   Controller: " + controllerString));
    }

    public void list() {
        JavaGrinders.itsStringer.tellln(toString());
    }

}
