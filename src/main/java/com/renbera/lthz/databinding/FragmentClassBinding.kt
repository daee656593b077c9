/*
 * Looks up the performance page's views once, when bind wraps the already inflated layout: fifteen
 * tappable rows, the value labels of eleven of them, and a container for the feed ad. Every
 * property is assigned in the constructor, so an id that is missing from the layout throws there,
 * not at first use.
 */
package com.renbera.lthz.databinding

import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import androidx.viewbinding.ViewBinding
import com.renbera.lthz.R

/** Written by hand as view binding would generate it: one property per view that the fragment uses. */
class FragmentClassBinding private constructor(private val rootView: View) : ViewBinding {
    /**
     * Rows 1 to 15 are each one tap target. HomePageTest and ClassFragmentTest click these
     * directly.
     */
    val llFunction1: LinearLayout = rootView.findViewById(R.id.ll_function_1)
    val llFunction2: LinearLayout = rootView.findViewById(R.id.ll_function_2)
    val llFunction3: LinearLayout = rootView.findViewById(R.id.ll_function_3)
    val llFunction4: LinearLayout = rootView.findViewById(R.id.ll_function_4)
    val llFunction5: LinearLayout = rootView.findViewById(R.id.ll_function_5)
    val llFunction6: LinearLayout = rootView.findViewById(R.id.ll_function_6)
    val llFunction7: LinearLayout = rootView.findViewById(R.id.ll_function_7)
    val llFunction8: LinearLayout = rootView.findViewById(R.id.ll_function_8)
    val llFunction9: LinearLayout = rootView.findViewById(R.id.ll_function_9)
    val llFunction10: LinearLayout = rootView.findViewById(R.id.ll_function_10)
    val llFunction11: LinearLayout = rootView.findViewById(R.id.ll_function_11)
    val llFunction12: LinearLayout = rootView.findViewById(R.id.ll_function_12)
    val llFunction13: LinearLayout = rootView.findViewById(R.id.ll_function_13)
    val llFunction14: LinearLayout = rootView.findViewById(R.id.ll_function_14)
    val llFunction15: LinearLayout = rootView.findViewById(R.id.ll_function_15)
    /**
     * There is no label for rows 4, 13, 14 or 15. The tests use those rows as actions (a toast,
     * opening the analysis screen, saving, resetting), not as settings.
     */
    val tvFunction1Value: TextView = rootView.findViewById(R.id.tv_function_1_value)
    val tvFunction2Value: TextView = rootView.findViewById(R.id.tv_function_2_value)
    val tvFunction3Value: TextView = rootView.findViewById(R.id.tv_function_3_value)
    val tvFunction5Value: TextView = rootView.findViewById(R.id.tv_function_5_value)
    val tvFunction6Value: TextView = rootView.findViewById(R.id.tv_function_6_value)
    val tvFunction7Value: TextView = rootView.findViewById(R.id.tv_function_7_value)
    val tvFunction8Value: TextView = rootView.findViewById(R.id.tv_function_8_value)
    val tvFunction9Value: TextView = rootView.findViewById(R.id.tv_function_9_value)
    val tvFunction10Value: TextView = rootView.findViewById(R.id.tv_function_10_value)
    val tvFunction11Value: TextView = rootView.findViewById(R.id.tv_function_11_value)
    val tvFunction12Value: TextView = rootView.findViewById(R.id.tv_function_12_value)
    /**
     * The feed ad is placed here. AdUtil.requestFeedsAd removes all existing children before it
     * adds one, so repeated requests leave a single ad.
     */
    val feedContainer: FrameLayout = rootView.findViewById(R.id.feed_container)

    /**
     * Returns the same view that was passed to bind.
     */
    override fun getRoot(): View = rootView

    companion object {
        @JvmStatic fun bind(view: View) = FragmentClassBinding(view)
    }
}
