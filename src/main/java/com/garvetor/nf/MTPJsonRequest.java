/*
 * Runs one Volley HTTP request and turns its body into an instance of the requested class with
 * Gson. parseNetworkResponse decodes the bytes, strips a JavaScript prefix and then a JSONP
 * callback wrapper, and checks for an "error" object with a code. Such a body becomes a
 * VolleyError whatever the HTTP status, and any other body is parsed into the class. Results reach
 * the MTPResponseListener given to the constructor: successes through onSuccess, failures through
 * its error listener.
 */
package com.garvetor.nf;

import android.content.Context;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.garvetor.android.utils.MLog;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class MTPJsonRequest<T> extends Request<T> {

    /**
     * Matches a body that opens, after optional spaces, with a name and "(" and has a later ")",
     * e.g. "cb({...})"; DOTALL lets the wrapped data span lines.
     */
    static final String         CALLBACK_REGEX    = "^ *\\w+\\(.*\\)";
    /**
     * Greedy ".*;" runs up to the last semicolon that is followed by name({...}); e.g. "var
     * a=1;cb({\"x\":2})" captures "{\"x\":2}" as group 1, and only a braced object is captured.
     */
    static final String         JS_CALLBACK_REGEX = "^.*;\\w+\\((\\{.*\\})\\)";
    private static final String TAG               = "MTPJsonRequest";

    static final Pattern        REGEX             = Pattern.compile(CALLBACK_REGEX, Pattern.DOTALL);
    static final Pattern        JS_REGEX          = Pattern.compile(JS_CALLBACK_REGEX, Pattern.DOTALL);

    private final Gson          gson              = new Gson();
    private final Class<T>      clazz;
    private MTPHeaders          headers           = new MTPHeaders();
    private final MTPResponseListener<T>    listener;
    private HashMap<String, String> postParams;
    private MTPRequestBuilder.MTPRequestPriority priority;

    MTPJsonRequest(final String url, Class<T> clazz, MTPHeaders headers, final MTPResponseListener<T> successListener, int method) {
        // The error listener comes from the same MTPResponseListener, so Volley failures and fake
        // successes both end in its onError.
        super(method, url, successListener.getErrorListener());
        this.clazz = clazz;
        this.headers = headers;
        this.listener = successListener;
        this.priority = MTPRequestBuilder.MTPRequestPriority.NORMAL;
        // Starts empty so getParams never returns null; the builder replaces it only for POST
        // requests.
        this.postParams = new HashMap<>();
    }

    public void setPriority(MTPRequestBuilder.MTPRequestPriority priority) {
        this.priority = priority;
    }

    public void setPostParams(HashMap<String, String> postParams) {
        this.postParams = postParams;
    }

    @Override
    protected Map<String, String> getParams() throws AuthFailureError {
        return postParams;
    }

    @Override
    public Priority getPriority() {
        // Works because MTPRequestPriority uses the same constant names as Volley's Priority (LOW,
        // NORMAL, HIGH, IMMEDIATE); a name with no match would throw IllegalArgumentException.
        return Priority.valueOf(priority.toString());
    }

    @Override
    public Map<String, String> getHeaders() throws AuthFailureError {
        return headers.getHeaders();
    }

    @Override
    protected void deliverResponse(T response) {
        this.listener.onSuccess(response);
    }

    // Handle network request to json
    @Override
    protected Response<T> parseNetworkResponse(NetworkResponse response) {
        try {

            MLog.d(TAG, "Parsing network response : " + response);

            String jsonString = new String(response.data, HttpHeaderParser.parseCharset(response.headers));
            MLog.d(TAG, "Raw Json response = " + jsonString);
            // Response may be preceded by js code and wrapped in a callback: "...;callback({...})"
            if (isJSJson(jsonString)) {
                MLog.d(TAG, "Json is JsonP with js");
                // Checked before the plain JSONP form: for "init();cb({...})" the plain check also
                // matches, and cutting from the first "(" would keep ");cb({...}". After this step
                // the text starts with "{", so the plain check no longer matches.
                jsonString = removeJSCallback(jsonString);
                MLog.d(TAG, "Json without JS callback = " + jsonString);
            }
            // Sometimes, with JsonP we can receive callback(data)
            if (isJsonP(jsonString)) {
                MLog.d(TAG, "Json is JsonP");
                jsonString = removeCallback(jsonString);
                MLog.d(TAG, "Json without callback = " + jsonString);
            }

            // A body with a code under "code" or "errorCode" is a fake success. It is returned as
            // a VolleyError whose status is the body's code, e.g. {"error":{"code":404}} on HTTP
            // 200 gives status 404, with the original bytes and headers kept for the error
            // listener.
            MTPBodyError errors = checkForErrors(jsonString);
            if (errors != null) {
                int errorCode = errors.getError().errorCode == null ? errors.getError().errorCodeAPIR : errors.getError().errorCode;
                MLog.d(TAG, "Response is a Fake success ! errorCode = " +  errors.getError().errorCode);
                NetworkResponse netResponse = new NetworkResponse(errorCode, response.data, response.headers, response.notModified);
                VolleyError error = new VolleyError(netResponse);
                return Response.error(error);
            } else {
                // An empty body makes Gson return null here and in checkForErrors, so it is
                // delivered as a null success; cache headers come from the HTTP response.
                return Response.success(gson.fromJson(jsonString, clazz), HttpHeaderParser.parseCacheHeaders(response));
            }
        } catch (UnsupportedEncodingException e) {
            return Response.error(new ParseError(e));
        } catch (JsonSyntaxException e) {
            return Response.error(new ParseError(e));
        }
    }

    
    /**
     * Remove the callback from JsonP data, to be able to convert from/to a JSchema pojo with GSON
     * @param value input with callback to remove
     * @return output without callback
     */
    String removeCallback(String value) {
        MLog.d(TAG, "Removing callback from JsonP");
        // Keeps everything between the first "(" and the last ")", so "cb({\"a\":1});" gives
        // "{\"a\":1}"; anything after the last ")" is dropped.
        int left = value.indexOf('(');
        int rigth = value.lastIndexOf(')');
        return value.substring(left+1, rigth);
    }

    String removeJSCallback(String value) {
        MLog.d(TAG, "Removing callback & js from JsonP");
        final Matcher matcher = JS_REGEX.matcher(value);
        return matcher.find() ? matcher.group(1) : value;
    }

    /**
     * Check for application errors in Json body, only when a error object is present :
     * {"idTopSellerMap":{...},"error":{"code":404,"message":"Store not found"}}
     *
     * @param jsonString json string response body
     * @return ErrorBody object or null if no error
     */
    MTPBodyError checkForErrors(String jsonString) {
        MLog.d(TAG, "Checking for Fake success");
        // An array body cannot map onto the error object, so it counts as having no error and goes
        // straight to the normal parse.
        if (jsonString.trim().startsWith("["))
            return null;
        MTPBodyError errorBody = new Gson().fromJson(jsonString, MTPBodyError.class);
        MTPBodyError.Error errorObject;
        // getErrorCode falls back to the "errorCode" field and stores it in errorCode, so the
        // caller's later read of errorCode sees that fallback too.
        if (errorBody == null
            || (errorObject = errorBody.getError()) == null
            || errorObject.getErrorCode() == null)
            return null;
        else
            return errorBody;
    }

    boolean isJsonP(String message) {
        final Matcher matcher = REGEX.matcher(message);
        // The pattern is anchored with "^", so find only tests from the start of the text; text
        // after the last ")" is allowed.
        if (!matcher.find()) {
            return false;
        }
        return true;
    }

    boolean isJSJson(String message) {
        final Matcher matcher = JS_REGEX.matcher(message);
        if (!matcher.find()) {
            return false;
        }
        return true;
    }

    public void execute(Context context) {
        MTPRequestManager.getInstance().addRequestToQueue(context, this);
    }

    @Override
    public String toString() {
        return "\nMTPJsonRequest{" +
                "\n url=" + getUrl() +
                "\n clazz=" + clazz.getCanonicalName() +
                "\n headers=" + headers +
                "\n priority=" + priority +
                "\n tag=" + (getTag() != null ? getTag() : "") +
                "\n}";
    }
}
