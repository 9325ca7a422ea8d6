/*
 * Sends JSON requests over HTTP for subclasses and turns the replies into JSON objects. A subclass
 * calls getContentAsJson with a string resource id or a sub-path. The path is appended to the
 * current environment's URL prefix and handed to getAsJson, which calls getBody to POST the
 * parameters with a mobile-context header and then parses the reply. The OkHttp client is built on
 * first use and then reused by the same instance. Any failure during the request ends in
 * manageError, which logs it and throws BaseDAOException.
 */
package net.norlanex.bsm.apparkbcncore.dataaccess.repository.common;

import android.content.Context;
import android.content.res.Resources;

import okhttp3.Cache;
import okhttp3.Headers;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import java.util.concurrent.TimeUnit;

import net.norlanex.bsm.apparkbcncore.R;
import net.norlanex.bsm.apparkbcncore.helper.LogHelper;
import net.norlanex.bsm.apparkbcncore.model.CoreMobileContext;
import net.norlanex.bsm.apparkbcncore.model.Environment;
import net.norlanex.bsm.apparkbcncore.model.Settings;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Base class that implements the DAO pattern for implementing 'repositories'
 */

public class BaseDAO {

    private final static String TAG = LogHelper.makeLogTag(BaseDAO.class);

    protected Context mContext;

    /**
     * Built lazily by getHttpClient; it stays null if building failed, so the next request tries
     * again.
     */
    private OkHttpClient mClient;

    public BaseDAO(Context context) {
        this.mContext = context;
    }

    private String buildContentUrl(int urlResourceStrId) {
        return buildContentUrl(getContext().getString(urlResourceStrId));
    }

    /**
     * The settings are read on every call, so an environment change applies to the next URL built.
     * Joining is plain concatenation with no separator, so the prefix or the sub-path must carry
     * the slash: prefix "p/" plus "items" gives "p/items".
     */
    private String buildContentUrl(String subPath) {
        Context context = getContext();
        Environment environment = Settings.getInstance(context).getEnvironment();
        StringBuilder urlBuilder = new StringBuilder(environment.getUrlPrefix(context));
        urlBuilder.append(subPath);

        return urlBuilder.toString();
    }

    /**
     * A new CoreMobileContext is serialized to JSON for every request and sent as the single
     * "mobileContext" header.
     */
    private Headers.Builder buildContextHeaders() {
        Headers.Builder headers = new Headers.Builder();
        CoreMobileContext coreContext = new CoreMobileContext();

        headers.add("mobileContext", coreContext.toJSON().toString());

        return headers;
    }

    private OkHttpClient getHttpClient() {
        if (mClient == null) {
            try {
                // 10 * 1024 * 1024 = 10,485,760 bytes of response cache, kept in the app's cache
                // directory.
                int httpCacheSize = 10 * 1024 * 1024; // 10 MiB
                Cache cache = new Cache(mContext.getCacheDir(), httpCacheSize);

                OkHttpClient.Builder builder = new OkHttpClient.Builder();
                builder.cache(cache);

                if (mContext != null) {

                    Resources res = mContext.getResources();

                    int connectTimeSecs = res.getInteger(R.integer.http_client_read_timeout_secs);
                    int readTimeSecs = res.getInteger(R.integer.http_client_read_timeout_secs);

                    builder.connectTimeout(connectTimeSecs, TimeUnit.SECONDS);
                    builder.readTimeout(readTimeSecs, TimeUnit.SECONDS);
                }

                mClient = builder.build();
            } catch (Exception ex) {
                // The error is only logged and null is returned; getBody then fails on the null
                // client and reports that through manageError.
                LogHelper.e(TAG, "Error creating http client", ex);
            }
        }

        return mClient;
    }

    /**
     * Returns null when the body is not valid JSON, because the parse error is logged rather than
     * thrown. HTTP and network errors still reach the caller as BaseDAOException from getBody.
     */
    protected JSONObject getAsJson(String url, JSONObject requestParams) throws BaseDAOException {

        JSONObject responseJson = null;

        try {
            String responseBody = getBody(url, requestParams);

            if (responseBody != null) {
                responseJson = new JSONObject(responseBody);
            }
        } catch (JSONException je) {
            LogHelper.e(TAG, "JSON error while parsing " + url + " response", je);
        }

        return responseJson;
    }

    /**
     * Although the log text says "get", the request is a POST with params as a JSON body, or "{}"
     * when params is null. It runs synchronously, so it blocks the calling thread until the reply
     * arrives.
     */
    protected String getBody(String url, JSONObject params) throws BaseDAOException {

        String responseBody = null;

        try {
            LogHelper.v(TAG, "Executing http get url: " + url + " with parameters " + params);

            OkHttpClient client = getHttpClient();
            Headers.Builder headersBuilder = buildContextHeaders();
            JSONObject jsonParams = params;

            if (jsonParams == null) {
                jsonParams = new JSONObject();
            }

            RequestBody requestBody = RequestBody.create(
                    MediaType.parse("application/json"),
                    jsonParams.toString()
            );

            Request.Builder requestBuilder = new Request.Builder();
            requestBuilder.url(url);
            requestBuilder.post(requestBody);
            requestBuilder.headers(headersBuilder.build());

            Request request = requestBuilder.build();

            Response response = client.newCall(request).execute();

            // Only 2xx codes are read. Any other status closes the response and throws, and the
            // catch below wraps that exception again through manageError. The caller therefore
            // gets a BaseDAOException whose cause holds the status code and message.
            if (response.isSuccessful()) {
                responseBody = response.body().string();
                LogHelper.v(TAG, "Response body: " + responseBody);
            } else {
                BaseDAOException ex = new BaseDAOException(
                        "Received " + response.code() + " " + response.message() + " response"
                );
                response.close();
                throw ex;
            }
        } catch (Exception ex) {
            manageError("Error executing http get " + url, ex);
        }

        return responseBody;
    }

    protected JSONObject getContentAsJson(int urlResourceStrId, JSONObject params) throws BaseDAOException {

        return getAsJson(buildContentUrl(urlResourceStrId), params);
    }

    protected JSONObject getContentAsJson(String subPath, JSONObject params) throws BaseDAOException {

        return getAsJson(buildContentUrl(subPath), params);
    }

    public Context getContext() {

        return mContext;
    }

    /**
     * Logs and then always throws, so no caller returns normally after reaching it.
     */
    protected void manageError(String msg, Exception ex) throws BaseDAOException {
        LogHelper.e(TAG, msg, ex);
        BaseDAOException baseDaoEx = new BaseDAOException(ex);
        throw baseDaoEx;
    }

}
