/*
 * Base for one-shot HTTP calls that turn a response with result, msg and data fields into a bean
 * of the subclass's type argument T. A subclass supplies getUrl and may override getHttpMethod.
 * execute runs doRequestSync on a high-priority background thread, while executeSync runs it on
 * the caller's thread. doRequestSync goes through doBaseRequestSync for the network call,
 * handleResponse to parse the reply and performResponse to call back on the main thread, then
 * calls endRequest. A static pool keyed by class name lets the single-first and single-last modes
 * keep one live request per subclass, and a volatile cancel flag stops work that is still queued
 * and results that are not yet delivered.
 */
package com.elrorio.library.http;

import android.text.TextUtils;
import android.util.Log;

import com.google.gson.JsonSyntaxException;
import com.elrorio.library.bean.OrderBean;
import com.elrorio.library.lifeholder.ILifeDelegateable;
import com.elrorio.library.lifeholder.ILifeHoldable;
import com.elrorio.library.utils.thread.MainThreadExecutor;
import com.elrorio.library.utils.thread.ThreadType;
import com.elrorio.library.utils.thread.ThreadUtils;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Response;

import org.json.JSONObject;

/**
 * <p>接口请求基类</p>
 *
 */
public abstract class BaseRequest<T> implements ILifeDelegateable {

    public static final String EM_UNKNOWN = "未知错误";
    public static final int EC_UNKNOWN = -1;
    public static final int EC_RESPONSE_RROR = -3;
    public static final String EM_RESPONSE_ERROR = "服务器数据异常";

    /**
     * Key names of the reply envelope: result holds the code, msg the message and data the
     * payload.
     */
    public static final String FIELD_EC = "result";
    public static final String FIELD_EM = "msg";
    public static final String FIELD_DATA = "data";
    public static final String COOKIE_KEY = "cookie";
    private String LOG_TAG = getClass().getSimpleName();

    /**
     * Only the code 1 counts as success; the local codes -1 and -3 and any other server value
     * count as errors.
     */
    public static boolean isSuccess(int ec) {
        return ec == 1;
    }

    protected HttpMethod mHttpMethod = HttpMethod.POST;
    protected String mUrl = "";
    protected Map<String, String> mParams = new ParamsMap();
    protected Map<String, String> mHeaders = new ParamsMap();
    protected FormFile[] mFiles;
    private ApiDispose mApiDispose;

    protected abstract String getUrl();

    /**
     * Runs at the start of every execution path, so getUrl and getHttpMethod are read when the
     * request runs, not when it is built.
     */
    protected void initRequest() {
        mUrl = getUrl();
        mHttpMethod = getHttpMethod();
    }

    //因为在 initRequest() 中 mHttpMethod 可能是 post 或者 get
    protected HttpMethod getHttpMethod() {
        return mHttpMethod;
    }

    /**
     * Holds at most one entry per concrete request class. Weak references keep a dropped request
     * from being held by the pool, and every access locks on BaseRequest.class because all
     * subclasses share this one map.
     */
    protected static HashMap<String, WeakReference<BaseRequest>> sSingleRequestPool = new HashMap<String, WeakReference<BaseRequest>>();
    protected RequestCallback mCallback;
    protected IHttpClient mHttpClient;
    protected boolean mRunning;
    /**
     * Written by cancel on one thread and read by the worker and main-thread runnables, hence
     * volatile.
     */
    private volatile boolean mCancelled;

    protected void setApiDispose(ApiDispose apiDispose) {
        mApiDispose = apiDispose;
    }

    /**
     * Runs on the caller's thread; if no callback was set, performResponse posts nothing.
     */
    public RequestResponse<T> executeSync() {
        return doRequestSync();
    }

    public void execute(RequestCallback<T> callback) {
        mCallback = callback;
        doRequestAsync();
    }

    /**
     * initRequest must come first because createHttpClient builds the client from mUrl. An
     * IOException is reported through onFailure with a null first argument.
     */
    public void downLoad(DownLoadCallback callback) {
        initRequest();
        try {
            createHttpClient().downLoad(callback);
        } catch (IOException e) {
            callback.onFailure(null, e);
        }
    }

    public Response downLoad() throws Exception {
        initRequest();
        return createHttpClient().downLoad();
    }

    /**
     * If a live request of the same class is already pooled, this one never starts and only its
     * own callback gets onCancel.
     */
    public void executeSingleFirst(RequestCallback<T> callback) {
        mCallback = callback;
        if (applySingleFirst() == false) {
            return;
        }
        doRequestAsync();
    }

    /**
     * Cancels and drops any pooled request of the same class, then registers and starts this one.
     */
    public void executeSingleLast(RequestCallback<T> callback) {
        mCallback = callback;
        applySingleLast();
        doRequestAsync();
    }

    /**
     * Does nothing unless the request is running. The flag is set before endRequest and the client
     * cancel, so a queued runnable or a pending main-thread delivery sees it and stops.
     */
    public void cancel() {
        if (isRunning()) {
            mCancelled = true;
            endRequest();
            if (mHttpClient != null) {
                mHttpClient.cancel();
            }
        }
    }

    protected void doRequestAsync() {
        // Marked running before it is queued, so cancel still works while the task waits for a
        // thread.
        mRunning = true;
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                if (mCancelled) {
                    return;
                }
                doRequestSync();
            }
        };
        ThreadUtils.execute(ThreadType.High, runnable);
    }

    /**
     * Parsing, delivery and pool cleanup run in this fixed order on the current thread.
     */
    public RequestResponse<T> doRequestSync() {
        IHttpClient.Response resp = doBaseRequestSync();
        Log.v("devuser", "网络请求结果" + resp.body);
        RequestResponse<T> response = handleResponse(resp);//parse resp
        performResponse(response);//deliver resp to callback
        endRequest();
        return response;
    }

    /**
     * will not parser resp to javabean
     */
    public IHttpClient.Response doBaseRequestSync() {
        // endRequest runs right after the network call, so mRunning is already false while the
        // reply is parsed and delivered, and cancel does nothing at that stage.
        mRunning = true;
        initRequest();
        IHttpClient httpClient;
        if (mHttpMethod == HttpMethod.POST) {
            // createHttpClient throws an AssertionError on a second call, so each instance can
            // execute only once.
            httpClient = createHttpClient();
            IHttpClient.Response postResp = httpClient.postSync();
            endRequest();
            return postResp;
        } else {
            httpClient = createHttpClient();
            IHttpClient.Response getResp = httpClient.getSync();
            endRequest();
            return getResp;
        }
    }

    /**
     * A failed transport result keeps its own code and message. An empty body, a body that is not
     * a JSON object, a missing result key or a parse error gives -3. For
     * {"result":1,"msg":"ok","data":{...}} the code is 1 and the data text goes to
     * parseResponseBean.
     */
    protected RequestResponse<T> handleResponse(IHttpClient.Response resp) {
        RequestResponse<T> response = new RequestResponse<T>();
        if (!resp.isSuccessful()) {
            response.setEc(resp.getCode());
            response.setEm(resp.getMsg());
        } else {
            if (TextUtils.isEmpty(resp.getBody())) {
                response.setEc(EC_RESPONSE_RROR);
                response.setEm(EM_RESPONSE_ERROR);
            } else {
                try {
                    response.setBody(resp.getBody());
                    JSONObject jobj = new JSONObject(resp.getBody());
                    if (jobj.has(FIELD_EC)) {
                        response.setEc(jobj.optInt(FIELD_EC));
                        response.setEm(jobj.optString(FIELD_EM, ""));
                        // optString returns a nested object as its JSON text, and a missing data
                        // key gives "".
                        String data = jobj.optString(FIELD_DATA, "");
                        response.setBean(parseResponseBean(data));
                    } else {
                        // JsonObject 成功解析，但是不能正确获取到Code
                        response.setEc(EC_RESPONSE_RROR);
                        response.setEm(EM_RESPONSE_ERROR);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    response.setEc(EC_RESPONSE_RROR);
                    response.setEm(EM_RESPONSE_ERROR);
                }
            }
        }

        return response;
    }


    @SuppressWarnings({"unchecked"})
    protected T parseResponseBean(String data) throws Exception {
        try {
            // For this URL, data beginning with the given prefix is wrapped as raw text in an
            // OrderBean and not parsed as JSON.
            if (mUrl.contains("/dy/order/create") && data.startsWith("alipay_sdk")) {
                OrderBean orderBean = new OrderBean();
                orderBean.setData(data);
                return (T) orderBean;
            } else {
                // T is read from the direct generic superclass. For class UserReq extends
                // BaseRequest<UserBean> it is UserBean; a class whose direct superclass has no
                // type arguments falls back to BaseApiBean.
                if (getClass().getGenericSuperclass() instanceof ParameterizedType) {
                    Type beanType = ((ParameterizedType) getClass().getGenericSuperclass()).getActualTypeArguments()[0];
                    try {
                        return JsonUtil.getInstance().fromJson(data, beanType);

                    } catch (JsonSyntaxException e) {
                        // After a syntax error the same data is parsed again with SafeJsonUtil.
                        e.printStackTrace();
                        //安全防护
                        return SafeJsonUtil.getInstance().fromJson(data, beanType);
                    }
                } else {
                    return (T) JsonUtil.getInstance().fromJson(data, BaseApiBean.class);
                }
            }
        } catch (Exception e) {
            throw e;
        }
    }

    protected IHttpClient createHttpClient() {
        if (mHttpClient != null) {
            throw new AssertionError("one instance do execute more than once");
        }
        mHttpClient = new OKHttpClient(mUrl, mHeaders, mParams, mFiles, mApiDispose);
        return mHttpClient;
    }

    public boolean isRunning() {
        return mRunning;
    }

    /**
     * The pool entry is removed only while it still points to this request, so a newer request of
     * the same class that was registered by executeSingleLast stays pooled when an older one ends.
     */
    protected void endRequest() {
        synchronized (BaseRequest.class) {
            WeakReference<BaseRequest> weakRef = sSingleRequestPool.get(getClass().getName());
            if (weakRef != null && weakRef.get() == this) {
                clearFromPool();
            }
        }
        mRunning = false;
    }

    protected void clearFromPool() {
        synchronized (BaseRequest.class) {
            WeakReference<BaseRequest> weakRef = sSingleRequestPool.get(getClass().getName());
            if (weakRef != null && weakRef.get() == this) {
                sSingleRequestPool.remove(getClass().getName());
            }
        }
    }

    /**
     * A pool entry whose request has already been collected counts as free and is overwritten.
     */
    protected boolean applySingleFirst() {
        synchronized (BaseRequest.class) {
            WeakReference<BaseRequest> weakRef = sSingleRequestPool.get(getClass().getName());
            if (weakRef != null && weakRef.get() != null) {
                performCancel();
                return false;
            }
            sSingleRequestPool.put(getClass().getName(), new WeakReference<BaseRequest>(BaseRequest.this));
            return true;
        }
    }

    protected boolean applySingleLast() {
        synchronized (BaseRequest.class) {
            WeakReference<BaseRequest> weakRef = sSingleRequestPool.get(getClass().getName());
            if (weakRef != null && weakRef.get() != null) {
                weakRef.get().cancel();
                sSingleRequestPool.remove(getClass().getName());
            }
            sSingleRequestPool.put(getClass().getName(), new WeakReference<BaseRequest>(BaseRequest.this));
            return true;
        }
    }

    protected void performResponse(final RequestResponse<T> requestResponse) {
        if (mCallback == null) {
            return;
        }
        // Outcomes of a request not cancelled reach the callback on the main thread, with
        // onSuccess or onError first and onFinish last.
        MainThreadExecutor.execute(new Runnable() {
            @Override
            public void run() {
                if (mCancelled) {
                    return;
                }
                // A missing response is reported as EC_UNKNOWN with EM_UNKNOWN.
                if (requestResponse == null) {
                    performError(EC_UNKNOWN, EM_UNKNOWN);
                } else if (requestResponse.isSuccess()) {
                    performSuccess(requestResponse.getEc(), requestResponse.getBean());
                } else {
                    performError(requestResponse.getEc(), requestResponse.getEm());
                }
                performFinish();
            }
        });
    }

    protected void performSuccess(int ec, T bean) {
        if (mCallback != null) {
            mCallback.onSuccess(ec, bean);
        }
    }

    protected void performError(int ec, String em) {
        if (mCallback != null) {
            mCallback.onError(ec, em);
        }
    }

    protected void performFinish() {
        if (mCallback != null) {
            mCallback.onFinish();
        }
    }

    protected void performCancel() {
        if (mCallback != null) {
            mCallback.onCancel();
        }
    }

    /**
     * Attaching to the holder makes onLifeEnd cancel this request when the holder's life ends.
     */
    public BaseRequest<T> holdBy(ILifeHoldable holdable) {
        if (holdable != null) {
            if (holdable.getLifeHolder() != null) {
                holdable.getLifeHolder().attachToHolder(this);
            }
        }
        return this;
    }

    /**
     * A null or non-holdable object leaves the request unattached.
     */
    public BaseRequest<T> tryHoldBy(Object from) {
        if (from != null && from instanceof ILifeHoldable) {
            return this.holdBy((ILifeHoldable) from);
        }
        return this;
    }

    @Override
    public void onLifeEnd() {
        this.cancel();
    }

    @Override
    public String toString() {
        return "Http<" + hashCode() + ">, url:" + mUrl;
    }

}
