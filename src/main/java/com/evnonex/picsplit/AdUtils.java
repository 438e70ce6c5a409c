/*
 * Holds the advertising unit and application identifiers as shared string constants.
 */
package com.evnonex.picsplit;

public class AdUtils {

	public static final String ADMOB_AD_UNIT_ID = "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX";
	public static final String ADMOB_APP_ID = "ca-app-pub-XXXXXXXXXXXXXXXX~XXXXXXXXXX";

}
