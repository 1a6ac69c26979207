// Minimal shape of the barcode writer interface that TypedHolder implements in its copied library code.
package encoder

import bitmatrix.BitGrid
import java.util.EnumMap

interface BarcodeEncoder {
    fun allocUpcASingle(contents: String, format: Int, hints: EnumMap<*, *>?): BitGrid
}
