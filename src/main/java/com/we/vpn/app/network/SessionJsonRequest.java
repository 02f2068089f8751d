/*
 * Sends Volley requests whose responses are parsed as JSON and carries one session cookie from
 * response to request. parseNetworkResponse saves any JSESSIONID value from Set-Cookie into a
 * static field that all instances share. getHeaders sends that value back as a Cookie header on
 * each later request, next to a semicolon-separated User-Agent built from device fields. A body
 * that can't be parsed is delivered as success with an empty JSONObject, and errors are wrapped in
 * TimedErrorWrapper before they are delivered.
 */
package com.we.vpn.app.network;

import android.os.Build;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.we.vpn.app.util.DeviceInfo;
import com.we.vpn.app.util.Uptime;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class SessionJsonRequest extends Request<JSONObject> {
    private final Response.Listener<JSONObject> listener;
    private final Response.ErrorListener errorListener;
    /**
     * Static, so one value serves every instance; it stays null until a response with JSESSIONID
     * is parsed, and each later such response replaces it.
     */
    private static String sessionCookie;

    public SessionJsonRequest(int method, String url, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        super(method, url, errorListener);
        this.listener = listener;
        this.errorListener = errorListener;
    }

    public SessionJsonRequest(String url, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        this(Method.GET, url, listener, errorListener);
    }

    @Override
    protected Response<JSONObject> parseNetworkResponse(NetworkResponse response) {
        // The cookie is saved before parsing, so it is kept even when the body is not valid JSON.
        saveSessionCookie(response.headers);
        JSONObject jsonObject;
        try {
            String jsonString = new String(response.data, HttpHeaderParser.parseCharset(response.headers));
            jsonObject = new JSONObject(jsonString);
        } catch (Exception e) {
            // Any decoding or parsing failure, such as an empty or HTML body, gives an empty
            // object, so the listener sees success rather than an error.
            jsonObject = new JSONObject();
        }
        return Response.success(jsonObject, HttpHeaderParser.parseCacheHeaders(response));
    }

    public final void saveSessionCookie(Map<String, String> headers) {
        // Only the single Set-Cookie entry in the header map is checked, and only when it starts
        // with JSESSIONID; any other cookie leaves the stored value as it was.
        if (headers.containsKey("Set-Cookie") && headers.get("Set-Cookie").startsWith("JSESSIONID")) {
            String cookie = headers.get("Set-Cookie");
            if (cookie.length() > 0) {
                String[] splitCookie = cookie.split(";");
                // The value comes from the first ";"-separated field, after its "=":
                // "JSESSIONID=abc; Path=/" stores "abc", and "JSESSIONID=" stores "".
                String[] splitSessionId = splitCookie[0].split("=", -1);
                sessionCookie = splitSessionId[1];
            }
        }
    }

    @Override
    protected void deliverResponse(JSONObject jsonObject) {
        this.listener.onResponse(jsonObject);
    }


    @Override
    public void deliverError(VolleyError error) {
        // The error listener receives the TimedErrorWrapper, not the original error, so its
        // toString gives the status code or message plus the network time.
        super.deliverError(new TimedErrorWrapper(error));
    }

    @Override
    public Map<String, String> getHeaders() {
        Map<String, String> headers = new HashMap<>();
        StringBuilder user_agent = new StringBuilder();
        // Each field is written as "name/value;" and the last has no semicolon, so the string ends
        // like "...;mac/...;imei/...;os/Android ...;alive/3h".
        user_agent.append("cid/" + "11020_3001_001" + ";");
        user_agent.append("vc/" + 181 + ";");
        user_agent.append("uid/" + DeviceInfo.uid + ";");
        try {
            // locale and ip are URL-encoded so that a ";" or "/" inside them cannot split a field;
            // UTF-8 is always supported, so the catch is not reached in practice.
            user_agent.append("locale/" + URLEncoder.encode(DeviceInfo.locale, "UTF-8") + ";");
            user_agent.append("ip/" + URLEncoder.encode(DeviceInfo.ip, "UTF-8") + ";");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        user_agent.append("model/" + Build.MODEL + ";");
        user_agent.append("mac/" + DeviceInfo.mac + ";");
        user_agent.append("imei/" + DeviceInfo.imei + ";");
        user_agent.append("os/Android " + Build.VERSION.RELEASE + ";");
        user_agent.append("alive/" + Uptime.hours() + "h");

        headers.put("User-Agent", user_agent.toString());

        // An empty stored value, saved from "JSESSIONID=", sends no Cookie header at all.
        if (sessionCookie != null) {
            if (sessionCookie.length() > 0) {
                StringBuilder builder = new StringBuilder();
                builder.append("JSESSIONID");
                builder.append("=");
                builder.append(sessionCookie);
                if (headers.containsKey("Cookie")) {
                    builder.append("; ");
                    builder.append(headers.get("Cookie"));
                }
                headers.put("Cookie", builder.toString());
            }
        }
        return headers;
    }
}
