/*
 * Shows today's step count from StepManager, keeps a short per-day history of step totals in
 * preferences under SUM_STEP_KEY, and turns those totals into three task labels and two badge
 * lists. Each step change runs saveSumStep, then loadWeekSumStep, which sums the stored records
 * into weekSumStep and calls updateProgressUi, which in turn calls updateAchievementViews. The
 * current counts live in the companion fields todayStep and weekSumStep, which every instance
 * shares, while dayMode decides which count and thresholds the three task labels use.
 * clearExpiredWeekData has to run before the first load, so that records from an earlier week are
 * not summed.
 */
package com.zm.sport_zy.fragment

import android.graphics.Color
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout

import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView

import com.jy.ddyd.R
import com.mediamain.android.sn.g
import com.zm.common.BaseFragment
import com.zm.common.Kue
import com.zm.common.utils.LogUtils
import com.zm.common.utils.StringUtils
import com.zm.sport_zy.bean.AchievementEntity
import com.zm.sport_zy.util.StepManager

import configs.getSp

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

import org.json.JSONArray
import org.json.JSONObject

/**
 * Every view field stays null until onFragmentFirstVisible looks it up, and every use goes through
 * ?., so calls made before then change only the counts and lists, not the screen.
 */
class ZyRunFragment : BaseFragment() {
    private var rootView: View? = null
    private var targetStepText: AppCompatTextView? = null
    private var bottomLayout: LinearLayout? = null
    private var stepText: AppCompatTextView? = null
    private var qbStepText: AppCompatTextView? = null
    private var oneText: AppCompatTextView? = null
    private var twoText: AppCompatTextView? = null
    private var threeText: AppCompatTextView? = null
    private var dayText: AppCompatTextView? = null
    private var weekText: AppCompatTextView? = null
    private var lookOtherText: AppCompatTextView? = null
    private var rzjDescText: AppCompatTextView? = null
    private var zzjDescText: AppCompatTextView? = null
    private var zjOneImage: AppCompatImageView? = null
    private var zjTwoImage: AppCompatImageView? = null
    private var zjThreeImage: AppCompatImageView? = null
    private var zjFourImage: AppCompatImageView? = null
    private var zjFiveImage: AppCompatImageView? = null
    private var zjSixImage: AppCompatImageView? = null

    private var llOne: LinearLayout? = null
    private var llTwo: LinearLayout? = null
    private var llThree: LinearLayout? = null
    private var llFour: LinearLayout? = null
    private var llFive: LinearLayout? = null
    private var llSix: LinearLayout? = null


    private var descOneText: AppCompatTextView? = null
    private var descTwoText: AppCompatTextView? = null
    private var descThreeText: AppCompatTextView? = null
    private var descFourText: AppCompatTextView? = null
    private var descFiveText: AppCompatTextView? = null
    private var descSixText: AppCompatTextView? = null

    private var stepDescOneText: AppCompatTextView? = null
    private var stepDescTwoText: AppCompatTextView? = null
    private var stepDescThreeText: AppCompatTextView? = null

    private var stepOneText: AppCompatTextView? = null
    private var stepTwoText: AppCompatTextView? = null
    private var stepThreeText: AppCompatTextView? = null
    private var stepFourText: AppCompatTextView? = null
    private var stepFiveText: AppCompatTextView? = null
    private var stepSixText: AppCompatTextView? = null

    private var stepButton: AppCompatButton? = null

    /**
     * Badges whose threshold has been reached, in the order they were reached;
     * updateAchievementViews shows only the first three. The list is held in memory only, and
     * nothing in this class writes it to preferences.
     */
    private var achievementList: MutableList<AchievementEntity> = mutableListOf()
    /**
     * Badges not yet reached, in the order updateProgressUi first added them. An entry is moved
     * out through removeResId when its badge enters achievementList, and an entry is only added
     * when the badge is in neither list, so a resId is in at most one of the two lists.
     */
    private var pendingAchievementList: MutableList<AchievementEntity> = mutableListOf()
    /**
     * 记录标签被点击状态：
     * true -> 当前显示“日”标签
     * false -> 当前显示“周”标签
     */
    private var dayMode: Boolean = true

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflated with attachToRoot false and returned for the fragment to attach; all view
        // lookups wait until onFragmentFirstVisible.
        rootView = inflater.inflate(R.layout.hw_run_fragment, container, false)
        return rootView
    }

    /**
     * Runs when the fragment is first shown: binds the views, prunes records from an earlier week,
     * wires the navigation and tab clicks, then starts step tracking and paints the first counts.
     */
    override fun onFragmentFirstVisible() {
        super.onFragmentFirstVisible()
        targetStepText = rootView?.findViewById(R.id.tv_target_step)
        bottomLayout = rootView?.findViewById(R.id.ll_bottom)
        stepText = rootView?.findViewById(R.id.tv_step)
        oneText = rootView?.findViewById(com.zm.sport_zy.R.id.tv_one)
        twoText = rootView?.findViewById(R.id.tv_two)
        threeText = rootView?.findViewById(R.id.tv_three)
        dayText = rootView?.findViewById(R.id.tv_day)
        weekText = rootView?.findViewById(R.id.tv_week)
        lookOtherText = rootView?.findViewById(R.id.tv_look_other)
        rzjDescText = rootView?.findViewById(R.id.tv_rzj_desc)
        stepDescOneText = rootView?.findViewById(R.id.tv_step_desc_one)
        stepDescTwoText = rootView?.findViewById(R.id.tv_step_desc_two)
        stepDescThreeText = rootView?.findViewById(R.id.tv_step_desc_three)
        zzjDescText = rootView?.findViewById(R.id.tv_zzj_desc)
        zjOneImage = rootView?.findViewById(R.id.iv_zj_one)
        zjTwoImage = rootView?.findViewById(R.id.iv_zj_two)
        zjThreeImage = rootView?.findViewById(R.id.iv_zj_three)
        zjFourImage = rootView?.findViewById(R.id.iv_zj_four)
        zjFiveImage = rootView?.findViewById(R.id.iv_zj_five)
        zjSixImage = rootView?.findViewById(R.id.iv_zj_six)
        qbStepText = rootView?.findViewById(R.id.tv_qb_step)
        llOne = rootView?.findViewById(R.id.ll_one)
        llTwo = rootView?.findViewById(R.id.ll_two)
        llThree = rootView?.findViewById(R.id.ll_three)
        llFour = rootView?.findViewById(R.id.ll_four)
        llFive = rootView?.findViewById(R.id.ll_five)
        llSix = rootView?.findViewById(R.id.ll_six)
        descOneText = rootView?.findViewById(R.id.tv_desc_one)
        descTwoText = rootView?.findViewById(R.id.tv_desc_two)
        descThreeText = rootView?.findViewById(R.id.tv_desc_three)
        descFourText = rootView?.findViewById(R.id.tv_desc_four)
        descFiveText = rootView?.findViewById(R.id.tv_desc_five)
        descSixText = rootView?.findViewById(R.id.tv_desc_six)
        stepOneText = rootView?.findViewById(R.id.tv_step_one)
        stepTwoText = rootView?.findViewById(R.id.tv_step_two)
        stepThreeText = rootView?.findViewById(R.id.tv_step_three)
        stepFourText = rootView?.findViewById(R.id.tv_step_four)
        stepFiveText = rootView?.findViewById(R.id.tv_step_five)
        stepSixText = rootView?.findViewById(R.id.tv_step_six)
        stepButton = rootView?.findViewById(R.id.bt_step)
        // 在首次可见时尝试清理过期周数据
        clearExpiredWeekData()
        stepButton?.visibility = View.GONE
        targetStepText?.setOnClickListener {

            router.push("/hw_run/zy_target_step")
        }
        stepButton?.setOnClickListener { }
        qbStepText?.setOnClickListener {

            router.push("/hw_run/zy_q_step")
        }
        lookOtherText?.setOnClickListener {

            router.push("/hw_run/zy_achievement")
        }

        // 日标签点击：默认支持3000、5000、10000，并更新底部三项UI
        dayText?.setOnClickListener {
            // The selected tab gets the filled background and white text, the other gets the
            // unselected background and red text, so only one tab looks active.
            dayText?.setBackgroundResource(R.drawable.ic_label_select)
            dayText?.setTextColor(Color.parseColor("#FFFFFF"))
            weekText?.setBackgroundResource(R.drawable.ic_label_un_select)
            weekText?.setTextColor(Color.parseColor("#B0332F"))


            stepDescOneText?.text = "累计走3000步"
            stepDescTwoText?.text = "累计走5000步"
            stepDescThreeText?.text = "累计走10000步"
            // dayMode must be set before updateProgressUi, which reads it to choose between
            // todayStep with the day thresholds and weekSumStep with the week thresholds.
            dayMode = true
            updateProgressUi()
        }
        // 周标签点击：显示20000、45000、60000，并更新底部三项UI
        weekText?.setOnClickListener {
            weekText?.setBackgroundResource(R.drawable.ic_label_select)
            weekText?.setTextColor(Color.parseColor("#FFFFFF"))
            dayText?.setBackgroundResource(R.drawable.ic_label_un_select)
            dayText?.setTextColor(Color.parseColor("#B0332F"))


            stepDescOneText?.text = "累计走20000步"
            stepDescTwoText?.text = "累计走45000步"
            stepDescThreeText?.text = "累计走60000步"
            dayMode = false
            updateProgressUi()
        }


        // 步数监听
        StepManager.start(requireActivity())
        // Each update runs three steps in order: store the new count as today's record, re-sum all
        // stored records into weekSumStep (which also repaints the tasks and badges), then show
        // the number. The save must come first, or the sum would still hold today's previous
        // count.
        StepManager.setOnStepChangedListener { step ->
            todayStep = step
            saveSumStep(todayStep.toLong())
            loadWeekSumStep()
            stepText?.text = "$step"

        }
        // Reads the count once so the screen is not blank until the first callback.
        // loadWeekSumStep then sums the records stored so far, which may still hold an older count
        // for today.
        todayStep = StepManager.getTodayStep()
        stepText?.text = "$todayStep"
        loadWeekSumStep()
    }

    /**
     * 保存当天的步数到本地记录，最多保留 MAX_RECORD_DAYS 天
     */
    private fun saveSumStep(sumStep: Long = 0) {
        // The stored value is a JSON array of objects with sum_step, time and date, oldest first,
        // as written by appendSumStepRecord. Any parse or cast failure is caught and only logged,
        // and since every write comes last on its path, nothing is written when that happens.
        try {
            val sumStepStr = getSp(Kue.kue).getString(SUM_STEP_KEY, "")
            LogUtils.debug(TAG, "获取到本地保存的数据" + sumStepStr)
            if (!StringUtils.isEmpty(sumStepStr)) {
                val list = JSONArray(sumStepStr)
                // Each record's "date" string is compared with this value, and a match means a
                // record for today already exists.
                val date = g.d()
                var i = 0
                while (i < list.length()) {
                    val obj = list.get(i) as JSONObject
                    if (obj.getString("date") == date) {
                        LogUtils.debug(
                            TAG,
                            "获取到当天上次保存的时间数据" + obj + "===当前时间" + sumStep
                        )
                        // The record is replaced, not added to: the value passed in is the
                        // listener's whole count for today. For example, a stored 4200 with a new
                        // count of 4350 becomes 4350.
                        obj.put("sum_step", sumStep)
                        val editor = getSp(Kue.kue).edit()
                        editor.putString(SUM_STEP_KEY, list.toString())
                        editor.apply()
                        return
                    } else {
                        // Today is treated as new only after the last record also fails to match,
                        // so a matching record anywhere in the array always wins over appending.
                        if (i == list.length() - 1) {
                            LogUtils.debug(TAG, "当天第一次保存数据" + obj)
                            // Trimming before the append keeps the array at MAX_RECORD_DAYS
                            // entries at most. With seven days stored, a save on the eighth day
                            // removes the first day and appends, leaving seven. Removing index 0
                            // drops the oldest and keeps the oldest-first order that
                            // clearExpiredWeekData relies on.
                            if (list.length() >= MAX_RECORD_DAYS) {
                                list.remove(0)
                            }
                            appendSumStepRecord( list, sumStep)
                            return
                        }
                    }
                    i++
                }
            } else {
                // No stored value, either on first use or after clearExpiredWeekData wrote an
                // empty string, starts a fresh array with one record.
                LogUtils.debug(TAG, "本地没有数据，新建保存")
                appendSumStepRecord( JSONArray(), sumStep)
            }
        } catch (e: Exception) {
            e.printStackTrace()
            LogUtils.debug(TAG, "获取数据失败" + e.toString())
        }
    }

    /**
     * 根据当天步数或周累计步数更新底部三项任务的完成状态与奖章
     */
    private fun updateProgressUi() {
        LogUtils.debug(TAG, "当天步数${todayStep}===近七日步数${weekSumStep}")
        // Each task label compares one count with a fixed threshold and shows white "已完成" on the
        // selected background, or grey "未完成" on the unselected one. With todayStep 6000 in day
        // mode, labels one and two are complete and three is not; with weekSumStep 50000 in week
        // mode, the 20000 and 45000 labels are complete and the 60000 one is not.
        if (dayMode) {
            // 日：3000/5000/10000
            if (todayStep >= 3000) {
                oneText?.setBackgroundResource(R.drawable.hw_select_button)
                oneText?.setTextColor(Color.parseColor("#FFFFFF"))
                oneText?.text = "已完成"

            } else {
                oneText?.setBackgroundResource(R.drawable.hw_un_select_button)
                oneText?.setTextColor(Color.parseColor("#999999"))
                oneText?.text = "未完成"

            }

            if (todayStep >= 5000) {
                twoText?.setBackgroundResource(R.drawable.hw_select_button)
                twoText?.setTextColor(Color.parseColor("#FFFFFF"))
                twoText?.text = "已完成"

            } else {
                twoText?.setBackgroundResource(R.drawable.hw_un_select_button)
                twoText?.setTextColor(Color.parseColor("#999999"))
                twoText?.text = "未完成"

            }

            if (todayStep >= 10000) {
                threeText?.setBackgroundResource(R.drawable.hw_select_button)
                threeText?.setTextColor(Color.parseColor("#FFFFFF"))
                threeText?.text = "已完成"
            } else {
                threeText?.setBackgroundResource(R.drawable.hw_un_select_button)
                threeText?.setTextColor(Color.parseColor("#999999"))
                threeText?.text = "未完成"

            }
        } else {
            // 周：20000/45000/60000（使用近七日步数）
            if (weekSumStep >= 20000) {
                oneText?.setBackgroundResource(R.drawable.hw_select_button)
                oneText?.setTextColor(Color.parseColor("#FFFFFF"))
                oneText?.text = "已完成"

            } else {
                oneText?.setBackgroundResource(R.drawable.hw_un_select_button)
                oneText?.setTextColor(Color.parseColor("#999999"))
                oneText?.text = "未完成"

            }

            if (weekSumStep >= 45000) {
                twoText?.setBackgroundResource(R.drawable.hw_select_button)
                twoText?.setTextColor(Color.parseColor("#FFFFFF"))
                twoText?.text = "已完成"

            } else {
                twoText?.setBackgroundResource(R.drawable.hw_un_select_button)
                twoText?.setTextColor(Color.parseColor("#999999"))
                twoText?.text = "未完成"

            }

            if (weekSumStep >= 60000) {
                threeText?.setBackgroundResource(R.drawable.hw_select_button)
                threeText?.setTextColor(Color.parseColor("#FFFFFF"))
                threeText?.text = "已完成"
            } else {
                threeText?.setBackgroundResource(R.drawable.hw_un_select_button)
                threeText?.setTextColor(Color.parseColor("#999999"))
                threeText?.text = "未完成"
            }
        }


        // 日度奖章
        if (todayStep >= 5000) {
            // Every badge block has the same shape. Once the count reaches the threshold and the
            // badge is not yet achieved, it is taken out of pending and appended to
            // achievementList; below the threshold, it is appended to pending unless it is already
            // in either list. On a first call with todayStep 12000, the 5000 and 10000 badges
            // become achieved and the 15000 to 30000 badges go to pending.
            if (!containsResId(achievementList, R.mipmap.hw_zj_one)) {
                removeResId(R.mipmap.hw_zj_one)
                // Type 0 marks a day badge, which updateAchievementViews labels "日累计". The step
                // string is only display text and is never compared.
                achievementList.add(AchievementEntity(0, "5000", R.mipmap.hw_zj_one))
            }
        } else {
            // The contains checks keep repeated calls on every step change from adding duplicates,
            // and keep a badge already achieved (before the count fell, say at a new day) out of pending.
            if (!containsResId(pendingAchievementList, R.mipmap.hw_zj_one) && !containsResId(achievementList, R.mipmap.hw_zj_one)) {
                pendingAchievementList.add(AchievementEntity(0, "5000", R.mipmap.hw_zj_one))
            }

        }

        if (todayStep >= 10000) {
            if (!containsResId(achievementList, R.mipmap.hw_zj_two)) {
                removeResId(R.mipmap.hw_zj_two)
                achievementList.add(AchievementEntity(0, "10000", R.mipmap.hw_zj_two))
            }
        } else {
            if (!containsResId(pendingAchievementList, R.mipmap.hw_zj_two) && !containsResId(achievementList, R.mipmap.hw_zj_two)) {
                pendingAchievementList.add(AchievementEntity(0, "10000", R.mipmap.hw_zj_two))
            }

        }

        if (todayStep >= 15000) {
            if (!containsResId(achievementList, R.mipmap.hw_zj_three)) {
                removeResId(R.mipmap.hw_zj_three)
                achievementList.add(AchievementEntity(0, "15000", R.mipmap.hw_zj_three))
            }
        } else {
            if (!containsResId(pendingAchievementList, R.mipmap.hw_zj_three) && !containsResId(achievementList, R.mipmap.hw_zj_three)) {
                pendingAchievementList.add(AchievementEntity(0, "15000", R.mipmap.hw_zj_three))
            }

        }

        if (todayStep >= 20000) {
            if (!containsResId(achievementList, R.mipmap.hw_zj_eleven)) {
                removeResId(R.mipmap.hw_zj_eleven)
                achievementList.add(AchievementEntity(0, "20000", R.mipmap.hw_zj_eleven))
            }
        } else {
            if (!containsResId(pendingAchievementList, R.mipmap.hw_zj_eleven) && !containsResId(achievementList, R.mipmap.hw_zj_eleven)) {
                pendingAchievementList.add(AchievementEntity(0, "20000", R.mipmap.hw_zj_eleven))
            }

        }


        if (todayStep >= 25000) {
            if (!containsResId(achievementList, R.mipmap.hw_zj_twelve)) {
                removeResId(R.mipmap.hw_zj_twelve)
                achievementList.add(AchievementEntity(0, "25000", R.mipmap.hw_zj_twelve))
            }
        } else {
            if (!containsResId(pendingAchievementList, R.mipmap.hw_zj_twelve) && !containsResId(achievementList, R.mipmap.hw_zj_twelve)) {
                pendingAchievementList.add(AchievementEntity(0, "25000", R.mipmap.hw_zj_twelve))
            }

        }

        if (todayStep >= 30000) {
            if (!containsResId(achievementList, R.mipmap.hw_zj_thirteen)) {
                removeResId(R.mipmap.hw_zj_thirteen)
                achievementList.add(AchievementEntity(0, "30000", R.mipmap.hw_zj_thirteen))
            }
        } else {
            if (!containsResId(pendingAchievementList, R.mipmap.hw_zj_thirteen) && !containsResId(achievementList, R.mipmap.hw_zj_thirteen)) {
                pendingAchievementList.add(AchievementEntity(0, "30000", R.mipmap.hw_zj_thirteen))
            }

        }


        // 周度奖章（周累计）
        if (weekSumStep >= 10000) {
            // Type 1 badges use weekSumStep, the sum of every stored daily record, so several days
            // can earn them together. Records of 4000, 3000 and 5000 give 12000, which earns the
            // 10000 badge.
            LogUtils.debug(TAG, "当前成就id${R.mipmap.hw_zj_four}===achievementList$achievementList")
            if (!containsResId(achievementList, R.mipmap.hw_zj_four)) {
                removeResId(R.mipmap.hw_zj_four)
                achievementList.add(AchievementEntity(1, "10000", R.mipmap.hw_zj_four))
            }
        } else {
            // The day blocks run first, so on a first call the unmet day badges come ahead of the
            // weekly ones in pending and fill the three pending rows first.
            if (!containsResId(pendingAchievementList, R.mipmap.hw_zj_four) && !containsResId(achievementList, R.mipmap.hw_zj_four)) {
                pendingAchievementList.add(AchievementEntity(1, "10000", R.mipmap.hw_zj_four))
            }

        }

        if (weekSumStep >= 20000) {
            if (!containsResId(achievementList, R.mipmap.hw_zj_five)) {
                removeResId(R.mipmap.hw_zj_five)
                achievementList.add(AchievementEntity(1, "20000", R.mipmap.hw_zj_five))
            }
        } else {
            if (!containsResId(pendingAchievementList, R.mipmap.hw_zj_five) && !containsResId(achievementList, R.mipmap.hw_zj_five)) {
                pendingAchievementList.add(AchievementEntity(1, "20000", R.mipmap.hw_zj_five))
            }

        }

        if (weekSumStep >= 30000) {
            if (!containsResId(achievementList, R.mipmap.hw_zj_six)) {
                removeResId(R.mipmap.hw_zj_six)
                achievementList.add(AchievementEntity(1, "30000", R.mipmap.hw_zj_six))
            }
        } else {
            if (!containsResId(pendingAchievementList, R.mipmap.hw_zj_six) && !containsResId(achievementList, R.mipmap.hw_zj_six)) {
                pendingAchievementList.add(AchievementEntity(1, "30000", R.mipmap.hw_zj_six))
            }

        }

        if (weekSumStep >= 50000) {
            if (!containsResId(achievementList, R.mipmap.hw_zj_seven)) {
                removeResId(R.mipmap.hw_zj_seven)
                achievementList.add(AchievementEntity(1, "50000", R.mipmap.hw_zj_seven))
            }
        } else {
            if (!containsResId(pendingAchievementList, R.mipmap.hw_zj_seven) && !containsResId(achievementList, R.mipmap.hw_zj_seven)) {
                pendingAchievementList.add(AchievementEntity(1, "50000", R.mipmap.hw_zj_seven))
            }

        }

        if (weekSumStep >= 80000) {
            if (!containsResId(achievementList, R.mipmap.hw_zj_eight)) {
                removeResId(R.mipmap.hw_zj_eight)
                achievementList.add(AchievementEntity(1, "80000", R.mipmap.hw_zj_eight))
            }
        } else {
            if (!containsResId(pendingAchievementList, R.mipmap.hw_zj_eight) && !containsResId(achievementList, R.mipmap.hw_zj_eight)) {
                pendingAchievementList.add(AchievementEntity(1, "80000", R.mipmap.hw_zj_eight))
            }

        }

        if (weekSumStep >= 100000) {
            if (!containsResId(achievementList, R.mipmap.hw_zj_nine)) {
                removeResId(R.mipmap.hw_zj_nine)
                achievementList.add(AchievementEntity(1, "100000", R.mipmap.hw_zj_nine))
            }
        } else {
            if (!containsResId(pendingAchievementList, R.mipmap.hw_zj_nine) && !containsResId(achievementList, R.mipmap.hw_zj_nine)) {
                pendingAchievementList.add(AchievementEntity(1, "100000", R.mipmap.hw_zj_nine))
            }

        }
        // The views are repainted only after both lists have been updated for this call.
        updateAchievementViews()
    }

    /**
     * Sums "sum_step" over every stored record into weekSumStep, then repaints. For example,
     * records of 3000, 8000 and 12000 give 23000, and an empty stored value gives 0. The sum is
     * not limited to the current week: it covers whatever records remain after trimming to
     * MAX_RECORD_DAYS and the first-show clear.
     */
    private fun loadWeekSumStep() {
        val sumStepStr = getSp(Kue.kue).getString(SUM_STEP_KEY, "")
        LogUtils.debug(TAG, "loadWeekSumStep" + sumStepStr)
        var sumStep: Long = 0
        if (!StringUtils.isEmpty(sumStepStr)) {
            val jsonArray = JSONArray(sumStepStr)
            for (i in 0 until jsonArray.length()) {
                val record = jsonArray.get(i) as JSONObject
                // appendSumStepRecord and saveSumStep store sum_step as a number. getString
                // returns its text form, which toLong parses back.
                sumStep += record.getString("sum_step").toLong()
            }
        }
        LogUtils.debug(TAG, "获取到最新总步数$sumStep")
        // This writes the companion field, so every instance sees the new sum, and the next
        // updateProgressUi uses it.
        weekSumStep = sumStep
        updateProgressUi()
    }

    override fun onDestroy() {
        Log.e("----------->", "----------->onDestroy")
        super.onDestroy()

    }

    /**
     * 首次可见时，判断本地保存的第一天是否早于本周一；
     * 若已进入新的一个星期，则清空步数记录数据。
     *
     * 判定逻辑（以周一为一周开始）：
     * - 将当前时刻设置到本周的周一；
     * - 取本地保存的第一天日期（date: yyyy-MM-dd）；
     * - 若“本周一” > “保存的第一天”，说明已经进入新的一周 -> 清空数据。
     */
    private fun clearExpiredWeekData() {
        // Called once at first show, before the step listener is set and before the first load, so
        // records from an earlier week are dropped before anything sums them.
        val sumStepStr = getSp(Kue.kue).getString(SUM_STEP_KEY, "")
        if (StringUtils.isEmpty(sumStepStr)) return
        val arr = JSONArray(sumStepStr)
        if (arr.length() <= 0) return

        // 取本地保存数组中的第一天（约定最早的在0位）
        val firstItem = arr.get(0) as JSONObject
        val savedDateStr = firstItem.getString("date") // yyyy-MM-dd

        // 计算当前日期所在周的周一
        val fmt = SimpleDateFormat("yyyy-MM-dd")
        val cal = Calendar.getInstance(Locale.CHINA)
        cal.setFirstDayOfWeek(Calendar.MONDAY)
        cal.setTimeInMillis(System.currentTimeMillis())
        // 将日期设置为本周的周一
        cal.set(Calendar.DAY_OF_WEEK, Calendar.MONDAY)
        // With the first day of the week set to Monday, setting DAY_OF_WEEK moves the calendar
        // back to this week's Monday. Formatting and parsing it drops the time of day, so both
        // dates are compared at midnight.
        val thisWeekMonday = fmt.parse(fmt.format(cal.time))

        val savedDate = fmt.parse(savedDateStr)
        // Only the oldest record is checked, and when it predates this week's Monday the whole
        // array is cleared, including any records from this week. If the first saved date is a
        // Wednesday of last week and today is a Tuesday, this Monday is later and the array is
        // cleared. If the first saved date is this Monday itself, the two times are equal and
        // nothing is cleared.
        if (thisWeekMonday.time > savedDate.time) {
            // 已进入新的一个星期周期，清空数据
            LogUtils.debug(TAG, "新的一周清空数据")
            val editor = getSp(Kue.kue).edit()
            // Writing an empty string, rather than removing the key, sends later reads down the
            // empty-value branches: saveSumStep starts a new array and loadWeekSumStep returns 0.
            editor.putString(SUM_STEP_KEY, "")
            editor.apply()
        }
    }

    /**
     * 根据数据是否为空动态更新成就视图
     */
    private fun updateAchievementViews() {
        // 处理未达成的成就
        if (pendingAchievementList.size==0) {
            // An empty pending list shows the hint text and hides the three pending rows.
            // Otherwise the hint is hidden and the rows are filled below.
            rzjDescText?.visibility = View.VISIBLE
            llOne?.visibility = View.GONE
            llTwo?.visibility = View.GONE
            llThree?.visibility = View.GONE
        }else{
            rzjDescText?.visibility = View.GONE
        }

        if (pendingAchievementList.size > 0) {
            // Rows one to three show pending entries 0 to 2 in list order, and entries past index
            // 2 are not displayed. Type 0 shows "日累计"; any other type shows "周累计".
            if (pendingAchievementList[0].type == 0) {
                descOneText?.text = "日累计"
            } else {
                descOneText?.text = "周累计"
            }
            stepOneText?.text = pendingAchievementList[0].step
            llOne?.visibility = View.VISIBLE
            zjOneImage?.setBackgroundResource(pendingAchievementList[0].resId)
        }

        if (pendingAchievementList.size > 1) {
            if (pendingAchievementList[1].type == 0) {
                descTwoText?.text = "日累计"
            } else {
                descTwoText?.text = "周累计"
            }
            stepTwoText?.text = pendingAchievementList[1].step
            llTwo?.visibility = View.VISIBLE
            zjTwoImage?.setBackgroundResource(pendingAchievementList[1].resId)
        }

        if (pendingAchievementList.size > 2) {
            if (pendingAchievementList[2].type == 0) {
                descThreeText?.text = "日累计"
            } else {
                descThreeText?.text = "周累计"
            }
            stepThreeText?.text = pendingAchievementList[2].step
            llThree?.visibility = View.VISIBLE
            zjThreeImage?.setBackgroundResource(pendingAchievementList[2].resId)
        }

        // 处理已达成的成就
        if (achievementList.size==0) {
            // Achieved badges use the same layout: rows four to six show achievementList entries 0
            // to 2, which are the three earliest reached, so badges reached later are not shown
            // here.
            zzjDescText?.visibility = View.VISIBLE
            llFour?.visibility = View.GONE
            llFive?.visibility = View.GONE
            llSix?.visibility = View.GONE
        } else {
            zzjDescText?.visibility = View.GONE
        }

        if (achievementList.size > 0) {
            if (achievementList[0].type == 0) {
                descFourText?.text = "日累计"
            } else {
                descFourText?.text = "周累计"
            }
            stepFourText?.text = achievementList[0].step
            llFour?.visibility = View.VISIBLE
            zjFourImage?.setBackgroundResource(achievementList[0].resId)
        }

        if (achievementList.size > 1) {
            if (achievementList[1].type == 0) {
                descFiveText?.text = "日累计"
            } else {
                descFiveText?.text = "周累计"
            }
            stepFiveText?.text = achievementList[1].step
            llFive?.visibility = View.VISIBLE
            zjFiveImage?.setBackgroundResource(achievementList[1].resId)
        }

        if (achievementList.size > 2) {
            if (achievementList[2].type == 0) {
                descSixText?.text = "日累计"
            } else {
                descSixText?.text = "周累计"
            }
            stepSixText?.text = achievementList[2].step
            llSix?.visibility = View.VISIBLE
            zjSixImage?.setBackgroundResource(achievementList[2].resId)
        }
    }

    /**
     * 返回resId是否已存在于列表中
     */
    private fun containsResId(list: MutableList<AchievementEntity>, resId: Int): Boolean {
        // A linear scan by resId. The badge image is the identity of a badge, so two entries with
        // the same resId count as the same badge whatever their type or step text.
        for (i in 0 until list.size) {
            if (list[i].resId == resId) {
                return true
            }
        }
        return false
    }


    /**
     * 根据resId移除AchievementEntity
     */
    private fun removeResId(resId: Int) {
// 遍历未达成列表，删除指定resId的项
        for (i in 0 until pendingAchievementList.size) {
            // Only the first pending entry with this resId is removed, and the break ends the loop
            // before removeAt's shift of later items can be walked over. Nothing happens when no
            // entry matches, and achievementList is never touched.
            if (pendingAchievementList[i].resId == resId) {
                pendingAchievementList.removeAt(i)
                break
            }
        }
    }

    /**
     * Appends one record for today to the given array and writes the whole array back under
     * SUM_STEP_KEY; the caller has already chosen a new array or trimmed the old one. saveSumStep
     * matches on "date" and clearExpiredWeekData parses it as yyyy-MM-dd; "time" is not read
     * anywhere in this class.
     */
    private fun appendSumStepRecord(list: JSONArray, sumStep: Long = 0) {
        val obj = JSONObject()
        obj.put("sum_step", sumStep)
        obj.put("time", g.e("yyyy.MM.dd"))
        obj.put("date", g.e("yyyy-MM-dd"))
        list.put(obj)
        LogUtils.debug(TAG, "当前保存的时间数据" + obj)
        val editor = getSp(Kue.kue).edit()
        editor.putString(SUM_STEP_KEY, list.toString())
        editor.apply()
    }

    override fun onPause() {
        super.onPause()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * The constants and counts sit in the companion, so they are shared across instances of this
     * fragment in the same process. Changing the SUM_STEP_KEY string would leave records already
     * stored under the old key unread, and MAX_RECORD_DAYS is the limit saveSumStep trims the
     * stored array to.
     */
    companion object {

        const val TAG = "ZyRunFragment"

        //本地保存步数key
        const val SUM_STEP_KEY = "runnning_sum_step"

        //本地保存步数最大天数
        const val MAX_RECORD_DAYS = 7

        /**
         * Written by the step listener and at first show, and read by updateProgressUi. It is an
         * Int and is widened to Long only when passed to saveSumStep.
         */
        var todayStep = 0

        /**
         * Set only by loadWeekSumStep, as the sum over the stored records; it stays at its last
         * value until the next load.
         */
        var weekSumStep: Long = 0
    }

}
