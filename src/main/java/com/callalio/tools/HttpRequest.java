/*
 * Builds one HTTP GET or POST with Apache HttpClient and turns the response into a typed callback
 * on the main thread. A caller chains the static factories and setters for params, files, a JSON
 * body, headers, a dialog, a cache name and a delay, then ends with a getData overload. getData
 * records a pending HttpData for the request. It then either runs executeHttp on a plain thread
 * that posts to a main-looper Handler, or, when a progress CallBack is set, runs the request as
 * this AsyncTask so upload progress can be published. executeHttp returns a Message whose what is
 * the HTTP status or -1 and whose obj is a parsed JSONObject or raw text, and message() picks the
 * callback from the stored format and the envelope's errcode.
 */
package com.callalio.tools;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.lannetia.yuntiku.YunTiBaoApplication;

import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicHeader;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.CoreConnectionPNames;
import org.apache.http.protocol.BasicHttpContext;
import org.apache.http.protocol.HttpContext;
import org.apache.http.util.EntityUtils;

/**
 * The AsyncTask result type is the same Message that executeHttp builds, so both execution paths
 * end in message().
 */
public class HttpRequest extends AsyncTask<String, Integer, Message> {
    /**
     * Format codes stored in HttpData.format; message() uses them to choose which callback
     * interface to cast dataCallBack to.
     */
    public static final int JsonCallBack = 2;
    public static final int ObjectCallBack = 1;
    public static final int EntityCallBack = 3;
    public static final int ListCallBack = 4;
    /**
     * The content type decides how a POST body is built in executeHttp: form bodies are rebuilt
     * from entityMap, while JSON and multipart bodies are kept as built earlier.
     */
    public static final String UrlEncodedFormContentType = "application/x-www-form-urlencoded";
    public static final String MultipartContentType = "multipart/form-data";
    public static final String JsonContentType = "application/json";
    /**
     * Values of HttpData.requestStatus; isNotPending only compares against requestPending.
     */
    public static final int requestPending = 0;
    public static final int requestFulfilled = 1;
    public static final int requestRejected = 3;
    /**
     * Shared by all instances and keyed by the name passed to cache(). It is filled only after a
     * 200 response with a non-empty body and nothing here removes entries, so later requests using
     * the same name skip the network for the life of the process.
     */
    private static Map<String, Object> cacheMessage = Collections.synchronizedMap(new HashMap<String, Object>());

    /**
     * Static and shared: overwritten from the Date header of each response that carries one.
     */
    public static String LastDate;
    /**
     * Private with no setter, so getData always checks for an active network before sending.
     */
    private boolean checkNetwork = true;
    private String method;
    private String url;
    private String cacheName;
    private Context context;
    private Dialog dialog;
    /**
     * addFile switches this to multipart and setJson switches it to JSON.
     */
    private String contentType = UrlEncodedFormContentType;
    private boolean dialogAutoClose = true;
    /**
     * Holds only params with non-empty values. It feeds the form body, the GET query string and
     * the logged params text.
     */
    private Map<String, String> entityMap = new HashMap<String, String>();
    private HttpError httpError;
    /**
     * Request body: multipart from addFile or addParam, a JSON StringEntity from setJson, or a
     * form entity that executeHttp rebuilds.
     */
    private HttpEntity entity;
    private CallBack mCallBack;
    private CallBackMsg mCallBackMsg;
    /**
     * Content length read just before a POST is sent; it is the denominator of the upload
     * percentage.
     */
    private long totalSize;
    /**
     * Body text used only for the log output. setJson sets it, and executeHttp overwrites it with
     * the JSON of entityMap when that map is not empty.
     */
    private String params;
    /**
     * Milliseconds to sleep before sending; it applies only on the plain-thread path.
     */
    private long delaytime = 0;
    private List<Header> headers;
    /**
     * State of this request, also stored in the static RequestDataHashMap under the url.
     */
    private HttpData httpData;

    public HttpRequest() {
    }

    /**
     * executeHttp compares method to exactly "get"; any other value sends a POST.
     */
    public HttpRequest(Context context, String url, String method) {
        this.url = url;
        this.context = context;
        this.method = method;
    }

    /**
     * sample dialog.setCancelable(false) dialog.setCanceledOnTouchOutside(false);
     */
    public HttpRequest setDialog(Dialog dialog) {
        this.dialog = dialog;
        return this;
    }

    /**
     * Shows the dialog immediately; an exception from show() is printed rather than thrown, so the
     * chain continues.
     */
    public HttpRequest setDialog(Dialog dialog, boolean showDialog) {
        this.dialog = dialog;
        if (showDialog) {
            try {
                dialog.show();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return this;
    }

    /**
     * http 完成后 dialog是否关闭
     */
    public HttpRequest setDialogAutoClose(boolean isFalse) {
        this.dialogAutoClose = isFalse;
        return this;
    }

    public static HttpRequest get(Context context, String url) {
        return new HttpRequest(context, url, "get");
    }

    public static HttpRequest post(Context context, String url) {
        return new HttpRequest(context, url, "post");
    }

    public static HttpRequest post(Context context, String url, Object json) {
        return new HttpRequest(context, url, "post").setJson(json);
    }

    /**
     * Uses the application's statically held context instead of a caller's context.
     */
    public static HttpRequest post(String url) {
        return new HttpRequest(YunTiBaoApplication.applicationContext, url, "post");
    }

    public HttpRequest cache(String cacheName) {
        this.cacheName = cacheName;
        return this;
    }

    /**
     * Creates a plain MultipartEntity only when no entity exists yet; after addFile it returns the
     * progress-reporting entity. The cast requires entity to be null or already multipart.
     */
    private MultipartEntity getMultipartEntity() {
        if (entity == null)
            entity = new MultipartEntity();
        return (MultipartEntity) entity;
    }

    /**
     * Pairs follow the HashMap's iteration order, so param order is not the insertion order. On an
     * encoding exception the result is null.
     */
    private HttpEntity getUrlEncodedFormEntity() {
        UrlEncodedFormEntity entity = null;
        try {
            List<NameValuePair> valuePairList = new ArrayList<NameValuePair>();
            for (String key : entityMap.keySet()) {
                valuePairList.add(new BasicNameValuePair(key, entityMap.get(key)));
            }
            entity = new UrlEncodedFormEntity(valuePairList);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return entity;
    }

    /**
     * Joins the scheme and token with one space; for example ("Authorization", "Bearer", "abc")
     * adds a header whose value is "Bearer abc".
     */
    public HttpRequest addHeader(String name, String authorization, String accessToken) {
        this.addHeader(name, authorization + " " + accessToken);
        return this;
    }

    /**
     * Headers are appended in call order, and repeated names are kept; executeHttp applies them
     * all with setHeaders.
     */
    public HttpRequest addHeader(String name, String value) {
        if (headers == null)
            headers = new ArrayList<Header>();
        headers.add(new BasicHeader(name, value));
        return this;
    }

    /**
     * Each pair goes through addParam(String, String), so pairs with empty values are dropped.
     */
    public HttpRequest addParam(Map<String, String> params) {
        for (String key : params.keySet()) {
            this.addParam(key, params.get(key));
        }
        return this;
    }

    public HttpRequest addParam(String key, int paramInt) {
        return this.addParam(key, "" + paramInt);
    }

    /**
     * Order matters: this replaces entity, and params added earlier under the form content type
     * sit only in entityMap. Call it before addParam so later params also go into the multipart
     * body.
     */
    public HttpRequest addFile(String... files) {
        this.setContentType(HttpRequest.MultipartContentType);
        this.entity = new CustomMultiPartEntity(new CustomMultiPartEntity.ProgressListener() {
            @Override
            public void transferred(long num) {
                // Percentage of bytes sent; for example 512 of 2048 bytes gives (512 / 2048.0) *
                // 100 = 25.
                int progress = (int) ((num / (float) totalSize) * 100);
                // 调用进度
                publishProgress(progress);
            }
        });

        for (String filePath : files) {
            // Every file goes under the same part name "files".
            getMultipartEntity().addPart("files", new FileBody(new File(filePath)));
        }


        // A dialog must already be set. Installing this CallBack replaces any earlier one and also
        // makes getData use the AsyncTask path with the 600-second timeouts.
        if (this.dialog != null) {
            this.setCallBack(new CallBack() {
                @Override
                public void update(final Integer i) {
                    // A value of -1 is ignored, and from 100 upward the title shows "..." instead
                    // of a percentage. The cast requires context to be an Activity.
                    if (-1 != i) {
                        ((Activity) context).runOnUiThread(new Runnable() {

                            @Override
                            public void run() {
                                dialog.setTitle("正在上传 " + (i >= 100 ? "..." : i + "%"));
                            }
                        });
                    }
                }
            });
        }

        return this;
    }

    /**
     * Null or empty values are ignored entirely. In multipart mode the value is also added as a
     * UTF-8 text part.
     */
    public HttpRequest addParam(String key, String value) {
        try {
            if (!StringUtils.isEmpty(value)) {
                entityMap.put(key, value);
                if (MultipartContentType.equals(contentType))
                    getMultipartEntity().addPart(key,
                            new StringBody(value, Charset.forName("UTF-8")));
            }
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return this;
    }

    /**
     * Serializes the object with Gson through JsonUtils, stores it as a UTF-8 JSON body and keeps
     * the text in params for logging.
     */
    public HttpRequest setJson(Object json) {
        try {
            setContentType(JsonContentType);
            params = JsonUtils.toJson(json);
            StringEntity s = new StringEntity(params, "UTF-8");
            s.setContentType("application/json;charset=UTF-8");
            s.setContentEncoding(new BasicHeader("Content-Type",
                    "application/json;charset=UTF-8"));
            entity = s;
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return this;
    }

    public HttpRequest setError(HttpError httpError) {
        this.httpError = httpError;
        return this;
    }

    @SuppressLint("HandlerLeak")
    public HttpRequest getData(final StringCallBack dataCallBack) {
        getData(dataCallBack, ObjectCallBack, null);
        return this;
    }

    @SuppressLint("HandlerLeak")
    public HttpRequest getData(final JsonCallBack dataCallBack) {
        getData(dataCallBack, JsonCallBack, null);
        return this;
    }

    @SuppressLint("HandlerLeak")
    public <T> HttpRequest getData(final EntityCallBack dataCallBack, Class<T> paramClass) {
        getData(dataCallBack, EntityCallBack, paramClass);
        return this;
    }

    @SuppressLint("HandlerLeak")
    public <T> HttpRequest getData(final ListCallBack dataCallBack, Class<T> paramClass) {
        getData(dataCallBack, ListCallBack, paramClass);
        return this;
    }

    /**
     * With no active network, the user gets a toast, the dialog closes, no callback runs and no
     * HttpData is recorded. Otherwise a pending HttpData is stored on this instance and in the
     * static map, where it replaces any earlier entry for the same url.
     */
    @SuppressLint("HandlerLeak")
    private <T> void getData(Object dataCallBack, int format, Class<T> paramClass) {
        try {
            if (checkNetwork && !HTTPService.hasActiveNet(context)) {
                this.dismissDialog("网络无法连接");
            } else {
                HttpData<T> httpData = new HttpData<T>();
                httpData.dataCallBack = dataCallBack;
                httpData.format = format;
                httpData.paramClass = paramClass;
                httpData.requestStatus = requestPending;
                setHttpData(this.url, httpData);
                this.httpData = httpData;

                // Without a progress CallBack the request runs on a plain thread with 20-second
                // timeouts. With one it runs through AsyncTask.execute so publishProgress works.
                if (mCallBack == null) {
                    thread(context, new ThreadCall() {
                        @Override
                        public Message run() throws InterruptedException {
                            if (delaytime > 0)
                                Thread.sleep(delaytime);

                            return executeHttp(url);
                        }

                        @Override
                        public void call(Message msg) {
                            message(msg);
                        }
                    });
                } else {
                    execute(this.url);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The Handler is bound to the main looper, so call() runs on the main thread while run() runs
     * on a new thread. If run() throws, the exception is printed, no message is sent and call()
     * never runs.
     */
    public static void thread(Context context, final ThreadCall threadCall) {
        final Handler handler = new Handler(context.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                try {
                    threadCall.call(msg);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };

        new Thread() {
            public void run() {
                try {
                    Object obj = threadCall.run();
                    Message msg;
                    // A null result becomes an empty Message with what 0. A Message is passed
                    // through as is, and any other object is wrapped with what 200.
                    if (obj == null) {
                        msg = new Message();
                    } else if (obj.getClass() == Message.class) {
                        msg = (Message) obj;
                    } else {
                        msg = new Message();
                        msg.what = 200;
                        msg.obj = obj;
                    }
                    handler.sendMessage(msg);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }.start();
    }

    public HttpRequest setContentType(String contentType) {
        this.contentType = contentType;
        return this;
    }

    /**
     * Delay in milliseconds; it only takes effect on the plain-thread path.
     */
    public HttpRequest delay(long delaytime) {
        this.delaytime = delaytime;
        return this;
    }

    /**
     * Blocking, so it runs off the main thread. A cache hit returns what 200 with the stored
     * object and skips the network and the logging.
     */
    public Message executeHttp(String url) {

        Message msg = new Message();
        try {
            if (!(StringUtils.isEmpty(cacheName)) && cacheMessage.containsKey(cacheName)) {
                msg.what = 200;
                msg.obj = cacheMessage.get(cacheName);
            } else {
                HttpClient client = new DefaultHttpClient();

                // 设置超时
                if (mCallBack == null) {
                    client.getParams().setParameter(CoreConnectionPNames.CONNECTION_TIMEOUT, 20000);
                    client.getParams().setParameter(CoreConnectionPNames.SO_TIMEOUT, 20000);
                } else {
                    client.getParams().setParameter(CoreConnectionPNames.CONNECTION_TIMEOUT, 600000);
                    client.getParams().setParameter(CoreConnectionPNames.SO_TIMEOUT, 600000);
                }

                HttpUriRequest request;
                if (method.equals("get")) {
                    // The encoded params are appended to the url after "?" or "&". For example
                    // "/list?a=1" with param b=2 becomes "/list?a=1&b=2".
                    entity = getUrlEncodedFormEntity();
                    // GET的参数放进查询串
                    request = new HttpGet(entityMap.isEmpty() ? url : url + (url.contains("?") ? "&" : "?") + EntityUtils.toString(entity));
                } else {
                    HttpPost httpPost = new HttpPost(url);
                    // Only the form type rebuilds the body here; JSON and multipart bodies must
                    // already be in entity.
                    if (UrlEncodedFormContentType.equals(contentType)) {
                        entity = getUrlEncodedFormEntity();
                    }
                    // Read before sending so the progress listener has its denominator during the
                    // upload.
                    totalSize = entity.getContentLength();
                    httpPost.setEntity(entity);
                    request = httpPost;
                }

                if (headers != null) {
                    Header[] headerArray = new Header[headers.size()];
                    request.setHeaders(headers.toArray(headerArray));
                }

                // Replaces params with the JSON of the map purely for the log output.
                if (!entityMap.isEmpty()) {
                    this.params = JsonUtils.toJson(entityMap);
                }

                HttpContext localContext = new BasicHttpContext();
                HttpResponse response = client.execute(request, localContext);

                int code = response.getStatusLine().getStatusCode();

                Header date = response.getFirstHeader("Date");
                if (date != null) {
                    LastDate = TimeFormat.toDate(date.getValue(), TimeFormat.minutesFormater);
                }

                // The body is read as UTF-8 and its lines are joined without separators, so line
                // breaks in a text response are lost.
                StringBuilder contentBuilder = new StringBuilder();
                InputStream is = response.getEntity().getContent();
                BufferedReader in = new BufferedReader(new InputStreamReader(is, Charset.forName("UTF-8")));
                String line = in.readLine();

                while (line != null) {
                    contentBuilder.append(line);
                    line = in.readLine();
                }

                // Removes a leading byte-order-mark character, which would otherwise stop the '{'
                // check below from matching.
                String str = jsonTokener(contentBuilder.toString());

                // what keeps the real HTTP status even for errors; message() treats only 200 as
                // success.
                msg.what = code;
                if (!(StringUtils.isEmpty(str))) {
                    // Only bodies starting with '{' become a JSONObject. Arrays and plain text
                    // stay strings, which is why ListCallBack also accepts text bodies.
                    char c = str.charAt(0);
                    if (c == '{') {
                        msg.obj = JSONObject.parseObject(str);
                    } else {
                        msg.obj = str;
                    }
                    // Only non-empty 200 responses are cached.
                    if (!(StringUtils.isEmpty(cacheName)) && code == 200) {
                        cacheMessage.put(cacheName, msg.obj);
                    }
                    // The log goes to standard output and includes the url, content type, params
                    // and result.
                    System.out.println("----------------------------------------------------------------------------------------------------------------------------------------------------------------------");
                    System.out.println("api " + (method.equals("get    ") ? "get" : "post   ") + "=> " + url);
                    if (entity != null) {
                        System.out.println("api " + "contype=>      " + JsonUtils.toJson(entity.getContentType().getValue()));
                    }
                    System.out.println("api data=> " + params);
                    System.out.println("api result => " + JsonUtils.toJson((msg.obj)));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            msg.what = -1;
            msg.obj = "连接超时";
        }
        return msg;
    }

    /**
     * Runs on the main thread on both paths. It first derives the error text: errmsg, then
     * error_description from a JSON body, or the whole text of a string body.
     */
    public <T> void message(Message msg) {
        HttpData<T> httpData = getHttpData();

        String error = "";
        if (msg.obj != null) {
            if (msg.obj.getClass() == JSONObject.class) {
                httpData.jsonObject = (JSONObject) msg.obj;
                if (httpData.jsonObject.containsKey("errmsg")) {
                    error = httpData.jsonObject.getString("errmsg");
                } else if (httpData.jsonObject.containsKey("error_description")) {
                    error = httpData.jsonObject.getString("error_description");
                }
            } else if (msg.obj.getClass() == String.class) {
                error = msg.obj.toString();
            }
        }
        try {
            // The success branch needs status 200 and a registered callback; everything else goes
            // to the error branch below.
            if (null != msg && msg.what == 200 && null != httpData.dataCallBack) {
                // A 200 response with an empty body calls no callback and only closes the dialog.
                if (null == msg.obj) {
                    dismissDialog(null);
                    httpData.requestStatus = requestFulfilled;
                    return;
                }
                // A text body is parsed as a JSON array for ListCallBack; any other format passes
                // the raw text to the StringCallBack interface.
                if (msg.obj.getClass() == String.class) {
                    if (httpData.format == ListCallBack) {
                        ArrayList<T> list = JsonUtils.fromJsonArray(msg.obj.toString(), httpData.paramClass);
                        if (list == null) {
                            list = new ArrayList<T>();
                        }
                        ((ListCallBack<T>) httpData.dataCallBack).onDataCallBack(list);
                        dismissDialog(null);
                        httpData.requestStatus = requestFulfilled;
                    } else {
                        ((StringCallBack) httpData.dataCallBack).onDataCallBack(msg.obj.toString());
                        if (dialogAutoClose) {
                            dismissDialog(null);
                        }
                        httpData.requestStatus = requestFulfilled;
                    }
                    return;
                } else {
                    httpData.jsonObject = (JSONObject) msg.obj;
                    // Every format reads the envelope's "data" field.
                    if (errorcode(httpData.jsonObject)) {
                        switch (httpData.format) {
                            case ObjectCallBack:
                                ((StringCallBack) httpData.dataCallBack).onDataCallBack(httpData.jsonObject.getString("data"));
                                break;
                            case JsonCallBack:
                                // Falls back to the whole envelope when "data" is absent.
                                JSONObject data = httpData.jsonObject.getJSONObject("data");
                                ((JsonCallBack) httpData.dataCallBack).onDataCallBack(data == null ? httpData.jsonObject : data);
                                break;
                            case EntityCallBack:
                                ((EntityCallBack<T>) httpData.dataCallBack).onDataCallBack(JsonUtils.fromJson(httpData.jsonObject.getString("data"), httpData.paramClass));
                                break;
                            case ListCallBack:
                                // A missing or empty "data" gives an empty list rather than null.
                                ArrayList<T> list = JsonUtils.fromJsonArray(httpData.jsonObject.getString("data"), httpData.paramClass);
                                if (list == null) {
                                    list = new ArrayList<T>();
                                }
                                ((ListCallBack<T>) httpData.dataCallBack).onDataCallBack(list);
                                break;
                            default:
                                break;
                        }
                        if (dialogAutoClose) {
                            dismissDialog(null);
                        }
                    } else {
                        // With an HttpError set, it receives the error text and the dialog stays
                        // open. Without one, errorcode has already closed the dialog and shown a
                        // toast, except for errcodes 401 and 3, where neither happens.
                        if (httpError != null) {
                            httpError.onError(error);
                        }
                    }
                }
            } else {
                // Covers non-200 statuses, the -1 failure code and a missing callback. Without an
                // HttpError the error text is shown as a toast, or, when that text is empty, the
                // dialog is only closed.
                if (httpError != null) {
                    httpError.onError(error);
                } else {
                    dismissDialog(error);
                }
            }
            // Error outcomes are also marked fulfilled; requestRejected is set only when a
            // callback or a conversion throws.
            httpData.requestStatus = requestFulfilled;
        } catch (Exception e) {
            e.printStackTrace();
            httpData.requestStatus = requestRejected;
            dismissDialog(null);
        }
    }

    /**
     * Returns true only for errcode 0, which is also the value returned when the key is missing.
     * 400 and 500 show a generic data-error toast, and other codes show the server's errmsg; in
     * both cases the toast appears only when no HttpError is set.
     */
    private boolean errorcode(JSONObject jsonObject) {
        int errcode = jsonObject.getIntValue("errcode");
        switch (errcode) {
            case 0:
                return true;
            case 401:
            case 3:
                break;
            case 400:
            case 500:
                if (httpError == null)
                    dismissDialog("数据错误");
                break;
            default:
                if (httpError == null)
                    dismissDialog(jsonObject.getString("errmsg"));
                break;
        }
        return false;
    }

    /**
     * Removes one leading U+FEFF character, if present.
     */
    private String jsonTokener(String in) {

        if (in != null && in.startsWith("\ufeff")) {
            in = in.substring(1);
        }
        return in;
    }

    /**
     * Null or empty text only closes the dialog; any other text also shows a short toast.
     */
    private void dismissDialog(String errorstr) {
        if (StringUtils.isEmpty(errorstr)) {
            if (dialog != null) {
                dialog.dismiss();
            }
        } else {
            if (dialog != null) {
                dialog.dismiss();
            }
            Toast.makeText(context, errorstr, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected void onPreExecute() {
    }

    @Override
    public Message doInBackground(String... params) {
        // The url arrives from execute(this.url) in getData.
        return executeHttp(params[0]);
    }

    @Override
    protected void onProgressUpdate(Integer... values) {
        // Runs on the UI thread and forwards the percentage published by the upload listener.
        if (mCallBack != null) {
            mCallBack.update(values[0]);
        }
    }

    @Override
    protected void onPostExecute(Message msg) {
        message(msg);
    }

    /**
     * Must be called before getData to take effect, because getData chooses the execution path
     * from it.
     */
    public HttpRequest setCallBack(CallBack callback) {
        mCallBack = callback;
        return this;
    }

    public void setCallBackMsg(CallBackMsg callbackMsg) {
        mCallBackMsg = callbackMsg;
    }

    /**
     * Per-request state shared between getData and message(); jsonObject keeps the last JSON body
     * so getIntValue can read from it later.
     */
    public class HttpData<T> {
        public int requestStatus;
        public Object dataCallBack;
        public int format;
        public Class<T> paramClass;
        public JSONObject jsonObject;

        /**
         * Returns def when there is no JSON body or the key is missing.
         */
        public int getIntValue(String key, int def) {
            if (jsonObject != null && jsonObject.containsKey(key)) {
                return jsonObject.getIntValue(key);
            }
            return def;
        }
    }

    public interface StringCallBack {
        public void onDataCallBack(String text);
    }

    public interface JsonCallBack {
        public void onDataCallBack(JSONObject jsonObject);
    }

    public interface ListCallBack<T> {
        public void onDataCallBack(List<T> list);
    }

    public interface EntityCallBack<T> {
        public void onDataCallBack(T entity);
    }

    public interface HttpError {
        public void onError(Object error);
    }

    public interface CallBack {
        public void update(Integer progress);
    }

    public interface CallBackMsg {
        public void msg(String message);
    }

    /**
     * run() executes on a background thread, and its result is handed to call() on the main
     * thread.
     */
    public static interface ThreadCall {
        public Object run() throws Exception;

        public void call(Message msg);
    }

    /**
     * A static plain HashMap keyed by url, so the latest request to a url wins. Nothing here
     * removes entries.
     */
    private static void setHttpData(String url, HttpData httpData) {
        RequestDataHashMap.put(url, httpData);
    }

    private static HashMap<String, HttpData> RequestDataHashMap = new HashMap<String, HttpData>();


    public HttpData getHttpData() {
        return httpData;
    }

    /**
     * Reads an int from the last JSON body received for that url; returns def when no request was
     * recorded, no JSON arrived or the key is missing.
     */
    public static int getIntValue(String url, String key, int def) {
        if (RequestDataHashMap.containsKey(url)) {
            return RequestDataHashMap.get(url).getIntValue(key, def);
        }
        return def;
    }

    /**
     * True before getData has recorded anything, including when the no-network check stopped it,
     * and after message() has set a final status.
     */
    public boolean isNotPending() {
        HttpData httpData = getHttpData();
        return (httpData == null || httpData.requestStatus != requestPending);
    }

}
