// Stand-in for VolleyPlus's SimpleMultiPartRequest: HttpURLConnection, multipart/form-data body on POST, replies on the main looper.
package com.android.volley.request;

import android.os.Handler;
import android.os.Looper;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.error.ServerError;
import com.android.volley.error.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class SimpleMultiPartRequest extends Request<String> {

    final int method;
    final String url;
    final Response.Listener<String> listener;
    final Response.ErrorListener errorListener;
    final List<String[]> params = new ArrayList<>(), files = new ArrayList<>();
    boolean fixed;

    public SimpleMultiPartRequest(int method, String url, Response.Listener<String> listener, Response.ErrorListener errorListener) {
        this.method = method;
        this.url = url;
        this.listener = listener;
        this.errorListener = errorListener;
    }

    public SimpleMultiPartRequest(String url, Response.Listener<String> listener, Response.ErrorListener errorListener) {
        this(Method.GET, url, listener, errorListener);
    }

    public void addStringParam(String name, String value) {
        params.add(new String[]{name, value});
    }

    public void addFile(String name, String filePath) {
        files.add(new String[]{name, filePath});
    }

    public void setFixedStreamingMode(boolean fixed) {
        this.fixed = fixed;
    }

    static void part(ByteArrayOutputStream out, String b, String name, String file, byte[] data) throws IOException {
        out.write(("--" + b + "\r\nContent-Disposition: form-data; name=\"" + name + "\""
                + (file == null ? "" : "; filename=\"" + file + "\"\r\nContent-Type: application/octet-stream")
                + "\r\n\r\n").getBytes(StandardCharsets.UTF_8));
        out.write(data);
        out.write("\r\n".getBytes(StandardCharsets.UTF_8));
    }

    /**
     * Opens the connection itself on the queue's worker thread and sets no connect or read
     * timeout, where Volley gives each attempt the timeout from the request's retry policy.
     */
    @Override
    protected void run() {
        Handler main = new Handler(Looper.getMainLooper());
        try {
            HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
            if (method == Method.POST) {
                String b = "----b" + System.nanoTime();
                ByteArrayOutputStream body = new ByteArrayOutputStream();
                for (String[] p : params) part(body, b, p[0], null, p[1].getBytes(StandardCharsets.UTF_8));
                for (String[] f : files) part(body, b, f[0], new File(f[1]).getName(), Files.readAllBytes(new File(f[1]).toPath()));
                body.write(("--" + b + "--\r\n").getBytes(StandardCharsets.UTF_8));
                c.setRequestMethod("POST");
                c.setDoOutput(true);
                c.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + b);
                if (fixed) c.setFixedLengthStreamingMode(body.size());
                try (OutputStream o = c.getOutputStream()) {
                    body.writeTo(o);
                }
            }
            int code = c.getResponseCode();
            InputStream in = code < 400 ? c.getInputStream() : c.getErrorStream();
            byte[] data = in == null ? new byte[0] : in.readAllBytes();
            Map<String, String> h = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
            for (Map.Entry<String, List<String>> e : c.getHeaderFields().entrySet())
                if (e.getKey() != null) h.put(e.getKey(), e.getValue().get(0));
            NetworkResponse r = new NetworkResponse(code, data, h);
            // Every non-2xx status becomes a ServerError here, while Volley reports 401 and 403 as
            // AuthFailureError.
            if (code / 100 == 2) {
                String s = new String(data, HttpHeaderParser.parseCharset(h, "UTF-8"));
                main.post(() -> listener.onResponse(s));
            } else main.post(() -> errorListener.onErrorResponse(new ServerError(r)));
        } catch (IOException e) {
            // Any I/O failure becomes a plain VolleyError with no response, where Volley gives
            // TimeoutError for a timeout and NoConnectionError when no reply arrived.
            main.post(() -> errorListener.onErrorResponse(new VolleyError(e.getMessage(), null)));
        }
    }
}
