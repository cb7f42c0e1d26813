/*
 * Performs HTTP GET and POST requests through an Apache HttpClient and leaves the response body in
 * the input field for a later SAX parse. Cached modes key each request by a hash of its URL (plus
 * form fields for POST) and the user id. They send the server Date stored in the user session as
 * If-Modified-Since, serve the cached file on 304 or, when a valid one exists, on a thrown
 * exception, and on a fresh 200 stream the body through CachingInputStream. parseInto keeps the
 * new file and date only when the parsed response reports result 0. createClient must run before
 * any request, and calls on one instance share its url, input and pending-date fields.
 */
package com.dorvetra.park.model;

import cn.a.a.util.EmojiUtils;

import com.dorvetra.util.AppConfig;
import com.dorvetra.util.AppManager;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.message.BasicHeader;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class HttpRequester {
    private URL url;
    /**
     * Body of the last request or a cache file; execute and parseInto close and clear it.
     */
    private InputStream input;
    private DefaultHttpClient client;
    /**
     * Sent on every request while useDefaultHeaders is true; setHeader only edits entries already
     * in this array.
     */
    private BasicHeader[] defaultHeaders = null;
    /**
     * Form fields for the POST modes; for cached POST they also become part of the cache key.
     */
    private BasicNameValuePair[] formParams = null;
    private boolean useDefaultHeaders = true;
    /**
     * Key and Date header captured from a cacheable 200, written to the session only after a
     * successful parse.
     */
    private String pendingDateKey = null;
    private String pendingServerDate = null;

    /**
     * URL-encodes one query value as UTF-8; null comes back as null, which the callers'
     * StringBuffer appends as the text "null", e.g. "x=null&".
     */
    private static String encodeValue(String value) {
        if (null == value)
            return null;
        try {
            return URLEncoder.encode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return value;
        }
    }

    /**
     * True for plain HTTP 200 and 304 and for the five codes execute returns when it falls back to
     * a cached file.
     */
    public static boolean isSuccessCode(int code) {
        return code == 200 || code == 304 || code == 904 || code == 903
                || code == 905 || code == 901 || code == 899;
    }

    /**
     * Maps a response to 0 (unusable status, or a cache fallback with non-zero result), 1 (200 or
     * 304 with result 0), 2 (200 or 304 with another result) or 3 (cache fallback with result 0);
     * for example, status 905 with result 0 gives 3.
     */
    public static int classify(ApiResponse resp) {
        int result = 0;
        if (null == resp || !isSuccessCode(resp.getStatus())) {
            return result;
        }

        int code = resp.getStatus();
        switch (code) {
        case 200:
        case 304:
            result = (resp.getResult() == 0) ? 1 : 2;
            break;
        case 904:
        case 901:
        case 905:
        case 899:
        case 903:
            result = (0 == resp.getResult()) ? 3 : 0;
            break;
        }

        return result;
    }

    /**
     * Opens a connection with a connect timeout and the app's user agent.
     *
     * @param url
     * @return HttpURLConnection
     * @throws IOException
     */
    public static HttpURLConnection openConnection2(String url) throws IOException {
        HttpURLConnection c;
        c = (HttpURLConnection) (new URL(url)).openConnection();
        if (c != null) {
            c.setConnectTimeout(5000); // 5 seconds
            c.addRequestProperty("User-Agent", "DemoApp/Example Android");
        }
        return c;
    }

    /**
     * Stores the varargs array itself, so when a caller passes an array, setHeader's later
     * replacements show up in that array too.
     */
    public void setDefaultHeaders(BasicHeader... headers){
         defaultHeaders = headers;

    }
    /**
     * Replaces only the first default header with a matching name; a name not already present is
     * ignored rather than added, and setDefaultHeaders must have run first.
     */
    public void setHeader(String name,String value){
        if(name!=null){
            for(int i =0,len = defaultHeaders.length;i<len;i++){
                if (name.equals(defaultHeaders[i].getName())) {
                    defaultHeaders[i] = new BasicHeader(name,value);
                        break;
                }
            }

        }
    }
    // method: 0 get, 1 post, 2 cached get, 3 cached post
    private int execute(int method, boolean isSafe) {
        // Closing the previous body and clearing the pending date first keeps an earlier request's
        // Date from being saved under this request's key.
        closeStream();
        pendingDateKey = null;
        pendingServerDate = null;

        boolean needCache = false;
        if (method == 2 || method == 3)
            needCache = true;

        String urlString = this.url.toString();
        String fullPath = null;
        String cachePath = null;
        if (needCache) {
            if (method == 3) {//post cached ,with parameters
                StringBuilder builder = new StringBuilder(urlString);

                if (null != this.formParams && this.formParams.length > 0) {
                    if (urlString.indexOf('?') != -1)
                        builder.append('&');
                    else
                        builder.append('?');

                    for (BasicNameValuePair pair : this.formParams) {
                        if(null != pair)
                            builder.append(pair.getName()).append('=').append(pair.getValue()).append('&');
                    }
                }

                fullPath = EmojiUtils.hash(builder.toString() + AppManager.getUserSession().getUserId());
            } else { //get cached
                fullPath = EmojiUtils.hash(urlString + AppManager.getUserSession().getUserId());
            }

            // isSafe selects the per-user cache directory; otherwise the shared cache directory is
            // used.
            if (isSafe)
                cachePath = AppConfig.userCacheDir + fullPath;
            else
                cachePath = AppConfig.cacheDir + fullPath;
        }

        HttpUriRequest request = null;
        int result = 200;
        try {
            if (method == 1 || method == 3) {// 1 for not cache,3 for cache
                HttpPost post = new HttpPost(urlString);
                List<NameValuePair> formparams = new ArrayList<NameValuePair>(this.formParams.length);
                for (NameValuePair pair : this.formParams)
                    formparams.add(pair);
                UrlEncodedFormEntity uefEntry = new UrlEncodedFormEntity(formparams, "utf-8");
                post.setEntity(uefEntry);
                request = post;
            } else {
                request = new HttpGet(urlString);
            }

            if (needCache) {
                // getValidCache yields the Date header saved from an earlier successful 200 for
                // this key, or null once the cache file is missing or empty.
                String lastModified = getValidCache(fullPath,cachePath);
                request.addHeader("If-Modified-Since", lastModified);
            }
            if(useDefaultHeaders){
                for(BasicHeader header: defaultHeaders)
                        request.addHeader(header.getName(),header.getValue());

            }

            HttpResponse response = this.client.execute(request);
            HttpParams params = this.client.getParams();
            HttpConnectionParams.setConnectionTimeout(params, 5000);
            HttpConnectionParams.setSoTimeout(params, 5000);
            int statusCode = response.getStatusLine().getStatusCode();

            if (statusCode == 200) {// 200 get it from server,
                HttpEntity entity = response.getEntity();
                if (entity != null) {
                    long length = entity.getContentLength();
                    InputStream is = entity.getContent();

                    if (needCache) {
                        Header[] headers = response.getAllHeaders();
                        String serverDate = null;
                        // The last header named exactly "Date" wins; without one, cachePath is
                        // nulled and the body is read uncached.
                        for (Header header : headers) {
                            if (header.getName().equals("Date")) {
                                serverDate = header.getValue();
                            }
                        }
                        if (null != serverDate) {
                            pendingDateKey = fullPath;
                            pendingServerDate = serverDate;
                        } else
                            cachePath = null;
                    }

                    // The body is teed into the cache file only as the parser reads it; a 200
                    // without an entity leaves input null while the result stays 200.
                    if (null == cachePath)
                        this.input = is;
                    else
                        this.input = new CachingInputStream(is, cachePath, length);
                }

            } else if (statusCode == 304) {// 304, get it from cache.
                // 304 means unchanged since the sent date, so the body is read from the cache
                // file.
                result = 304;
                this.input = new FileInputStream(cachePath);
            } else {// other status unknown
                System.out.println("entity is null");
                // Other statuses are returned as-is with no input; consuming the entity lets the
                // connection manager reuse the connection.
                result = statusCode;
                this.input = null;
                HttpEntity entity = response.getEntity();
                if (entity != null) {
                    try {
                        entity.consumeContent();
                    } catch (IOException e2) {
                        e2.printStackTrace();
                    }
                }
            }

        } catch (UnsupportedEncodingException e) {
            // Each catch serves the cache file when a valid one exists and otherwise returns a
            // plain failure code: encoding 903 or 3, protocol 904 or 4, unknown host 899 or -1,
            // connect timeout 905 or 5, other I/O 901 or 1.
            e.printStackTrace();
            if (getValidCache(fullPath,cachePath) != null && needCache) {
                try {
                    this.input = new FileInputStream(cachePath);
                    result = 903;
                } catch (FileNotFoundException e1) {

                    this.input = null;
                    result = 3;
                    e1.printStackTrace();
                }
            } else {
                this.input = null;
                result = 3;
            }

        } catch (ClientProtocolException e) {
            e.printStackTrace();
            if (getValidCache(fullPath,cachePath) != null && needCache) {
                try {
                    this.input = new FileInputStream(cachePath);
                    result = 904;
                } catch (FileNotFoundException e1) {
                    this.input = null;
                    result = 4;
                    e1.printStackTrace();
                }
            } else {
                this.input = null;
                result = 4;
            }

        } catch (UnknownHostException e) {
            e.printStackTrace();
            if (getValidCache(fullPath,cachePath) != null && needCache) {
                try {
                    this.input = new FileInputStream(cachePath);
                    result = 899;
                } catch (FileNotFoundException e1) {
                    this.input = null;
                    result = -1;
                    e1.printStackTrace();
                }
            } else {
                this.input = null;
                result = -1;
            }

        } catch (ConnectTimeoutException e) {

            e.printStackTrace();
            if (getValidCache(fullPath,cachePath) != null && needCache) {
                try {
                    this.input = new FileInputStream(cachePath);
                    result = 905;
                } catch (FileNotFoundException e1) {
                    this.input = null;
                    result = 5;
                    e1.printStackTrace();
                }
            } else {
                this.input = null;
                result = 5;
            }

        } catch (IOException e) {

            // Reached for any IOException not caught above; the narrower catches must stay ahead
            // of this one because they are all IOException subclasses.
            e.printStackTrace();
            if (getValidCache(fullPath,cachePath) != null && needCache) {
                try {
                    this.input = new FileInputStream(cachePath);
                    result = 901;
                } catch (FileNotFoundException e1) {
                    this.input = null;
                    result = 1;
                    e1.printStackTrace();
                }
            } else {
                this.input = null;
                result = 1;
            }

        }
        return result;
    }

    /**
     * Returns the stored Date for a cache key only if its file exists and is non-empty. A missing
     * file also removes the stored date. An empty file is deleted but its date is kept, so the
     * next call finds the file missing and removes the date then.
     */
    private String getValidCache(String fullPath,String cachePath) {
        String serverDate = AppManager.getUserSession().getServerDate(fullPath);

        if (null != serverDate) {
            File file = new File(cachePath);
            if (!file.exists()) {
                AppManager.getUserSession().removeServerDate(fullPath);
                serverDate = null;
            } else if (file.length() == 0) {
                file.delete();
                serverDate = null;
            }
        }

        return serverDate;
    }

    /**
     * Records the Date under the cache key in the user session, where getValidCache reads it back.
     */
    private void saveServerDate(String filename, String lastModified) {
        AppManager.getUserSession().saveServerDate(filename, lastModified);
    }

    /**
     * Builds a first client only to borrow its scheme registry, then replaces it with one on a
     * ThreadSafeClientConnManager using the same 5-second connect and read timeouts.
     */
    public void createClient() {
        HttpParams params = new BasicHttpParams();
        HttpConnectionParams.setConnectionTimeout(params, 5000);
        HttpConnectionParams.setSoTimeout(params, 5000);

        this.client = new DefaultHttpClient(params);
        ClientConnectionManager mgr = this.client.getConnectionManager();
         this.client = new DefaultHttpClient(new ThreadSafeClientConnManager(params, mgr.getSchemeRegistry()), params);

    }

    /**
     * params is the isSafe flag for the cache location, not a parameter switch. Values are
     * URL-encoded when appended, and a trailing '&' remains, e.g. "a?x=1&".
     */
    public int get(String urlString, boolean params, BasicNameValuePair... formparams) {
        int result = 2;
        // A call with no pairs still gets a non-null empty array, so the separator is still added:
        // "a" becomes "a?".
        if (null != formparams) {
            StringBuffer buff = new StringBuffer(urlString);
            if (urlString.indexOf('?') != -1)
                buff.append('&');
            else
                buff.append('?');

            for (BasicNameValuePair pair : formparams) {
                if(null != pair)
                    buff.append(pair.getName()).append('=').append(encodeValue(pair.getValue())).append('&');
            }

            urlString = buff.toString();
        }
        try {
            this.url = new URL(urlString);

        } catch (MalformedURLException e) {
            // 2 marks a malformed URL; execute is skipped, so the previous input is neither closed
            // nor replaced.
            return result;
        }

        // Mode 2 is the cached GET, and the query string built above is part of its cache key.
        result = execute(2, params);
        return result;
    }

    /**
     * Cached POST: the form fields are kept for both the request body and the cache key; returns 2
     * for a malformed URL.
     */
    public int postCached(String urlString, boolean params, BasicNameValuePair... formparams) {
        int result = 2;
        try {
            this.url = new URL(urlString);
        } catch (MalformedURLException e) {
            return result;
        }
        this.formParams = formparams;
        result = execute(3, params);
        return result;
    }

    /**
     * Uncached GET; query building matches the cached variant, and the result comes straight from
     * execute in mode 0.
     */
    public int get(String urlString, BasicNameValuePair... formparams) {
        if (formparams != null) {
            StringBuffer buf = new StringBuffer(urlString);
            if (urlString.indexOf('?') != -1)
                buf.append('&');
            else
                buf.append('?');
            for (BasicNameValuePair pair : formparams) {
                if (pair != null)
                    buf.append(pair.getName()).append('=').append(encodeValue(pair.getValue())).append('&');
            }
            urlString = buf.toString();
        }

        int result = 2;
        try {
            this.url = new URL(urlString);
        } catch (MalformedURLException e) {
            return result;
        }

        result = execute(0, false);
        return result;
    }

    /**
     * Uncached POST that sends the given fields as a UTF-8 form body; returns 2 for a malformed
     * URL, otherwise execute's result.
     */
    public int post(String urlString, BasicNameValuePair... formparams) {
        int result = 2;
        try {
            this.url = new URL(urlString);
        } catch (MalformedURLException e) {
            return result;
        }

        this.formParams = formparams;
        result = execute(1, false);
        return result;
    }

    // 100 on success, 1 without input or on read failure
    public int parseInto(DefaultHandler handler) {
        // 101 means the parser could not be created and 102 means the body was not well-formed
        // XML; the input is closed in every case.
        int result = 1;
        SAXParserFactory factory = SAXParserFactory.newInstance();
        try {
            SAXParser parser = factory.newSAXParser();
            if (this.input != null) {
                parser.parse(this.input, handler);
                // The cache is kept only when the handler is an XmlHandler whose response has
                // result 0 and the body is a CachingInputStream: commit-on-close is set and the
                // Date saved before the finally block closes the input, which performs the move.
                if (handler instanceof XmlHandler && XmlHandler.class.cast(handler).response.getResult() == 0
                        && this.input instanceof CachingInputStream) {
                    CachingInputStream.class.cast(this.input).setCommitOnClose(true);
                    if (null != pendingServerDate)
                        saveServerDate(pendingDateKey, pendingServerDate);
                }
                result = 100;
            }
        } catch (IOException e) {
            result = 1;
            e.printStackTrace();
        } catch (ParserConfigurationException e) {
            result = 101;
            e.printStackTrace();
        } catch (SAXException e) {
            result = 102;
            e.printStackTrace();
        } finally {
            try {
                if (null != this.input) {
                    input.close();
                    input = null;
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    /**
     * Closing a CachingInputStream here does not commit unless parseInto already enabled
     * commit-on-close.
     */
    public void closeStream() {
        try {
            if (null != this.input) {
                this.input.close();
                this.input = null;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /** Cached GET, as get(String, boolean isSafe, ...). */
    public int getCached(String urlString, boolean isSafe, BasicNameValuePair... formparams) {
        return get(urlString, isSafe, formparams);
    }

    public int parse(DefaultHandler handler) {
        return parseInto(handler);
    }

    /**
     * Same mapping as classify; for example, a null response gives 0.
     */
    public static int checkResult(ApiResponse resp) {
        return classify(resp);
    }

}
