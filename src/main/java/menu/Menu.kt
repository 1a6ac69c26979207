// Minimal shape of the appcompat menu internals (CascadingMenuPopup, its menu info, MenuBuilder,
// MenuItemImpl) that TypedHolder's copied hover-listener code calls.
package menu

import android.os.Handler

class MenuModel

class MenuEntry

class MenuInfo(val menu: MenuModel)

class CascadingPopup(val handler: Handler, val showingMenus: List<*>)
