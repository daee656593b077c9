/*
 * Initialises the DialogX and Utils libraries with the application once, when the process starts.
 */
package com.renbera.lthz

import android.app.Application
import com.blankj.utilcode.util.Utils
import com.kongzue.dialogx.DialogX

class App : Application() {
    override fun onCreate() {
        super.onCreate()
        DialogX.init(this)
        Utils.init(this)
    }
}
