/*
 * A fragment that shows a panel of graphics settings as rows; tapping a row opens a list dialog
 * whose choice is written with a color into that row's value TextView. A wait dialog then shows
 * for 1.5 seconds in lifecycleScope, followed by a toast. Brightness and contrast choices also
 * change the host activity's window, through setAppBrightness and setAppContrast. The reset row
 * writes fixed labels back and reapplies brightness 80 and contrast 10. When SerialConfig.adFlag
 * is 1, a feed ad is loaded into feedContainer and saving a preset first requests a reward ad.
 */
package com.renbera.lthz.performance

import android.app.AlertDialog
import android.content.Intent
import android.graphics.Color
import android.graphics.ColorMatrix
import android.graphics.ColorMatrixColorFilter
import android.graphics.Paint
import android.graphics.drawable.ColorDrawable
import android.view.View
import android.widget.TextView

import androidx.lifecycle.lifecycleScope

import com.blankj.utilcode.util.ToastUtils
import com.kongzue.dialogx.dialogs.WaitDialog
import com.renbera.lthz.R
import com.renbera.lthz.ad.AdUtil
import com.renbera.lthz.base.EngineFragment
import com.renbera.lthz.databinding.FragmentClassBinding
import com.renbera.lthz.dial.CustomDialog
import com.renbera.lthz.splash.SerialConfig

import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class ClassFragment : EngineFragment<FragmentClassBinding>(
    R.layout.fragment_class
) {
    override fun initView() {
        // 分辨率
        binding.llFunction1.setOnClickListener {
            showQualityDialog("分辨率", binding.tvFunction1Value)
        }
        // 纹理质量
        binding.llFunction2.setOnClickListener {
            showQualityDialog("纹理质量", binding.tvFunction2Value)
        }
        // 特效质量
        binding.llFunction3.setOnClickListener {
            showQualityDialog("特效质量", binding.tvFunction3Value)
        }

        // 阴影分辨率
        binding.llFunction5.setOnClickListener {
            showQualityDialog("阴影分辨率", binding.tvFunction5Value)
        }
        // 阴影距离
        binding.llFunction6.setOnClickListener {
            showQualityDialog("阴影距离", binding.tvFunction6Value)
        }
        // 阴影质量
        binding.llFunction7.setOnClickListener {
            showQualityDialog("阴影质量", binding.tvFunction7Value)
        }
        // 抗锯齿
        binding.llFunction8.setOnClickListener {
            showQualityDialog("抗锯齿", binding.tvFunction8Value)
        }
        // 亮度
        binding.llFunction9.setOnClickListener {
            // Each option string is passed through toInt, so every entry here must be numeric;
            // choosing 80 sets screenBrightness to 0.8f.
            showNumberDialog("亮度调节", binding.tvFunction9Value, arrayOf("10", "30", "50", "80", "100")) { setAppBrightness(it.toInt()) }
        }
        // 对比度
        binding.llFunction10.setOnClickListener {
            // Choosing 0 gives a contrast factor of 0 in setAppContrast, which maps every RGB
            // channel to 127.5, so the whole window turns flat gray.
            showNumberDialog("对比度", binding.tvFunction10Value, arrayOf("0", "10", "30", "50", "100")) { setAppContrast(it.toInt()) }
        }
        // 运动模糊
        binding.llFunction11.setOnClickListener {
            showSwitchDialog("运动模糊", binding.tvFunction11Value)
        }
        // 光线追踪
        binding.llFunction12.setOnClickListener {
            showSwitchDialog("光线追踪", binding.tvFunction12Value)
        }
        
        // 一键还原
        binding.llFunction15.setOnClickListener {
            // The wait dialog is shown at once, and the labels are only rewritten after the 1.5
            // second delay inside the coroutine.
            WaitDialog.show("还原中...")
            lifecycleScope.launch {
                delay(1500)
                WaitDialog.dismiss()
                // The colors follow the same scheme as the dialogs: #01D084 for 高, 开 and numeric
                // values, #999999 for 中 and 关, and #FF4D4F for 低.
                binding.tvFunction1Value.text = "高"; binding.tvFunction1Value.setTextColor(Color.parseColor("#01D084"))
                binding.tvFunction2Value.text = "中"; binding.tvFunction2Value.setTextColor(Color.parseColor("#999999"))
                binding.tvFunction3Value.text = "低"; binding.tvFunction3Value.setTextColor(Color.parseColor("#FF4D4F"))
                
                binding.tvFunction5Value.text = "高"; binding.tvFunction5Value.setTextColor(Color.parseColor("#01D084"))
                binding.tvFunction6Value.text = "中"; binding.tvFunction6Value.setTextColor(Color.parseColor("#999999"))
                binding.tvFunction7Value.text = "低"; binding.tvFunction7Value.setTextColor(Color.parseColor("#FF4D4F"))
                binding.tvFunction8Value.text = "高"; binding.tvFunction8Value.setTextColor(Color.parseColor("#01D084"))

                // Unlike the quality rows, these two lines also change the window: 80 gives
                // screenBrightness 0.8f, and 10 gives a contrast factor of 1.0, which is the
                // identity color matrix.
                binding.tvFunction9Value.text = "80"; binding.tvFunction9Value.setTextColor(Color.parseColor("#01D084")); setAppBrightness(80)
                binding.tvFunction10Value.text = "10"; binding.tvFunction10Value.setTextColor(Color.parseColor("#01D084")); setAppContrast(10)
                
                binding.tvFunction11Value.text = "开"; binding.tvFunction11Value.setTextColor(Color.parseColor("#01D084"))
                binding.tvFunction12Value.text = "关"; binding.tvFunction12Value.setTextColor(Color.parseColor("#999999"))
                ToastUtils.showShort("全部设置已还原为默认")
            }
        }

        // Rows 4, 13 and 14 share one listener keyed by the title string, so the comparisons below
        // must match these literals exactly.
        listOf(
            binding.llFunction4 to "帧率上限120",
            binding.llFunction13 to "性能分析",
            binding.llFunction14 to "保存预设"
        ).forEach { (view, title) ->
            view.setOnClickListener {
                // 性能分析 opens an activity with no wait dialog or toast; every other title ends in
                // executeAction.
                if (title == "性能分析") {
                    startActivity(Intent(requireActivity(), PerformanceAnalysisActivity::class.java))
                } else if (title == "保存预设" && SerialConfig.adFlag == 1) {
                    // 保存自定义预设 -> 激励广告
                    AdUtil.requestRewardAd(requireActivity(), object : AdUtil.AdListener {
                        // executeAction runs on both success and failure, so the preset toast
                        // appears whatever the ad outcome.
                        override fun onSuccess() { executeAction(title) }
                        override fun onFailure() { executeAction(title) }
                    })
                } else {
                    executeAction(title)
                }
            }
        }

        // The feed ad is requested once per initView, and only when adFlag equals 1.
        if(SerialConfig.adFlag == 1) {
            AdUtil.requestFeedsAd(requireActivity(), binding.feedContainer)
        }
    }

    /**
     * Shows a wait dialog, then after 1.5 seconds dismisses it and toasts "<title>操作成功"; the title
     * is used only in that message.
     */
    private fun executeAction(title: String) {
        WaitDialog.show("加载中...")
        lifecycleScope.launch {
            delay(1500)
            WaitDialog.dismiss()
            ToastUtils.showShort("${title}操作成功")
        }
    }

    private fun showQualityDialog(title: String, textView: TextView) {
        val options = arrayOf("高", "中", "低")
        AlertDialog.Builder(requireContext())
            .setTitle("选择$title")
            .setItems(options) { _, which ->
                val selected = options[which]
                textView.text = selected
                // The when needs no else branch because selected always comes from the three fixed
                // options above.
                when(selected) {
                    "高" -> textView.setTextColor(Color.parseColor("#01D084"))
                    "中" -> textView.setTextColor(Color.parseColor("#999999"))
                    "低" -> textView.setTextColor(Color.parseColor("#FF4D4F"))
                }
                
                // The label and color are updated before the wait dialog, so the row shows the new
                // value while the dialog is still up.
                WaitDialog.show("加载中...")
                lifecycleScope.launch {
                    delay(1500)
                    WaitDialog.dismiss()
                    ToastUtils.showShort("$title${selected}优化成功")
                }
            }.show()
    }

    private fun showSwitchDialog(title: String, textView: TextView) {
        val options = arrayOf("开", "关")
        AlertDialog.Builder(requireContext())
            .setTitle("选择$title")
            .setItems(options) { _, which ->
                val selected = options[which]
                textView.text = selected
                // Every selection comes from the two options above, so one of these two branches
                // always sets the color.
                if (selected == "开") textView.setTextColor(Color.parseColor("#01D084"))
                else if (selected == "关") textView.setTextColor(Color.parseColor("#999999"))

                WaitDialog.show("加载中...")
                lifecycleScope.launch {
                    delay(1500)
                    WaitDialog.dismiss()
                    ToastUtils.showShort("${title}已设为$selected")
                }
            }.show()
    }

    /**
     * The optional action runs synchronously before the wait dialog, so brightness or contrast
     * changes take effect immediately; numeric choices are always colored #01D084.
     */
    private fun showNumberDialog(title: String, textView: TextView, options: Array<String>, action: ((String) -> Unit)? = null) {
        AlertDialog.Builder(requireContext())
            .setTitle("调节$title")
            .setItems(options) { _, which ->
                val selected = options[which]
                textView.text = selected
                textView.setTextColor(Color.parseColor("#01D084"))
                action?.invoke(selected)
                
                WaitDialog.show("加载中...")
                lifecycleScope.launch {
                    delay(1500)
                    WaitDialog.dismiss()
                    ToastUtils.showShort("${title}已调节为$selected")
                }
            }.show()
    }

    /**
     * @param brightness 0-100
     */
    fun setAppBrightness(brightness: Int) {
        val window = requireActivity().window
        val layoutParams = window.attributes
        // 将 0-100 映射到 0-1.0f
        layoutParams.screenBrightness = brightness / 100f
        // The modified attributes must be assigned back to window.attributes for the window to
        // apply the new brightness; 50 gives 0.5f and 100 gives 1.0f.
        window.attributes = layoutParams
    }

    /**
     * @param contrastValue 0-100
     */
    fun setAppContrast(contrastValue: Int) {
        // The factor is contrastValue / 10, so 30 gives 3.0 and 100 gives 10.0; 10 is
        // special-cased to 1.0f, which equals 10 / 10f anyway.
        val contrast = if (contrastValue == 10) 1.0f else contrastValue / 10f
        val cm = ColorMatrix()
        // Each RGB row scales its channel by contrast and adds 255 * (1 - contrast) / 2, which
        // stretches values around the midpoint 127.5; with contrast 3.0 the offset is -255, so 128
        // becomes 129 and 100 becomes 45. The last row leaves alpha unchanged.
        cm.set(
            floatArrayOf(
                contrast, 0f, 0f, 0f, (255 * (1 - contrast) / 2f),
                0f, contrast, 0f, 0f, (255 * (1 - contrast) / 2f),
                0f, 0f, contrast, 0f, (255 * (1 - contrast) / 2f),
                0f, 0f, 0f, 1f, 0f
            )
        )
        val paint = Paint()
        paint.colorFilter = ColorMatrixColorFilter(cm)
        // The paint's color filter is applied to the hardware layer of the whole decor view. Each
        // call replaces the previous paint, so contrast settings replace each other rather than
        // stacking.
        requireActivity().window.decorView.setLayerType(View.LAYER_TYPE_HARDWARE, paint)
    }

    /**
     * Shows a custom confirmation dialog. The OK button dismisses it and requests a reward ad, and
     * onConfirm runs only when the ad succeeds; on failure nothing happens.
     */
    private fun showPop(onConfirm: () -> Unit = {}) {
        val customDialog = CustomDialog(
            requireActivity(),
            R.style.customDialog,
            R.layout.medium_pop_with_title
        )
        customDialog.show()
        // The !! assertions throw if medium_pop_with_title lacks any of these ids.
        val cancelBtn = customDialog.findViewById<TextView>(R.id.cancel)!!
        val okBtn = customDialog.findViewById<TextView>(R.id.ok)!!
        val tvContent = customDialog.findViewById<TextView>(R.id.tv_content)!!
        // 设置背景透明
        customDialog.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))

        customDialog.findViewById<TextView>(R.id.tv_title)!!.text = "系统提示"
        tvContent.text = "观看广告解锁该模式"
        okBtn.text = "确定"
        cancelBtn.text = "取消"

        // The dialog is dismissed before the ad request, so it is already gone when the ad is
        // shown.
        okBtn.setOnClickListener {
            customDialog.dismiss()
            AdUtil.requestRewardAd(
                requireActivity(),
                object : AdUtil.AdListener {
                    override fun onSuccess() {
                        onConfirm()
                    }

                    override fun onFailure() {
                    }
                })
        }

        cancelBtn.setOnClickListener {
            customDialog.dismiss()
        }
    }
    override fun initData() {
    }
}
