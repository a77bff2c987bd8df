/*
 * Accepts a value that passes the NumberType check and parses to at most max, so with max 3, "4"
 * fails.
 */
package com.britetia.loneworker;

class SelectionType extends NumberType
{
    private int max;

    SelectionType(int max){
        this.max = max;
    }

    boolean isValid(String val) {
	if(!super.isValid(val))
	    return false;
	int value = Integer.parseInt(val.trim());
	if(value <= max)
	    return true;
	return false;
    }
}
