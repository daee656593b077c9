package com.renbera.lthz.performance

import android.app.ActivityManager
import android.os.Bundle
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.renbera.lthz.R

/** Shows this device's own figures, read when the page opens: memory in use of total, and processor cores. */
class PerformanceAnalysisActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_performance_analysis)
        val memory = ActivityManager.MemoryInfo()
        (getSystemService(ACTIVITY_SERVICE) as ActivityManager).getMemoryInfo(memory)
        val mb = 1024 * 1024
        findViewById<TextView>(R.id.tv_analysis).text =
            "内存: 已用 ${(memory.totalMem - memory.availMem) / mb} MB / 共 ${memory.totalMem / mb} MB\n" +
                "处理器核心数: ${Runtime.getRuntime().availableProcessors()}"
    }
}
