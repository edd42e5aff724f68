/*
 * Turns raw ASCII reply bytes from a reader into attribute values, Tag objects with their TagField
 * lists, write statuses, field-schema strings and typed events, and tests replies against fixed
 * error and success tokens. Everything is static; the only shared data are the constant byte
 * patterns. Several entry points first reject a reply that begins with a command, checksum,
 * display or memory error token, then walk the bytes with searchChars, findFieldEndPos and
 * compare. These helpers use inclusive start and end indices, so callers add fldDelim.length + 1
 * to a field's last index to reach the next field.
 */
package com.honeywell.scanner.sdk.common;

public class BRIParser {

	/**
	 * Package-visible keyword patterns, compared byte for byte and case-sensitively against reply
	 * text, either at a given start index with compare or anywhere with containsPattern.
	 */
	static final byte [] BRI_POLL_KEYWORD = {'P', 'O', 'L', 'L'};
	static final byte [] BRI_EPCID_KEYWORD = {'E', 'P', 'C', 'I', 'D'};
	static final byte [] BEGIN_PARENTHESIS = {'('};
	static final byte [] END_PARENTHESIS = {')'};
	/**
	 * The trailing space is part of the pattern, so containsPattern finds WHERE only when a space
	 * follows it.
	 */
	static final byte [] BRI_WHERE_PATTERN =  {'W', 'H', 'E', 'R', 'E', ' '};
	static final byte [] BRI_CENTER_BUTTON_KEYWORD = {'C', 'E', 'N', 'T', 'E', 'R'};
	static final byte [] BRI_LEFT_BUTTON_KEYWORD = {'L', 'E', 'F', 'T'};
	static final byte [] BRI_RIGHT_BUTTON_KEYWORD = {'R', 'I', 'G', 'H', 'T'};
	static final byte [] BRI_MIDDLE_BUTTON_KEYWORD = {'M', 'I', 'D', 'D', 'L', 'E'};
	static final byte [] BRI_DCE_DEVICE_DISCONNECTED_KEYWORD = {'D', 'I', 'S', 'C', 'O', 'N', 'N', 'E', 'C', 'T', 'E', 'D'};
	static final byte [] BRI_DCE_DEVICE_CONNECTING_KEYWORD = {'C', 'O', 'N', 'N', 'E', 'C', 'T', 'I', 'N', 'G'};
	static final byte [] BRI_DCE_DEVICE_CONNECTED_KEYWORD = {'C', 'O', 'N', 'N', 'E', 'C', 'T', 'E', 'D'};
	/**
	 * createBatteryEvent tests these keywords as prefixes in the order LOW, CHARGED, OPERATIONAL,
	 * so any text starting with LOW, such as LOWER, is reported as low.
	 */
	static final byte [] BRI_LOW_BATTERY_KEYWORD = {'L', 'O', 'W'};
	static final byte [] BRI_CHARGED_BATTERY_KEYWORD = {'C', 'H', 'A', 'R', 'G', 'E', 'D'};
	static final byte [] BRI_OPERATIONAL_BATTERY_KEYWORD = {'O', 'P', 'E', 'R', 'A', 'T', 'I', 'O', 'N', 'A', 'L'};
	/**
	 * createThermalEvent requires a space and a non-empty description after either temperature
	 * keyword.
	 */
	static final byte [] BRI_OVER_TEMPERATURE_KEYWORD = {'O', 'V', 'E', 'R', 'T', 'E', 'M', 'P'};
	static final byte [] BRI_NORMAL_TEMPERATURE_KEYWORD = {'N', 'O', 'R', 'M', 'A', 'L'};
	static final byte [] BRI_TAGTYPE_SELECT_KEYWORD = {'T', 'A', 'G', 'T', 'Y', 'P', 'E'};
	static final byte [] BRI_EQUAL_KEYWORD = {'='};

	/**
	 * searchChars treats each of these bytes as a separate terminator, so CR, LF and CRLF all end
	 * a line.
	 */
	private static final byte [] LINE_DELIMITERS = {'\r', '\n'};

	/**
	 * Per-field error tokens; the isXxxError helpers accept them only when the whole field equals
	 * the token, never as a prefix.
	 */
	private static final byte [] BRI_PCERR = {'P', 'C', 'E', 'R', 'R'};
	private static final byte [] BRI_ADERR = {'A', 'D', 'E', 'R', 'R'};
	private static final byte [] BRI_MEMOVRN_ERR = {'M', 'E', 'M', 'O', 'V', 'R', 'N'};
	private static final byte [] BRI_PVERR = {'P', 'V', 'E', 'R', 'R'};
	private static final byte [] BRI_PWERR = {'P', 'W', 'E', 'R', 'R'};

	/**
	 * Token that isDisplayError looks for at the start of a reply, stored as numeric byte values.
	 */
	private static final byte [] BRI_DISPLAYERR = {68, 73, 83, 80, 76, 65, 89, 69, 82, 82};

	static final byte [] BRI_STOP_KEYWORD = {'S', 'T', 'O', 'P'};

	/**
	 * Returns the bytes between the first byte from BRIConstants.EQUAL_CHAR and the first CR or LF
	 * after it. For example, with the separator at index 4 and a line break at index 7, valLen is
	 * 7 - 5 = 2 and bytes 5 and 6 are returned; a separator directly before the break gives a
	 * zero-length array.
	 */
	public static byte [] getAttributeValue(byte [] data) throws BRIParserException {
		final int T_END = data.length - 1;
		int eqIdx, lineEndIdx, valLen;
		byte [] val;

		// The error checks run in a fixed order, and each matches a token only at the very start
		// of the reply, followed by a line break or the end of the data.
		if (isCommandError(data)) {
			throw new BRIParserException(BRIParserException.COMMAND_ERROR);
		}

		if (isChecksumError(data)) {
			throw new BRIParserException(BRIParserException.CHECKSUM_ERROR);
		}

		if (isDisplayError(data)) {
			throw new BRIParserException(BRIParserException.DISPLAY_ERROR);
		}

		if (isMemoryError(data)) {
			throw new BRIParserException(BRIParserException.OUT_OF_MEMORY_ERROR);
		}

		eqIdx = searchChars(data, 0, T_END, BRIConstants.EQUAL_CHAR, true);
		if (eqIdx == -1) {
			throw new BRIParserException(BRIParserException.PARSING_ERROR);
		}

		// The value must be terminated by a line break; a value that runs to the end of the data
		// is a parsing error rather than a truncated value.
		lineEndIdx = searchChars(data, eqIdx + 1, T_END, LINE_DELIMITERS, true);
		if (lineEndIdx == -1) {
			throw new BRIParserException(BRIParserException.PARSING_ERROR);
		}

		valLen = lineEndIdx - (eqIdx + 1);
		val = new byte[valLen];
		System.arraycopy(data, eqIdx + 1, val, 0, valLen);

		return val;
	}

	/**
	 * Same parse as the single-argument form, but copies the value into the caller's buffer and
	 * returns its length. Bytes of tgt past that length are left as they were, and a buffer
	 * shorter than the value throws BUFFER_TOO_SMALL before anything is copied.
	 */
	public static int getAttributeValue(byte [] data, byte [] tgt) throws BRIParserException {
		final int T_END = data.length - 1;
		int eqIdx, lineEndIdx, valLen;

		if (isCommandError(data)) {
			throw new BRIParserException(BRIParserException.COMMAND_ERROR);
		}

		if (isChecksumError(data)) {
			throw new BRIParserException(BRIParserException.CHECKSUM_ERROR);
		}

		if (isDisplayError(data)) {
			throw new BRIParserException(BRIParserException.DISPLAY_ERROR);
		}

		if (isMemoryError(data)) {
			throw new BRIParserException(BRIParserException.OUT_OF_MEMORY_ERROR);
		}

		eqIdx = searchChars(data, 0, T_END, BRIConstants.EQUAL_CHAR, true);
		if (eqIdx == -1) {
			throw new BRIParserException(BRIParserException.PARSING_ERROR);
		}

		lineEndIdx = searchChars(data, eqIdx + 1, T_END, LINE_DELIMITERS, true);
		if (lineEndIdx == -1) {
			throw new BRIParserException(BRIParserException.PARSING_ERROR);
		}

		valLen = lineEndIdx - (eqIdx + 1);
		if (tgt.length < valLen) {
			throw new BRIParserException(BRIParserException.BUFFER_TOO_SMALL);
		}
		System.arraycopy(data, eqIdx + 1, tgt, 0, valLen);

		return valLen;
	}

	public static boolean isCommandError(byte [] data) {
		return containsError(data, BRIConstants.BRI_COMMAND_ERROR);
	}

	public static boolean isChecksumError(byte [] data) {
		return containsError(data, BRIConstants.BRI_INVALID_CHECKSUM);
	}

	public static boolean isDisplayError(byte [] data) {
		return containsError(data, BRI_DISPLAYERR);
	}

	public static boolean isMemoryError(byte [] data) {
		return containsError(data, BRIConstants.BRI_OUT_OF_MEMORY_ERROR);
	}

	/**
	 * Unlike the reply-level checks, this requires the whole array to equal the token exactly, so
	 * it suits a single extracted field; a longer or shorter field is never a read error.
	 */
	public static boolean isReadError(byte [] data) {
		int ret = -1;

		if (data.length == BRIConstants.BRI_READ_ERROR.length) {
			ret = compare(data, 0, BRIConstants.BRI_READ_ERROR);
		}

		return (0 <= ret);
	}

	public static boolean isWriteError(byte [] data) {
		int ret = -1;

		if (data.length == BRIConstants.BRI_WRITE_ERROR.length) {
			ret = compare(data, 0, BRIConstants.BRI_WRITE_ERROR);
		}

		return (0 <= ret);
	}

	/**
	 * <br/><b>ACCESSIBILITY:</b> package
	 * @param data
	 * @param srcPos
	 * @param srcLen
	 * @return
	 */
	static boolean isWriteError(byte[] data, int srcPos, int srcLen) {
		boolean isErr = false;
		int comp = -1;

		// The slice length is checked first, so compare only has to confirm the token at srcPos;
		// together they require data[srcPos..srcPos+srcLen-1] to equal the token exactly.
		if (srcLen == BRIConstants.BRI_WRITE_ERROR.length) {
			comp = compare(data, srcPos, BRIConstants.BRI_WRITE_ERROR);
			if (0 <= comp) {
				isErr = true;
			}
		}
		return isErr;
	}

	public static boolean isPrivilegeError(byte [] data) {
		int isError = -1;

		// Either of two privilege tokens is accepted, chosen by the field's length; if both had
		// the same length, only BRI_PVERR would be tried because the branches are exclusive.
		if (data.length == BRI_PVERR.length) {
			isError = compare(data, 0, BRI_PVERR);
		} else if (data.length == BRIConstants.BRI_PRIVILEGE_ERROR.length) {
			isError = compare(data, 0, BRIConstants.BRI_PRIVILEGE_ERROR);
		}
		
		return (0 <= isError);
	}

	/**
	 * <br/><b>ACCESSIBILITY:</b> package
	 * @param data
	 * @param srcPos
	 * @param srcLen
	 * @return
	 */
	static boolean isPrivilegeError(byte [] data, int srcPos, int srcLen) {
		int isError = -1;

		if (srcLen == BRI_PVERR.length) {
			isError = compare(data, srcPos, BRI_PVERR);
		} else if (srcLen == BRIConstants.BRI_PRIVILEGE_ERROR.length) {
			isError = compare(data, srcPos, BRIConstants.BRI_PRIVILEGE_ERROR);
		}

		return (0 <= isError);
	}

	public static boolean isADError(byte [] data) {
		int isError = -1;
		if (data.length == BRI_ADERR.length) {
			isError = compare(data, 0, BRI_ADERR);
		}
		return (0 <= isError);
	}

	/**
	 * <br/><b>ACCESSIBILITY:</b> package
	 * @param data
	 * @param srcPos
	 * @param srcLen
	 * @return
	 */
	static boolean isADError(byte [] data, int srcPos, int srcLen) {
		int isError = -1;
		if (srcLen == BRI_ADERR.length) {
			isError = compare(data, srcPos, BRI_ADERR);
		}
		return (0 <= isError);
	}

	public static boolean isPCError(byte [] data) {
		int isError = -1;
		if (data.length == BRI_PCERR.length) {
			isError = compare(data, 0, BRI_PCERR);
		}
		return (0 <= isError);
	}

	/**
	 * <br/><b>ACCESSIBILITY:</b> package
	 * @param data
	 * @param srcPos
	 * @param srcLen
	 * @return
	 */
	static boolean isPCError(byte [] data, int srcPos, int srcLen) {
		int isError = -1;
		if (srcLen == BRI_PCERR.length) {
			isError = compare(data, srcPos, BRI_PCERR);
		}
		return (0 <= isError);
	}

	public static boolean isMemoryOverrunError(byte [] data) {
		int isError = -1;
		if (data.length == BRI_MEMOVRN_ERR.length) {
			isError = compare(data, 0, BRI_MEMOVRN_ERR);
		}
		return (0 <= isError);
	}

	/**
	 * <br/><b>ACCESSIBILITY:</b> package
	 * @param data
	 * @param srcPos
	 * @param srcLen
	 * @return
	 */
	static boolean isMemoryOverrunError(byte[] data, int srcPos, int srcLen) {
		boolean isErr = false;
		int isError = -1;
		if (srcLen == BRI_MEMOVRN_ERR.length) {
			isError = compare(data, srcPos, BRI_MEMOVRN_ERR);
			if (0 <= isError) {
				isErr = true;
			}
		}
		return isErr;
	}

	public static boolean isPowerError(byte [] data) {
		int isError = -1;
		if (data.length == BRI_PWERR.length) {
			isError = compare(data, 0, BRI_PWERR);
		}
		return (0 <= isError);
	}

	/**
	 * <br/><b>ACCESSIBILITY:</b> package
	 * @param data
	 * @param srcPos
	 * @param srcLen
	 * @return
	 */
	static boolean isPowerError(byte[] data, int srcPos, int srcLen) {
		boolean isErr = false;
		int isError = -1;
		if (srcLen == BRI_PWERR.length) {
			isError = compare(data, srcPos, BRI_PWERR);
			if (0 <= isError) {
				isErr = true;
			}
		}
		return isErr;
	}

	/**
	 * Only a prefix check: any reply that starts with BRIConstants.BRI_COMMAND_SUCCESS counts as
	 * OK whatever follows, and an empty reply never does.
	 */
	public static boolean isOK(byte [] data) {
		int ret = compare(data, 0, BRIConstants.BRI_COMMAND_SUCCESS);
		return (0 <= ret);
	}

	/**
	 * Exact-length match like the error checks; setWriteStatus uses the slice form below to test
	 * one result token per field.
	 */
	public static boolean isWriteOK(byte [] data) {
		int ret = -1;
		if (data.length == BRIConstants.BRI_WRITE_SUCCESS.length) {
			ret = compare(data, 0, BRIConstants.BRI_WRITE_SUCCESS);
		}
		return (0 <= ret);
	}

	/**
	 * <br/><b>ACCESSIBILITY:</b> package
	 * @param data
	 * @param srcPos
	 * @param srcLen
	 * @return
	 */
	static boolean isWriteOK(byte[] data, int srcPos, int srcLen) {
		boolean isOK = false;
		int ret = -1;
		if (srcLen == BRIConstants.BRI_WRITE_SUCCESS.length) {
			ret = compare(data, srcPos, BRIConstants.BRI_WRITE_SUCCESS);
			if (0 <= ret) {
				isOK = true;
			}
		}
		return isOK;
	}

	/**
	 * <br/><b>ACCESSIBILITY:</b> package
	 * @param data
	 * @return
	 */
	static boolean hasTags(byte [] data) {
		// True unless the reply starts with BRIConstants.ATTRIBUTE_NOTAG.
		int ret = compare(data, 0, BRIConstants.ATTRIBUTE_NOTAG);
		return (0 > ret);
	}

	/**
	 * Splits a multi-line reply into one Tag per non-empty line: the bytes before the first
	 * delimiter byte become the tag's own data, and getTagFields parses the rest of the line. A
	 * line with no delimiter becomes a Tag without fields. Text after the last line break is never
	 * read, so a final unterminated line such as a prompt is dropped. Null or empty input, a null
	 * or empty delimiter, a NOTAG reply or a reply with no LF all return null.
	 */
	public static Tag [] getTags(byte [] data, byte [] fldDelim) throws BRIParserException {
		final int T_END;
		int tagCnt;
		Tag [] tags;

		final int D_START = 0;
		int tagLen;
		int idx, lnEnd, d, p, k;
		
		if (data == null || data.length == 0) {
			return null;
		}

		if (fldDelim == null || fldDelim.length == 0) {
			return null;
		}

		if (isCommandError(data)) {
			throw new BRIParserException(BRIParserException.COMMAND_ERROR);
		}

		if (isChecksumError(data)) {
			throw new BRIParserException(BRIParserException.CHECKSUM_ERROR);
		}

		if (isDisplayError(data)) {
			throw new BRIParserException(BRIParserException.DISPLAY_ERROR);
		}

		if (isMemoryError(data)) {
			throw new BRIParserException(BRIParserException.OUT_OF_MEMORY_ERROR);
		}

		if (!hasTags(data)) {
			return null;
		}

		T_END = data.length - 1;

		// The array is sized by the count of LF bytes; when fewer tags are filled, the result is
		// trimmed at the end.
		tagCnt = countLines(data, D_START, T_END);
		if (tagCnt == 0) {
			return null;
		}

		// Because an LF exists by now, this rejects a reply whose first byte is CR or LF.
		lnEnd = searchChars(data, 0, data.length - 1, LINE_DELIMITERS, true);
		if (lnEnd < 1) {
			throw new BRIParserException(BRIParserException.PARSING_ERROR);
		}

		tags = new Tag [tagCnt];
		p = d = 0;
		idx = searchChars(data, p, T_END, LINE_DELIMITERS, true);
		while (idx != -1) {
			// tagLen is idx - p, the line length without its terminator.
			tagLen = idx - 1 - p + 1;
			if (tagLen > 0) {
				int fEnd = findFieldEndPos(data, p, idx - 1, fldDelim);
				if (fEnd >= 0) {
					byte [] fld = new byte [fEnd - p + 1];
					System.arraycopy(data, p, fld, 0, fld.length);
					
					Tag t = new Tag(fld);
					// fEnd is the id's last byte, so the fields start at fEnd + fldDelim.length +
					// 1: with fldDelim " " and the line ABC 1 2, fEnd is 2 and fields start at
					// index 4. The end p + tagLen - 1 is the line's last byte.
					t.tagFields = getTagFields(data, fEnd + fldDelim.length + 1, p + tagLen - 1, fldDelim);
					
					tags[d++] = t;
				} else {
					byte [] fld = new byte [tagLen];
					
					System.arraycopy(data, p, fld, 0, fld.length);
					
					Tag t = new Tag(fld);
					tags[d++] = t;
				}
			}

			// Skips every CR and LF after the line, so CRLF pairs and blank lines produce no empty
			// tags.
			p = searchChars(data, idx, T_END, LINE_DELIMITERS, false);
			if (p == -1 || p > T_END) {
				break;
			}

			idx = searchChars(data, p, T_END, LINE_DELIMITERS, true);
		}

		if (d == tagCnt) {
			return tags;
		}

		// Copies the filled prefix into an array of exact length.
		Tag [] retTags = new Tag [d];
		for (k = 0; k < d; k++) {
			retTags[k] = tags[k];
		}
		
		return retTags;
	}

	/**
	 * 
	 * @param data
	 * @return systemScheme or null if schema is not defined.
	 * @throws BRIParserException
	 */
	static String [] parseFieldSchema(byte [] data) throws BRIParserException {
		// Splits a schema text on commas and spaces into one string per word, rejecting WHERE
		// clauses and words that start with POLL or STOP. A word that opens a parenthesis without
		// closing it is joined with the next word, so CDATA (DEC 20), EPCID HEX 30 yields CDATA,
		// (DEC 20), EPCID, HEX and 30. A group may span only two words: (A B C) throws
		// BRI_MISMATCHED_PARENTHESES because no ')' is found up to B.
		final int T_END,D_START;
		int f_sta, f_end, f_end2;
		String []fldSchemas;
		int schemaCnt, schemaStartOffset;
		byte fldDelim[] = {',', ' '};
		
		if (data == null) return null;
		
		// WHERE clauses are not supported
		if (containsPattern(data, 0, BRI_WHERE_PATTERN)) {
			throw new BRIParserException(BRIParserException.BRI_KEYWORD_NOT_ALLOWED);
		}
		
		T_END = data.length - 1;
		D_START = 0;
		
		// countFields counts every delimiter byte, so ", " between two words counts twice; the
		// array is an upper bound that is trimmed at the end. Example: "A, B" gives schemaCnt 2
		// and an array of 3, of which 2 are filled. An empty text returns an empty array.
		schemaCnt = countFields(data, D_START, T_END, fldDelim);
		fldSchemas = new String [schemaCnt + 1];	// Field count + 1 (System)
		schemaStartOffset = 0;
		
		f_sta = f_end = D_START;
		while (f_end <= T_END) {
			f_sta = searchChars(data, f_end, T_END, fldDelim, false);
			// Reached when only delimiters remain, so a trailing ", " makes the whole schema a
			// parsing error.
			if (-1 == f_sta) {
				throw new BRIParserException(BRIParserException.PARSING_ERROR);
			}
			
			f_end = findFieldEndPos(data, f_sta, T_END, fldDelim);
			if (0 <= f_end) {
				if (-1 != searchChars(data, f_sta, f_end, BEGIN_PARENTHESIS, true) &&
						-1 == searchChars(data, f_sta, f_end, END_PARENTHESIS, true)) {
					// Schema field is a fixed scheme
					// e.g. "CDATA (DEC 20), EPCID HEX 30, SPARE HEX 10"
					f_end = f_end + fldDelim.length; //skip delimiter
					f_end2 = searchChars(data, f_end, T_END, fldDelim, false); // after skip delimiter
					if (-1 == f_end2) {
						throw new BRIParserException(BRIParserException.BRI_MISMATCHED_PARENTHESES);
					}
					
					f_end2 = findFieldEndPos(data, f_end2, T_END, fldDelim);
					if (0 <= f_end2) {
						// The closing parenthesis is searched from the group's first byte through
						// the end of the second word.
						if (-1 == searchChars(data, f_sta, f_end2, END_PARENTHESIS, true)) {
							throw new BRIParserException(BRIParserException.BRI_MISMATCHED_PARENTHESES);
						}
					} else {
						// When the second word is the last one, the ')' may be anywhere up to the
						// end of the text.
						if (-1 == searchChars(data, f_sta, T_END, END_PARENTHESIS, true)) {
							throw new BRIParserException(BRIParserException.BRI_MISMATCHED_PARENTHESES);
						}
					}
					f_end = f_end2;
				}
								
				// Regular schema field
				if (0 <= f_end) {
					fldSchemas[schemaStartOffset++] = validateFieldSchema(data, f_sta, f_end - f_sta + 1);
					// Advancing by the delimiter length can land on a delimiter byte; the next
					// pass's searchChars skips any that remain.
					f_end = f_end + fldDelim.length;
				} else {

					fldSchemas[schemaStartOffset++] = validateFieldSchema(data, f_sta, T_END - f_sta + 1);
					break;
				}

			} else {
				fldSchemas[schemaStartOffset++] = validateFieldSchema(data, f_sta, T_END - f_sta + 1);
				break;
			}
		}
		
		if (schemaCnt == fldSchemas.length) {
			return fldSchemas;
		}
		String [] retFieldSchemas = new String [schemaStartOffset];
		int k = 0;
		for (k = 0; k < schemaStartOffset; k++) {
			retFieldSchemas[k] = fldSchemas[k];
		}
		
		return retFieldSchemas;
	}

	/**
	 * Checks whether pattern occurs at ptr and returns the index of its last byte, or -1 on a
	 * mismatch, an empty pattern or too few bytes left. Example: data OK> and pattern OK at ptr 0
	 * give 1. Callers treat any value of 0 or more as a match.
	 */
	static int compare(byte [] data, int ptr, byte [] pattern) {
		int	patternLen, i;
		boolean isMatched;
		
		if (pattern.length == 0) return -1;
		if (pattern.length > data.length - ptr) return -1;
		
		isMatched = true;
		patternLen = pattern.length;
		for (i = 0; i < patternLen; i++) {
			if (pattern[i] != data[ptr + i]) {
				isMatched = false;
				break;
			}
		}
		
		if (!isMatched) return -1;

		return (ptr + i - 1);
	}

	private static boolean isLineDelimiterChar(byte d) {
		for (int i = 0; i < LINE_DELIMITERS.length; i++) {
			if (LINE_DELIMITERS[i] == d) return true;
		}
		return false;
	}
	
	/**
	 * With alowMultiToken true, returns the first index in tSta..tEnd whose byte equals any byte
	 * of ptrn; with false, the first index whose byte equals none of them. Both return -1 when
	 * nothing qualifies or tSta > tEnd. For AB followed by CRLF and C, with the line delimiters,
	 * true from 0 gives 2 and false from 2 gives 4.
	 */
	private static int searchChars(byte [] data, int tSta, int tEnd, byte [] ptrn, boolean alowMultiToken) {
		int idx;
		idx = -1;

		if (alowMultiToken == true) {
			boolean isFound = false;

			while (!isFound && tSta <= tEnd) {
				for (int j = 0; j < ptrn.length; j++) {
					if (data[tSta] == ptrn[j]) {
						isFound = true;
						idx = tSta;
						break;
					}
				}
				tSta++;
			}
		}
		else {
			for (int i = tSta; i <= tEnd; i++) {
				int j = 0;
				while (j < ptrn.length) {
					if (data[i] == ptrn[j]) break;
					j++;
				}
				if (j == ptrn.length) {
					idx = i;
					break;
				}
			}
		}
		
		return idx;
	}
	
	private static boolean isDigit(byte d) {
		if (d >= '0' && d <= '9') return true;
		return false;
	}
	
	/**
	 * Matches err at index 0, then requires it to be the whole reply or to be followed directly by
	 * CR or LF, so a longer word that merely begins with the token is not an error. For a
	 * three-byte token the match ends at index 2, and the reply counts only if byte 3 is CR or LF
	 * or does not exist.
	 */
	private static boolean containsError(byte [] data, byte [] err) {
		boolean isErr;
		int pos, len;

		isErr = false;
		pos = compare(data, 0, err);
		if (pos >= 0) {
			isErr = true;
			len = data.length ;
			if (pos + 1 < len) {
				isErr = isLineDelimiterChar(data[pos + 1]);			
			}
		}
		return isErr;
	}
	
	/**
	 * Returns the index of the last byte before the first delimiter byte in fldSta..tEnd, or -1
	 * when there is none. A delimiter right at fldSta yields fldSta - 1, so at index 0 it looks
	 * the same as no delimiter.
	 */
	private static int findFieldEndPos(byte [] data, int fldSta, int tEnd, byte [] fldDelim) {
		int retIdx, d;
		
		retIdx  = -1;
		d = searchChars(data, fldSta, tEnd, fldDelim, true);
		if (d >= 0) {
			retIdx = d - 1;
		} else {
			retIdx = d;
		}
		
		return retIdx;
	}
	
	/**
	 * Parses the fields from fSta through tEnd into TagField objects; each runs to the byte before
	 * the next delimiter byte, or to tEnd for the last one. A field that exactly equals a read,
	 * memory overrun, privilege, AD or PC error token is stored empty with that status. Otherwise
	 * a leading double quote starts a value that runs to the closing quote and may contain
	 * delimiters. An fSta or tEnd beyond the data returns null.
	 */
	private static TagFields getTagFields(byte [] data, int fSta, int tEnd, byte [] fldDelim) {
		if (fSta >= data.length) return null;
		if (tEnd >= data.length) return null;
		
		final int D_START = fSta;
		int fldCnt;
		TagField [] fields;

		int fLen, k;
		int f_sta, f_end;
		int status;
		
		fldCnt = countFields(data, D_START, tEnd, fldDelim);
		// One more than the number of delimiter bytes; an upper bound trimmed after the loop.
		fldCnt++;
		
		int fDest = 0;
		fields = new TagField [fldCnt];
		
		f_sta = f_end = fSta;
		k = 0;
		boolean isLast = false;
		while (f_sta <= tEnd) {
			f_end = findFieldEndPos(data, f_sta, tEnd, fldDelim);
			if (f_end < 0) {
				f_end = tEnd;
				isLast = true;
			}
			fLen = (f_end - f_sta) + 1;
			if (fLen < 0) continue;
			
			byte [] fld = new byte [fLen];
			System.arraycopy(data, f_sta, fld, 0, fld.length);
			status = TagField.STATUS_OK;

			if (isReadError(fld)) {
				status = TagField.STATUS_READ_ERROR;
			} else if (isMemoryOverrunError(fld)) {
				status = TagField.STATUS_MEMOVRN_ERROR;
			} else if (isPrivilegeError(fld)) {
				status = TagField.STATUS_PRIVILEGE_ERROR;
			} else if (isADError(fld)) {
				status = TagField.STATUS_AD_ERROR;
			} else if (isPCError(fld)) {
				status = TagField.STATUS_PC_ERROR;
			}

			if (status == TagField.STATUS_OK) {
				// Example with delimiter " " and the text "A B" C at index 0: the first field
				// found is "A, f_sta moves to 1, and the closing byte found through
				// BRIConstants.DOUBLE_QUOTE_CHAR is at 4, so fLen is 3 and the value is A B. f_end
				// becomes 4 and the next field starts at 4 + 1 + 1 = 6, which is C. An empty pair
				// of quotes gives a zero-length value; with no closing quote, the field's bytes
				// after the opening quote are kept.
				if (data[f_sta] == '"') {	// Found Double Quote
					f_sta++;
					fLen--;

					k = searchChars(data, f_sta, tEnd, BRIConstants.DOUBLE_QUOTE_CHAR, true);
					if (k != -1) {
						fLen = k - f_sta;
						f_end = k;
					}
				}

				if (fLen >= 0) {
					// A field is re-copied when its length changed or it began with a quote, so an
					// unquoted field keeps its first copy.
					if (fLen != fld.length || data[f_sta - 1] == '"') {	//Found Double Quote
						fld = new byte [fLen];
						System.arraycopy(data, f_sta, fld, 0, fld.length);
					}
				} else {
					fld = new byte [0];
				}
			} else {
				fld = new byte[0];
			}
			
			TagField tf = new TagField(fld, false);
			tf.status = status;
			fields[fDest++] = tf;
			
			if (isLast) {
				break;
			}
			// The next field starts past the delimiter, by the same arithmetic as in getTags.
			f_sta = f_end + fldDelim.length + 1;
		}

		if (fDest == fldCnt) {
			return new TagFields(fields);
		}
		
		TagField [] retFields = new TagField [fDest];
		for (k = 0; k < fDest; k++) {
			retFields[k] = fields[k];
		}

		return new TagFields(retFields);
	}	

	/**
	 * Counts LF bytes only, so a reply with bare CR line endings counts zero lines.
	 */
	private static int countLines(byte [] data, int tSta, int tEnd) {
		int tokenCount, idx;
		tokenCount = 0;
		for (idx = tSta; idx <= tEnd; idx++) {
			if (data[idx] == '\n') tokenCount++;
		}
		return tokenCount;
	}

	/**
	 * Counts every delimiter byte, not every run of them: two adjacent delimiter bytes count as
	 * two.
	 */
	private static int countFields(byte [] data, int tSta, int tEnd, byte [] delimiters) {
		int tokenCount;
		int idx;

		tokenCount = 0;
		for (idx = tSta; idx <= tEnd; idx++) {
			idx = searchChars(data, idx, tEnd, delimiters, true);
			if (idx < 0) break;
			tokenCount++;
		}

		return tokenCount;
	}

	/**
	 * <br/><b>ACCESSIBILITY:</b> package
	 * @param tag
	 * @param resp
	 * @param fldDelim
	 * @return <code>boolean</code> The status is <b>false</b> when an error was found.
	 * @throws BRIParserException
	 */
	static boolean setWriteStatus(Tag tag, byte [] resp, byte [] fldDelim) throws BRIParserException {
		// Applies a write reply to the tag's dirty fields. Only the first reply line is read; its
		// first field is skipped as the tag id, and each later token goes, in order, to the next
		// dirty field: with fields A clean, B dirty and C dirty, the first token goes to B and the
		// second to C. A success token sets STATUS_OK and clears the dirty flag; any other token
		// sets an error status, leaves the field dirty and makes the result false. A NOTAG reply,
		// or a first line with no delimiter, returns true.
		boolean status;
		final int T_END, LN_END, TAG_FIELD_START;
		int tagCnt;
		TagField [] fields;
		
		int tagLen, idx, lnEnd, d, p;
		
		if (tag == null || resp == null || resp.length == 0) {
			return false;
		}

		// Precondition: tag.tagFields must not be null, since only tag and resp are checked before
		// this line.
		fields = tag.tagFields.getFieldArray();
		if (fields == null || fields.length == 0) {
			return false;
		}
		
		if (fldDelim == null || fldDelim.length == 0) {
			return false;
		}

		if (isCommandError(resp)) {
			throw new BRIParserException(BRIParserException.COMMAND_ERROR);
		}

		if (isChecksumError(resp)) {
			throw new BRIParserException(BRIParserException.CHECKSUM_ERROR);
		}

		if (isDisplayError(resp)) {
			throw new BRIParserException(BRIParserException.DISPLAY_ERROR);
		}

		if (isMemoryError(resp)) {
			throw new BRIParserException(BRIParserException.OUT_OF_MEMORY_ERROR);
		}

		if (!hasTags(resp)) {
			return true;
		}

		T_END = resp.length - 1;

		tagCnt = countLines(resp, 0, T_END);
		if (tagCnt == 0) {
			return false;
		}

		lnEnd = searchChars(resp, 0, resp.length - 1, LINE_DELIMITERS, true);
		if (lnEnd < 1) {
			throw new BRIParserException(BRIParserException.PARSING_ERROR);
		}

		// Only the first response line is evaluated
		LN_END = lnEnd - 1;
		if (lnEnd > 0) {
			idx = findFieldEndPos(resp, 0, LN_END, fldDelim);
			if (idx >= 0) {
				TAG_FIELD_START = idx + fldDelim.length + 1;
			} else {
				return true;
			}
		} else {
			return true;
		}
		
		status = true;
		d = 0;

		boolean isLastField = false;
		p = TAG_FIELD_START;
		while (p <= LN_END && d < fields.length) {
			idx = findFieldEndPos(resp, p, LN_END, fldDelim);
			if (idx < 0) {
				idx = LN_END;
				isLastField = true;
			}
			tagLen = idx - p + 1;
			if (tagLen < 0) continue;

			// Moves d past clean fields so the token lands on the next dirty one; tokens carry no
			// field index, so their order must match the order of the dirty fields.
			while (!fields[d].isDirty()) {
				d++;
			}

			if (isWriteOK(resp, p, tagLen)) {
				fields[d].status = TagField.STATUS_OK;
				fields[d].setDirty(false);
			} else {
				status = false;
				if (isWriteError(resp, p, tagLen)) {
					fields[d].status = TagField.STATUS_WRITE_ERROR;
				} else if (isMemoryOverrunError(resp, p, tagLen)) {
					fields[d].status = TagField.STATUS_MEMOVRN_ERROR;
				} else if (isPrivilegeError(resp, p, tagLen)) {
					fields[d].status = TagField.STATUS_PRIVILEGE_ERROR;
				} else if (isPowerError(resp, p, tagLen)) {
					fields[d].status = TagField.STATUS_POWER_ERROR;
				} else if (isADError(resp, p, tagLen)) {
					fields[d].status = TagField.STATUS_AD_ERROR;
				} else if (isPCError(resp, p, tagLen)) {
					fields[d].status = TagField.STATUS_PC_ERROR;
				} else {
					fields[d].status = TagField.STATUS_UNKNOWN;
				}
			}

			if (isLastField) break;
			p = idx + fldDelim.length + 1;
			d++;
		}
		
		return status;
	}	

	/**
	 * <br/><b>ACCESSIBILITY:</b> package
	 * @param tags
	 * @return
	 */
	static boolean setWriteStatus(Tag[] tags) {
		// Sets each field's status from the response token already stored in that field's own
		// data, using the same exact-match order as the single-tag form, and returns false if any
		// field is not a write success. Unlike that form, it leaves dirty flags untouched. A null
		// or empty array returns false.
		boolean allOK = false;
		int fieldCnt, pos;
		int tagLen;

		if (tags == null) {
			return false;
		} else if (tags.length <= 0) {
			return false;
		}
		allOK = true;
		for (int t = 0; t < tags.length; t++) {
			TagFields fields = tags[t].tagFields;
			fieldCnt = fields.getItemCount();
			for (int f = 0; f < fieldCnt; f++) {
				TagField field = fields.getField(f);
				byte[] resp = field.getData();
				pos = 0;
				
				tagLen=resp.length;

				if (isWriteOK(resp, pos, tagLen)) {
					field.status = TagField.STATUS_OK;
				} else {
					allOK = false;
					if (isWriteError(resp, pos, tagLen)) {
						field.status = TagField.STATUS_WRITE_ERROR;
					} else if (isMemoryOverrunError(resp, pos, tagLen)) {
						field.status = TagField.STATUS_MEMOVRN_ERROR;
					} else if (isPrivilegeError(resp, pos, tagLen)) {
						field.status = TagField.STATUS_PRIVILEGE_ERROR;
					} else if (isPowerError(resp, pos, tagLen)) {
						field.status = TagField.STATUS_POWER_ERROR;
					} else if (isADError(resp, pos, tagLen)) {
						field.status = TagField.STATUS_AD_ERROR;
					} else if (isPCError(resp, pos, tagLen)) {
						field.status = TagField.STATUS_PC_ERROR;
					} else {
						field.status = TagField.STATUS_UNKNOWN;
					}
				}
			}
		}

		return allOK;
	}
	
	/**
	 * Tries every start index from ptr onward, checking the first byte before calling compare;
	 * pattern must have at least one byte. A match anywhere counts, including inside quoted text.
	 */
	static boolean containsPattern(byte [] data, int ptr, byte [] pattern) {
		final int T_LEN = data.length;
		
		for (; ptr < T_LEN; ptr++) {
			if (data[ptr] == pattern[0]) {
				if (compare(data, ptr, pattern) != -1) return true;
			}
		}
		return false;
	}
	
	/**
	 * <br/><b>ACCESSIBILITY:</b> package
	 * @param cmd
	 * @param isTagTypeSet
	 * @throws BRIParserException
	 */
	static void validateReadFilter(byte [] cmd, boolean isTagTypeSet) throws BRIParserException {
		// Rejects any command containing WHERE followed by a space anywhere, and, when a tag type
		// has been set, any command that also contains TAGTYPE.
		if (containsPattern(cmd, 0, BRI_WHERE_PATTERN)) {
			throw new BRIParserException(BRIParserException.BRI_KEYWORD_NOT_ALLOWED);
		}
		
		if (isTagTypeSet) {
			if (containsPattern(cmd, 0, BRI_TAGTYPE_SELECT_KEYWORD)) {
				throw new BRIParserException(BRIParserException.BRI_KEYWORD_NOT_ALLOWED);
			}
		}
	}

	/**
	 * Parses one line into a Tag: the bytes before the first delimiter are the tag data, and the
	 * rest, up to the end of the array, becomes its fields. Unlike getTags, no error tokens are
	 * checked and line breaks get no special handling. Empty input returns null.
	 */
	static Tag getTag(byte [] data, byte [] fldDelim) throws BRIParserException {
		final int T_END = data.length - 1;
		if (data.length > 0) {
			int idx = findFieldEndPos(data, 0, T_END, fldDelim);
			if (idx >= 0) {
				byte [] tag = new byte [idx + 1];
				System.arraycopy(data, 0, tag, 0, tag.length);
				
				Tag t = new Tag(tag);
				t.tagFields = getTagFields(data, idx + fldDelim.length + 1, T_END, fldDelim);
				return t;
			} else {
				byte [] tag = new byte [data.length];
				System.arraycopy(data, 0, tag, 0, tag.length);
				
				return new Tag(tag);
			}
		}
		return null;
	}

	/**
	 * Builds the event from the first tLen bytes as text and picks the state by keyword prefix,
	 * with UNKNOWN when none matches; a tLen of zero or less returns null.
	 */
	static BatteryEvent createBatteryEvent(Object src, byte [] data, int tLen) {
		if (tLen > 0) {
			String attrVal;
			int batType;

			attrVal = new String(data, 0, tLen);
			
			if (compare(data, 0, BRI_LOW_BATTERY_KEYWORD) != -1) {
				batType = BatteryEvent.BatteryStates.LOW;
			}
			else if (compare(data, 0, BRI_CHARGED_BATTERY_KEYWORD) != -1) {
				batType = BatteryEvent.BatteryStates.CHARGED;
			}
			else if (compare(data, 0, BRI_OPERATIONAL_BATTERY_KEYWORD) != -1) {
				batType = BatteryEvent.BatteryStates.OPERATIONAL;
			} else {
				batType = BatteryEvent.BatteryStates.UNKNOWN;
			}
			return new BatteryEvent(src, batType, attrVal);
		} else {
			return null;
		}
	}
	
	static ThermalEvent createThermalEvent(Object src, byte [] data, int tLen) throws BRIParserException {
		if (tLen > 0) {
			String thermType;
			String desc;
			int thermCode, off;

			thermType = desc = null;

			if (compare(data, 0, BRI_OVER_TEMPERATURE_KEYWORD) != -1) {
				off = BRI_OVER_TEMPERATURE_KEYWORD.length;
				thermCode = ThermalEvent.ThermalStates.OVERTEMP;
			} else {
				if (compare(data, 0, BRI_NORMAL_TEMPERATURE_KEYWORD) != -1) {
					off = BRI_NORMAL_TEMPERATURE_KEYWORD.length;
					thermCode = ThermalEvent.ThermalStates.NORMAL;
				} else {
					off = 0;
					thermCode = ThermalEvent.ThermalStates.UNKNOWN;
				}
			}

			// Example: OVERTEMP 85 with tLen 11 gives off 8; the space moves off to 9, tLen
			// becomes 2 and the description is 85. NORMAL alone throws, because no space follows
			// it.
			if (off > 0) {
				thermType = new String(data, 0, off);
				if (off < tLen && data[off] == ' ') {
					off++;
					tLen -= off;

					if (tLen > 0) {
						desc = new String(data, off, tLen);
					} else {
						throw new BRIParserException(BRIParserException.PARSING_ERROR);
					}
				} else {
					throw new BRIParserException(BRIParserException.PARSING_ERROR);
				}
			} else {
				// Without a keyword, the text is split at the first BRIReader.FIELD_SEPARATOR
				// byte. A separator at index 3 gives fieldMarker 2, the type from bytes 0 to 2,
				// and a description from index 4 of tLen - 4 bytes. A separator at index 0 or 1
				// leaves fieldMarker at 0 or below, so the whole text becomes the type.
				int fieldMarker = findFieldEndPos(data, 0, tLen - 1, BRIReader.FIELD_SEPARATOR);
				if (fieldMarker > 0) {
					if (fieldMarker + 1 > 0) {
						thermType = new String(data, off, fieldMarker + 1);
						fieldMarker += 2;
						tLen -= fieldMarker;
						if (tLen > 0) {
							desc = new String(data, fieldMarker, tLen);
						}
					}
				} else {
					thermType = new String(data, off, tLen);
				}
			}
			
			// Missing parts become empty strings, so the event is always built with a non-null
			// type and description.
			if (thermType == null) {
				thermType = new String();
			}
			
			if (desc == null) {
				desc = new String();
			}
			return new ThermalEvent(src, thermCode, thermType, desc);
		} else {
			return null;
		}
	}	

	/**
	 * Extracts a quoted value and an optional button name. Text with no separator byte, or with
	 * one at index 0 or 1, becomes the value as it is. Otherwise the text must start with a quote
	 * that is closed at or before the separator: "X" C with the separator at 3 gives pos 2, the
	 * closing byte at 2, the value X and the button C from index 4. Any other shape, empty quotes,
	 * or a tLen of zero or less throws PARSING_ERROR instead of returning null.
	 */
	static TriggerActionEvent createTriggerActionEvent(Object src, byte [] data, int tLen) throws BRIParserException {
		String attrVal = null;
		String btnVal = null;
		
		if (tLen > 0) {
			int len, pos;
			
			len = tLen;
			pos = findFieldEndPos(data, 0, len - 1, BRIReader.FIELD_SEPARATOR);
			if (pos <= 0) {
				attrVal = new String(data, 0, tLen);
			} else {
				if (pos + 1 > 0) {
					if (data[0] == '"') {
						int idx = searchChars(data, 1, pos, BRIConstants.DOUBLE_QUOTE_CHAR, true);
						if (idx != -1) {
							len = idx - 1;
							if (len > 0) {
								attrVal = new String(data, 1, len);
								pos = pos + 2;
								len = tLen - 1 - pos + 1;
								if (len > 0) {
									btnVal = new String(data, pos, len);
								}
							}
						}
					}
				}
			}
		}
		
		if (attrVal == null) throw new BRIParserException(BRIParserException.PARSING_ERROR);
		if (btnVal == null) btnVal = new String();
		
		return new TriggerActionEvent(src, attrVal, btnVal);	
	}
	
	/**
	 * Parses the whole text as a decimal int with Integer.parseInt, so spaces or any non-digit
	 * other than a leading sign give PARSING_ERROR; a tLen of zero or less returns null.
	 */
	static AntennaFaultEvent createAntennaFaultEvent(Object src, byte [] data, int tLen) throws BRIParserException {
		int afCode;
		if (tLen > 0) {
			String faultStr = new String(data, 0, tLen);
			
			try {
				afCode = Integer.parseInt(faultStr);
			}
			catch (NumberFormatException nfe) {
				throw new BRIParserException(BRIParserException.PARSING_ERROR);
			}
			return new AntennaFaultEvent(src, afCode);
		} else {
			return null;
		}
	}
	
	/**
	 * Same parsing rules as the antenna fault event.
	 */
	static RFPowerErrorEvent createRFPowerErrorEvent(Object src, byte [] data, int tLen) throws BRIParserException {
		int rfPwerCode;
		if (tLen > 0) {
			String codeStr = new String(data, 0, tLen);
			
			try {
				rfPwerCode = Integer.parseInt(codeStr);
			}
			catch (NumberFormatException nfe) {
				throw new BRIParserException(BRIParserException.PARSING_ERROR);
			}
			return new RFPowerErrorEvent(src, rfPwerCode);
		} else {
			return null;
		}
	}

	/**
	 * Returns the reply's first line as text in the platform default charset; a reply with no line
	 * break, or one that starts with a line break, throws PARSING_ERROR.
	 */
	static String getReaderInfo(byte [] data) throws BRIParserException {
		int pos;

		if (isCommandError(data)) {
			throw new BRIParserException(BRIParserException.COMMAND_ERROR);
		}

		if (isChecksumError(data)) {
			throw new BRIParserException(BRIParserException.CHECKSUM_ERROR);
		}

		if (isDisplayError(data)) {
			throw new BRIParserException(BRIParserException.DISPLAY_ERROR);
		}

		if (isMemoryError(data)) {
			throw new BRIParserException(BRIParserException.OUT_OF_MEMORY_ERROR);
		}

		pos = searchChars(data, 0, data.length - 1, LINE_DELIMITERS, true);
		if (pos == -1) {
			throw new BRIParserException(BRIParserException.PARSING_ERROR);
		}

		if (pos > 0) {
			return  new String(data, 0, pos);
		}

		throw  new BRIParserException(BRIParserException.PARSING_ERROR);
	}

	/**
	 * Rejects a word that starts with POLL or STOP, so longer words with those prefixes are
	 * rejected too; otherwise returns the fieldLen bytes at f_sta as a string in the platform
	 * default charset.
	 */
	private static String validateFieldSchema(byte[] data, int f_sta, int fieldLen) throws BRIParserException {
		if (-1 != compare(data, f_sta, BRI_POLL_KEYWORD) || -1 != compare(data, f_sta, BRI_STOP_KEYWORD)) {
			throw new BRIParserException(BRIParserException.BRI_KEYWORD_NOT_ALLOWED);
		}
		return new String(data, f_sta, fieldLen);
	}
}
