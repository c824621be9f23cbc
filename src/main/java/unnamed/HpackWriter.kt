package unnamed

import java.io.EOFException
import java.util.Arrays
import okhttp3.internal.http2.Header
import okhttp3.internal.http2.Hpack
import okio.Buffer
import okio.ByteString

/**
 * HPACK header encoder. The dynamic table fills from the array's end toward index 0.
 * nextDynamicIndex is the next free slot, so the newest entry sits at nextDynamicIndex + 1.
 */
class HpackWriter(val out: Buffer) {
	val useCompression = true
	var emitTableSizeUpdate = false
	var smallestTableSizeSetting = Integer.MAX_VALUE
	var headerTableSizeSetting = 4096

	var dynamicTable = arrayOfNulls<Header>(8)
	var nextDynamicIndex = dynamicTable.size - 1
	var dynamicTableCount = 0
	var dynamicTableByteCount = 0

	/**
	 * Drops the oldest entries (highest indices) until bytesToRecover is covered. Then it shifts
	 * the survivors up so the occupied slots stay contiguous at the end. It does nothing when
	 * bytesToRecover <= 0.
	 */
	fun evictEntries(bytesToRecover: Int) {
		var bytesToRecover = bytesToRecover

		if (bytesToRecover > 0) {
			var entriesToEvict = 0
			var i = dynamicTable.size - 1
			while (i >= nextDynamicIndex && bytesToRecover > 0) {
				bytesToRecover -= dynamicTable[i]!!.hpackSize
				dynamicTableByteCount -= dynamicTable[i]!!.hpackSize
				dynamicTableCount--
				entriesToEvict++
				i--
			}
			System.arraycopy(
				dynamicTable, nextDynamicIndex + 1, dynamicTable, nextDynamicIndex + 1
						+ entriesToEvict, dynamicTableCount
			)
			Arrays.fill(
				dynamicTable, nextDynamicIndex + 1, nextDynamicIndex + 1
						+ entriesToEvict, null
			)
			nextDynamicIndex += entriesToEvict
		}
	}

	fun insertIntoDynamicTable(entry: Header) {
		val entrySize = entry.hpackSize

		// If the headerSize of this entry is greater than the max table size then it
		// will purge all entries in the table
		val maximumSize = headerTableSizeSetting
		// An entry larger than the whole table empties the table and is itself not stored.
		if (entrySize > maximumSize) {
			Arrays.fill(dynamicTable, null)
			nextDynamicIndex = dynamicTable.size - 1
			dynamicTableCount = 0
			dynamicTableByteCount = 0
			return
		}

		// Make room for the incoming entry
		val bytesToRecover = dynamicTableByteCount + entrySize - maximumSize
		// Example: limit 4096, 4000 bytes used and a 200-byte entry means 104 bytes must be
		// evicted. A negative result evicts nothing.
		evictEntries(bytesToRecover)

		// ensure that there is sufficient capacity for entry
		if (dynamicTableCount + 1 > dynamicTable.size) {
			val doubled = arrayOfNulls<Header>(dynamicTable.size * 2) // Double capacity.
			// Old entries move to the upper half so the table keeps filling downward from just
			// below them.
			System.arraycopy(dynamicTable, 0, doubled, dynamicTable.size, dynamicTable.size)
			nextDynamicIndex = dynamicTable.size - 1
			dynamicTable = doubled
		}

		// add new entry and update counts
		dynamicTable[nextDynamicIndex--] = entry
		dynamicTableCount++
		dynamicTableByteCount += entrySize
	}

	@Throws(EOFException::class)
	fun writeByteString(data: ByteString) {
		if (useCompression) {
			// Length of the Huffman-encoded form in bits.
			var bitCount = 0L
			for (i in 0 until data.size) {
				bitCount += HuffmanTable.CODE_BIT_COUNTS[data[i].toInt() and 0xff]
			}
			// Huffman is used only when strictly shorter. Adding 7 before shifting rounds bits up
			// to whole bytes, e.g. 21 bits -> 3 bytes.
			if (((bitCount + 7) shr 3).toInt() < data.size) {
				val huffmanBytes = Buffer()
				var accumulator = 0L
				var accumulatorBitCount = 0
				for (i in 0 until data.size) {
					val symbol = data[i].toInt() and 0xff
					val code = HuffmanTable.CODES[symbol]
					val codeBitCount = HuffmanTable.CODE_BIT_COUNTS[symbol]
					// After each inner loop fewer than 8 bits stay pending. Only the low
					// accumulatorBitCount bits are still unwritten.
					accumulator = (accumulator shl codeBitCount.toInt()) or code.toLong()
					accumulatorBitCount += codeBitCount
					while (accumulatorBitCount >= 8) {
						accumulatorBitCount -= 8
						huffmanBytes.writeByte((accumulator shr accumulatorBitCount).toInt())
					}
				}
				// Pad the last byte with the high bits of the EOS code.
				if (accumulatorBitCount > 0) {
					// Example: 3 pending bits shift up by 5, and 0xff ushr 3 = 0x1f sets the low 5
					// bits to ones.
					huffmanBytes.writeByte(
						((0xffL ushr accumulatorBitCount) or (accumulator shl (8 - accumulatorBitCount))).toInt()
					)
				}
				val huffmanEncoded = huffmanBytes.readByteString(huffmanBytes.size)
				// Flag 128 marks the string as Huffman-coded. The raw literal below uses 0.
				writeInteger(huffmanEncoded.size, 127, 128)
				out.write(huffmanEncoded)
				return
			}
		}
		writeInteger(data.size, 127, 0)
		out.write(data)
	}

	@Throws(EOFException::class)
	fun writeHeaders(headerBlock: ArrayList<Header>) {
		// Size updates go before the first header of the block. If the setting shrank and then
		// grew, the smallest value is sent first.
		if (emitTableSizeUpdate) {
			if (smallestTableSizeSetting < headerTableSizeSetting) {
				// Multiple dynamic table size updates!
				writeInteger(smallestTableSizeSetting, 31, 32)
			}
			emitTableSizeUpdate = false
			smallestTableSizeSetting = Integer.MAX_VALUE
			writeInteger(headerTableSizeSetting, 31, 32)
		}

		for (i in 0 until headerBlock.size) {
			val header = headerBlock[i]
			val name = header.name.toAsciiLowercase()
			val value = header.value

			var headerIndex = -1
			var headerNameIndex = -1

			val staticIndex = Hpack.NAME_TO_FIRST_INDEX[name]
			if (staticIndex != null) {
				// HPACK indices are 1-based, so the static position shifts by one.
				headerNameIndex = staticIndex + 1
				// Only search a subset of the static header table. Most entries have an empty value, so
				// it's unnecessary to waste cycles looking at them. This check is built on the
				// observation that the header entries we care about are in adjacent pairs, and we
				// always know the first index of the pair.
				if (2 <= headerNameIndex && headerNameIndex < 8) {
					// HEADER_TABLE is 0-based: [staticIndex] is entry headerNameIndex and
					// [headerNameIndex] is the entry after it.
					if (Hpack.STATIC_HEADER_TABLE[staticIndex].value == value) {
						headerIndex = headerNameIndex
					} else if (Hpack.STATIC_HEADER_TABLE[headerNameIndex].value == value) {
						// name and value match
						headerIndex = headerNameIndex + 1
					}
				}
			}

			if (headerIndex == -1) {
				// Scans newest to oldest. The newest entry gets index HEADER_TABLE.size + 1.
				for (j in nextDynamicIndex + 1 until dynamicTable.size) {
					if (dynamicTable[j]!!.name == name) {
						if (dynamicTable[j]!!.value == value) {
							headerIndex =
								(j - nextDynamicIndex) + Hpack.STATIC_HEADER_TABLE.size
							break
						} else if (headerNameIndex == -1) {
							headerNameIndex =
								(j - nextDynamicIndex) + Hpack.STATIC_HEADER_TABLE.size
						}
					}
				}
			}

			if (headerIndex != -1) {
				// Indexed Header Field.
				writeInteger(headerIndex, 127, 128)
			} else if (headerNameIndex == -1) {
				// Literal Header Field with Incremental Indexing - New Name.
				out.writeByte(0x40)
				writeByteString(name)
				writeByteString(value)
				insertIntoDynamicTable(header)
			} else if (name.startsWith(Header.PSEUDO_PREFIX)
				&& Header.RESPONSE_STATUS != name
			) {
				// Pseudo-headers other than :status are not indexed.
				// Literal Header Field without Indexing - Indexed Name.
				writeInteger(headerNameIndex, 15, 0)
				writeByteString(value)
			} else {
				// Literal Header Field with Incremental Indexing - Indexed Name.
				writeInteger(headerNameIndex, 63, 64)
				writeByteString(value)
				insertIntoDynamicTable(header)
			}
		}
	}

	/**
	 * HPACK integer with a prefixMask-sized prefix under flag bits. Example: 1337 with mask 31
	 * writes 31, then 0x9a (26 | 0x80), then 0x0a.
	 */
	fun writeInteger(value: Int, prefixMask: Int, bits: Int) {
		var value = value
		// A value equal to prefixMask needs continuation bytes, because an all-ones prefix signals
		// that more bytes follow.
		if (value < prefixMask) {
			out.writeByte(bits or value) // Fits in a single byte.
			return
		}

		out.writeByte(bits or prefixMask) // Set the prefix bits.
		value -= prefixMask

		while (value >= 0x80) {
			val b = value and 0x7f
			out.writeByte(b or 0x80) // Set the high bit.
			value = value ushr 7
		}
		out.writeByte(value)
	}
}
