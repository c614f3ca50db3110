/*
 * Low-level HTTP helpers over HttpURLConnection. A caller gets a connection from
 * getHttpURLConnection, which only sets timeouts. It then passes that connection, a method name
 * and a request string to getResponse, which sends a JSON POST body or a plain GET and returns the
 * reply body read by generateString. Only a 200 status yields a result; any other status or I/O
 * failure surfaces as an exception, and both helpers disconnect afterwards.
 */
package com.gartatec.gartatec.utility;

import androidx.annotation.Nullable;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.SocketTimeoutException;
import java.net.URL;

public class HTTPUtils {
    public static String HTTP_GET = "GET";
    public static String HTTP_POST = "POST";
    private static final String UTF_8 = "UTF-8";

    /**
     * used to call HTTP in post method
     *
     * @param connection - pass your HTTPConn
     * @param req        - request string which you want to send to server
     * @return response body from the server
     */
    public static String httpPost(HttpURLConnection connection, String req) throws Exception {
        String result;
        try {
            //Set to POST
            connection.setRequestMethod(HTTP_POST);
            // Required before getOutputStream, which otherwise refuses to open a body stream.
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-type", "application/json");
            connection.setRequestProperty("Accept", "application/json");
            OutputStream os = connection.getOutputStream();
            BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(os));
            writer.write(req);
            writer.flush();
            writer.close();
            // Reading the response code completes the exchange, so it must come after the body is
            // written and closed.
            if (connection.getResponseCode() == HttpURLConnection.HTTP_OK) {
                //Response from server is stored in result.
                InputStream inputStream = new BufferedInputStream(connection.getInputStream());
                result = generateString(inputStream);
            } else {
                // Any status other than 200, including other 2xx codes such as 201 or 204, becomes
                // a bare Exception that the last catch below rethrows.
                throw new Exception();
            }
        } catch (SocketTimeoutException e) {
            throw new SocketTimeoutException();
        } catch (UnsupportedEncodingException e) {
            throw new UnsupportedEncodingException();
        } catch (IOException e) {
            throw new IOException();
        } catch (Exception e) {
            throw new Exception();
        } finally {
            // Runs on success and failure alike, so the connection cannot be reused after this
            // call.
            if (connection != null) {
                connection.disconnect();
            }
        }
        return result;
    }

    /**
     * used to call HTTP in GET Method
     *
     * @param connection - pass your HTTPConn
     * @return response body from the server
     */
    public static String httpGet(HttpURLConnection connection) throws Exception {
        String result;
        //Set to GET
        connection.setRequestMethod(HTTP_GET);
        try {
            if (connection.getResponseCode() == HttpURLConnection.HTTP_OK) {
                //Response from server is stored in result.
                InputStream inputStream = new BufferedInputStream(connection.getInputStream());
                result = generateString(inputStream);
            } else {
                throw new Exception();
            }
        } catch (SocketTimeoutException e) {
            throw new SocketTimeoutException();
        } catch (UnsupportedEncodingException e) {
            throw new UnsupportedEncodingException();
        } catch (IOException e) {
            throw new IOException();
        } catch (Exception e) {
            throw new Exception();
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
        return result;
    }

    /**
     * Reads the whole stream into a string, decoding it as UTF-8, and closes the stream whatever
     * happens.
     */
    private static String generateString(InputStream stream) throws IOException {
        InputStreamReader reader = null;
        String result = null;
        try {
            reader = new InputStreamReader(stream, UTF_8);
            BufferedReader bufferedReader = new BufferedReader(reader);
            StringBuilder stringBuilder = new StringBuilder();

            // Reads in chunks of up to 1024 characters; only the count actually read is appended,
            // so a final partial chunk adds no stale characters.
            char[] dataArray = new char[1024];
            int dataRead = 0;

            while ((dataRead = bufferedReader.read(dataArray)) != -1) {
                stringBuilder.append(dataArray, 0, dataRead);
            }
            result = stringBuilder.toString();
        } catch (UnsupportedEncodingException e) {
            // This case is logged and swallowed, so the method then returns null instead of
            // throwing.
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
            throw e;
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                    throw new IOException();
                }
            }
            if (stream != null) {
                try {
                    stream.close();
                } catch (IOException e) {
                    throw new IOException();
                }
            }

        }
        return result;
    }

    /**
     * get Connection object for HTTP
     *
     * @param timeOut Time out in milliseconds
     * @param url     Actual URL
     * @return HttpUrlConnection
     */
    @Nullable
    public static HttpURLConnection getHttpURLConnection(int timeOut, String url) {
        URL address = null;
        HttpURLConnection connection = null;
        // Initialize a new http URL connection
        try {
            // A malformed URL yields null, so callers must check the result before use.
            address = new URL(url);
        } catch (MalformedURLException e) {
            e.printStackTrace();
            return null;
        }
        try {
            // openConnection only creates the object without connecting; if it throws, connection
            // stays null and null is returned. The same timeout in milliseconds bounds connecting
            // and each read, and 0 means wait forever.
            connection = (HttpURLConnection) address.openConnection();
            connection.setReadTimeout(timeOut);
            connection.setConnectTimeout(timeOut);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return connection;

    }

    public static String getResponse(HttpURLConnection httpURLConnection, String methodName, String request) throws Exception {
        // Method names match case-insensitively, so "post" and "POST" behave the same; any other
        // name returns null without touching the connection.
        if (methodName.equalsIgnoreCase(HTTP_POST)) {
            return httpPost(httpURLConnection, request);
        } else if (methodName.equalsIgnoreCase(HTTP_GET)) {
            // The request string is dropped here, since GET sends no body.
            return httpGet(httpURLConnection);
        } else {
            return null;
        }
    }
}
