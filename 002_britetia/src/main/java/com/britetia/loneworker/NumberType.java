/*
 * Accepts any value that Integer.parseInt reads after trimming, such as " 42" or "-7".
 */
package com.britetia.loneworker;

class NumberType extends ConfigType{
	boolean isValid(String val) {
		try {
			Integer.parseInt(val.trim());
			return true;
		} catch (Exception e) {
			// Not a valid number
		}
		return false;
	}
}
