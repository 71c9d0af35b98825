/*
 * Builds a multipart/form-data body for Volley by hand and passes the raw NetworkResponse to the
 * caller's listener. Subclasses supply getParams for text fields and getByteData for files.
 * getBody writes all text parts, then all file parts, then the closing boundary.
 */
package com.norriria.datacol.config;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Map;

/**
 * A multipart/form-data request: getParams() are sent as text parts and getByteData() as file
 * parts. The raw response is handed to the listener.
 */
public class VolleyMultipartRequest extends Request<NetworkResponse> {

    /**
     * Fixed when the request is created and used in both the content type and the body, so a
     * request's header and body always name the same boundary.
     */
    private final String boundary = "datacol-" + System.currentTimeMillis();
    private final Response.Listener<NetworkResponse> listener;

    public VolleyMultipartRequest(int method, String url, Response.Listener<NetworkResponse> listener,
                                  Response.ErrorListener errorListener) {
        super(method, url, errorListener);
        this.listener = listener;
    }

    @Override
    public String getBodyContentType() {
        return "multipart/form-data;boundary=" + boundary;
    }

    @Override
    public byte[] getBody() throws AuthFailureError {
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        try {
            // Volley's default getParams returns null, and the null check below treats that as no
            // text parts.
            Map<String, String> params = getParams();
            if (params != null) {
                for (Map.Entry<String, String> entry : params.entrySet()) {
                    // Each text part is a boundary line, a Content-Disposition header naming the
                    // field, a blank line, the value and CRLF: key a with value 1 becomes
                    // --boundary, name="a", an empty line, then 1.
                    write(body, "--" + boundary + "\r\nContent-Disposition: form-data; name=\""
                            + entry.getKey() + "\"\r\n\r\n" + entry.getValue() + "\r\n");
                }
            }
            Map<String, DataPart> data = getByteData();
            if (data != null) {
                for (Map.Entry<String, DataPart> entry : data.entrySet()) {
                    DataPart part = entry.getValue();
                    write(body, "--" + boundary + "\r\nContent-Disposition: form-data; name=\""
                            + entry.getKey() + "\"; filename=\"" + part.fileName + "\"\r\nContent-Type: "
                            + part.type + "\r\n\r\n");
                    // File bytes go in raw, not text-encoded, followed by CRLF so the next
                    // boundary starts on its own line.
                    body.write(part.data);
                    write(body, "\r\n");
                }
            }
            // The closing boundary ends in two dashes. It is written even when both maps are null,
            // which gives a body with no parts.
            write(body, "--" + boundary + "--\r\n");
        } catch (IOException e) {
            // Writes go to memory; the IOException comes from OutputStream.write's signature, and
            // if one did occur, only the bytes written so far would be returned.
            e.printStackTrace();
        }
        return body.toByteArray();
    }

    private static void write(ByteArrayOutputStream out, String text) throws IOException {
        out.write(text.getBytes(StandardCharsets.UTF_8));
    }

    /**
     * The file parts, keyed by field name. None by default.
     */
    protected Map<String, DataPart> getByteData() throws AuthFailureError {
        return null;
    }

    @Override
    protected Response<NetworkResponse> parseNetworkResponse(NetworkResponse response) {
        // Reports success with the whole response; parseCacheHeaders builds the cache entry from
        // its HTTP headers.
        return Response.success(response, HttpHeaderParser.parseCacheHeaders(response));
    }

    @Override
    protected void deliverResponse(NetworkResponse response) {
        // Runs the listener given to the constructor; Volley calls this on its delivery thread,
        // the main thread by default.
        listener.onResponse(response);
    }

    /**
     * One file part: the filename sent in the header, the raw bytes and the Content-Type value.
     */
    public static class DataPart {
        private final String fileName;
        private final byte[] data;
        private final String type;

        public DataPart(String fileName, byte[] data, String type) {
            this.fileName = fileName;
            this.data = data;
            this.type = type;
        }
    }
}
