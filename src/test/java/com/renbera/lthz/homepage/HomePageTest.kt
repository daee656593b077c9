/*
 * Drives the home page: it installs test packages, runs the add-app flow, picks an app, and taps
 * the quality and preset tiles. Consent is stored under has_app_list_permission in SPUtils, ad
 * gating follows SerialConfig.adFlag, and AdUtil.rewardFails makes a rewarded ad report failure,
 * so tests set these first. Dialogs and toasts are read from Robolectric's shadows, always taking
 * the latest one shown.
 */
package com.renbera.lthz.homepage

import android.app.Dialog
import android.content.ComponentName
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.ApplicationInfo
import android.content.pm.PackageInfo
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.ContextThemeWrapper
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.SPUtils
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.renbera.lthz.AppTest
import com.renbera.lthz.R
import com.renbera.lthz.ad.AdUtil
import com.renbera.lthz.dial.CustomDialog
import com.renbera.lthz.splash.SerialConfig
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowDialog

class HomePageTest : AppTest() {
    /**
     * This is a getter, so each read looks the fragment up again and returns its current binding.
     */
    private val home get() = page(HomePageFragment::class.java).binding

    /**
     * Registers a package with the shadow package manager. Only with launcher = true does it also
     * get a MAIN/LAUNCHER activity, and the listing test shows that the app list leaves out
     * packages without one.
     */
    private fun install(pkg: String, label: String, launcher: Boolean) {
        val pm = shadowOf(activity.packageManager)
        pm.installPackage(PackageInfo().apply {
            packageName = pkg
            applicationInfo = ApplicationInfo().apply { packageName = pkg; nonLocalizedLabel = label }
        })
        if (!launcher) return
        val main = ComponentName(pkg, "$pkg.Main")
        pm.addActivityIfNotPresent(main)
        pm.addIntentFilterForActivity(main, IntentFilter(Intent.ACTION_MAIN).apply { addCategory(Intent.CATEGORY_LAUNCHER) })
    }

    /** The open sheet's app list, once the background scan has filled and laid it out. */
    private fun appList(): RecyclerView {
        val list = ShadowDialog.getLatestDialog().findViewById<RecyclerView>(R.id.rv_apps)
        // Polls up to 300 times at 10 ms intervals, about 3 s, because the list is filled off the
        // main thread. The looper is idled after each sleep so the posted result can attach the
        // adapter.
        repeat(300) { if (list.adapter == null) { Thread.sleep(10); idle() } }
        // Gives the RecyclerView time to lay out its rows, which names and getChildAt depend on.
        idle(100)
        return list
    }

    /**
     * Only children that have been laid out are read, so rows off screen are not in the result.
     */
    private fun names(list: RecyclerView) =
        (0 until list.childCount).map { list.getChildAt(it).findViewById<TextView>(R.id.tv_app_name).text.toString() }

    private fun pickApp() {
        // Consent is stored up front so that the first tap skips the consent dialog.
        SPUtils.getInstance().put("has_app_list_permission", true)
        val adFlag = SerialConfig.adFlag
        // Ads are switched off just for the tap so the sheet opens without the rewarded-view
        // dialog. The previous value is restored before picking.
        SerialConfig.adFlag = 0
        click(home.llAddApp)
        SerialConfig.adFlag = adFlag
        // Whichever app is listed first becomes the selected one; these tests only need some app
        // to be chosen.
        click(appList().getChildAt(0))
    }

    private fun latestDialog(): Dialog = ShadowDialog.getLatestDialog()

    @Test
    fun addAppAsksOnceThenListsLaunchableAppsByLabel() {
        SerialConfig.adFlag = 0
        install("com.example.zeta", "Zeta", true)
        install("com.example.alpha", "Alpha", true)
        install("com.example.hidden", "Hidden", false)
        click(home.llAddApp)
        // Cancelling closes the consent dialog and stores nothing, so the next tap asks again.
        latestDialog().let { click(it.findViewById(R.id.tv_cancel)); assertFalse(it.isShowing) }
        assertFalse(SPUtils.getInstance().contains("has_app_list_permission"))

        click(home.llAddApp)
        // Confirming stores true and opens the bottom sheet straight away.
        click(latestDialog().findViewById(R.id.tv_confirm))
        assertTrue(SPUtils.getInstance().getBoolean("has_app_list_permission"))
        val sheet = latestDialog() as BottomSheetDialog
        val list = appList()
        val names = names(list)
        // Filtered to the installed names because the device can list other launchable apps. Alpha
        // before Zeta shows the list is sorted by label, and Hidden is missing because it has no
        // launcher activity.
        assertEquals(listOf("Alpha", "Zeta"), names.filter { it in listOf("Alpha", "Zeta", "Hidden") })
        click(list.getChildAt(names.indexOf("Alpha")))
        assertFalse(sheet.isShowing)
        assertEquals("Alpha", home.tvSelectedAppName.text)
        assertNotNull(home.ivSelectedAppIcon.drawable)

        // With consent stored, the next tap opens the sheet directly, and tv_close dismisses it.
        click(home.llAddApp)
        val again = latestDialog() as BottomSheetDialog
        click(again.findViewById(R.id.tv_close)!!)
        assertFalse(again.isShowing)
    }

    @Test
    fun addingAppsUnlocksAfterAdNumRewardedViews() {
        // Consent is given and adFlag stays at its default of 1, so tapping add-app shows the
        // rewarded-view dialog instead of the sheet.
        SPUtils.getInstance().put("has_app_list_permission", true)
        click(home.llAddApp)
        fun confirm() = ShadowAlertDialog.getLatestAlertDialog().findViewById<TextView>(R.id.confirm)
        // The label counts successful views against SerialConfig.adNum, which is 3.
        assertEquals("0/ 3 观看", confirm().text)
        click(confirm())
        assertEquals("1/ 3 观看", confirm().text)
        AdUtil.rewardFails = true
        // A failed view leaves the count at 1.
        click(confirm())
        assertEquals("1/ 3 观看", confirm().text)
        AdUtil.rewardFails = false
        click(confirm())
        assertEquals("2/ 3 观看", confirm().text)
        // The third success reaches adNum, and the sheet opens in place of the dialog.
        click(confirm())
        assertTrue(latestDialog() is BottomSheetDialog)
        latestDialog().dismiss()

        // Once unlocked, the next tap opens the sheet without asking again.
        click(home.llAddApp)
        assertTrue(latestDialog() is BottomSheetDialog && latestDialog().isShowing)
    }

    @Test
    fun qualityModeNeedsAnAppThenAppliesAfterDelay() {
        // With no app selected, the tile only toasts a prompt.
        click(home.llQuality4)
        assertEquals("请先添加要优化的应用", toast())
        pickApp()
        // adFlag is back to 1 here, yet this tile applies without an ad, unlike llQuality1 in the
        // next test.
        click(home.llQuality4)
        assertToastAfterWait("高清优化成功")
    }

    @Test
    fun superModeRunsOnlyAfterRewardedAd() {
        SerialConfig.adFlag = 1
        pickApp()
        click(home.llQuality1)
        assertEquals("观看广告解锁该模式", latestDialog().findViewById<TextView>(R.id.tv_content).text)
        AdUtil.rewardFails = true
        // A failed reward leaves the mode unapplied, so there is still no toast 1.5 s later.
        click(latestDialog().findViewById(R.id.ok))
        idle(1500)
        assertEquals(null, toast())
        AdUtil.rewardFails = false
        // A new tap shows the dialog again; after a successful reward the mode applies after the
        // same 1.5 s wait.
        click(home.llQuality1)
        click(latestDialog().findViewById(R.id.ok))
        idle(1500)
        assertEquals("超级极限优化成功", toast())
    }

    @Test
    fun customDialogWithoutLayoutKeepsItsThemeAndTheCallersContent() {
        // Built with a theme but no layout. The checks below show the theme is kept and the
        // caller's own view becomes the content.
        val dialog = CustomDialog(activity, R.style.customDialog)
        val content = TextView(activity)
        dialog.setContentView(content)
        dialog.show()
        assertEquals(R.style.customDialog, (dialog.context as ContextThemeWrapper).themeResId)
        assertSame(content, dialog.findViewById<ViewGroup>(android.R.id.content).getChildAt(0))
    }

    @Test
    fun presetEnablesTheTappedOneOnly() {
        // Presets, like the quality tiles, need a selected app first.
        click(home.llPreset2)
        assertEquals("请先添加要优化的应用", toast())
        pickApp()
        click(home.llPreset2)
        // Only the tapped preset changes, to the blue background and the enabled label. The others
        // keep their default label and grey background.
        assertEquals("已启用", home.tvPresetBtn2.text)
        assertEquals(Color.parseColor("#4285F4"), (home.llPresetBtnBg2.background as ColorDrawable).color)
        assertEquals("启 用", home.tvPresetBtn1.text)
        assertEquals(Color.parseColor("#E5E5E5"), (home.llPresetBtnBg3.background as ColorDrawable).color)
        // The preset's success toast comes after the shared 1.5 s wait.
        idle(1500)
        assertEquals("均衡模式启动成功", toast())
    }

    @Test
    fun feedAdShowsWhenAdsAreOn() {
        // Confirms the default ad setting, so the feed-ad branch is the one exercised; AdUtil's
        // feed ad is a TextView.
        assertEquals(1, SerialConfig.adFlag)
        assertEquals("广告", (home.feedContainer.getChildAt(0) as TextView).text)
    }
}
