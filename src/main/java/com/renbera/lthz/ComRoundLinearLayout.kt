/*
 * Gives a LinearLayout a fixed rounded outline at construction, so the framework clips its drawing
 * to that outline.
 */
package com.renbera.lthz

import android.content.Context
import android.graphics.Outline
import android.util.AttributeSet
import android.view.View
import android.view.ViewOutlineProvider
import android.widget.LinearLayout

/** A LinearLayout whose background and children are clipped to rounded corners. */
class ComRoundLinearLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    LinearLayout(context, attrs) {
    init {
        // This is 8 dp in pixels; at density 2.0 the radius is 16 px.
        val radius = 8 * resources.displayMetrics.density
        outlineProvider = object : ViewOutlineProvider() {
            // Width and height are read on each call, so the rounded shape follows later size
            // changes.
            override fun getOutline(view: View, outline: Outline) =
                outline.setRoundRect(0, 0, view.width, view.height, radius)
        }
        // Without this, the outline only shapes the shadow, and content would still draw into the
        // square corners.
        clipToOutline = true
    }
}
