/*
 * Runs one store request off the UI thread and delivers its result. excute calls callStore, which
 * posts the request's signed body to url plus storeApi and fills the response bean chosen by
 * method_ from the JSON reply, retrying on ERROR or TIMEOUT; an hcrId error code triggers a
 * startup request. doInBackground passes the result to the callback's prePostResult on the worker
 * thread, and onPostExecute hands it to the listener or to notifyResult. httpUtil is shared with
 * cancelTask so a running call can be aborted.
 */
package com.huawei.gamebox.buoy.sdk.net.thread;

import android.content.Context;
import android.os.AsyncTask;

import com.huawei.gamebox.buoy.sdk.core.common.AppUtil;
import com.huawei.gamebox.buoy.sdk.net.bean.StartupRequest;
import com.huawei.gamebox.buoy.sdk.net.bean.StoreRequestBean;
import com.huawei.gamebox.buoy.sdk.net.bean.StoreResponseBean;
import com.huawei.gamebox.buoy.sdk.net.http.HTTPUtil;
import com.huawei.gamebox.buoy.sdk.net.http.ResponseFactory;
import com.huawei.gamebox.buoy.sdk.net.inter.IStoreCallBack;
import com.huawei.gamebox.buoy.sdk.util.DebugConfig;

import java.io.IOException;
import java.net.SocketTimeoutException;

import org.apache.http.client.ClientProtocolException;
import org.apache.http.conn.ConnectTimeoutException;
import org.json.JSONObject;

public class StoreTask extends AsyncTask<StoreRequestBean, Void, StoreResponseBean> {

	private static final String TAG = StoreTask.class.getSimpleName();
	/**
	 * 结果回调
	 */
	protected IStoreCallBack callback = null;

	protected StoreRequestBean request = null;

	protected StoreResponseBean response = null;

	/**
	 * Set in callStore and read by cancelTask to abort the running request; nulled after an abort.
	 */
	private HTTPUtil httpUtil = null;

	/**
	 * When set, completion and cancellation go to this listener instead of notifyResult.
	 */
	private TaskListener listener;

	protected long timestamp;

	protected String url = "http://" + "appstore.example" + ":8080/market/api/";

	protected Context mContext;

	/**
	 * Counts attempts across excute calls on this task and is not carried over by copy.
	 */
	protected int retryTimes = 0;

	protected boolean readCacheSucc = false;
	
	protected boolean needRetry = false;

	// 标识请求类型
    private int reqType = 1;

	public StoreTask(StoreRequestBean request, IStoreCallBack callBack, Context mContext) {
		this.request = request;
		this.callback = callBack;
		this.mContext = mContext;
	}
	/**
	 * 构造方法
	 *
	 * @param requestBean
	 *            请求包体
	 * @param type
	 *            请求类型
	 * @param mContext
	 *            上下文
	 */
	public StoreTask(StoreRequestBean requestBean, IStoreCallBack callBack, Context mContext, int type) {
		this.request = requestBean;
		this.callback = callBack;
		this.mContext = mContext;
		this.reqType = type;
	}
	/**
	 * 调用Store接口
	 *
	 * @return Store响应信息
	 */
	private StoreResponseBean callStore() {
		// Never returns null: a bean missing from ResponseFactory becomes a fresh bean with
		// REQ_PARAM_ERROR, and no network gives NETWORK_ERROR without sending anything.
		String resData = null;
		StoreResponseBean responseBean = null;
		HTTPUtil http = null;
		try {
			responseBean = ResponseFactory.createResponseBean(request.method_);
			if (responseBean == null) {
				DebugConfig.e(TAG, "callStore, can not get StoreResponseBean, request.method:" + request.method_);
			} else if (!AppUtil.isNetworkConnected(mContext)) {
				responseBean.responseCode = StoreResponseBean.NETWORK_ERROR;
			} else {
				String storeUrl = url + request.storeApi;
				// An IllegalArgumentException from genBody maps to REQ_PARAM_ERROR below; an
				// IllegalAccessException falls to the Throwable branch as ERROR.
				String body = request.genBody(mContext);
				DebugConfig.d(TAG, "excute, method:" + request.method_ + ", url:" + storeUrl);

				// 类型2使用较短的超时时间
                if (1 == reqType) {
                    httpUtil = http = new HTTPUtil();
                }
                else if (2 == reqType) {
                    httpUtil = http = new HTTPUtil(9000, 5000);
                }
				byte[] data = http.doPostGZipPool(storeUrl, body, "UTF-8", mContext);
				boolean jsonFlag = false;
				if (data != null) {
					// Decoded with the platform default charset.
					resData = new String(data);
					// Only a body that, trimmed, starts with { and ends with } is parsed; null
					// data or anything else is marked ERROR and so is retried.
					if (resData.trim().startsWith("{") && resData.trim().endsWith("}")) {
						jsonFlag = true;
					}
				}

				if (jsonFlag) {
					responseBean = parseResponse(resData, responseBean);
				} else {
					// 数据获取异常
					responseBean.responseCode = StoreResponseBean.ERROR;
					DebugConfig.e(TAG, "Store response error with request:" + request + ", resData: " + resData);
				}
			}
		} catch (SocketTimeoutException e) {
			if (responseBean != null) {
				responseBean.responseCode = StoreResponseBean.TIMEOUT;
			}
			DebugConfig.e(TAG, "invoke Store tiemout, method:" + request.method_ + ", sessionID:" + request.sessionID + " , retryTimes:" + retryTimes);
		} catch (ConnectTimeoutException e) {
			if (responseBean != null) {
				responseBean.responseCode = StoreResponseBean.TIMEOUT;
			}
			DebugConfig.e(TAG, "invoke Store tiemout, method:" + request.method_ + ", sessionID:" + request.sessionID + ", retryTimes:" + retryTimes);
		} catch (ClientProtocolException e) {
			if (responseBean != null) {
				responseBean.responseCode = StoreResponseBean.ERROR;
			}
			DebugConfig.e(TAG, "invoke Store error, method:" + request.method_ + ", sessionID:" + request.sessionID + ", retryTimes:" + retryTimes);
		} catch (IOException e) {
			if (responseBean != null) {
				responseBean.responseCode = StoreResponseBean.ERROR;
			}
			DebugConfig.e(TAG, "invoke Store error, method:" + request.method_ + ", sessionID:" + request.sessionID + ", retryTimes:" + retryTimes);
		} catch (IllegalArgumentException e) {
			if (responseBean != null) {
				responseBean.responseCode = StoreResponseBean.REQ_PARAM_ERROR;
			}
			DebugConfig.e(TAG, "invoke Store error, method:" + request.method_ + ", sessionID:" + request.sessionID + ", retryTimes:" + retryTimes);
		} catch (Throwable e) {
			if (responseBean != null) {
				responseBean.responseCode = StoreResponseBean.ERROR;
			}
			DebugConfig.e(TAG, "invoke Store error, method:" + request.method_ + ", sessionID:" + request.sessionID + ", retryTimes:" + retryTimes);
		}

		if (responseBean == null) {
			responseBean = new StoreResponseBean();
			responseBean.responseCode = StoreResponseBean.REQ_PARAM_ERROR;
		}
		return responseBean;
	}

	/**
	 * 解析响应结果
	 *
	 * @param resData
	 *            响应信息
	 * @param responseBean
	 *            响应包体
	 * @return StoreResponseBean
	 */
	private StoreResponseBean parseResponse(String resData, StoreResponseBean responseBean) {
		try {
			DebugConfig.d(TAG, "parseResponse, method:" + request.method_ + ", Receive Json msg:" + resData);
			// If JSONObject or fromJson throws, responseCode keeps its prior value, ERROR by
			// default, so a malformed reply is retried like a failed one.
			responseBean.fromJson(new JSONObject(resData));
			responseBean.responseCode = StoreResponseBean.OK;
		} catch (Exception e) {
			// 解析失败
			DebugConfig.e(TAG, "parse json error, json:" + resData);
		}
		return responseBean;
	}

	/**
	 * 取消任务
	 */
	public void cancelTask(boolean mayInterruptIfRunning) {
		// Aborting the HTTP call before cancel lets a blocked request end; a task already finished
		// or cancelled is left alone.
		if (!isFinished()) {
			DebugConfig.d(TAG, "cancelTask, method:" + request.method_ + ", SessionID:" + request.sessionID);
			if (httpUtil != null) {
				httpUtil.abort();
				httpUtil = null;
			}
			this.cancel(mayInterruptIfRunning);
		}
	}

	/**
	 * An AsyncTask can execute only once, so running again needs a new instance; retryTimes
	 * restarts at zero while response, listener, cache flag, url and request type carry over.
	 */
	StoreTask copy() {
		StoreTask task = new StoreTask(request, callback, mContext);
		task.response = response;
		task.listener = listener;
		task.readCacheSucc = readCacheSucc;
		task.url = url;
		task.reqType = reqType;
		return task;
	}

	/**
	 * 请求Store
	 *
	 * @return StoreResponseBean
	 */
	@Override
	protected StoreResponseBean doInBackground(StoreRequestBean... params) {
		// params is ignored; the request given to the constructor is used.
		StoreResponseBean response = excute();
		if (callback != null) {
			callback.prePostResult(request, response, mContext);
		}
		return response;
	}

	/**
	 * 请求网络
	 *
	 * @return StoreResponseBean
	 */
	public StoreResponseBean excute() {
		StoreResponseBean responseBean = null;

		/* 类型2的请求不重试，其余类型最多重试三次
         */
        int maxRetries = 3;
        if (1 != reqType && 2 == reqType) {
			maxRetries = 0;
        }
		// With maxRetries 3 and retryTimes 0 the check runs after each call: 0<3, 1<3 and 2<3
		// allow retries and 3<3 stops, so at most four calls; cancellation or any code other than
		// ERROR or TIMEOUT ends sooner.
		do {
			if (retryTimes > 0) {
				DebugConfig.d(TAG, "call store error! responseCode:" + responseBean.responseCode+ ", retryTimes:" + retryTimes);
			}
			responseBean = callStore();
		} while (retryTimes++ < maxRetries
				&& !isCancelled()
				&& (responseBean.responseCode == StoreResponseBean.ERROR || responseBean.responseCode == StoreResponseBean.TIMEOUT));

		// hcrID错误时重新获取
		if((responseBean.rtnCode_ == StoreResponseBean.ENCRYPT_API_HCRID_ERROR) || (responseBean.rtnCode_ == StoreResponseBean.STORE_API_HCRID_ERROR)){
			// The result is reported as ERROR and a startup request is sent through StoreAgent
			// with ReCallFrontCallBack.
			DebugConfig.e(TAG, "reCallFront, hcrID error! method:" + request.method_);
			responseBean.responseCode = StoreResponseBean.ERROR;
			StoreAgent.invokeStore(StartupRequest.newInstance(mContext), new ReCallFrontCallBack(), mContext);
		}
		// Stored so notifyResult and copy can use the last result.
		response = responseBean;
		return responseBean;
	}

	public boolean isFinished() {
		// Counts a cancelled task as finished even while doInBackground may still be running.
		return getStatus() == Status.FINISHED || isCancelled();
	}

	protected void notifyResult() {
		// The callback is still called when response is null, which is only logged.
		if (!isCancelled() && callback != null) {
			if (response == null) {
				DebugConfig.e(TAG, "notifyResult, response is null");
			}
			callback.notifyResult(request, response, mContext);
		}
	}

	@Override
	protected void onCancelled() {
		super.onCancelled();
		if (listener != null) {
			listener.onCancelled(this);
		}
	}

	@Override
	protected void onPostExecute(StoreResponseBean result) {
		// A listener takes over completion; notifyResult runs here only when none is set.
		if (listener != null) {
			listener.onPostExecute(this);
		} else {
			notifyResult();
		}
	}

	public void setOnPostExecuteListener(TaskListener listener) {
		this.listener = listener;
	}

	public void setUrl(String url) {
		// storeApi is appended directly to this value in callStore, with no separator added.
		this.url = url;
	}

}
