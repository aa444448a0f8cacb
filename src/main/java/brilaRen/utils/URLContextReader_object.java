package brilaRen.utils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;

/**
 * Reads a URL's body line by line over HTTP (GET), or sends a form or JSON body (POST/PUT) and
 * returns the answer. A failed request throws.
 */
public class URLContextReader_object {

    private String url;
    private String charSet = "UTF-8";
    private int readTimeout = 60000;
    private int connectTimeout = 20000;

    public ArrayList<String> getUrlContext() throws IOException {
        return getUrlContext(url, charSet);
    }

    public ArrayList<String> getUrlContext(String url) throws IOException {
        return getUrlContext(url, charSet);
    }

    /**
     * One element per line of the body; an empty body gives an empty list.
     */
    public ArrayList<String> getUrlContext(String url, String charset) throws IOException {
        HttpURLConnection connection = open(new URL(url), "GET");
        return readLines(connection, charset);
    }

    /**
     * POSTs a form body (a=1&b=2) and returns the answer's lines joined by new lines.
     */
    public String postTextToUrl(URL url, String body) throws IOException {
        return send(url, body, "POST", "application/x-www-form-urlencoded");
    }

    /**
     * Sends a JSON body with the given method (POST or PUT) and returns the answer.
     */
    public String sendJsonToUrl(URL url, String json, String method) throws IOException {
        return send(url, json, method, "application/json; charset=UTF-8");
    }

    private String send(URL url, String body, String method, String contentType) throws IOException {
        HttpURLConnection connection = open(url, method);
        connection.setDoOutput(true);
        connection.setRequestProperty("Content-Type", contentType);
        try (OutputStream out = connection.getOutputStream()) {
            out.write(body.getBytes(StandardCharsets.UTF_8));
        }
        return String.join("\n", readLines(connection, charSet));
    }

    private HttpURLConnection open(URL url, String method) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) url.openConnection();
        connection.setRequestMethod(method);
        connection.setReadTimeout(readTimeout);
        connection.setConnectTimeout(connectTimeout);
        return connection;
    }

    private ArrayList<String> readLines(HttpURLConnection connection, String charset) throws IOException {
        ArrayList<String> lines = new ArrayList<String>();
        try (BufferedReader in = new BufferedReader(new InputStreamReader(connection.getInputStream(), charset))) {
            String line;
            while ((line = in.readLine()) != null) {
                lines.add(line);
            }
        } finally {
            connection.disconnect();
        }
        return lines;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setCharSet(String charSet) {
        this.charSet = charSet;
    }

    public void setReadTimeout(int readTimeout) {
        this.readTimeout = readTimeout;
    }

    public void setConnectTimeout(int connectTimeout) {
        this.connectTimeout = connectTimeout;
    }
}
