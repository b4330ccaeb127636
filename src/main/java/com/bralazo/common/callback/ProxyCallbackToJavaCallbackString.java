/*
 * Adapts an ICSharpProxyCallbackString to a typed IJavaCallbackParm, so only strings cross to the
 * proxy side.
 */
package com.bralazo.common.callback;

import android.util.Log;

import com.google.gson.Gson;

public class ProxyCallbackToJavaCallbackString<T> implements IJavaCallbackParm<T> {

    private ICSharpProxyCallbackString callback ;


    public ProxyCallbackToJavaCallbackString(ICSharpProxyCallbackString callback){
        this.callback = callback ;
    }

    @Override
    public void Finish(T data) {
        // Builds a fresh Gson on each call and sends the result as JSON; a null result is sent as
        // the text "null".
        callback.Finish(new Gson().toJson(data));
    }

    @Override
    public void Error(int code, String msg) {

        if (msg != null && !msg.isEmpty()){
            Log.d("error_msg" , "code: "+ code + "  msg: "+msg );
        } else {
            Log.d(msg , "code: "+ code);
        }
        // As in the untyped adapter, only the code is forwarded.
        callback.Error(code);
    }
}
