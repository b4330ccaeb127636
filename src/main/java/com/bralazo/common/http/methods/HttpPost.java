/*
 * Sends one HTTP POST per call over HttpURLConnection and returns the response body as a string,
 * or null when no body is read. The constructor decides the body. The entity constructors feed
 * execute, which streams the entity with the entity's content type. The map constructors turn the
 * map into a JSON string for _execute, which also adds a header chosen by postType and token. Each
 * call opens and disconnects its own connection, so an instance can be executed again with the
 * same settings.
 */
package com.bralazo.common.http.methods;

import com.bralazo.common.http.entity.IHttpEntity;
import com.bralazo.common.http.utils.HttpUtils;
import com.bralazo.common.log.Log;
import com.bralazo.common.utils.ResourceUtils;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class HttpPost {

    private String url;

    /**
     * JSON body built by the map constructors; it stays "" otherwise, and _execute then sends an
     * empty body with no Content-Type.
     */
    private String httpBodyJson;

    /**
     * Body writer read only by execute; when null, nothing is written and Content-Type falls back
     * to form-urlencoded.
     */
    private IHttpEntity entity;

    private String token ;
    /**
     * Header choice for _execute: 0 adds none, 1 sends token as Authorization, 2 sends it as
     * Refresh-Token when set; the two-argument constructors leave it 0.
     */
    private int postType;

    public HttpPost(String url) {
        this.url = url;
        entity = null;
        httpBodyJson = "";
    }

    public HttpPost(String url, IHttpEntity entity) {
        this.url = url;
        this.entity = entity;
        httpBodyJson = "";
    }

    public HttpPost(String token , int postType,  String url, IHttpEntity entity) {

        this.token = token ;
        this.postType = postType;
        this.url = url;
        this.entity = entity;
        httpBodyJson = "";
    }

    /**
     * Each map entry is copied into a JSONObject; an entry whose put throws is skipped while the
     * rest still go in, and a null value leaves no key, so {a=1, b=null} gives {"a":1}.
     */
    public HttpPost(String token , int postType, String url, Map<String,Object> data) {
        Log.d("LMDSDK" , "创建HttpPost： " + postType + ":" + mask(token));

        this.token = token ;
        this.postType = postType ;
        this.url = url;
        httpBodyJson = "";
        if (data != null){
            try {
                JSONObject payload = new JSONObject();
                for (Map.Entry<String, Object> entry : data.entrySet()) {
                    try {
                        payload.put(entry.getKey(), entry.getValue());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                httpBodyJson = payload.toString();
                Log.d("LMDSDK" , "创建HttpPost的参数： " + httpBodyJson);
            } catch (Exception e){
                e.printStackTrace();
            }
        }
    }


    /**
     * Builds the body the same way but leaves token null and postType 0, so _execute adds no
     * header.
     */
    public HttpPost(String url, Map<String,Object> data) {
        this.url = url;
        httpBodyJson = "";
        if (data != null){
            try {
                JSONObject payload = new JSONObject();

                for (Map.Entry<String, Object> entry : data.entrySet()) {
                    try {
                        payload.put(entry.getKey(), entry.getValue());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                httpBodyJson = payload.toString();
                Log.d("LMDSDK" , "创建HttpPost的参数： " + httpBodyJson);
            } catch (Exception e){
                e.printStackTrace();
            }
        }
    }

    // Hides token values so they never reach the log output.
    private static String mask(String value) {
        // Any non-null token logs as "***" and null logs as null, so the log shows only whether a
        // token was set.
        return value == null ? null : "***";
    }

    /**
     * Returns the body only for status 200; any other status, or any exception, leaves the result
     * null.
     */
    public String execute() {
        HttpURLConnection conn = null;

        InputStream inputStream = null;

        String ret = null;

        try {
            // The prefix check is case-sensitive, so only lowercase "https" URLs get the default
            // SSL setup before connecting.
            if (url.startsWith("https")) {
                HttpUtils.appendDefaultSSLConfig();
            }

            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setDoInput(true);
            conn.setDoOutput(true);
            conn.setUseCaches(false);
            conn.setRequestMethod("POST");
            // Connect and read each time out after 10 seconds.
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(10000);
            conn.setRequestProperty(
                    "Content-Type",
                    entity == null ? "application/x-www-form-urlencoded" : entity.getContentType());
            conn.setRequestProperty("Accept-Language", ResourceUtils.getCurrLanguage());

            Log.d(
                    "HttpPost",
                    "post url:" + url + ";curr language:" + ResourceUtils.getCurrLanguage());

            if (entity != null) {
                Log.d("HttpPost", "post params:" + entity.toString());

                // The body must be written before getInputStream, since reading the response sends
                // the request and the output stream can no longer be used.
                entity.writeTo(conn.getOutputStream());
            }

            // For statuses of 400 and above getInputStream throws and control goes to the catch,
            // so the else branch logs only other non-200 codes.
            inputStream = conn.getInputStream();

            if (conn.getResponseCode() == 200) {
                ret = HttpUtils.parseHttpResponse(inputStream);
            } else {
                Log.e(
                        "HttpPost",
                        "post connection failed. code:" + conn.getResponseCode() + ";url:" + url);
            }

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }

        Log.d("HttpPost", "http post result:" + ret);
        return ret;
    }

    /**
     * Returns the body for 200, the error body for 400 and 401, and null for other statuses or any
     * exception.
     */
    public String _execute(){
        HttpURLConnection conn = null;
        String ret = null;
        try {
            if (url.startsWith("https")) {
                HttpUtils.appendDefaultSSLConfig();
            }

            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setDoInput(true);
            conn.setDoOutput(true);
            conn.setRequestMethod("POST");
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(10000);
            // Content-Type is declared only when there is a body.
            if (!httpBodyJson.equals("")){
                conn.setRequestProperty("Content-Type", "application/json");
            }


            if (postType != 0) {
                if (postType == 1) {  // 设置AccessToken
                    if (token != null){
                        Log.d("LMDSDK" ,String.format("设置当前接口访问的AccessToken：%s" , mask(token)));
                        conn.addRequestProperty("Authorization", token);
                        Log.d("LMDSDK" ,String.format("获取连接的AccessToken：%s" , mask(conn.getRequestProperty("Authorization"))));
                    } else {
                        conn.addRequestProperty("Authorization", "");
                        Log.d("LMDSDK" ,String.format("获取连接的AccessToken：%s" , mask(conn.getRequestProperty("Authorization"))));
                    }
                } else if (postType == 2){
                    if (token != null){
                        Log.d("LMDSDK" ,String.format("设置RefreshToken：%s" , mask(token)));
                        conn.addRequestProperty("Refresh-Token", token);
                        Log.d("LMDSDK" ,String.format("获取连接的RefreshToken：%s" , mask(conn.getRequestProperty("Authorization"))));
                    } else {
                        conn.addRequestProperty("Authorization", "");
                        Log.d("LMDSDK" ,String.format("获取连接的RefreshToken：%s" , mask(conn.getRequestProperty("Authorization"))));
                    }
                }
            }

            Log.d("HttpPost" , "post url:" + url + ";curr language:" + ResourceUtils.getCurrLanguage());

            Log.d("LMDSDK" ,"HttpPost参数（BodyJson）： "+ httpBodyJson);

            // The stream is opened even for an empty body, and try-with-resources closes it before
            // getResponseCode, so the request is complete when the status is read.
            try(OutputStream os = conn.getOutputStream()){
                if (!httpBodyJson.equals("")){
                    // Bytes are counted, not chars: "é" is one char but two UTF-8 bytes.
                    byte[] input = httpBodyJson.getBytes("utf-8");
                    os.write(input, 0, input.length);
                }
            }

            // getResponseCode yields -1 when the reply is not valid HTTP, which the first branch
            // handles.
            int status = conn.getResponseCode();
            Log.d("LMDSDK" , "http的请求返回值： " + status);

            if (status == -1) {
                Log.e("HttpPost", "post connection failed. code:" + conn.getResponseCode() + ";url:" + url);
            } else if (status == 200) {
                Log.w("LMDSDK" ,"请求成功");
                ret = HttpUtils.parseHttpResponse(conn.getInputStream());
            } else if (status == 503){
                Log.e("LMDSDK" ,"服务器暂时无法回应请求");
            } else if (status == 500){
                Log.e("LMDSDK" ,"服务器遇到内部错误");
            } else if (status == 404) {
                Log.e("LMDSDK" ,"请求的资眼不存在");
            } else if (status == 400){
                Log.e("LMDSDK" ,"请求无效，服务器无法理解");
                // 400 and 401 read getErrorStream, because getInputStream would throw for these,
                // so the server's error body reaches the caller.
                ret = HttpUtils.parseHttpResponse(conn.getErrorStream());
            } else if (status == 401) {
                Log.e("LMDSDK" ,"请求需要用户认证");
                ret = HttpUtils.parseHttpResponse(conn.getErrorStream());
            } else {
                Log.e("LMDSDK" ,"请求发生错误");
            }
            if (status != -1) {
                Log.d("LMDSDK" , "当前连接可以成功连接上： " + url);
            }


        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }

        Log.d("HttpPost", "http post result:" + ret);
        return ret;
    }

}
