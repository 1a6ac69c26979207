// Minimal shape of the appcompat menu callbacks that TypedHolder implements in its copied library code.
package menuview

import menu.MenuEntry
import menu.MenuModel

interface MenuHoverCallback {
    fun dispatchAfterDelay(menu: MenuModel, item: MenuEntry?)
    fun cancelCallbacks(menu: MenuModel, item: MenuEntry?)
}

/** None of its members is implemented by the copied code. */
interface MenuPresenterCallback
