/*
 * Translates numeric error codes from the network API into the SDK's own ErrorCode constants, with
 * one mapping each for login, prepay and receipt verification. Any code a mapping does not list
 * falls back to that mapping's server-error constant.
 */
package com.bralazo.sdk;

public class NetworkAPIErrorCodeMappings {
	public static int LoginErrorCode(int errorCode){
		return errorCode == -2 ? ErrorCode.clogin_network_error : (errorCode == 6 ? ErrorCode.clogin_app_id : (errorCode == 25 ? ErrorCode.clogin_register_close : ErrorCode.clogin_server_error));
	}
	public static int PrepayErrorCode(int errorCode){
		// Example: 5 and 20 both pass the grouping test and, being neither 6, 16 nor 17, map to
		// cpay_pay_type, while 99 maps to cpay_server_error.
		return errorCode == -2 ? ErrorCode.cpay_network_error : (errorCode == 2 ? ErrorCode.cpay_token_expired : (errorCode == 3 ? ErrorCode.cpay_need_login : (errorCode == 5 || errorCode == 6 || errorCode == 16 || errorCode == 17 || errorCode == 20 ? (errorCode == 6 ? ErrorCode.cpay_appid : (errorCode == 16 ? ErrorCode.cpay_no_commodity : (errorCode == 17 ? ErrorCode.cpay_user_state : ErrorCode.cpay_pay_type))) : ErrorCode.cpay_server_error)));
	}
	public static int VerifyReceiptPayErrorCode(int errorCode){
		return errorCode == -2 ? ErrorCode.cpay_network_error : (errorCode == 2 ? ErrorCode.cpay_token_expired : (errorCode == 3 ? ErrorCode.cpay_need_login : (errorCode == 6 ? ErrorCode.cpay_appid : (errorCode == 17 ? ErrorCode.cpay_user_state : ErrorCode.cpay_server_error))));
	}
}
