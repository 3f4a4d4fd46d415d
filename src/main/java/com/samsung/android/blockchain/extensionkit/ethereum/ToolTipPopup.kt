/*
 * Shows a tooltip layout in a PopupWindow below an anchor view, and its close button dismisses it.
 * The layout is inflated once in the constructor and reused by every showToolTip call. locateView
 * is a separate helper that returns a view's bounds on screen, or null when they cannot be read.
 */
package com.samsung.android.blockchain.extensionkit.ethereum

import android.content.Context
import android.graphics.Rect
import android.graphics.drawable.BitmapDrawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.PopupWindow
import com.samsung.android.blockchain.extensionkit.R
import com.samsung.android.blockchain.extensionkit.util.Logger

class ToolTipPopup(private val context: Context) {
    private val TAG = ToolTipPopup::class.java.simpleName

    private val tipWindow: PopupWindow = PopupWindow(context)
    private val inflater: LayoutInflater =
        context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
    private var contentView: View? = null

    init {
        inflater?.let {
            contentView = it.inflate(R.layout.layout_tooltip, null)
        }

        // Construction throws NullPointerException if the inflated layout has no tooltip_close
        // view.
        contentView!!.findViewById<View>(R.id.tooltip_close)!!.setOnClickListener(
            object : View.OnClickListener {
                override fun onClick(view: View) {
                    dismissTooltip()
                }
            }
        )
    }

    fun locateView(v: View?): Rect? {
        val location = IntArray(2)
        var viewRect: Rect? = null

        if (v == null) {
            return null
        }

        // If reading the screen location throws NullPointerException, the method returns null
        // instead of a rect.
        try {
            v.getLocationOnScreen(location)
        } catch (e: NullPointerException) {
            return viewRect
        }

        viewRect = Rect()

        // The rect is the view's bounds on screen: x=300, width 100 gives left 300, right 400.
        viewRect.left = location[0]
        viewRect.top = location[1]
        viewRect.right = viewRect.left + v.width
        viewRect.bottom = viewRect.top + v.height

        return viewRect
    }

    fun showToolTip(anchor: View) {
        Logger.i(TAG, "showToolTip()")

        tipWindow.height = ViewGroup.LayoutParams.WRAP_CONTENT
        tipWindow.width = ViewGroup.LayoutParams.WRAP_CONTENT
        // Outside touches, touch and focus are enabled, and a background drawable is set; on older
        // platform releases, PopupWindow needs that background before a tap outside will close it.
        tipWindow.isOutsideTouchable = true
        tipWindow.isTouchable = true
        tipWindow.isFocusable = true
        tipWindow.setBackgroundDrawable(BitmapDrawable())

        tipWindow.contentView = contentView

        // The offset shifts the popup left by the tool_tip_navi_up_margin_start dimension and
        // right by half the anchor width; for example, a 40px margin and a 201px anchor give -40 +
        // 100 = 60px.
        val x_offset = -context.resources.getDimension(R.dimen.tool_tip_navi_up_margin_start)
            .toInt() + anchor.width / 2
        tipWindow.showAsDropDown(anchor, x_offset, 0)
    }

    fun isTooltipShown(): Boolean {
        return tipWindow != null && tipWindow.isShowing
    }

    /**
     * The window is only dismissed while showing, so clicking close again after dismissal does
     * nothing.
     */
    private fun dismissTooltip() {
        if (tipWindow != null && tipWindow.isShowing) {
            tipWindow.dismiss()
        }
    }
}
