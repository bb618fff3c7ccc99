/*
 * A plain stand-in for a channel's billing service, which is not rebuilt here: it takes the order
 * and always answers unpaid. Used by the example's channel.
 */
package channel;

public final class ChannelBilling {

    private ChannelBilling() {
    }

    /**
     * @return whether the player paid the order: never, here
     */
    public static boolean pay(String order_id, String money, String good_name) {
        System.out.println("[渠道计费] 订单 " + order_id + " " + good_name + " " + money + "元: 未支付");
        return false;
    }
}
