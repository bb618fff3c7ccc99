package com.mellerel.example;

import android.app.Activity;

import com.mellerel.common.bean.MellerelPay;
import com.mellerel.presenter.SpecialDoHandle;

import channel.ChannelBilling;
import channel.ChannelSignIn;

import org.json.JSONObject;

/**
 * The example game's channel: its sign-in gives the token that the gateway logs in, its billing takes
 * the gateway's order.
 */
public class DemoChannel extends SpecialDoHandle {

    public DemoChannel(Activity activity) {
        super(activity);
    }

    @Override
    public void login() {
        // Logs in with the token that ChannelSignIn gives for player1.
        loginWithoutUID(ChannelSignIn.signIn("player1"), "demo");
    }

    @Override
    protected void child_pay(MellerelPay pay, JSONObject returnArgs) {
        // A missing key reads as an empty string, so billing still runs.
        String order = returnArgs.optString("order_id");
        if (ChannelBilling.pay(order, returnArgs.optString("money"), returnArgs.optString("good_name"))) {
            send_pay_listen_success(order);
        } else {
            // The defeat message ends with the order id, which tells the game which order failed.
            send_pay_listen_defeat("渠道支付未完成:" + order);
        }
    }
}
