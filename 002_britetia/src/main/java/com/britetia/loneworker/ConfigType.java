/*
 * Base of the per-key value checks that decide which setting strings are accepted.
 */
package com.britetia.loneworker;

abstract class ConfigType {
	abstract boolean isValid(String val);
	
}
