/*
 * Drives the SDK the way a game does: onCreate sets up SuperHelper with channel "20" and
 * DemoChannel, registers one listener per result kind and builds the float menu, and the public
 * methods login, reportRole, canEnter and buy are the player's actions. Every callback goes
 * through print, which appends the result title to received in arrival order, so ExampleRun can
 * wait for a title. Each lifecycle callback reaches the helper after the platform's own handling,
 * except onDestroy, which tears down first. The role field links the actions: reportRole sets it,
 * and canEnter, buy and the menu's role entry read it.
 */
package com.mellerel.example;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import com.mellerel.common.bean.CheckMasterBean;
import com.mellerel.common.bean.GameInfor;
import com.mellerel.common.bean.MellerelPay;
import com.mellerel.common.listen.CanEnterListen;
import com.mellerel.common.listen.GameInforListen;
import com.mellerel.common.listen.LoginListen;
import com.mellerel.common.listen.LogoutGameListen;
import com.mellerel.common.listen.LogoutListen;
import com.mellerel.common.listen.PayListen;
import com.mellerel.presenter.SuperHelper;
import com.mellerel.presenter.WarnDialog;
import com.mellerel.presenter.floatview.SuperFloatView;
import com.mellerel.presenter.floatview.onMenuClick;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The example game's Activity, as a game integrates the SDK: it initialises SuperHelper with its
 * channel, forwards its lifecycle, registers its listeners, shows the float menu, and prints each
 * result it receives.
 */
public class ExampleGameActivity extends Activity {
    /**
     * Set in onCreate, and every action and lifecycle method uses it, so none of them may run
     * before onCreate.
     */
    private SuperHelper helper;
    /**
     * Package-visible so ExampleRun can click its menu entries by view id.
     */
    SuperFloatView floatView;
    /**
     * The last role passed to reportRole; null until the first report.
     */
    private GameInfor role;
    // what the game received, in order
    final List<String> received = new CopyOnWriteArrayList<String>();

    /**
     * Records only the title, not the message, so a test matches on titles such as 登录成功.
     */
    void print(String what, String msg) {
        received.add(what);
        System.out.println("[游戏] " + what + ": " + msg);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The order is init, setChannel, activity_creat: the helper comes from init, and the
        // channel id with its handler class is given before the Activity is handed over.
        helper = SuperHelper.init(getApplication());
        helper.setChannel("20", DemoChannel.class);
        helper.activity_creat(this, savedInstanceState);
        // The register calls chain, each returning an object with the next register method. Each
        // listener's three methods cover success, refusal and the failed request, and all of them
        // end in print.
        helper.register_loginListen(new LoginListen() {
            @Override public void login_success(String token) { print("登录成功", token); }
            @Override public void login_defeat(String msg) { print("登录失败", msg); }
            @Override public void defeat(String msg) { print("登录网络失败", msg); }
        }).register_gameInforListen(new GameInforListen() {
            @Override public void game_info_success(String infor) { print("角色上报成功", infor); }
            @Override public void game_info_defeat(String msg) { print("角色上报失败", msg); }
            @Override public void defeat(String msg) { print("角色上报网络失败", msg); }
        }).register_payListen(new PayListen() {
            @Override public void pay_success(String msg) { print("支付成功", msg); }
            @Override public void pay_defeat(String msg) { print("支付失败", msg); }
            @Override public void defeat(String msg) { print("支付网络失败", msg); }
        }).register_logoutListen(new LogoutListen() {
            @Override public void logout_success(String msg) { print("注销成功", msg); }
            @Override public void logout_defeat(String msg) { print("注销失败", msg); }
            @Override public void defeat(String msg) { print("注销网络失败", msg); }
        });

        // The float menu's four entries map to logout, a role dialog, the exit confirmation and
        // the integration check.
        floatView = new SuperFloatView(this);
        floatView.setOnMenuClick(new onMenuClick() {
            @Override
            public void onLogout() {
                helper.logout();
            }

            @Override
            public void onRole() {
                // Before any reportRole, role is null and the dialog says that no role was
                // reported.
                showMessage(role == null ? "尚未上报角色" : role.toString());
            }

            @Override
            public void onExit() {
                // Only confirm finishes the Activity; cancel just records the choice, and the game
                // goes on.
                helper.EndGame(new LogoutGameListen() {
                    @Override public void confirm() { print("退出游戏", "确定"); finish(); }
                    @Override public void cancel() { print("退出游戏", "取消"); }
                });
            }

            @Override
            public void onCheck() {
                // Shows the string that CheckMasterBean.check returns; DoHandle's lifecycle and
                // game_info methods set flags on that same singleton.
                showMessage(CheckMasterBean.getInstance().check());
            }
        });
    }

    private void showMessage(String message) {
        // Tagged warnDialog, the same tag DoHandle uses and the one ExampleRun uses to look the
        // dialog up.
        new WarnDialog(this, true, message).show(getFragmentManager(), "warnDialog");
    }

    // 玩家的操作
    public void login() {
        helper.login();
    }

    /**
     * Builds a fixed role, server 1 and role 10086, where only the role type varies, and keeps it
     * in role before sending it through setData.
     */
    public void reportRole(String roleType) {
        role = new GameInfor();
        role.setServiceId("1");
        role.setServiceName("一区");
        role.setRoleId("10086");
        role.setRoleName("勇士");
        role.setRoleLevel("1");
        role.setRoleType(roleType);
        helper.setData(role);
    }

    public void canEnter() {
        // Passes role as it stands, so reportRole should come first.
        helper.canEnter(role, new CanEnterListen() {
            @Override public void can_enter_success(String msg) { print("可以进入区服", msg); }
            @Override public void can_enter_defeat(String msg) { print("不能进入区服", msg); }
            @Override public void defeat(String msg) { print("进入区服网络失败", msg); }
        });
    }

    /**
     * Reads role's fields directly, so reportRole must have run first or this throws
     * NullPointerException.
     */
    public void buy() {
        MellerelPay pay = new MellerelPay();
        pay.setGood_id("1");
        pay.setGood_name("60元宝");
        // The current time in milliseconds makes the game order number differ between calls made
        // in different milliseconds, e.g. GAME-5 at time 5.
        pay.setGame_order_sn("GAME-" + System.currentTimeMillis());
        pay.setMoney(6f);
        pay.setService_id(role.getServiceId());
        pay.setService_name(role.getServiceName());
        pay.setRole_id(role.getRoleId());
        pay.setRole_name(role.getRoleName());
        pay.setRole_level(role.getRoleLevel());
        helper.pay(pay);
    }

    // 生命周期转发
    @Override
    protected void onStart() {
        super.onStart();
        helper.activity_start();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        helper.activity_restart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        helper.activity_resume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        helper.activity_pause();
    }

    @Override
    protected void onStop() {
        super.onStop();
        helper.activity_stop();
    }

    @Override
    protected void onDestroy() {
        // The float view is removed and the helper told before super.onDestroy, the reverse of the
        // order the other forwards use.
        floatView.removeView();
        helper.activity_destroy();
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        helper.activity_Result(requestCode, resultCode, data);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        helper.activity_newIntent(intent);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        helper.activity_configurationChanged(newConfig);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        helper.activity_RequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        helper.activity_save_instance_state(outState);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        helper.activity_restore_instance_state(savedInstanceState);
    }
}
