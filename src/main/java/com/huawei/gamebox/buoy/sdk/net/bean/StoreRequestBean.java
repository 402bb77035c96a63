/*
 * Builds a signed, URL-encoded form body for a store API call from the bean's own fields. genBody
 * first refreshes session values through setValue, then getParam collects every field whose name
 * ends in an underscore, and the sorted keys are joined as key=value pairs. getNspKey signs that
 * string with HMAC-SHA1 keyed by an MD5 of userId_ and the timestamp, and the signature is
 * appended last as nsp_key, so subclasses add parameters just by declaring fields with a trailing
 * underscore.
 */
package com.huawei.gamebox.buoy.sdk.net.bean;

import android.content.Context;

import com.huawei.gamebox.buoy.sdk.core.common.AesUtil;
import com.huawei.gamebox.buoy.sdk.core.common.AppUtil;
import com.huawei.gamebox.buoy.sdk.core.common.CryptoUtils;
import com.huawei.gamebox.buoy.sdk.core.common.DeviceInfo;
import com.huawei.gamebox.buoy.sdk.core.common.SessionStore;
import com.huawei.gamebox.buoy.sdk.core.common.StringUtils;
import com.huawei.gamebox.buoy.sdk.util.BuoyConstant;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

public class StoreRequestBean {

    /**
     * Suffix that marks a field as a request parameter; it is stripped to form the key, so method_
     * is sent as method.
     */
    public static final String END_FLAG = "_";
    public static final String NSP_KEY = "nsp_key";
    public String method_;
    public String sessionID;
    public String storeApi = "storeApi";
    protected String sign_ = null;
    public int serviceType_ = BuoyConstant.SERVICE_TYPE;

    private String userId_ = null;
    private String ts_ = null;
    private String nsp_key_ = null;
    protected String hcrId_ = null;
    protected boolean needSign = true;
    public RequestDataType requestType = RequestDataType.REQUEST_NETWORK;
    public int cacheExpiredTime = 0;

    /**
     * The key depends on the same ts_ that is sent in the body, so both must come from one
     * setValue call.
     */
    private String getAppKey(String ts) {
        return CryptoUtils.md5(userId_ + ts + "&");
    }

    private String getNspKey(String ts, String params) {
        String nspKey = CryptoUtils.hmacSha1Base64(params, getAppKey(ts));
        if (nspKey != null) {
            nspKey = StringUtils.urlEncode(nspKey.trim());
        }
        return nspKey;
    }

    /**
     * 生成请求包体
     *
     * @throws IllegalAccessException
     * @throws IllegalArgumentException
     */
    public String genBody(Context context) throws IllegalAccessException, IllegalArgumentException {
        // Must run first: it sets ts_, userId_, sign_ and hcrId_, which appear in the body and
        // feed the signing key.
        setValue(context);
        Map<String, Field> fieldMap = getParam(this.getClass());
        String[] keys = new String[fieldMap.size()];
        fieldMap.keySet().toArray(keys);
        // With only this class's fields the order is hcrId, method, nsp_key, serviceType, sign,
        // ts, userId, so the string runs hcrId=..&method=..&serviceType=.. with nsp_key skipped.
        Arrays.sort(keys);

        StringBuilder sbParams = new StringBuilder();
        for (int i = 0; i < keys.length; i++) {
            if (NSP_KEY.equals(keys[i])) {
                continue;
            }
            String temp = getValue(fieldMap.get(keys[i]));
            if (temp != null) {
                temp = StringUtils.urlEncode(temp);
                sbParams.append(keys[i]).append("=").append(temp);
            }
            // A separator follows only non-null values, so null fields leave no empty pair; when
            // every later key is null, a trailing & remains and is removed below.
            if ((i + 1) < keys.length) {
                if (temp != null) {
                    sbParams.append("&");
                }
            }
        }
        // 去掉末尾的“&”
        if (sbParams.length() > 0 && sbParams.charAt(sbParams.length() - 1) == '&') {
            sbParams.deleteCharAt(sbParams.length() - 1);
        }

        // The signature covers the encoded parameter string exactly as sent, without the nsp_key
        // pair itself.
        nsp_key_ = getNspKey(ts_, sbParams.toString());
        sbParams.append("&").append(NSP_KEY).append("=").append(nsp_key_);
        return sbParams.toString();
    }

    /**
     * Fields are made accessible so private ones such as userId_ can be read; keys that collide
     * keep whichever field AppUtil.getAllFields returns last.
     */
    protected Map<String, Field> getParam(Class<?> type) {
        Map<String, Field> fieldMap = new HashMap<String, Field>();
        Field[] fields = AppUtil.getAllFields(type);

        for (Field f : fields) {
            f.setAccessible(true);
            String tempName = f.getName();
            if (tempName.endsWith(END_FLAG)) {
                fieldMap.put(tempName.substring(0, tempName.length() - END_FLAG.length()), f);
            }
        }
        return fieldMap;
    }

    /**
     * 获取属性的值
     *
     * @throws IllegalAccessException
     * @throws IllegalArgumentException
     */
    protected String getValue(Field field) throws IllegalAccessException, IllegalArgumentException {
        // JsonBean values are sent as JSON text, others via String.valueOf, and null yields null
        // so genBody omits the pair.
        Object object = field.get(this);
        String retStr;
        if (object != null && object instanceof JsonBean) {
            retStr = ((JsonBean) object).toJson();
        } else if (object != null) {
            retStr = String.valueOf(object);
        } else {
            retStr = null;
        }
        return retStr;
    }

    /**
     * 设置必要属性值
     */
    protected void setValue(Context context) {
        SessionStore sessionStore = SessionStore.getInstance(context);
        this.sign_ = sessionStore.getSign();
        this.hcrId_ = sessionStore.getHcrId();
        // Millisecond timestamp, new on each genBody call, so every body is signed with a fresh
        // key.
        this.ts_ = String.valueOf(System.currentTimeMillis());
        try {
            String aesKey = sessionStore.getSecretKey();
            // userId_ is the device IMEI AES-encrypted with the session secret key; if this
            // throws, userId_ keeps its earlier value.
            userId_ = AesUtil.encrypt(DeviceInfo.getImei(), aesKey);
        } catch (Exception e) {}

        serviceType_ = BuoyConstant.SERVICE_TYPE;
    }

    @Override
    public String toString() {
        return "StoreRequestBean [userId_=" + userId_ + ", storeApi=" + storeApi
                + ", method_=" + method_ + ", ts_=" + ts_ + ", nsp_key_=" + nsp_key_
                + ", needSign=" + needSign + "]";
    }

}
