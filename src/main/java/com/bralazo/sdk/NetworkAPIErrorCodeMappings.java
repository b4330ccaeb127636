package com.bralazo.sdk;

/**
 * Each method maps a server error code to an SDK code. Any code not listed gets the final value:
 * 3023, 4050 or 4050.
 */
public class NetworkAPIErrorCodeMappings {
	public static int LoginErrorCode(int errorCode){
		return errorCode == -2 ? 3012 : (errorCode == 6 ? 3022 : (errorCode == 25 ? 3019 : 3023));
	}
	public static int PrepayErrorCode(int errorCode){
		// 5 and 20 pass the inner test but match no inner branch, so both give 4051.
		return errorCode == -2 ? 4053 : (errorCode == 2 ? 4052 : (errorCode == 3 ? 4025 : (errorCode == 5 || errorCode == 6 || errorCode == 16 || errorCode == 17 || errorCode == 20 ? (errorCode == 6 ? 4010 : (errorCode == 16 ? 4023 : (errorCode == 17 ? 4013 : 4051))) : 4050)));
	}
	public static int VerifyReceiptPayErrorCode(int errorCode){
		return errorCode == -2 ? 4053 : (errorCode == 2 ? 4052 : (errorCode == 3 ? 4025 : (errorCode == 6 ? 4010 : (errorCode == 17 ? 4013 : 4050))));
	}
}
