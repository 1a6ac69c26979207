// The Facebook SDK view-tree dump (ViewHierarchy) as ActivityPollTask calls it: each view as its
// class name and its children.
package hierarchy

import android.view.View
import android.view.ViewGroup
import org.json.JSONArray
import org.json.JSONObject

object ViewHierarchyBuilder {
    @JvmStatic
    fun buildTree(view: View): JSONObject {
        val children = JSONArray()
        if (view is ViewGroup) {
            for (i in 0 until view.childCount) {
                children.put(buildTree(view.getChildAt(i)))
            }
        }
        return JSONObject().put("classname", view.javaClass.canonicalName).put("childviews", children)
    }
}
