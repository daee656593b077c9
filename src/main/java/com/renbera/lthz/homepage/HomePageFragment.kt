/*
 * Hosts a home screen where the user picks an installed, launchable app and then applies quality
 * or preset modes to it, with some steps locked behind rewarded ads when SerialConfig.adFlag is 1.
 * Tapping "add app" first shows a permission dialog once, whose result is stored in SPUtils. It
 * may then require a run of rewarded ads through showUnlockDialog, and finally opens a bottom
 * sheet whose app list loads off the main thread. Picking an app fills selectedApp, which the
 * quality and preset buttons require. Those buttons show a wait dialog for 1.5 s and then a
 * success toast.
 */
package com.renbera.lthz.homepage

import android.annotation.SuppressLint
import android.app.AlertDialog
import android.app.Dialog
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.SPUtils
import com.blankj.utilcode.util.ToastUtils
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.kongzue.dialogx.dialogs.WaitDialog
import com.renbera.lthz.ComRoundLinearLayout
import com.renbera.lthz.R
import com.renbera.lthz.ad.AdUtil
import com.renbera.lthz.base.EngineFragment
import com.renbera.lthz.base.setMaxWidth
import com.renbera.lthz.databinding.FragmentHomepageBinding
import com.renbera.lthz.dial.CustomDialog
import com.renbera.lthz.splash.SerialConfig
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class HomePageFragment: EngineFragment<FragmentHomepageBinding>(R.layout.fragment_homepage){
    companion object {
        //  已解锁添加应用权限
        private var isAddAppUnlocked = false
    }

    override fun initView() {
        // 添加应用
        binding.llAddApp.setOnClickListener {
            // Until the permission dialog has been confirmed once, every tap goes to
            // showPermissionDialog instead of the list.
            if (SPUtils.getInstance().getBoolean("has_app_list_permission", false)) {
                // With adFlag other than 1, the ad unlock is skipped entirely. With adFlag 1, only
                // the first unlock in the process needs ads.
                if (isAddAppUnlocked || SerialConfig.adFlag!=1){
                    showAppListDialog()
                }else{
                    showUnlockDialog {
                        isAddAppUnlocked = true
                        showAppListDialog()
                    }
                }
            } else {
                showPermissionDialog()
            }
        }
        // 清理内存的点击事件
        fun click(qualityItem:ComRoundLinearLayout,text:String){
            qualityItem.setOnClickListener {
                if (selectedApp == null) {
                    ToastUtils.showShort("请先添加要优化的应用")
                    return@setOnClickListener
                }
                // The action only shows a wait dialog, waits 1500 ms in lifecycleScope, then
                // dismisses it and toasts. The coroutine is cancelled if the fragment's lifecycle
                // ends first.
                val action = {
                    WaitDialog.show("应用中...")
                    lifecycleScope.launch {
                        delay(1500)
                        WaitDialog.dismiss()
                        ToastUtils.showShort("${text}优化成功")
                    }
                }
                // Only the first two labels, and only when adFlag is 1, go through showPop. For
                // example, llQuality3 with adFlag 1 runs the action at once, while llQuality1 runs
                // it only after a rewarded ad succeeds.
                if((text=="超级极限" || text=="超高清") && SerialConfig.adFlag==1){
                    showPop {
                        action.invoke()
                    }
                }else{
                    action.invoke()
                }
            }
        }
        // 添加事件
        click(binding.llQuality1,"超级极限")
        click(binding.llQuality2,"超高清")
        click(binding.llQuality3,"HDR 高清")
        click(binding.llQuality4,"高清")
        click(binding.llQuality5,"均衡")
        click(binding.llQuality6,"流畅")
        click(binding.llQuality7,"一键解锁-EC")
        click(binding.llQuality8,"取消解锁")
        // 预设项
        val presetList = listOf(
            Triple(binding.llPreset1, binding.llPresetBtnBg1, binding.tvPresetBtn1) to "性能模式",
            Triple(binding.llPreset2, binding.llPresetBtnBg2, binding.tvPresetBtn2) to "均衡模式",
            Triple(binding.llPreset3, binding.llPresetBtnBg3, binding.tvPresetBtn3) to "画质模式"
        )

        // 对解包后的三个参数进行处理：(Layout, Background, TextView)
        presetList.forEach { (triple, itemName) ->
            val (btnItem, btnBg, btnText) = triple

            // The label ("itemName") feeds only the final toast. The triple identifies which of
            // the three rows was tapped.
            btnItem.setOnClickListener {
                if (selectedApp == null) {
                    ToastUtils.showShort("请先添加要优化的应用")
                    return@setOnClickListener
                }
                // Restyles all three rows on every tap, so exactly one row shows the enabled
                // state. Tapping the second preset turns its background blue and the other two
                // grey. Triples compare their three view references, so only the tapped row
                // matches.
                presetList.forEach { (otherTriple, _) ->
                    val (_, otherBg, otherText) = otherTriple

                    // if 语句：选中为蓝，否则置灰
                    if (otherTriple == triple) {
                        otherBg.setBackgroundColor(Color.parseColor("#4285F4"))
                        otherText.text = "已启用"
                        otherText.setTextColor(Color.parseColor("#FFFFFF"))
                    } else {
                        otherBg.setBackgroundColor(Color.parseColor("#E5E5E5"))
                        otherText.text = "启 用"
                        otherText.setTextColor(Color.parseColor("#666666"))
                    }
                }
                WaitDialog.show("应用中...")
                lifecycleScope.launch {
                    delay(1500)
                    WaitDialog.dismiss()
                    ToastUtils.showShort("${itemName}启动成功")
                }
            }
        }
        // 广告
        if(SerialConfig.adFlag==1){
            // The feed ad is requested once per initView, into binding.feedContainer, and only
            // when adFlag is 1.
            AdUtil.requestFeedsAd(requireActivity(), binding.feedContainer)
        }
    }

    override fun initData() {

    }

    // 权限弹窗 (包含“取消”逻辑)
    private fun showPermissionDialog() {
        val dialog = Dialog(requireContext())
        dialog.setContentView(R.layout.dialog_app_permission)
        
        // The transparent window background lets the layout's own shape show instead of the
        // default dialog frame.
        dialog.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        dialog.setMaxWidth()

        dialog.findViewById<View>(R.id.tv_cancel)?.setOnClickListener {
            dialog.dismiss()
        }

        // Confirm stores the permission flag before opening the list, so later taps in initView
        // skip this dialog. This path opens the list directly, without the ad unlock check.
        dialog.findViewById<View>(R.id.tv_confirm)?.setOnClickListener {
            dialog.dismiss()
            SPUtils.getInstance().put("has_app_list_permission", true)
            showAppListDialog() // 模拟授权后弹出 App 列表
        }

        dialog.show()
    }

    // 底部 App 列表弹窗
    private var selectedApp: AppInfo? = null
    @SuppressLint("QueryPermissionsNeeded")
    private fun showAppListDialog() {
        val bottomSheetDialog = BottomSheetDialog(requireContext())
        bottomSheetDialog.setContentView(R.layout.dialog_app_list)
        
        // 强制穿透背景透明
        val bottomSheet = bottomSheetDialog.findViewById<View>(com.google.android.material.R.id.design_bottom_sheet)
        bottomSheet?.setBackgroundColor(Color.TRANSPARENT)

        val rv = bottomSheetDialog.findViewById<RecyclerView>(R.id.rv_apps)
        rv?.layoutManager = LinearLayoutManager(requireContext())

        bottomSheetDialog.findViewById<View>(R.id.tv_close)?.setOnClickListener {
            bottomSheetDialog.dismiss()
        }

        // The sheet is shown before the list loads, so it opens empty and is filled when the
        // background work finishes.
        bottomSheetDialog.show()

        // 异步加载真实安装的 App 列表
        lifecycleScope.launch(Dispatchers.IO) {
            val pm = requireContext().packageManager
            // Flag 0 requests no extra package details. The loop then keeps only packages that
            // have a launch intent, which drops entries with no launcher activity.
            val packages = pm.getInstalledPackages(0)
            val appList = ArrayList<AppInfo>()
            
            for (packageInfo in packages) {
                if (pm.getLaunchIntentForPackage(packageInfo.packageName) != null) {
                    val name = packageInfo.applicationInfo.loadLabel(pm).toString()
                    val icon = packageInfo.applicationInfo.loadIcon(pm)
                    appList.add(AppInfo(name, icon, packageInfo.packageName))
                }
            }
            // Sorting uses plain String comparison of labels, so it is case-sensitive and not
            // locale-aware.
            appList.sortBy { it.appName }
            
            // The adapter and the views it touches must be set on the main thread, hence the
            // switch back from IO.
            withContext(Dispatchers.Main) {
                // Choosing a row closes the sheet, stores the app and updates the header name and
                // icon.
                rv?.adapter = AppAdapter(appList) { app ->
                    bottomSheetDialog.dismiss()
                    selectedApp = app
                    binding.tvSelectedAppName.text = app.appName
                    binding.ivSelectedAppIcon.setImageDrawable(app.appIcon)
                }
            }
        }
    }

    data class AppInfo(val appName: String, val appIcon: Drawable, val packageName: String)

    // App 列表 Adapter
    inner class AppAdapter(
        private val list: List<AppInfo>,
        private val onClick: (AppInfo) -> Unit
    ) : RecyclerView.Adapter<AppAdapter.VH>() {

        inner class VH(view: View) : RecyclerView.ViewHolder(view) {
            val ivIcon: ImageView = view.findViewById(R.id.iv_app_icon)
            val tvName: TextView = view.findViewById(R.id.tv_app_name)

            init {
                view.setOnClickListener {
                    // The position is read when the click happens, so it matches the row's current
                    // binding rather than the position it was created for.
                    onClick.invoke(list[adapterPosition])
                }
            }
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VH {
            val v = LayoutInflater.from(parent.context).inflate(R.layout.item_app, parent, false)
            return VH(v)
        }

        override fun onBindViewHolder(holder: VH, position: Int) {
            val app = list[position]
            holder.tvName.text = app.appName
            holder.ivIcon.setImageDrawable(app.appIcon)
        }

        /**
         * Row count equals the list passed in, which is never changed after the adapter is built.
         */
        override fun getItemCount() = list.size
    }

    // 解锁弹窗
    private var watchedAdCount = 0
    /**
     * listener runs only when the rewarded ad reports success. Cancel, or an ad failure, closes
     * the dialog without running it.
     */
    private fun showPop(listener:()->Unit={}) {
        val dialog = CustomDialog(requireActivity(), R.style.customDialog, R.layout.medium_pop_with_title)

        dialog.show()

        // The `as TextView` casts throw if a view is missing from medium_pop_with_title. The
        // lookups come after show().
        val cancel = dialog.findViewById(R.id.cancel) as TextView
        val confirm = dialog.findViewById(R.id.ok) as TextView
        val content = dialog.findViewById(R.id.tv_content) as TextView
        dialog.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))

        dialog.findViewById<TextView>(R.id.tv_title).text="系统提示"
        content.text = "观看广告解锁该模式"
        confirm.text = "确定"
        cancel.text = "取消"

        confirm.setOnClickListener {
            dialog.dismiss()
            AdUtil.requestRewardAd(requireActivity(), object : AdUtil.AdListener {
                override fun onSuccess() {
                    listener.invoke()
                }

                // A failed ad does nothing further; the dialog has already been dismissed by the
                // confirm click.
                override fun onFailure() {
                }
            })
        }

        cancel.setOnClickListener {
            dialog.dismiss()
        }
    }
    /**
     * Not cancelable, so the dialog can only close through the ad flow, which reopens it until the
     * count reaches SerialConfig.adNum.
     */
    private fun showUnlockDialog(confirmAction: () -> Unit = {}) {
        val view=layoutInflater.inflate(R.layout.dialog_unlock_trial,null)
        val dialog = AlertDialog.Builder(requireActivity())
            .setView(view)
            .setCancelable(false)
            .create()
        dialog.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        // Shows progress, for example "1/ 3" after one success with adNum 3.
        view.findViewById<TextView>(R.id.confirm).text="${watchedAdCount}/ ${SerialConfig.adNum} 观看"
        view.findViewById<TextView>(R.id.confirm).setOnClickListener {
            // The loading dialog covers the wait for the ad and is hidden in both callbacks before
            // the unlock dialog is dismissed.
            showLoading()
            AdUtil.requestRewardAd(requireActivity(),object : AdUtil.AdListener {
                override fun onSuccess() {
                    hideLoading()
                    dialog.dismiss()
                    // watchedAdCount counts rewarded views across re-shown dialogs. For example,
                    // with adNum 3, the third success resets watchedAdCount to 0 and runs
                    // confirmAction.
                    watchedAdCount++
                    if (watchedAdCount>= SerialConfig.adNum){
                        watchedAdCount=0
                        confirmAction.invoke()
                    }else{
                        // Each step builds a fresh dialog so the "watchedAdCount/ adNum" label
                        // shows the new count.
                        showUnlockDialog(confirmAction)
                    }
                }

                override fun onFailure() {
                    hideLoading()
                    dialog.dismiss()
                    // A failed ad leaves watchedAdCount unchanged and shows the dialog again with
                    // the same count.
                    showUnlockDialog(confirmAction)
                }
            })
        }
        dialog.show()
    }

    /**
     * Replaced by a new Dialog on every showLoading. hideLoading dismisses only the latest one and
     * must follow a showLoading call, or the uninitialized lateinit throws.
     */
    private lateinit var loadingDialog: Dialog
    private fun showLoading() {
        loadingDialog = Dialog(requireActivity())
        loadingDialog.setContentView(R.layout.dialog_loading)
        loadingDialog.window?.setBackgroundDrawableResource(android.R.color.transparent)
        // Not cancelable, so only hideLoading closes it.
        loadingDialog.setCancelable(false)
        loadingDialog.show()
    }
    private fun hideLoading() {
        loadingDialog.dismiss()
    }

}
