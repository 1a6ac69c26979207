// The appcompat menu callbacks that TypedHolder implements.
package menuview

import menu.MenuEntry
import menu.MenuModel

interface MenuHoverCallback {
    fun dispatchAfterDelay(menu: MenuModel, item: MenuEntry?)
    fun cancelCallbacks(menu: MenuModel, item: MenuEntry?)
}

/** TypedHolder implements none of its members. */
interface MenuPresenterCallback
