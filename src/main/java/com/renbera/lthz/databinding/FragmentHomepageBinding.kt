/*
 * Looks up the home page's views once, when bind is called on the inflated layout. These are the
 * add-app row, eight rounded quality tiles, and three preset rows, each with a separate button
 * background and label. It also holds the chosen app's name and icon and the feed ad container.
 */
package com.renbera.lthz.databinding

import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.viewbinding.ViewBinding
import com.renbera.lthz.ComRoundLinearLayout
import com.renbera.lthz.R

/** Written by hand as view binding would generate it: one property per view that the fragment uses. */
class FragmentHomepageBinding private constructor(private val rootView: View) : ViewBinding {
    val llAddApp: LinearLayout = rootView.findViewById(R.id.ll_add_app)
    /**
     * These tiles are typed as ComRoundLinearLayout, so the layout must declare these ids with
     * that class or the assignment fails at bind.
     */
    val llQuality1: ComRoundLinearLayout = rootView.findViewById(R.id.ll_quality_1)
    val llQuality2: ComRoundLinearLayout = rootView.findViewById(R.id.ll_quality_2)
    val llQuality3: ComRoundLinearLayout = rootView.findViewById(R.id.ll_quality_3)
    val llQuality4: ComRoundLinearLayout = rootView.findViewById(R.id.ll_quality_4)
    val llQuality5: ComRoundLinearLayout = rootView.findViewById(R.id.ll_quality_5)
    val llQuality6: ComRoundLinearLayout = rootView.findViewById(R.id.ll_quality_6)
    val llQuality7: ComRoundLinearLayout = rootView.findViewById(R.id.ll_quality_7)
    val llQuality8: ComRoundLinearLayout = rootView.findViewById(R.id.ll_quality_8)
    val llPreset1: LinearLayout = rootView.findViewById(R.id.ll_preset_1)
    /**
     * The tests read this background as a ColorDrawable and the label's text to tell which preset
     * is enabled.
     */
    val llPresetBtnBg1: LinearLayout = rootView.findViewById(R.id.ll_preset_btn_bg_1)
    val tvPresetBtn1: TextView = rootView.findViewById(R.id.tv_preset_btn_1)
    val llPreset2: LinearLayout = rootView.findViewById(R.id.ll_preset_2)
    val llPresetBtnBg2: LinearLayout = rootView.findViewById(R.id.ll_preset_btn_bg_2)
    val tvPresetBtn2: TextView = rootView.findViewById(R.id.tv_preset_btn_2)
    val llPreset3: LinearLayout = rootView.findViewById(R.id.ll_preset_3)
    val llPresetBtnBg3: LinearLayout = rootView.findViewById(R.id.ll_preset_btn_bg_3)
    val tvPresetBtn3: TextView = rootView.findViewById(R.id.tv_preset_btn_3)
    /**
     * Set, together with the icon below, when an app is tapped in the add-app sheet.
     */
    val tvSelectedAppName: TextView = rootView.findViewById(R.id.tv_selected_app_name)
    val ivSelectedAppIcon: ImageView = rootView.findViewById(R.id.iv_selected_app_icon)
    val feedContainer: FrameLayout = rootView.findViewById(R.id.feed_container)

    override fun getRoot(): View = rootView

    companion object {
        /**
         * Static so that EngineFragment's reflective lookup of bind(View) succeeds without an
         * instance.
         */
        @JvmStatic fun bind(view: View) = FragmentHomepageBinding(view)
    }
}
