/*
 * Logs a player in with only a channel token, and creates orders whose returned "data" object goes
 * to a subclass to finish payment. Each flow builds a parameter map, posts it asynchronously
 * through HttpManager, and handles the reply in a LoadListenString callback, where a "code" of 200
 * means success. A successful login stores super_user_id, game_id and platform_id in shared
 * handler fields, and setPayWithReturnArgs refuses to order until all three are set, so login must
 * finish before pay. Subclasses implement the two-argument child_pay to start the channel payment
 * with the order data.
 */
package com.mellerel.presenter;

import android.app.Activity;

import com.mellerel.common.bean.MellerelPay;
import com.mellerel.common.listen.LoginListen;
import com.mellerel.common.listen.PayListen;
import com.mellerel.http.HttpManager;
import com.mellerel.http.HttpPostStringAysn;
import com.mellerel.http.LoadListenString;
import com.mellerel.superutil.Constant;
import com.mellerel.superutil.LogUtil;
import com.mellerel.superutil.XHLog;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Abstract because subclasses must supply child_pay(pay, returnArgs), the step that runs once the
 * server has created an order.
 */
public abstract class SpecialDoHandle extends DoHandle{

    private static final String order_with_return_args_url = Constant.HOST + "/order/special";
    private static final String login_without_uid_url = Constant.HOST + "/login/special";

    public SpecialDoHandle(Activity activity) {
        super(activity);
    }

    /**
     * Always reports an empty birthday and auth 2 in the login result; use the four-argument
     * overload to pass real values.
     */
    public void loginWithoutUID(String token,String channel_code) {
        Map<String, Object> param = new HashMap<String,Object>();
        // Both ids are read again from SuperHelper on every call and kept in fields, which the
        // null check in setPayWithReturnArgs later depends on.
        game_id = SuperHelper.geApi().getGame_id();
        platform_id = SuperHelper.geApi().getPlatform();
        param.put("token", token);
        param.put("platform_id", platform_id);
        param.put("game_id", game_id);
        param.put("channel_code",channel_code);
        param.put("os_type","1");

        // The request only runs once submitted below; this call returns before any callback fires.
        HttpPostStringAysn httpPostStringAysn = new HttpPostStringAysn(login_without_uid_url, param);
        httpPostStringAysn.setLoadListenString(new LoadListenString() {
            @Override
            public void start_load_string() {
                XHLog.e(Constant.tagError, "登录start");
            }

            @Override
            public void loaded_string(String result) {
                XHLog.e(Constant.tagError, "登录:" + result);
                try {
                    // joData is a shared field, so after a success it holds the inner "data"
                    // object, not the whole reply.
                    joData = new JSONObject(result);
                    XHLog.e(Constant.tagError, "super登录" + joData);
                    if (joData.getInt("code") == 200) {
                        // Example: a reply {"code":200,"data":{"super_user_id":"7","token":"t"}}
                        // sets super_user_id and superUserID to "7", super_token to "t", and
                        // passes on {"super_user_id":"7","token":"t","birthday":"","auth":2}.
                        joData = joData.getJSONObject("data");
                        super_user_id = joData.getString("super_user_id");
                        superUserID = super_user_id;
                        super_token = joData.getString("token");
                        joData.put("birthday", "");
                        joData.put("auth",2);
                        // Order here: listeners first, then the dialog, then onLoginCallBack if
                        // one is set, and check_login last with the new token and id.
                        send_login_listen_success(joData.toString());
                        WarnDialog warnDialog = new WarnDialog(activity, isOpen, "登录成功\n" + joData.toString());
                        warnDialog.show(activity.getFragmentManager(), "warnDialog");
                        if (null != onLoginCallBack){
                            onLoginCallBack.onCallBack(joData.toString());
                        }
                        LogUtil.w(Constant.tagWarn,"loginsuccess");
                        check_login(super_token,super_user_id);
                    } else {
                        // A non-200 code reads "msg", shows it in a dialog that is always opened
                        // with true, and reports it to the login listeners.
                        WarnDialog warnDialog = new WarnDialog(activity, true, "登录失败,请核对平台提供参数\n"+joData.getString("msg"));
                        warnDialog.show(activity.getFragmentManager(), "warnDialog");
                        send_login_listen_defeat(joData.getString("msg"));
                        LogUtil.w(Constant.tagWarn,"loginfail");

                    }
                } catch (JSONException e) {
                    send(activity, LoginListen.ACTION_NOT_NETWORK, result);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void load_deafalt_string(String result) {
                XHLog.e(Constant.tagError, "登录fail:"+result);
                // Transport failures are reported the same way as unparsable replies.
                send(activity, LoginListen.ACTION_NOT_NETWORK, result);
            }
        });

        HttpManager.getHttpManager().submit(httpPostStringAysn);
    }

    /**
     * The caller's birthday and auth are written into the data object before it is sent on; unlike
     * the other overload, the dialog is shown before onLoginCallBack runs.
     */
    public void loginWithoutUID(String token, String channel_code, final String birthday, final int auth) {
        Map<String, Object> param = new HashMap<String,Object>();
        game_id = SuperHelper.geApi().getGame_id();
        platform_id = SuperHelper.geApi().getPlatform();
        param.put("token", token);
        param.put("platform_id", platform_id);
        param.put("game_id", game_id);
        param.put("channel_code",channel_code);
        param.put("os_type","1");

        HttpPostStringAysn httpPostStringAysn = new HttpPostStringAysn(login_without_uid_url, param);
        httpPostStringAysn.setLoadListenString(new LoadListenString() {
            @Override
            public void start_load_string() {
                XHLog.e(Constant.tagError, "登录start");
            }

            @Override
            public void loaded_string(String result) {
                XHLog.e(Constant.tagError, "登录:" + result);
                try {
                    joData = new JSONObject(result);
                    XHLog.e(Constant.tagError, "super登录" + joData);
                    if (joData.getInt("code") == 200) {
                        joData = joData.getJSONObject("data");
                        joData.put("birthday", birthday);
                        joData.put("auth",auth);
                        super_user_id = joData.getString("super_user_id");
                        superUserID = super_user_id;
                        super_token = joData.getString("token");
                        XHLog.e(Constant.tagError,"实名验证信息拼接:"+joData.toString());
                        send_login_listen_success(joData.toString());
                        WarnDialog warnDialog = new WarnDialog(activity, isOpen, "登录成功\n" + joData.toString());
                        warnDialog.show(activity.getFragmentManager(), "warnDialog");
                        LogUtil.w(Constant.tagWarn,"loginsuccess");
                        if (null != onLoginCallBack){
                            onLoginCallBack.onCallBack(joData.toString());
                        }
                        check_login(super_token,super_user_id);
                    } else {
                        WarnDialog warnDialog = new WarnDialog(activity, true, "登录失败,请核对平台提供参数\n"+joData.getString("msg"));
                        warnDialog.show(activity.getFragmentManager(), "warnDialog");
                        send_login_listen_defeat(joData.getString("msg"));
                        LogUtil.w(Constant.tagWarn,"loginfail");

                    }
                } catch (JSONException e) {
                    send(activity, LoginListen.ACTION_NOT_NETWORK, result);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void load_deafalt_string(String result) {
                XHLog.e(Constant.tagError, "登录fail:"+result);
                send(activity, LoginListen.ACTION_NOT_NETWORK, result);
            }
        });

        HttpManager.getHttpManager().submit(httpPostStringAysn);
    }

    /**
     * Hook that starts the channel payment; returnArgs is the "data" object from the order reply.
     */
    protected abstract void child_pay(MellerelPay pay,JSONObject returnArgs);

    /**
     * Left empty because pay never calls it; every payment goes through order creation and the
     * two-argument hook.
     */
    @Override
    protected void child_pay(MellerelPay pay){}

    @Override
    public void pay(final MellerelPay pay) {
        // Nothing reaches child_pay unless the order request returns code 200.
        setPayWithReturnArgs(pay, new PayOrderCallback() {
            @Override
            public void onOrderCreated(String superOrderId) {
                try {
                    // The role id is copied onto the order before the subclass sees it.
                    pay.setRole_id(superRoleId);
                    // The callback receives the whole response body, so it is parsed again to
                    // reach "data".
                    JSONObject joData = new JSONObject(superOrderId);
                    JSONObject json = joData.getJSONObject("data");
                    child_pay(pay,json);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    public void setPayWithReturnArgs(final MellerelPay pay, final PayOrderCallback paySuccess) {
        final Map<String, Object> param = new HashMap<String,Object>();
        // All three fields are set by a successful loginWithoutUID; if any is null, the user is
        // told to log in first and no request is made.
        if (null != super_user_id && null != game_id && null != platform_id) {
            if (null == SuperHelper.geApi().getPackageName()) {
                toastUtils.show("获取游戏包名失败");
                return;
            }
            // gameInfor must be filled in first, or the order stops here with a dialog.
            if (gameInfor == null){
                WarnDialog warnDialog=new WarnDialog(activity,true,"请先调用setdata接口");
                warnDialog.show(activity.getFragmentManager(),"warnDialog");
                return;
            }
            // order_param builds the order fields from pay, so the posted map is exactly what that
            // method returns.
            param.putAll(order_param(pay));
            HttpPostStringAysn mHttpPostStringAysn = new HttpPostStringAysn(order_with_return_args_url,param);
            XHLog.e(Constant.tagError, "支付上报参数" + param);
            mHttpPostStringAysn.setLoadListenString(new LoadListenString() {
                @Override
                public void start_load_string() {
                    XHLog.e(Constant.tagError, "下单start");
                }

                @Override
                public void loaded_string(String result) {
                    XHLog.e(Constant.tagError, "下单:" + result);
                    try {
                        joPay = new JSONObject(result);
                        XHLog.e(Constant.tagError, "支付接口返回" + joPay);
                        // On code 200, order_id is stored from data before the callback runs, so
                        // it is already set when child_pay starts.
                        if (joPay.getInt("code")==200) {
                            order_id = joPay.getJSONObject("data").getString("order_id");
                            paySuccess.onOrderCreated(result);
                        } else {
                            WarnDialog warnDialog = new WarnDialog(activity, true, "支付接口验证失败\n" + joPay.getString("msg"));
                            warnDialog.show(activity.getFragmentManager(), "warnDialog");
                            // The failure message also carries the full parameter map, which the
                            // anonymous class can reach because param is final.
                            send_pay_listen_defeat(joPay.getString("msg")+"\n支付失败接口上报参数"+param);
                        }
                    } catch (JSONException e) {
                        // As with login, a bad or incomplete reply is reported to the pay
                        // listeners as a network failure.
                        send(activity, PayListen.ACTION_NOT_NETWORK, result);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void load_deafalt_string(String result) {
                    XHLog.e(Constant.tagError, "下单fail:" + result);
                    send(activity, PayListen.ACTION_NOT_NETWORK, result);
                }
            });

            HttpManager.getHttpManager().submit(mHttpPostStringAysn);
        } else {
            toastUtils.show("请先登录游戏");
        }
    }

}
