package com.dalrolio.im.core.util;

/**
 * The chat's string helpers (isEmpty, isNotEmpty, isNumeric, substringBeforeLast,
 * substringAfter) are those of commons-lang3.
 */
public class StringUtils extends org.apache.commons.lang3.StringUtils {
}
