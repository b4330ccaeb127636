/*
 * Adapts an ICSharpProxyCallback to IJavaCallback. Finish passes straight through, while Error
 * logs the message locally and then forwards only the code.
 */
package com.bralazo.common.callback;

import android.util.Log;

public class ProxyCallbackToJavaCallback implements IJavaCallback {

    private ICSharpProxyCallback callback ;

    public ProxyCallbackToJavaCallback(ICSharpProxyCallback callback){
        this.callback = callback ;
    }

    @Override
    public void Finish() {
        callback.Finish();
    }

    @Override
    public void Error(int code, String msg) {
        if (msg != null && !msg.isEmpty()){
            Log.d("error_msg" , "code: "+ code + "  msg: "+msg );
        } else {
            Log.d(msg , "code: "+ code);
        }
        // The message stops at the log; the proxy receives just the integer code.
        callback.Error(code);
    }
}
