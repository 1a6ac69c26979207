// The appcompat menu internals (CascadingMenuPopup, its menu info, MenuBuilder, MenuItemImpl)
// that TypedHolder's hover-listener code uses.
package menu

import android.os.Handler

class MenuModel

class MenuEntry

class MenuInfo(val menu: MenuModel)

class CascadingPopup(val handler: Handler, val showingMenus: List<*>)
