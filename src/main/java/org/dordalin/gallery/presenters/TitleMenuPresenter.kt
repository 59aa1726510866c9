/*
 * Turns single-finger gestures that begin near a fixed centre point into drag offsets and
 * directional menu choices, reported through UiCallback. The constructor registers with MyBus, and
 * bus events turn touch handling on or off; unregister drops that registration. A down inside the
 * tap area starts tracking. Each move locks the drag to its dominant axis and picks a direction
 * once the finger passes the swipe threshold. The up reports the chosen menu or, for a short press
 * with no menu, a tap.
 */
package org.dordalin.gallery.presenters

import android.view.MotionEvent
import com.hwangjr.rxbus.annotation.Subscribe
import org.dordalin.gallery.eventBus.MyBus
import org.dordalin.gallery.eventBus.MenuStateEvent

class TitleMenuPresenter(
        private val uiCallback: UiCallback,
        private val centerX: Float,
        private val centerY: Float,
        private val anchorX: Float,
        private val anchorY: Float
)
{
    companion object
    {
        // NONE means no direction has been reached; the others name the side the finger moved
        // toward.
        enum class menuType { UP, DOWN, LEFT, RIGHT, NONE }
    }

    /**
     * Both distances scale with centerX. With centerX 400, a down within 100 px of the centre on
     * each axis is a tap, and a move beyond 200 px picks a menu.
     */
    private val tapSlop = centerX / 4
    private val swipeThreshold = centerX / 2
    private var tracking = false
    private var currentMenu = menuType.NONE
    private var downTime = 0L
    /**
     * Starts false, so touches are ignored until a bus event with code 31 arrives.
     */
    private var enabled = false

    init
    {
        MyBus.instance.register(this)
    }

    private fun setMenu(menu: menuType)
    {
        // The callback fires only on a change, so further moves in the same direction don't repeat
        // onMenuChanged.
        if (menu != currentMenu)
        {
            currentMenu = menu
            uiCallback.onMenuChanged(menu)
        }
    }

    private fun isTap(event: MotionEvent) : Boolean
    {
        val deltaX = Math.abs(centerX - event.x)
        val deltaY = Math.abs(centerY - event.y)
        return deltaX < tapSlop && deltaY < tapSlop
    }

    private fun trackSwipe(event: MotionEvent)
    {
        val deltaX = Math.abs(centerX - event.x)
        val deltaY = Math.abs(centerY - event.y)

        // The larger axis wins and the drag is locked to it, with the other coordinate held at the
        // centre. Example: centre (400, 300) and finger (650, 320) give deltaX 250 against deltaY
        // 20, so the drag is horizontal, and since 250 > 200, RIGHT is chosen.
        if (deltaX > deltaY)
        {
            uiCallback.onDrag(event.x - anchorX, centerY - anchorY)

            if (deltaX > swipeThreshold)
            {
                if (event.x > centerX) setMenu(menuType.RIGHT) else setMenu(menuType.LEFT)
                return
            }
        }
        else
        {
            uiCallback.onDrag(centerX - anchorX, event.y - anchorY)

            if (deltaY > swipeThreshold)
            {
                if (event.y > centerY) setMenu(menuType.DOWN) else setMenu(menuType.UP)
                return
            }
        }
        // Moving back inside the threshold clears a menu chosen earlier in the same gesture.
        setMenu(menuType.NONE)
    }

    fun resetOffset()
    {
        // Puts the drag back at the centre offset, the same value trackSwipe reports for zero
        // movement.
        uiCallback.onDrag(centerX - anchorX, centerY - anchorY)
    }

    fun handleTouch(event: MotionEvent): Boolean
    {
        // Returning false leaves the touch unconsumed when disabled or when the down starts
        // outside the tap area.
        if (!enabled) return false
        when (event.action)
        {
            MotionEvent.ACTION_DOWN -> if (isTap(event))
            {
                // Assigned directly instead of through setMenu, so no onMenuChanged is sent for
                // the reset.
                currentMenu = menuType.NONE
                downTime = System.currentTimeMillis()
                tracking = true
                uiCallback.onPressed()
            }
            else return false
            MotionEvent.ACTION_MOVE -> if (tracking) trackSwipe(event)
            MotionEvent.ACTION_UP ->
            {
                val isMenuSelected = if (currentMenu != menuType.NONE)
                {
                    uiCallback.onMenuSelected(currentMenu)
                    true
                }
                else
                {
                    val pressTime = System.currentTimeMillis() - downTime
                    // A press under 200 ms with no menu counts as a tap; a longer one reports no
                    // tap.
                    if (pressTime < 200) uiCallback.onTap()
                    false
                }

                if (tracking)
                {
                    // hideTitles receives true only when a menu was selected.
                    uiCallback.hideTitles(isMenuSelected)
                    tracking = false
                }
            }
        }
        return true
    }

    fun unregister()
    {
        MyBus.instance.unregister(this)
    }

    @Subscribe
    fun changeMenuState(event: MenuStateEvent)
    {
        // Code 30 calls hideTitles only if touch was enabled, then disables it; code 31 enables
        // touch and shows the titles; other codes are ignored.
        when (event.code)
        {
            30 ->
            {
                if (enabled) uiCallback.hideTitles()
                enabled = false
            }
            31 ->
            {
                enabled = true
                uiCallback.showTitles()
            }
        }
    }

    interface UiCallback
    {
        fun onDrag(x: Float, y: Float)
        fun onPressed()
        fun onTap()
        fun onMenuSelected(menu: menuType)
        fun onMenuChanged(clipped: menuType)
        fun hideTitles(hideImmediately: Boolean = false)
        fun showTitles()
    }
}
