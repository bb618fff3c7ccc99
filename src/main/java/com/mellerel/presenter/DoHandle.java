/*
 * Base channel handler for the gateway side of the SDK. Calls to the gateway go through post,
 * which POSTs a form to Constant.HOST plus a path and sorts the answer into done, refused or
 * failed; results go back either as broadcasts built by send or through a listener or callback
 * passed in. pay checks login, package name and role data, creates the gateway order, stores
 * order_id and hands over to the subclass's child_pay, while login is left to subclasses.
 * superUserID and superRoleId are static, so the static reportRole and canEnterService use the
 * current login without an instance.
 */
package com.mellerel.presenter;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import com.mellerel.common.GameHandle;
import com.mellerel.common.bean.CheckMasterBean;
import com.mellerel.common.bean.GameInfor;
import com.mellerel.common.bean.MellerelPay;
import com.mellerel.common.listen.CanEnterListen;
import com.mellerel.common.listen.GameInforListen;
import com.mellerel.common.listen.LoginListen;
import com.mellerel.common.listen.LogoutGameListen;
import com.mellerel.common.listen.LogoutListen;
import com.mellerel.common.listen.PayListen;
import com.mellerel.http.HttpManager;
import com.mellerel.http.HttpPostStringAysn;
import com.mellerel.http.LoadListenString;
import com.mellerel.superutil.Constant;
import com.mellerel.superutil.MD5;
import com.mellerel.superutil.PlatformUtil;
import com.mellerel.superutil.SuperUtil;
import com.mellerel.superutil.ToastUtils;
import com.mellerel.superutil.XHLog;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 渠道处理的基类：渠道的子类实现login()和child_pay()，其余由这里与网关交互
 */
public abstract class DoHandle implements GameHandle {

    /**
     * The Activity the handler was built with; send uses it for every broadcast, and pay and
     * logout_game show dialogs on its fragment manager.
     */
    protected Activity activity;
    protected String game_id;
    protected String platform_id;
    protected String package_name;
    /**
     * Checked by pay before an order; logout clears it.
     */
    protected String super_user_id;
    // the static copy of super_user_id that the static calls use
    protected static String superUserID;
    protected String super_token;
    /**
     * Gateway order id from the last successful /order answer.
     */
    protected String order_id;
    /**
     * Gateway role id from the last successful /role answer; static like superUserID.
     */
    protected static String superRoleId;
    protected JSONObject joData;
    protected JSONObject joPay;
    // null until a role report succeeded
    protected GameInfor gameInfor;
    /**
     * Copied from SuperHelper.isDeBug when the handler is built.
     */
    protected boolean isOpen;
    /**
     * Per-platform key appended last to the order sign string.
     */
    protected String KEY;
    protected ToastUtils toastUtils;
    protected onLoginCallBack onLoginCallBack;

    public DoHandle(Activity activity) {
        this.activity = activity;
        isOpen = SuperHelper.isDeBug();
        // The channel id from SuperHelper selects the platform entry; its id goes with the
        // requests and its key signs orders.
        PlatformUtil.Platform platform = PlatformUtil.get_platform(activity, SuperHelper.getqudaoID(activity));
        platform_id = platform.getPlat_form();
        KEY = platform.getKey();
        toastUtils = new ToastUtils(activity);
    }

    public interface onLoginCallBack {
        void onCallBack(String json);
    }

    public interface PayOrderCallback {
        void onOrderCreated(String superOrderId);
    }

    /**
     * Called by reportRole after the gateway accepted the role and superRoleId is stored.
     */
    public interface RoleReportCallback {
        void onRoleReported(GameInfor gameInfor);
    }

    /**
     * 渠道的支付，在网关下单成功后调用，order_id已保存
     */
    protected abstract void child_pay(MellerelPay pay);

    /**
     * Posts the form to HOST + path; the answer's code 200 goes to done with the answer, any other
     * code to refused with its msg, and a failed request to failed.
     */
    private static void post(String path, Map<String, Object> param, final Answer answer) {
        HttpPostStringAysn http = new HttpPostStringAysn(Constant.HOST + path, param);
        http.setLoadListenString(new LoadListenString() {
            @Override
            public void start_load_string() {
            }

            @Override
            public void loaded_string(String result) {
                XHLog.e(Constant.tagError, "网关返回:" + result);
                try {
                    JSONObject jo = new JSONObject(result);
                    // A missing or non-numeric code throws JSONException, which lands in failed
                    // with the raw text; so do a non-JSON answer and any JSONException thrown by
                    // done itself.
                    if (jo.getInt("code") == 200) {
                        answer.done(jo);
                    } else {
                        // refused gets the answer's msg, or an empty string when it has none.
                        answer.refused(jo.optString("msg"));
                    }
                } catch (JSONException e) {
                    answer.failed(result);
                }
            }

            @Override
            public void load_deafalt_string(String result) {
                XHLog.e(Constant.tagError, "网关fail:" + result);
                answer.failed(result);
            }
        });
        HttpManager.getHttpManager().submit(http);
    }

    /**
     * The three outcomes of a gateway call: accepted (code 200), refused (any other code), or no
     * usable answer.
     */
    private interface Answer {
        void done(JSONObject jo) throws JSONException;

        void refused(String msg);

        void failed(String msg);
    }

    /**
     * Broadcasts msg under the extra key json with the given action; the action constant decides
     * which result the game sees.
     */
    protected static void send(Activity activity, String action, String msg) {
        Map<String, Serializable> params = new HashMap<String, Serializable>();
        params.put("json", msg);
        SuperUtil.send_broadcast(activity, action, params);
    }

    protected void send_login_listen_success(String msg) {
        send(activity, LoginListen.ACTION_SUCCESS, msg);
    }

    protected void send_login_listen_defeat(String msg) {
        send(activity, LoginListen.ACTION_DEFEAT, msg);
    }

    protected void send_pay_listen_success(String msg) {
        send(activity, PayListen.ACTION_SUCCESS, msg);
    }

    protected void send_pay_listen_defeat(String msg) {
        send(activity, PayListen.ACTION_DEFEAT, msg);
    }

    protected void send_logout_listen_success(String msg) {
        send(activity, LogoutListen.ACTION_SUCCESS, msg);
    }

    /**
     * 向网关校验登录，通过时置Constant.isCheckLogin
     */
    public void check_login(String token, String uid) {
        // Success only sets the flag and sends nothing to the game; a refusal becomes a login
        // defeat broadcast, and a failed request becomes the not-network action.
        Map<String, Object> param = new HashMap<String, Object>();
        param.put("token", token);
        param.put("super_user_id", uid);
        param.put("game_id", game_id);
        param.put("platform_id", platform_id);
        post("/login/check", param, new Answer() {
            @Override
            public void done(JSONObject jo) {
                Constant.isCheckLogin = true;
            }

            @Override
            public void refused(String msg) {
                send_login_listen_defeat(msg);
            }

            @Override
            public void failed(String msg) {
                send(activity, LoginListen.ACTION_NOT_NETWORK, msg);
            }
        });
    }

    /**
     * 上报角色，成功后保存网关的角色id并回调
     */
    public static void reportRole(final Activity activity, final GameInfor gameInfor, final RoleReportCallback callback) {
        // Reads the static superUserID, so the report is tied to whichever login last set it; with
        // none, it goes into the map as null.
        Map<String, Object> param = new HashMap<String, Object>();
        param.put("game_id", SuperHelper.geApi().getGame_id());
        param.put("super_user_id", superUserID);
        param.put("service_id", gameInfor.getServiceId());
        param.put("service_name", gameInfor.getServiceName());
        param.put("role_id", gameInfor.getRoleId());
        param.put("role_name", gameInfor.getRoleName());
        param.put("role_level", gameInfor.getRoleLevel());
        param.put("role_type", gameInfor.getRoleType());
        post("/role", param, new Answer() {
            @Override
            public void done(JSONObject jo) throws JSONException {
                // A 200 answer without data.super_role_id throws here, which post turns into
                // failed, so the callback is skipped.
                superRoleId = jo.getJSONObject("data").getString("super_role_id");
                callback.onRoleReported(gameInfor);
            }

            @Override
            public void refused(String msg) {
                send(activity, GameInforListen.ACTION_DEFEAT, msg);
            }

            @Override
            public void failed(String msg) {
                send(activity, GameInforListen.ACTION_NOT_NETWORK, msg);
            }
        });
    }

    /**
     * 询问网关该角色能否进入该区服
     */
    public static void canEnterService(GameInfor gameInfor, final CanEnterListen listen) {
        // Unlike reportRole, every outcome goes to the passed listener rather than to a broadcast.
        Map<String, Object> param = new HashMap<String, Object>();
        param.put("game_id", SuperHelper.geApi().getGame_id());
        param.put("super_user_id", superUserID);
        param.put("service_id", gameInfor.getServiceId());
        param.put("role_id", gameInfor.getRoleId());
        post("/service/enter", param, new Answer() {
            @Override
            public void done(JSONObject jo) {
                listen.can_enter_success(jo.optString("msg"));
            }

            @Override
            public void refused(String msg) {
                listen.can_enter_defeat(msg);
            }

            @Override
            public void failed(String msg) {
                listen.defeat(msg);
            }
        });
    }

    @Override
    public void game_info(GameInfor w_gameinfor) {
        // Stored before anything else; pay only checks that this field is non-null.
        gameInfor = w_gameinfor;
        String roleType = w_gameinfor.getRoleType();
        // Each known role type sets its own CheckMasterBean flag; any other type sets none but
        // still reports success below.
        if (GameInfor.ROLE_TYPE_CREATE_ROLE.equals(roleType)) {
            CheckMasterBean.getInstance().setRole_type_createrole(true);
        } else if (GameInfor.ROLE_TYPE_LEVEL_UP.equals(roleType)) {
            CheckMasterBean.getInstance().setRole_type_levelup(true);
        } else if (GameInfor.ROLE_TYPE_ENTER_SERVER.equals(roleType)) {
            CheckMasterBean.getInstance().setRole_type_enterserver(true);
        }
        // Success is broadcast here with the role's toString, and this method makes no gateway
        // call.
        send(activity, GameInforListen.ACTION_SUCCESS, w_gameinfor.toString());
    }

    /**
     * 普通渠道的下单，成功后保存order_id并调用child_pay
     */
    @Override
    public void pay(final MellerelPay pay) {
        // Three guards in order: login values, package name, then role data. The first that fails
        // stops the payment with a toast or dialog and sends no pay result.
        if (null == super_user_id || null == game_id || null == platform_id) {
            toastUtils.show("请先登录游戏");
            return;
        }
        if (null == SuperHelper.geApi().getPackageName()) {
            toastUtils.show("获取游戏包名失败");
            return;
        }
        if (gameInfor == null) {
            new WarnDialog(activity, true, "请先调用setdata接口").show(activity.getFragmentManager(), "warnDialog");
            return;
        }
        post("/order", order_param(pay), new Answer() {
            @Override
            public void done(JSONObject jo) throws JSONException {
                // A 200 answer without data.order_id throws, which post turns into failed, so
                // child_pay is not reached.
                order_id = jo.getJSONObject("data").getString("order_id");
                child_pay(pay);
            }

            @Override
            public void refused(String msg) {
                // A refusal both shows the gateway's message in a dialog and sends pay defeat to
                // the game.
                new WarnDialog(activity, true, "支付接口验证失败\n" + msg).show(activity.getFragmentManager(), "warnDialog");
                send_pay_listen_defeat(msg);
            }

            @Override
            public void failed(String msg) {
                send(activity, PayListen.ACTION_NOT_NETWORK, msg);
            }
        });
    }

    /**
     * 下单参数与签名，普通渠道的/order与SpecialDoHandle的/order/special共用
     */
    protected Map<String, Object> order_param(MellerelPay pay) {
        // Values are put in as they are, with money as the float from MellerelPay, so null fields
        // go into the map as null.
        Map<String, Object> param = new HashMap<String, Object>();
        param.put("good_id", pay.getGood_id());
        param.put("good_name", pay.getGood_name());
        param.put("platform_id", platform_id);
        param.put("game_order_sn", pay.getGame_order_sn());
        param.put("package", SuperHelper.geApi().getPackageName());
        param.put("game_id", game_id);
        param.put("super_user_id", super_user_id);
        param.put("money", pay.getMoney());
        param.put("service_id", pay.getService_id());
        param.put("service_name", pay.getService_name());
        param.put("role_id", pay.getRole_id());
        param.put("role_name", pay.getRole_name());
        param.put("role_level", pay.getRole_level());
        param.put("remark", pay.getRemark());
        param.put("os_type", "1");
        // The millisecond time is both sent as random and folded into the sign, so requests made
        // in different milliseconds carry different signs.
        long random = System.currentTimeMillis();
        param.put("random", random);
        // The sign is the MD5 of super_user_id, platform_id, game_order_sn, game_id, random and
        // KEY joined without separators; e.g. 7, 20, GAME-5, 3, random 9 and key K give the MD5 of
        // 720GAME-539K.
        param.put("sign", MD5.String2MD5Method1(super_user_id + platform_id + pay.getGame_order_sn() + game_id + random + KEY));
        return param;
    }

    /**
     * 结束本次登录
     */
    @Override
    public void logout() {
        // Clears both the instance and the static user id, so the static reports and pay's login
        // check both see no user; order_id and gameInfor stay.
        super_user_id = null;
        superUserID = null;
        super_token = null;
        Constant.isCheckLogin = false;
        send_logout_listen_success("注销成功");
    }

    @Override
    public void logout_game(final LogoutGameListen listen) {
        // A one-element array lets the confirm callback reach the dialog, which does not yet exist
        // while its listener is being built.
        final WarnDialog[] dialog = new WarnDialog[1];
        dialog[0] = new WarnDialog(activity, "确定要退出游戏吗？", new WarnDialog.ConfirmListener() {
            @Override
            public void onConfirm() {
                // Confirm dismisses the dialog itself before answering the game; cancel only
                // answers.
                dialog[0].dismiss();
                listen.confirm();
            }

            @Override
            public void onCancel() {
                listen.cancel();
            }
        });
        dialog[0].show(activity.getFragmentManager(), "warnDialog");
    }

    @Override
    public void init() {
        // Init only records on CheckMasterBean that the application setup ran.
        CheckMasterBean.getInstance().setSuperApplication(true);
    }

    @Override
    public void set_game_id(String game_id) {
        this.game_id = game_id;
    }

    @Override
    public void set_package_name(String package_name) {
        this.package_name = package_name;
    }

    // 生命周期：标记CheckMasterBean中对应的方法已接入
    @Override
    public void activity_creat(Activity w_activity, Bundle savedInstanceState) {
        CheckMasterBean.getInstance().setOnCreate(true);
    }

    @Override
    public void activity_start() {
        CheckMasterBean.getInstance().setOnStart(true);
    }

    @Override
    public void activity_restart() {
        CheckMasterBean.getInstance().setOnRestart(true);
    }

    @Override
    public void activity_resume() {
        CheckMasterBean.getInstance().setOnResume(true);
    }

    @Override
    public void activity_pause() {
        CheckMasterBean.getInstance().setOnPause(true);
    }

    @Override
    public void activity_stop() {
        CheckMasterBean.getInstance().setOnStop(true);
    }

    @Override
    public void activity_Result(int requestCode, int resultCode, Intent data) {
        CheckMasterBean.getInstance().setOnActivityResult(true);
    }

    /**
     * This forward, like permission results, destroy and restore, sets no CheckMasterBean flag.
     */
    @Override
    public void activity_newIntent(Intent new_intent) {
    }

    @Override
    public void activity_configurationChanged(Configuration newConfig) {
        CheckMasterBean.getInstance().setOnConfigurationChanged(true);
    }

    @Override
    public void activity_RequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    }

    @Override
    public void activity_destroy() {
    }

    @Override
    public void activity_save_instance_state(Bundle outState) {
        CheckMasterBean.getInstance().setOnSaveInstanceState(true);
    }

    @Override
    public void activity_restore_instance_state(Bundle savedInstanceState) {
    }
}
