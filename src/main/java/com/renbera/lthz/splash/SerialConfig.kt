package com.renbera.lthz.splash

object SerialConfig {
    // 1: ads on
    var adFlag = 1
    // rewarded views needed to unlock adding apps
    var adNum = 3
}
