/*
 * Pairs a claim with its display name and a checked flag that starts true; equality, hashing and
 * text cover all three values.
 */
package app.game

import com.pelrotro.zendenex.models.ClaimObject

class ClaimRewardItem(val claimItem: ClaimObject, val claimName: String) {
    var checked = true

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is ClaimRewardItem) return false
        if (claimItem != other.claimItem) return false
        if (claimName != other.claimName) return false
        return checked == other.checked
    }

    override fun hashCode(): Int {
        var result = claimItem.hashCode()
        result = 31 * result + claimName.hashCode()
        // Because checked is mutable and part of the hash, toggling it while the item is in a hash
        // set or map key changes its bucket.
        result = 31 * result + checked.hashCode()
        return result
    }

    override fun toString(): String {
        return "ClaimRewardItem(claimItem=$claimItem, claimName=$claimName, checked=$checked)"
    }

}
