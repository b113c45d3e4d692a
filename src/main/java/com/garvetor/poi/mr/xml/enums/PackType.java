/*
 * Pack identifiers; UNDEFINED_PACK is declared first, so its ordinal is zero.
 */
package com.garvetor.poi.mr.xml.enums;

public enum PackType {
	UNDEFINED_PACK, PACK_1,PACK_2,PACK_10,PACK_11,
	PACK_8,PACK_9,PACK_12,PACK_13
}
