/*
 * Drives one payment through a bound remote pay service. A startPay overload stores the caller's
 * activity, parameters and result route. dealService then checks the required values and
 * installation, and topay binds the service and starts a PayTask thread. PayServiceConnection,
 * PayTask, PayMessageHandler and PayRemoteCallback all share this helper's fields: lock and
 * huaweiPayService hand the bound service from the binder callback to the worker thread, and
 * isPaying blocks a second payment while one runs. pluginHandler carries results back to
 * dealResult, which delivers them to the chosen route.
 */
package com.android.huawei.pay.plugin;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.android.huawei.pay.install.PayServiceInstaller;
import com.android.huawei.pay.util.Rsa;
import com.huawei.android.hwpay.service.IHuaweiPayService;
import com.huawei.android.hwpay.service.IRemoteServiceCallback;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 负责与finance RemoteService的绑定和交互
 * 
 */
public class MobileSecurePayHelper implements IHuaweiPay
{

    /**
     * TAG
     */
    static final String TAG = "MobileSecurePayHelper";

    // 当前客户端的上下文
    Activity mContext = null;

    /**
     * The same map is passed by PayTask to the service; the helper writes payPluginVersion,
     * accessToken, applicationID, userID and sign into it, so the caller's own map is changed.
     */
    Map<String, Object> payInfo;

    // lock对象
    Integer lock = 1;

    // 是否正在支付的标记
    boolean isPaying = false;

    // service
    IHuaweiPayService huaweiPayService;

    /**
     * 如果为支持签名方式方式 获取支付参数中的userconfiger信息
     */
    private UserConfigerBean userConfigerBean;

    /*
     * ServiceConnection用于监听service链接的成功和断开
     */
    ServiceConnection conn = new PayServiceConnection(this);

    /**
     * 核心的消息处理类,对Activity暴露，是Activity传入的消息入口
     */
    private IPayHandler prePayHandler;

    /**
     * Set by the Handler overload of startPay; dealResult then sends each result to this handler
     * with what as the message code.
     */
    private Handler preHandler;

    private int what;

    /**
     * 用来处理finance回调返回的结果
     */
    final Handler pluginHandler = new PayMessageHandler(this);

    /**
     * Passed to the service with each pay call so the service can ask this app to open an
     * activity.
     */
    IRemoteServiceCallback mCallback = new PayRemoteCallback(this);

    /**
     * 支付结果回调
     */
    private IPayResultCallBack payCallBack;

    /**
     * 支付参数判空
     * 
     * @return 必填参数都不为空时返回true
     */
    private boolean parameterCheck()
    {
        // Fails on the first required key that is missing or maps to an empty string; a non-String
        // value would throw ClassCastException at the cast.
        boolean ret = true;
        for (String value : PayParamConfig.requiredKeys)
        {
            Object keyValue = payInfo.get(value);
            if (keyValue != null)
            {
                if ("".equals((String) keyValue))
                {
                    ret = false;
                    break;
                }
            }
            else
            {
                ret = false;
                break;
            }
        }

        return ret;
    }

    /**
     * map转javabean
     */

    private PayResultBean resultMapToBean(Map<String, String> map)
    {
        // Copies the nine keys that parseResultString writes; any key absent from the map becomes
        // a null field.
        PayResultBean payResultBean = new PayResultBean();
        payResultBean.returnCode = map.get("returnCode");
        payResultBean.errMsg = map.get("errMsg");
        payResultBean.userName = map.get("userName");
        payResultBean.amount = map.get("amount");
        payResultBean.sign = map.get("sign");
        payResultBean.orderID = map.get("orderID");
        payResultBean.requestId = map.get("requestId");// 支付中心请求号
        payResultBean.time = map.get("time");
        payResultBean.isCheckReturnCode = map.get("isCheckReturnCode");
        return payResultBean;
    }

    /**
     * 解析服务返回
     * 
     * @param resultString
     */
    private void analysisResult(String resultString)
    {
        // The parsed map goes to the IPayHandler without any signature check.
        Map<String, String> map = parseResultString(resultString);
        prePayHandler.onFinish(map);

    }

    /**
     * 解析服务返回并验签
     * 
     * @param resultString
     */
    private void analysisResultForCallBack(String resultString)
    {
        // result stays -1 unless the reply has returnCode '0' and errMsg 'success' and its sign
        // verifies against the RSA public key over the rebuilt content.
        Map<String, String> map = parseResultString(resultString);
        PayResultBean payResultBean = resultMapToBean(map);
        Map<String, String> checkMap = new HashMap<String, String>();
        UserConfigerBean userConfigerBean = this.userConfigerBean;
        int result = -1;

        if ("0".equals(payResultBean.returnCode) && "success".equals(payResultBean.errMsg))
        {
            // The content to verify uses the same sorted key=value form as the outgoing signature,
            // e.g. amount=...&errMsg=success&orderID=...&requestId=...&time=...&userName=..., with
            // null values dropped.
            checkMap.put("userName", payResultBean.userName);
            checkMap.put("orderID", payResultBean.orderID);
            checkMap.put("amount", payResultBean.amount);
            checkMap.put("errMsg", payResultBean.errMsg);
            checkMap.put("time", payResultBean.time);
            checkMap.put("requestId", payResultBean.requestId);
            // returnCode is included only when the reply sets isCheckReturnCode to 'yes'; it then
            // sorts between requestId and time.
            if ("yes".equals(payResultBean.isCheckReturnCode))
            {
                checkMap.put("returnCode", payResultBean.returnCode);
            }
            String signContent = SignContentBuilder.buildSignContent(checkMap);

            if (Rsa.doCheck(signContent, payResultBean.sign, userConfigerBean.rsaPublic))
            {
                result = 0;
            }
        }

        // The callback receives the reply's returnCode and errMsg alongside the verification
        // result, including when verification fails.
        payCallBack.onFinish(result, payResultBean.returnCode, payResultBean.errMsg);

    }

    /**
     * 处理返回
     * 
     * @param obj
     */
    final void dealResult(final String obj)
    {
        // Routes are tried in a fixed order: Handler, then IPayHandler, then the signing callback;
        // each startPay overload clears the routes ahead of its own, so the route it set is the
        // one chosen.
        if (this.preHandler != null)
        {
            // The message carries the unparsed JSON string in obj and the caller's msgId in what.
            final Message msg = this.preHandler.obtainMessage(what);
            msg.obj = obj;
            this.preHandler.sendMessage(msg);
        }
        else if (this.prePayHandler != null)
        {
            analysisResult(obj);
        }
        else if (this.payCallBack != null)
        {
            analysisResultForCallBack(obj);
        }

    }

    /**
     * 细分处理
     * 
     * @return
     */
    private boolean dealService()
    {
        // Written before the checks, so payInfo gains this entry even when validation fails.
        payInfo.put("payPluginVersion", 2);
        boolean pay = false;
        // When a required value is missing, toNullParameterIntrupt is posted to pluginHandler,
        // which shows a toast; false is returned and nothing is sent to the caller's route.
        if (!parameterCheck())
        {
            final Message msg = pluginHandler.obtainMessage(toNullParameterIntrupt);
            pluginHandler.sendMessage(msg);
        }
        else if (new PayServiceInstaller(this.mContext, payInfo).checkAndInstall(pluginHandler))
        {
            // Payment starts only when the installer check returns true, otherwise false is
            // returned; the installer is given pluginHandler, so any message it posts is handled
            // by PayMessageHandler.
            PayLogger.log(TAG, "enter startPay() payInfo = " + payInfo.toString() + ", is in paying " + isPaying
                    + " huaweiPayService " + huaweiPayService);

            pay = topay();
        }
        return pay;
    }

    /**
     * 将默认帐号的accessToken放入支付参数
     */
    private void getDefaultAT()
    {
        // The token is added only when it is non-empty, so an accessToken already in payInfo is
        // kept when the default account gives none.
        if (null != payInfo)
        {
            AccessTokenProvider at = new AccessTokenProvider(this.mContext);
            String accessToken = at.getAccessToken();
            PayLogger.log(TAG, " AT " + (TextUtils.isEmpty(accessToken) ? "empty" : "present"));
            if (!(TextUtils.isEmpty(accessToken)))
            {
                payInfo.put("accessToken", accessToken);
            }
        }
    }

    private Map<String, String> parseResultString(String resultString)
    {

        // If the string is not JSON or lacks returnCode, getString throws and the map holds only
        // returnCode '-1'; other keys map to null when absent or JSON null, and getString turns a
        // number such as 0 into '0'.
        Map<String, String> map = new HashMap<String, String>();
        try
        {
            JSONObject jsonObject = new JSONObject(resultString);

            map.put("returnCode", jsonObject.getString("returnCode"));
            map.put("userName", jsonObject.isNull("userName")? null : jsonObject.getString("userName"));

            map.put("errMsg", jsonObject.isNull("errMsg")? null : jsonObject.getString("errMsg"));
            map.put("amount", jsonObject.isNull("amount")? null : jsonObject.getString("amount"));
            map.put("sign", jsonObject.isNull("sign")? null : jsonObject.getString("sign"));
            map.put("orderID", jsonObject.isNull("orderID")? null : jsonObject.getString("orderID"));
            map.put("requestId", jsonObject.isNull("requestId")? null : jsonObject.getString("requestId"));

            map.put("time", jsonObject.isNull("time")? null : jsonObject.getString("time"));

            map.put("isCheckReturnCode", jsonObject.isNull("isCheckReturnCode")? null : jsonObject
                .getString("isCheckReturnCode"));
        }
        catch (Exception e)
        {
            e.printStackTrace();
            map.put("returnCode", "-1");
        }

        return map;
    }

    /**
     * 支付实现
     * 
     * @return
     */
    final boolean topay()
    {
        // isPaying is set before binding and before the thread starts, so a second call while a
        // payment runs returns false and starts nothing; PayTask or onServiceDisconnected clears
        // it.
        if (this.isPaying)
        {
            return false;
        }

        this.isPaying = true;

        // 隐式调用service
        if (this.huaweiPayService == null)
        {
            // The service is located by the AIDL interface name used as the action, limited to one
            // package; binding completes asynchronously, and PayServiceConnection supplies
            // huaweiPayService later.
            Intent intent = new Intent(IHuaweiPayService.class.getName());
            intent.setPackage("com.huawei.appmarket.wallet");
            ComponentName componentName = intent.getComponent();
            String packageName = intent.getPackage();
            PayLogger.log(TAG, "inte name " + componentName + " name " + packageName + " inte " + intent.getAction());
            // bind service
            this.mContext.getApplicationContext().bindService(intent, conn, Context.BIND_AUTO_CREATE);
        }
        // Runs before the thread starts, so the map PayTask passes to the service already holds
        // the token.
        getDefaultAT();
        // 起一个线程去做绑定service,和请求服务端的支付
        Thread payThread = new Thread(new PayTask(this));
        // invoke the service prepay
        payThread.start();
        // 这里需要callback中的赋值给isPaying
        return this.isPaying;

    }

    /**
     * 通过Handler返回支付结果，msg.obj为支付结果字符串
     * 
     * @param parentHandler Handler
     * @param payInfo 参数设置
     * @return boolean
     */
    @Override
    public boolean startPay(Activity context, Map<String, Object> payInfo, Handler parentHandler, int msgId)
    {
        // Results reach parentHandler as a message with what set to msgId and the JSON result
        // string in obj.
        this.mContext = context;
        this.preHandler = parentHandler;
        this.what = msgId;
        this.payInfo = payInfo;
        return dealService();
    }

    /**
     * 通过IPayHandler返回解析后的支付结果map
     * 
     * @param prePayHandler IPayHandler 回调
     * @return boolean
     * 
     */
    @Override
    public boolean startPay(Activity context, Map<String, Object> payInfo, final IPayHandler prePayHandler)
    {
        // preHandler is cleared so that dealResult passes the parsed map to prePayHandler.
        this.mContext = context;
        this.preHandler = null;
        this.prePayHandler = prePayHandler;
        this.payInfo = payInfo;

        return dealService();
    }

    /**
     * 支持签名方式的支付
     * 
     * @param payCallBack 回调：验签成功时结果为0，否则为-1，另附返回码和备注信息
     * @return boolean
     */
    @Override
    public boolean startPay(Activity context, Map<String, Object> payInfo, IPayResultCallBack payCallBack,
            UserConfigerBean userConfigerBean)
    {
        // applicationID and userID from the bean are written into payInfo before the check, so
        // they are counted by signParamCheck.
        this.mContext = context;
        this.preHandler = null;
        this.prePayHandler = null;
        this.payCallBack = payCallBack;
        this.payInfo = payInfo;
        this.userConfigerBean = userConfigerBean;
        boolean paramValid = false;
        // An incomplete bean leaves paramValid false, which posts the empty-parameter toast and
        // returns false.
        if (userConfigerBean.isBeanComplete())
        {
            payInfo.put("applicationID", userConfigerBean.appId);
            payInfo.put("userID", userConfigerBean.userId);
            paramValid = signParamCheck(payInfo);
        }
        if (paramValid)
        {
            // 创建一个新的 Map;
            Map<String, String> signMap = new HashMap<String, String>();
            // Only keys listed in signKeys are signed; SignContentBuilder sorts them and skips any
            // key named sign, so the signature added below never covers itself.
            for (String key : PayParamConfig.signKeys)
            {
                signMap.put(key, (String) payInfo.get(key));
            }
            // 生成签名数据,签名
            String signData = SignContentBuilder.buildSignContent(signMap);
            String substitutionSign = Rsa.sign(signData, this.userConfigerBean.rsaPrivate);

            PayLogger.log("rsa sign", "pre noSign: " + signData + "  sign: " + substitutionSign);
            // The RSA signature is stored under sign, and then the same dealService path runs as
            // for the other overloads.
            payInfo.put("sign", substitutionSign);
            // 签名结束

            return dealService();
        }
        else
        {
            final Message msg = pluginHandler.obtainMessage(toNullParameterIntrupt);
            pluginHandler.sendMessage(msg);
            return false;
        }
    }

    private boolean signParamCheck(Map<String, Object> payInfo)
    {
        // Same rule as parameterCheck but over signKeys: the first null or empty value fails the
        // check.
        boolean flag = true;
        for (String key : PayParamConfig.signKeys)
        {
            Object payStr = payInfo.get(key);
            if (payStr == null)
            {
                flag = false;
                break;
            }
            else if ("".equals((String) payStr))
            {
                flag = false;
                break;
            }
        }

        return flag;
    }

    /**
     * sdk 版本
     */
    private static final int sdk_version = 1;

    /**
     * 开始支付 pluginHandler handler 值
     */
    static final int toPay = 2;

    /**
     * 支付完成pluginHandler handler 值
     */
    static final int toback = 3;

    /**
     * 支付参数有空值 pluginHandler handler 值
     */
    static final int toNullParameterIntrupt = 4;

}
