/*
 * Counts steps from accelerometer events while the service is alive. onCreate registers the
 * service as listener on the default accelerometer. onSensorChanged counts a step when the
 * magnitude dips below STEP_LOW and then rises above STEP_HIGH; each counted step raises the
 * static StepDisplayer count and hands the new total to the registered callback. Clients bind
 * through StepBinder, then call registerCallback and resetValues; onDestroy unregisters the
 * listener.
 */
package com.rz.myicbc.walk;

import android.app.Service;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Binder;
import android.os.IBinder;
import android.util.Log;

/**
 * 计步服务：从加速度传感器计步。总数是今天的累计步数，从 resetValues 给的值接着往上数，
 * 每走一步把总数交给注册的回调。
 */
public class StepService extends Service implements SensorEventListener {
    private static final String TAG = "计步服务";
    // 加速度的模先低于 STEP_LOW，再高于 STEP_HIGH 时算一步（m/s²）
    private static final float STEP_HIGH = 11.5f;
    private static final float STEP_LOW = 9.5f;
    // 两步之间至少相隔 250 毫秒（传感器时间戳以纳秒计）
    private static final long MIN_STEP_NS = 250L * 1000 * 1000;

    private SensorManager mSensorManager;
    private StepDisplayer mStepDisplayer;
    private ICallback mCallback;
    private boolean isBelow = false;
    /**
     * Starting one minimum gap below zero lets the first rise with a timestamp of 0 or later count
     * as a step.
     */
    private long mLastStepTime = -MIN_STEP_NS;
    private final IBinder mBinder = new StepBinder();

    public class StepBinder extends Binder {
        public StepService getService() {
            return StepService.this;
        }
    }

    public interface ICallback {
        void stepsChanged(int value);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Log.d(TAG, "[SERVICE] onCreate");
        mStepDisplayer = new StepDisplayer();
        mSensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
        Sensor sensor = mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        // Without an accelerometer no listener is registered, and the count changes only through
        // resetValues.
        if (sensor != null) {
            mSensorManager.registerListener(this, sensor, SensorManager.SENSOR_DELAY_GAME);
        }
    }

    @Override
    public void onDestroy() {
        Log.d(TAG, "[SERVICE] onDestroy");
        mSensorManager.unregisterListener(this);
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return mBinder;
    }

    public void registerCallback(ICallback callback) {
        // Only one callback is kept; a later registration replaces the earlier one.
        mCallback = callback;
    }

    /** 设定今天的步数，之后从这个值接着计步 */
    public void resetValues(int step) {
        mStepDisplayer.setSteps(step);
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        float x = event.values[0];
        float y = event.values[1];
        float z = event.values[2];
        // Example: a phone at rest reads about 9.8, between the two thresholds, so neither branch
        // changes state.
        double magnitude = Math.sqrt(x * x + y * y + z * z);
        if (magnitude < STEP_LOW) {
            isBelow = true;
        } else if (magnitude > STEP_HIGH && isBelow) {
            isBelow = false;
            // A rise within 250 ms of the last counted step still clears isBelow, so another dip
            // is needed before the next step; rises at 0.5 s and 0.6 s count as one step.
            if (event.timestamp - mLastStepTime >= MIN_STEP_NS) {
                mLastStepTime = event.timestamp;
                int total = mStepDisplayer.onStep();
                if (mCallback != null) {
                    mCallback.stepsChanged(total);
                }
            }
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }
}
