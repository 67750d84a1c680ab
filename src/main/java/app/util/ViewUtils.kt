package app.util

import android.animation.ObjectAnimator
import android.view.View
import android.widget.ImageView
import androidx.annotation.DrawableRes
import androidx.lifecycle.LifecycleCoroutineScope
import androidx.viewpager2.widget.ViewPager2
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch

/**
 * Small view helpers used by the screens: visibility, images, heights, the banner auto-scroll.
 */
object ViewUtils {

    @JvmStatic
    fun show(view: View?) {
        view?.visibility = View.VISIBLE
    }

    @JvmStatic
    fun hide(view: View?) {
        view?.visibility = View.GONE
    }

    @JvmStatic
    fun setImage(imageView: ImageView?, @DrawableRes resId: Int) {
        imageView?.setImageResource(resId)
    }

    /** Fades the view in from transparent. */
    @JvmStatic
    fun fadeIn(view: View?) {
        if (view == null) return
        view.alpha = 0f
        view.visibility = View.VISIBLE
        ObjectAnimator.ofFloat(view, View.ALPHA, 0f, 1f).setDuration(300L).start()
    }

    /** Height of the view in pixels, from its layout params (or its measured height). */
    @JvmStatic
    fun getHeight(view: View): Float {
        val height = view.layoutParams?.height ?: 0
        return if (height > 0) height.toFloat() else view.height.toFloat()
    }

    @JvmStatic
    fun setHeight(view: View, height: Float) {
        val params = view.layoutParams ?: return
        params.height = height.toInt()
        view.layoutParams = params
    }

    /** Lays the view out again (the map view after its content changed). */
    @JvmStatic
    fun refresh(view: View) {
        view.requestLayout()
        view.invalidate()
    }

    /** Makes the view ready to show (the map view once the map is ready). */
    @JvmStatic
    fun prepare(view: View) {
        view.visibility = View.VISIBLE
        view.requestLayout()
    }

    /** Moves the pager one page every intervalMs, back to the first after the last. */
    @JvmStatic
    fun startAutoScroll(pager: ViewPager2, scope: LifecycleCoroutineScope, intervalMs: Long) {
        scope.launch {
            while (isActive) {
                delay(intervalMs)
                val count = pager.adapter?.itemCount ?: 0
                if (count > 0) pager.currentItem = (pager.currentItem + 1) % count
            }
        }
    }
}

fun View.show() = ViewUtils.show(this)

fun View.hide() = ViewUtils.hide(this)

fun View.invisible() {
    visibility = View.INVISIBLE
}

fun ImageView.setIcon(@DrawableRes resId: Int) = ViewUtils.setImage(this, resId)
