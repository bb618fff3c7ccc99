/*
 * play walks the example game through login, two role reports, the service check, a payment, the
 * float menu and the exit confirmation, one step at a time. Each step acts and then blocks until
 * the game has recorded the expected title, so the next step starts only after the gateway has
 * answered.
 */
package com.mellerel.example;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.mellerel.R;
import com.mellerel.TestSupport;
import com.mellerel.common.bean.GameInfor;
import com.mellerel.presenter.WarnDialog;

import gateway.Gateway;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/**
 * Runs the example game under Robolectric (the Android host here) against the stubs/ gateway, and
 * prints step by step what the game receives. Started by the README's example command.
 */
@RunWith(RobolectricTestRunner.class)
public class ExampleRun {
    private ExampleGameActivity game;

    private void step(String title, Runnable action, String expected) {
        System.out.println("== " + title + " ==");
        action.run();
        TestSupport.await(() -> game.received.contains(expected));
    }

    private void menu(String title, int entry) {
        System.out.println("== " + title + " ==");
        game.floatView.findViewById(entry).performClick();
        System.out.println("[对话框] " + TestSupport.warnDialogText(game));
    }

    @Test
    public void play() throws Exception {
        Gateway.start();
        ActivityController<ExampleGameActivity> controller = Robolectric.buildActivity(ExampleGameActivity.class).setup();
        game = controller.get();

        step("登录", game::login, "登录成功");
        step("角色上报: createrole", () -> game.reportRole(GameInfor.ROLE_TYPE_CREATE_ROLE), "角色上报成功");
        // Clearing matters: 角色上报成功 is already in received, so without it the next step's wait
        // would end at once.
        game.received.clear();
        step("角色上报: enterserver", () -> game.reportRole(GameInfor.ROLE_TYPE_ENTER_SERVER), "角色上报成功");
        step("能否进入区服", game::canEnter, "可以进入区服");
        step("支付", game::buy, "支付失败");
        menu("悬浮菜单: 角色", R.id.super_custom_role);
        step("悬浮菜单: 注销", () -> game.floatView.findViewById(R.id.super_custom_logout).performClick(), "注销成功");
        menu("悬浮菜单: 检测", R.id.super_custom_check);
        menu("悬浮菜单: 退出", R.id.super_custom_exit);
        // Confirms the exit by clicking OK on the dialog that the exit entry showed under the tag
        // warnDialog.
        step("退出: 确定", () -> ((WarnDialog) game.getFragmentManager().findFragmentByTag("warnDialog"))
                .getView().findViewById(R.id.super_warn_dialog_ok).performClick(), "退出游戏");
        // Runs the rest of the lifecycle, then idles the main looper so messages posted during
        // teardown are handled.
        controller.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idle();
        System.out.println("== 结束 ==");
    }
}
