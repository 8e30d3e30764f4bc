/*
 * Turns rotation vector sensor readings into a rotation angle for a single map marker. start
 * registers for updates, stop unregisters, and setMarker chooses the marker. Events that arrive
 * before a marker is set are ignored.
 */
package com.garvoza.map.location.sensor;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

import com.amap.api.maps.model.Marker;

public class RouteTracker implements SensorEventListener {

    private final SensorManager sensorManager;
    private Marker marker;

    public RouteTracker(Context context) {
        sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
    }

    public void start() {
        Sensor sensor = sensorManager.getDefaultSensor(Sensor.TYPE_ROTATION_VECTOR);
        // A device without a rotation vector sensor gets no registration, so start does nothing
        // and the marker keeps its angle.
        if (sensor != null) {
            sensorManager.registerListener(this, sensor, SensorManager.SENSOR_DELAY_UI);
        }
    }

    public void stop() {
        sensorManager.unregisterListener(this);
    }

    public void setMarker(Marker marker) {
        this.marker = marker;
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        if (marker == null) {
            return;
        }
        float[] rotation = new float[9];
        float[] orientation = new float[3];
        SensorManager.getRotationMatrixFromVector(rotation, event.values);
        SensorManager.getOrientation(rotation, orientation);
        // orientation[0] is the azimuth in radians, roughly -π to π, so heading lies near -180 to
        // 180 degrees. Taking 360 minus it gives 270 for a heading of 90 and 450 for -90.
        float heading = (float) Math.toDegrees(orientation[0]);
        marker.setRotateAngle(360 - heading);
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }
}
