/*
 * start registers this object with the sensor service; onSensorChanged then turns each reading
 * into today's count, saves it and passes it to the single listener set last. getTodayStep shares
 * only the saved preferences with it.
 */
package com.zm.sport_zy.util

import android.app.Activity
import android.content.Context
import android.hardware.Sensor
import android.hardware.SensorEvent
import android.hardware.SensorEventListener
import android.hardware.SensorManager
import com.mediamain.android.sn.g
import com.zm.common.Kue
import configs.getSp

/**
 * Counts today's steps from the phone's step counter, which gives the steps since boot. Today's
 * steps are the reading less a base, the day's first reading; the day, the base and today's steps
 * are kept in preferences so that a reopened app goes on counting the same day.
 */
object StepManager : SensorEventListener {
    private const val DAY_KEY = "step_day"
    private const val BASE_KEY = "step_base"
    private const val TODAY_KEY = "step_today"

    private var listener: ((Int) -> Unit)? = null

    /** Listens to the step counter; a phone without one gives no steps. */
    fun start(activity: Activity) {
        val sensorManager = activity.getSystemService(Context.SENSOR_SERVICE) as SensorManager
        val sensor = sensorManager.getDefaultSensor(Sensor.TYPE_STEP_COUNTER) ?: return
        sensorManager.registerListener(this, sensor, SensorManager.SENSOR_DELAY_NORMAL)
    }

    fun setOnStepChangedListener(listener: (Int) -> Unit) {
        this.listener = listener
    }

    /** Today's saved steps, 0 when the saved day is not today. */
    fun getTodayStep(): Int {
        val sp = getSp(Kue.kue)
        // A count from an earlier day reads as 0 until the new day's first reading arrives.
        return if (sp.getString(DAY_KEY, "") == g.d()) sp.getInt(TODAY_KEY, 0) else 0
    }

    override fun onSensorChanged(event: SensorEvent) {
        val reading = event.values[0].toInt()
        val sp = getSp(Kue.kue)
        val today = g.d()
        // With no saved base the reading is its own base, so the first reading ever gives 0.
        var base = sp.getInt(BASE_KEY, reading)
        if (sp.getString(DAY_KEY, "") != today) {
            // A new day restarts at the current reading: at 8000 steps since boot today is 0, and
            // at 8300 it is 300.
            base = reading
        } else if (reading < base) {
            // The phone rebooted and its counter started again from 0: today goes on from where it
            // stood.
            base = -sp.getInt(TODAY_KEY, 0)
        }
        // After a reboot with 500 counted today, the base is -500 and a reading of 200 gives 700.
        val step = reading - base
        sp.edit().putString(DAY_KEY, today).putInt(BASE_KEY, base).putInt(TODAY_KEY, step).apply()
        // With no listener set, the count is only stored.
        listener?.invoke(step)
    }

    override fun onAccuracyChanged(sensor: Sensor?, accuracy: Int) {
    }
}
