/*
 * Turns accelerometer readings into shake events and reports each one to a single OnShakeListener.
 * The constructor registers the detector with the sensor service right away, and unregister
 * detaches it. onSensorChanged samples at most once per SHAKE_INTERVAL. It compares each sample
 * with the previous one and calls onShake when the scaled change passes SHAKE_THRESHOLD.
 */
package com.dramevik.circle.personalcenter.activity;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

/**
 * 摇一摇的实现类
 */
public class ShakeDetector implements SensorEventListener {

    private Context context;
    private SensorManager sensorManager;
    private Sensor accelerometer;

    /**
     * 上次检测时间
     */
    private long lastTime;
    /**
     * 上次检测位置
     */
    private float lastX;
    private float lastY;
    private float lastZ;

    /**
     * Samples that arrive sooner than this many milliseconds after the last accepted one are
     * dropped.
     */
    private static final int SHAKE_INTERVAL = 100;//手机检测间隔时间(毫秒)
    /**
     * Compared against the scaled speed computed in onSensorChanged.
     */
    private static final int SHAKE_THRESHOLD = 2000;//手机移动阀值

    private OnShakeListener listener;
    public interface OnShakeListener {
        public void onShake();
    }

    /**
     * Registration happens here, so sensor events can start arriving before setOnShakeListener is
     * called.
     */
    public ShakeDetector(Context context) {
        this.context = context;
        this.register();
    }

    /**
     * If the device has no sensor service or no accelerometer, nothing is registered and no shake
     * is ever reported.
     */
    public void register() {
        sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        if (sensorManager != null) {
            accelerometer = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        }
        if (accelerometer != null) {
            sensorManager.registerListener(this, accelerometer, SensorManager.SENSOR_DELAY_GAME);
        }
    }

    public void unregister() {
        sensorManager.unregisterListener(this);
    }

    public void setOnShakeListener(OnShakeListener listener) {
        this.listener = listener;
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        long currentTime = System.currentTimeMillis();
        // lastTime starts at 0, so the first interval is the whole epoch time; the first speed is
        // then near zero even though lastX/Y/Z are still 0.
        long timeInterval = currentTime - lastTime;
        if (timeInterval < SHAKE_INTERVAL) {
            return;
        }
        // lastTime is updated only for accepted samples, so the interval always spans two accepted
        // readings.
        lastTime = currentTime;

        float x = event.values[0];
        float y = event.values[1];
        float z = event.values[2];

        float deltaX = x - lastX;
        float deltaY = y - lastY;
        float deltaZ = z - lastZ;

        lastX = x;
        lastY =	y;
        lastZ = z;

        // This is the distance between the two acceleration vectors, divided by the elapsed
        // milliseconds and scaled by 10000. For example, a change of 20 over 100 ms gives
        // 20/100*10000 = 2000, which just reaches the threshold. A change of 2 over the same time
        // gives 200.
        double speed = Math.sqrt(deltaX * deltaX + deltaY * deltaY + deltaZ * deltaZ) / timeInterval * 10000;

        if (speed >= SHAKE_THRESHOLD) {
            listener.onShake();
        }
    }
}
