/*
 * Stand-in for xUtils 2's RequestParams, written for this project from its callers:
 * body parameters sent by HttpUtils as application/x-www-form-urlencoded (UTF-8), or as
 * multipart/form-data once a File is among them.
 */
package com.lidroid.xutils.http;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

public class RequestParams {

    private static final String CHARSET = "UTF-8";

    private final List<Param> bodyParams = new ArrayList<>();
    private final String boundary = "----xUtilsBoundary" + Long.toHexString(System.nanoTime());
    private boolean multipart;

    private static class Param {
        final String name;
        final Object value;

        Param(String name, Object value) {
            this.name = name;
            this.value = value;
        }
    }

    public void addBodyParameter(String name, String value) {
        bodyParams.add(new Param(name, value));
    }

    public void addBodyParameter(String name, File file) {
        bodyParams.add(new Param(name, file));
        multipart = true;
    }

    String getContentType() {
        return multipart ? "multipart/form-data; boundary=" + boundary
                : "application/x-www-form-urlencoded; charset=" + CHARSET;
    }

    String toFormString() throws IOException {
        StringBuilder sb = new StringBuilder();
        for (Param p : bodyParams) {
            if (sb.length() > 0) {
                sb.append('&');
            }
            sb.append(URLEncoder.encode(p.name, CHARSET)).append('=')
                    .append(URLEncoder.encode(String.valueOf(p.value), CHARSET));
        }
        return sb.toString();
    }

    void writeTo(OutputStream out) throws IOException {
        if (!multipart) {
            out.write(toFormString().getBytes(CHARSET));
            return;
        }
        for (Param p : bodyParams) {
            StringBuilder head = new StringBuilder();
            head.append("--").append(boundary).append("\r\n");
            head.append("Content-Disposition: form-data; name=\"").append(p.name).append('"');
            if (p.value instanceof File) {
                File file = (File) p.value;
                // The part's type is guessed from the file name here, whereas an xUtils FileBody
                // built from a plain File labels the part application/octet-stream.
                String type = URLConnection.guessContentTypeFromName(file.getName());
                head.append("; filename=\"").append(file.getName()).append("\"\r\n");
                head.append("Content-Type: ").append(type == null ? "application/octet-stream" : type).append("\r\n\r\n");
                out.write(head.toString().getBytes(CHARSET));
                InputStream in = new FileInputStream(file);
                try {
                    byte[] buf = new byte[8192];
                    int n;
                    while ((n = in.read(buf)) != -1) {
                        out.write(buf, 0, n);
                    }
                } finally {
                    in.close();
                }
            } else {
                head.append("\r\nContent-Type: text/plain; charset=").append(CHARSET).append("\r\n\r\n");
                head.append(p.value);
                out.write(head.toString().getBytes(CHARSET));
            }
            out.write("\r\n".getBytes(CHARSET));
        }
        out.write(("--" + boundary + "--\r\n").getBytes(CHARSET));
    }
}
