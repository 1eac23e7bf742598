/*
 * Sends a single HTTP request to a URL and returns the outcome as a JSONObject with the keys
 * "responseCode" and "response". callGet sets JSON headers and timeouts, then chooses GET or POST
 * from whether a body is given. It hands either the success stream or the error stream to
 * getResponseText, which drains that stream to a string. Both keys are filled with defaults before
 * any network work, so a request that throws still returns a usable object with code 0.
 */
package com.daltaria.controller.WebAPI;

import android.util.Log;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONObject;

public class CallAPI {
    /**
     * Timeouts are in milliseconds: at most 10 s waiting for data on a read and 20 s for the
     * connection to be set up.
     */
    public final static int READ_TIME_OUT = 10000;
    public final static int CONNECTION_TIME_OUT = 20000;

    /**
     * Reads the whole stream as text. On a read or close error the partial text is
     * replaced by the error's message and cause.
     */
    private static String getResponseText(InputStream inputStream) {
        StringBuilder sb = new StringBuilder();
        // A null stream, which HttpURLConnection.getErrorStream can return, gives an empty string
        // rather than an exception.
        if (inputStream != null) {
            BufferedReader bufferedReader = null;
            try {
                bufferedReader = new BufferedReader(new InputStreamReader(inputStream));
                int cp;
                // Reads one char at a time until read returns -1 at end of stream. The reader has
                // no charset argument, so bytes are decoded with the platform default charset.
                while ((cp = bufferedReader.read()) != -1) {
                    sb.append((char) cp);
                }

            } catch (IOException e) {
                e.printStackTrace();
                sb = new StringBuilder();
                sb.append("Message = ").append(e.getMessage()).append("Cause = ").append(e.getCause());
            } finally {
                // The reader only exists if its construction succeeded, so closing is skipped when
                // nothing was opened.
                if (bufferedReader != null) {
                    try {
                        bufferedReader.close();
                        inputStream.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                        sb = new StringBuilder();
                        sb.append("Message = ").append(e.getMessage()).append("Cause = ").append(e.getCause());
                    }
                }

            }
        }
        return sb.toString();
    }

    /**
     * Sends a GET request, or a POST request with the given body when it is not empty.
     *
     * @param apiUrl the address to call
     * @param body   the request body, empty for a GET request
     * @return JSON with "responseCode" (0 if the request failed) and "response"
     */
    public static JSONObject callGet(String apiUrl, String body) {
        JSONObject jsonResult = new JSONObject();
        String response = "";
        HttpURLConnection conn = null;
        try {
            final String CONTENT_TYPE = "application/json";
            final String LANGUAGE_Type = "en-US";
            // These defaults stay in place if any later step throws, so a timeout or bad URL
            // returns responseCode 0 and an empty response.
            jsonResult.put("responseCode", 0);
            jsonResult.put("response", response);
            URL connectURL = new URL(apiUrl);
            Log.i("CallAPI", "callGet: "+apiUrl);
            conn = (HttpURLConnection) connectURL.openConnection();
            conn.setConnectTimeout(CONNECTION_TIME_OUT);
            conn.setReadTimeout(READ_TIME_OUT);
            conn.setRequestProperty("Content-Type", CONTENT_TYPE);
            conn.setRequestProperty("Content-Language", LANGUAGE_Type);
            conn.setUseCaches(false);
            Log.e("Http Request", connectURL.toString() + " >> " + body);

            // Any non-empty body turns the request into a POST. A null body makes equals throw a
            // NullPointerException here, which the catch below absorbs, so the defaults are
            // returned.
            if (!body.equals("")) {
                conn.setRequestMethod("POST");
                // setDoOutput has to be set before getOutputStream, and the body is written as
                // UTF-8.
                conn.setDoOutput(true);
                OutputStream os = conn.getOutputStream();
                BufferedWriter writer = new BufferedWriter(
                        new OutputStreamWriter(os, "UTF-8"));
                writer.write(body);
                writer.flush();
                writer.close();
                os.flush();
                os.close();
            } else {
                conn.setRequestMethod("GET");
            }

            // Sends the request if it hasn't been sent yet and blocks until the status line
            // arrives or the read timeout fires.
            final int responseCode = conn.getResponseCode();

            // Only 200 takes this branch. Every other code, including other 2xx codes, is read
            // from the error stream.
            if (responseCode == HttpURLConnection.HTTP_OK) {
                response = getResponseText(conn.getInputStream());
                conn.disconnect();
                Log.e("Http Responsse Succ :", response);
                jsonResult.put("responseCode", responseCode);
                jsonResult.put("response", response);
            } else {
                response = getResponseText(conn.getErrorStream());
                conn.disconnect();
                Log.e("Http Responsse Error :", response);
                jsonResult.put("responseCode", responseCode);
                jsonResult.put("response", response);
            }
        } catch (Exception e) {
            e.printStackTrace();
            response = e.toString();
        } finally {
            // Runs on both success and exception, so the connection is released even when reading
            // fails.
            if (conn != null) {
                conn.disconnect();
            }
        }
        return jsonResult;
    }
}
