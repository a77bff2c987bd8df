package com.britetia.loneworker;

//This class is used for key with a string value
class StringType extends ConfigType {
	
    //For a String value of key in a file it always returns true
    boolean isValid(String val) {
	// val is never read, so empty and null values are accepted too.
	return true;
    }
}
