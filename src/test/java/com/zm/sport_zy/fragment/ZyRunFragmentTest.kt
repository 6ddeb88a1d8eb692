/*
 * Drives MainActivity under Robolectric and checks the run screen through its views and saved
 * preferences. Each test opens the activity on a simulated phone with a step counter, feeds
 * readings through walk, and may seed or read the week's records, a JSON array of date and
 * sum_step objects. Readings count steps since boot, so a day's first reading only sets the base.
 */
package com.zm.sport_zy.fragment

import android.hardware.Sensor
import android.hardware.SensorManager
import android.net.Uri
import android.view.View
import android.widget.TextView
import com.jy.ddyd.MainActivity
import com.jy.ddyd.R
import configs.getSp
import java.time.DayOfWeek
import java.time.LocalDate
import org.json.JSONArray
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.SensorEventBuilder
import org.robolectric.shadows.ShadowSensor

@RunWith(RobolectricTestRunner::class)
class ZyRunFragmentTest {
    /**
     * A getter, so every use fetches the preferences of the test's own application, which
     * Robolectric builds afresh for each test.
     */
    private val sp get() = getSp(RuntimeEnvironment.getApplication())
    private val today get() = LocalDate.now()

    /** Starts MainActivity as Android would, on a phone with a step counter. */
    private fun open(): MainActivity {
        val controller = Robolectric.buildActivity(MainActivity::class.java)
        // The step counter is added before setup() drives the lifecycle, so it already exists for
        // lookups made while the screen starts.
        shadowOf(controller.get().getSystemService(SensorManager::class.java))
            .addSensor(ShadowSensor.newInstance(Sensor.TYPE_STEP_COUNTER))
        return controller.setup().get()
    }

    /** Feeds the step counter a reading: the steps since the phone booted. */
    private fun MainActivity.walk(reading: Int) {
        val sensorManager = getSystemService(SensorManager::class.java)!!
        // Delivered at once to the registered listeners; the fixed timestamp does not matter,
        // since StepManager reads only values[0].
        shadowOf(sensorManager).sendSensorEventToListeners(
            SensorEventBuilder.newBuilder()
                .setSensor(sensorManager.getDefaultSensor(Sensor.TYPE_STEP_COUNTER)!!)
                .setValues(floatArrayOf(reading.toFloat()))
                .setTimestamp(1L)
                .build()
        )
    }

    private fun MainActivity.text(id: Int) = findViewById<TextView>(id)!!.text.toString()
    private fun MainActivity.texts(vararg ids: Int) = ids.map { text(it) }
    private fun MainActivity.visibility(id: Int) = findViewById<View>(id)!!.visibility
    private fun MainActivity.goals() = texts(R.id.tv_step_desc_one, R.id.tv_step_desc_two, R.id.tv_step_desc_three)
    private fun MainActivity.goalStates() = texts(com.zm.sport_zy.R.id.tv_one, R.id.tv_two, R.id.tv_three)
    private fun MainActivity.pending() =
        texts(R.id.tv_desc_one, R.id.tv_step_one, R.id.tv_desc_two, R.id.tv_step_two, R.id.tv_desc_three, R.id.tv_step_three)

    private fun store(vararg days: Pair<LocalDate, Int>) {
        val list = JSONArray()
        days.forEach { (date, steps) -> list.put(JSONObject().put("sum_step", steps).put("date", date.toString())) }
        // commit() writes synchronously, so the next read in the test sees this list; it replaces
        // any records already saved.
        sp.edit().putString(ZyRunFragment.SUM_STEP_KEY, list.toString()).commit()
    }

    private fun records(): List<Pair<String, Long>> {
        val list = JSONArray(sp.getString(ZyRunFragment.SUM_STEP_KEY, ""))
        return (0 until list.length()).map { list.getJSONObject(it).run { getString("date") to getLong("sum_step") } }
    }

    @Test
    fun startsOnTheRunScreenWithTheDayGoals() {
        val activity = open()
        assertEquals("0", activity.text(R.id.tv_step))
        assertEquals(listOf("累计走3000步", "累计走5000步", "累计走10000步"), activity.goals())
        assertEquals(listOf("未完成", "未完成", "未完成"), activity.goalStates())
        assertEquals(View.GONE, activity.visibility(R.id.bt_step))
    }

    @Test
    fun countsTodaysStepsFromTheStepCounterAndSavesThem() {
        val activity = open()
        activity.walk(1000)
        // The first reading of the day becomes the base: 1000 - 1000 = 0, and then 1500 - 1000 =
        // 500.
        assertEquals("0", activity.text(R.id.tv_step))
        activity.walk(1500)
        assertEquals("500", activity.text(R.id.tv_step))
        assertEquals(listOf(today.toString() to 500L), records())
    }

    @Test
    fun aReopenedScreenGoesOnCountingTheSameDayAfterAReboot() {
        open().apply { walk(1000); walk(1500) }
        // Opening again shows the 500 saved under the same day before any new reading arrives.
        val reopened = open()
        assertEquals("500", reopened.text(R.id.tv_step))
        // A reading below the day's base: the phone rebooted and its counter started again.
        reopened.walk(200)
        // 200 is below the base of 1000, so the base becomes -500 and 200 - (-500) = 700.
        assertEquals("700", reopened.text(R.id.tv_step))
    }

    @Test
    fun keepsAtMostSevenDaysAndSumsThemForTheWeek() {
        val activity = open()
        // Seeds one record of 1000 steps for each of the last seven days, written after the screen
        // opened.
        store(*(7L downTo 1L).map { today.minusDays(it) to 1000 }.toTypedArray())
        activity.walk(100)
        activity.walk(350)
        assertEquals((6L downTo 1L).map { today.minusDays(it).toString() to 1000L } + (today.toString() to 250L), records())
        // Adding today's record pushes out the oldest day and leaves seven: 6 × 1000 + 250 = 6250.
        assertEquals(6250L, ZyRunFragment.weekSumStep)
    }

    @Test
    fun aNewWeekClearsEarlierRecordsButKeepsThisWeeksMonday() {
        val monday = today.with(DayOfWeek.MONDAY)
        store(monday.minusDays(1) to 3000)
        open()
        // Opening in a new week leaves the key holding an empty string rather than removing it.
        assertEquals("", sp.getString(ZyRunFragment.SUM_STEP_KEY, null))
        store(monday to 3000)
        open()
        assertEquals(listOf(monday.toString() to 3000L), records())
        assertEquals(3000L, ZyRunFragment.weekSumStep)
    }

    @Test
    fun theDayAndWeekTabsSwitchTheGoals() {
        val activity = open()
        activity.walk(1000)
        // Today is 26000 - 1000 = 25000, above all three day goals.
        activity.walk(26000)
        assertEquals(listOf("已完成", "已完成", "已完成"), activity.goalStates())
        activity.findViewById<View>(R.id.tv_week)!!.performClick()
        assertEquals(listOf("累计走20000步", "累计走45000步", "累计走60000步"), activity.goals())
        // The week holds only today's 25000, which meets 20000 but neither 45000 nor 60000.
        assertEquals(listOf("已完成", "未完成", "未完成"), activity.goalStates())
        activity.findViewById<View>(R.id.tv_day)!!.performClick()
        assertEquals(listOf("累计走3000步", "累计走5000步", "累计走10000步"), activity.goals())
        assertEquals(listOf("已完成", "已完成", "已完成"), activity.goalStates())
    }

    @Test
    fun showsPendingAndAchievedBadges() {
        val activity = open()
        assertEquals(listOf("日累计", "5000", "日累计", "10000", "日累计", "15000"), activity.pending())
        assertEquals(View.VISIBLE, activity.visibility(R.id.tv_zzj_desc))
        assertEquals(View.GONE, activity.visibility(R.id.ll_four))

        activity.walk(0)
        // 6000 steps reach the first day badge of 5000, which moves to the fourth slot, and each
        // pending row shifts to the next threshold.
        activity.walk(6000)
        assertEquals(listOf("日累计", "5000"), activity.texts(R.id.tv_desc_four, R.id.tv_step_four))
        assertEquals(R.mipmap.hw_zj_one, shadowOf(activity.findViewById<View>(R.id.iv_zj_four)!!.background).createdFromResId)
        assertEquals(View.GONE, activity.visibility(R.id.tv_zzj_desc))
        assertEquals(View.GONE, activity.visibility(R.id.ll_five))
        assertEquals(listOf("日累计", "10000", "日累计", "15000", "日累计", "20000"), activity.pending())

        // Every badge reached: 30000 steps today and 130000 in the week.
        store(today.minusDays(1) to 100000)
        // store() replaced the list, so today's 30000 is added to yesterday's 100000 for the week.
        activity.walk(30000)
        assertEquals(View.VISIBLE, activity.visibility(R.id.tv_rzj_desc))
        assertEquals(View.GONE, activity.visibility(R.id.ll_one))
    }

    @Test
    fun theTappableTextsPushTheirRoutes() {
        val activity = open()
        mapOf(
            R.id.tv_target_step to "/hw_run/zy_target_step",
            R.id.tv_qb_step to "/hw_run/zy_q_step",
            R.id.tv_look_other to "/hw_run/zy_achievement"
        ).forEach { (id, route) ->
            activity.findViewById<View>(id)!!.performClick()
            // nextStartedActivity takes the oldest intent off the queue, so each check sees the
            // one started by this tap.
            assertEquals(Uri.parse("kue:$route"), shadowOf(activity).nextStartedActivity.data)
        }
    }
}
