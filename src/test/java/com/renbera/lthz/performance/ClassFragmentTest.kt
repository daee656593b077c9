/*
 * Exercises the performance page. Each setting row opens a single-choice dialog, and the picked
 * item sets the row's label and colour, and for rows 9 and 10 the window itself. Action rows toast
 * after the shared 1.5 s wait, and row 13 starts PerformanceAnalysisActivity. perf opens the page
 * by tapping its tab the first time it is read.
 */
package com.renbera.lthz.performance

import android.app.ActivityManager
import android.content.Context
import android.graphics.Color
import android.graphics.ColorMatrix
import android.graphics.ColorMatrixColorFilter
import android.graphics.Paint
import android.view.View
import android.widget.TextView
import com.renbera.lthz.AppTest
import com.renbera.lthz.R
import com.renbera.lthz.ad.AdUtil
import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.util.ReflectionHelpers

class ClassFragmentTest : AppTest() {
    /**
     * Lazy, so the tab is tapped once per test, on first use, after AppTest's setup has run.
     */
    private val perf by lazy {
        click(activity.findViewById(R.id.tab_performance))
        page(ClassFragment::class.java).binding
    }

    private fun pick(row: View, item: Int) {
        click(row)
        // Items are zero-based, so item 2 is the row's third choice.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(item)
        idle()
    }

    private fun assertValue(view: TextView, text: String, color: String) {
        assertEquals(text, view.text)
        assertEquals(Color.parseColor(color), view.currentTextColor)
    }

    /**
     * screenBrightness is a fraction of the window's attributes, from 0 to 1.
     */
    private val brightness get() = activity.window.attributes.screenBrightness

    @Test
    fun qualityRowTakesThePickedLevel() {
        pick(perf.llFunction1, 2)
        // Item 2 of this row shows 低 in red.
        assertValue(perf.tvFunction1Value, "低", "#FF4D4F")
        assertToastAfterWait("分辨率低优化成功")
    }

    @Test
    fun brightnessSetsTheWindowBrightness() {
        pick(perf.llFunction9, 1)
        assertEquals("30", perf.tvFunction9Value.text)
        // The label shows a percentage while the window gets a fraction: 30 becomes 0.3.
        assertEquals(0.3f, brightness, 0.001f)
    }

    @Test
    fun contrastFiltersTheWindowContent() {
        pick(perf.llFunction10, 3)
        assertEquals("50", perf.tvFunction10Value.text)
        val decor = activity.window.decorView
        // The contrast is applied as a hardware layer on the decor view, with a colour filter on
        // the layer's paint.
        assertEquals(View.LAYER_TYPE_HARDWARE, decor.layerType)
        val matrix = ColorMatrix()
        (ReflectionHelpers.getField<Paint>(decor, "mLayerPaint").colorFilter as ColorMatrixColorFilter).getColorMatrix(matrix)
        // For the value 50, the red scale in the matrix's first entry is 5.
        assertEquals(5f, matrix.array[0], 0f)
    }

    @Test
    fun switchRowTakesThePickedState() {
        pick(perf.llFunction11, 1)
        // The off state is shown in grey.
        assertValue(perf.tvFunction11Value, "关", "#999999")
        idle(1500)
        assertEquals("运动模糊已设为关", toast())
    }

    @Test
    fun resetRestoresEveryDefault() {
        // Every label with its value at start; rows 4, 13, 14 and 15 have no label.
        val defaults = listOf(
            perf.tvFunction1Value to "高", perf.tvFunction2Value to "中", perf.tvFunction3Value to "低",
            perf.tvFunction5Value to "高", perf.tvFunction6Value to "中", perf.tvFunction7Value to "低",
            perf.tvFunction8Value to "高", perf.tvFunction9Value to "80", perf.tvFunction10Value to "10",
            perf.tvFunction11Value to "开", perf.tvFunction12Value to "关"
        )
        // Colours are captured before any change, so the check does not need to hard-code each
        // default colour.
        val colors = defaults.map { it.first.currentTextColor }
        pick(perf.llFunction2, 0)
        pick(perf.llFunction9, 0)
        pick(perf.llFunction12, 0)
        // Row 15 undoes three changes at once, including setting the window brightness back to
        // 0.8.
        click(perf.llFunction15)
        idle(1500)
        assertEquals(defaults.map { it.second }, defaults.map { it.first.text.toString() })
        assertEquals(colors, defaults.map { it.first.currentTextColor })
        assertEquals(0.8f, brightness, 0.001f)
        assertEquals("全部设置已还原为默认", toast())
    }

    @Test
    fun actionsToastAndSavingPresetSurvivesAFailedAd() {
        click(perf.llFunction4)
        idle(1500)
        assertEquals("帧率上限120操作成功", toast())
        // Saving a preset still reports success when the rewarded ad fails.
        AdUtil.rewardFails = true
        click(perf.llFunction14)
        idle(1500)
        assertEquals("保存预设操作成功", toast())
    }

    @Test
    fun analysisOpensWithTheDeviceMemory() {
        val am = activity.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        // 4096 and 1024 are shifted left by 20 bits to turn MB into bytes, so used is 4096 − 1024
        // = 3072 MB.
        shadowOf(am).setMemoryInfo(ActivityManager.MemoryInfo().apply { totalMem = 4096L shl 20; availMem = 1024L shl 20 })
        click(perf.llFunction13)
        // The click only records the intent; the test builds the started activity from it.
        val started = shadowOf(activity).nextStartedActivity
        assertEquals(PerformanceAnalysisActivity::class.java.name, started.component!!.className)
        val analysis = Robolectric.buildActivity(PerformanceAnalysisActivity::class.java, started).setup().get()
        val text = analysis.findViewById<TextView>(R.id.tv_analysis).text.toString()
        assertEquals("内存: 已用 3072 MB / 共 4096 MB", text.lines()[0])
    }

    @Test
    fun feedAdShowsWhenAdsAreOn() {
        // Checks that the performance page shows the feed ad too, read as the TextView that AdUtil
        // adds.
        assertEquals("广告", (perf.feedContainer.getChildAt(0) as TextView).text)
    }
}
