// The barcode writer interface (as zxing's Writer) that TypedHolder implements.
package encoder

import bitmatrix.BitGrid
import java.util.EnumMap

interface BarcodeEncoder {
    fun encode(contents: String, format: Int, hints: EnumMap<*, *>?): BitGrid
}
