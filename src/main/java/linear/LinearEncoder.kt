// Minimal shape of the EAN-13 writer that TypedHolder's copied UPC-A writer delegates to; the
// barcode encoding itself is not copied.
package linear

import bitmatrix.BitGrid
import java.util.EnumMap

class LinearEncoder(val kind: Int) {
    fun encode(contents: String, format: Int, hints: EnumMap<*, *>?): BitGrid =
        throw UnsupportedOperationException("barcode encoding is not part of this app")
}
