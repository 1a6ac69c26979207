// The EAN-13 writer that TypedHolder's UPC-A writer delegates to; encode always throws, as the app
// encodes no barcodes.
package linear

import bitmatrix.BitGrid
import java.util.EnumMap

class LinearEncoder(val kind: Int) {
    fun encode(contents: String, format: Int, hints: EnumMap<*, *>?): BitGrid =
        throw UnsupportedOperationException("barcode encoding is not part of this app")
}
