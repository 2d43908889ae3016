package com.ralderex.JavaGrinders.Tracker;

import java.util.List;

/**
 * Finds the objects of a tracking job in one image.
 */
public interface ObjectTracer {

	public Pixel getGrayPixelMax(TrackingJobSetting tJobSetting) throws Exception;

	public List<SGPolygon> locateObjectPolys(TrackingJobSetting tJobSetting) throws Exception;

	public List<TargetCaptureData> locateTargets(TrackingJobSetting tJobSetting) throws Exception;
}
