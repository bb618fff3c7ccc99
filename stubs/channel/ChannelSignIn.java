/*
 * A plain stand-in for a channel's own sign-in service, which is not rebuilt here: it signs the
 * player in at once and hands back the token that the channel's sign-in would give the game. Used by
 * the example's channel.
 */
package channel;

public final class ChannelSignIn {

    private ChannelSignIn() {
    }

    public static String signIn(String player) {
        return "channel-token-" + player;
    }
}
