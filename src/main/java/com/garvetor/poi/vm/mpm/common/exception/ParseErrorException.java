/*
 * Checked exception with no message or fields, thrown when a POI response yields nothing usable.
 */
package com.garvetor.poi.vm.mpm.common.exception;

public class ParseErrorException extends Exception {
}
