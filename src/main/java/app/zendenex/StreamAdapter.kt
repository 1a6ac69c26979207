/*
 * Adapts OutputStream onto either a FrameWriter (mode 0) or a FileOutputStream (mode 1), sending
 * every write to the sink's matching method. In mode 0 a single byte is wrapped in a one-byte
 * array, so all data goes through writeRaw, and flush and close fall back to the base
 * OutputStream, which does nothing. In mode 1 close leaves the file stream open, so its owner must
 * close it.
 */
package app.zendenex

import java.io.FileOutputStream
import java.io.OutputStream

class StreamAdapter : OutputStream
{
    @JvmField
    val mode: Int

    @JvmField
    val sink: Any

    constructor(sink: FrameWriter) : super()
    {
        this.mode = 0

        this.sink = sink
    }

    constructor(sink: FileOutputStream) : super()
    {
        this.mode = 1

        this.sink = sink
    }

    override fun write(byteValue : Int)
    {
        when (this.mode)
        {
            0 -> write(byteArrayOf(byteValue.toByte()), 0, 1)
            else -> (this.sink as FileOutputStream).write(byteValue)
        }
    }

    override fun write(source : ByteArray, offset : Int, byteCount : Int)
    {
        when (this.mode)
        {
            0 -> (this.sink as FrameWriter).writeRaw(source, offset, byteCount)
            else -> (this.sink as FileOutputStream).write(source, offset, byteCount)
        }
    }

    override fun close()
    {
        when (this.mode)
        {
            1 -> {}
            else -> super.close()
        }
    }

    override fun flush()
    {
        when (this.mode)
        {
            1 -> (this.sink as FileOutputStream).flush()
            else -> super.flush()
        }
    }

    private fun clearBuffer()
    {

    }

    // Mode 0 delegates to the base class, which calls the three-argument write, so the data still
    // reaches writeRaw.
    override fun write(source : ByteArray)
    {
        when (this.mode)
        {
            1 -> (this.sink as FileOutputStream).write(source)
            else -> super.write(source)
        }
    }
}
