/*
 * Static helpers for services, broadcasts, asset text and manifest metadata. At class load the
 * Application is fetched by reflection on framework classes. Overloads without a Context take one
 * from SuperHelper.geApi().getContext(), then call the Context overload. Start, bind, stop and
 * broadcast methods build an Intent from the given class name, action and extras. Every broadcast
 * also carries a CHANNEL_ID extra taken from Constant.
 */
package com.mellerel.superutil;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.os.Handler;

import com.mellerel.presenter.SuperHelper;

import java.io.IOException;
import java.io.InputStream;
import java.io.Serializable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class SuperUtil {
    /**
     * Assigned once in the static block below; null if both reflective lookups fail.
     */
    private static final Application application;

    static {
        Application app = null;
        try {
            // If getInitialApplication returns null, the throw sends control to the catch, which
            // tries ActivityThread.currentApplication instead.
            app = (Application) Class.forName("android.app.AppGlobals")
                    .getMethod("getInitialApplication").invoke(null);
            if (app == null) {
                throw new IllegalStateException("Static initialization of Applications must be on main thread.");
            }
        } catch (final Exception e) {
            e.printStackTrace();
            try {
                app = (Application) Class.forName("android.app.ActivityThread")
                        .getMethod("currentApplication").invoke(null);
            } catch (final Exception e1) {
                e1.printStackTrace();
            }
        } finally {
            // The finally block assigns the final field on every path, with whichever lookup
            // succeeded or null.
            application = app;
        }
    }

    /**
     * 开启service
     */
    public static void start_service(Context context, String service_name,
                                     String action) {
        // Needs a context and at least one of class name or action; otherwise nothing happens and
        // nothing is reported.
        if (context == null || (service_name == null && action == null)) {
            return;
        }
        Intent service_intent = new Intent();
        if (service_name != null) {
            // setClassName with a context pairs this app's package with the given fully qualified
            // class name.
            service_intent.setClassName(context, service_name);
        }
        if (action != null) {
            service_intent.setAction(action);
        }
        // Android 5.0 and later refuse an implicit service intent, so an action alone targets
        // this app's own services.
        service_intent.setPackage(context.getPackageName());
        context.startService(service_intent);
    }

    public static void start_service(Context context, String service_name) {
        start_service(context, service_name, null);
    }

    /**
     * Context-free overloads resolve their context through SuperHelper on each call.
     */
    private static Context getCurrentContext() {
        return SuperHelper.geApi().getContext();
    }

    public static void start_service(String service_name) {
        start_service(getCurrentContext(), service_name);
    }

    public static void start_service_action(Context context, String action) {
        start_service(context, null, action);
    }

    public static void start_service_action(String action) {
        start_service_action(getCurrentContext(), action);
    }

    /**
     * Argument order here is action then class name, the reverse of start_service.
     */
    public static void bind_service_action(Context context, String action,
                                           String service_name, ServiceConnection conn) {
        if (context == null || (action == null && service_name == null)) {
            return;
        }

        Intent intent = new Intent();
        if (action != null) {
            intent.setAction(action);
        }

        if (service_name != null) {
            intent.setClassName(context, service_name);
        }
        // Restricts the intent to this app's package, as start_service does.
        intent.setPackage(context.getPackageName());

        // BIND_AUTO_CREATE creates the service if it is not running and keeps it alive while the
        // binding lasts.
        context.bindService(intent, conn, Context.BIND_AUTO_CREATE);
    }

    public static void bind_service_action(Context context, String action,
                                           ServiceConnection conn) {
        bind_service_action(context, action, null, conn);
    }

    public static void bind_service_action(String action, ServiceConnection conn) {
        bind_service_action(getCurrentContext(), action, conn);
    }

    public static void bind_service(Context context, String service_name,
                                    ServiceConnection conn) {
        bind_service_action(context, null, service_name, conn);
    }

    public static void bind_service(String service_name, ServiceConnection conn) {
        bind_service(getCurrentContext(), service_name, conn);
    }

    public static void stop_service(Context context, String service_name,
                                    String action) {
        if (context == null || (service_name == null && action == null)) {
            return;
        }
        Intent service_intent = new Intent();
        if (service_name != null) {
            service_intent.setClassName(context, service_name);
        }
        if (action != null) {
            service_intent.setAction(action);
        }
        // Unlike start and bind, no package is set on this intent before stopping.
        context.stopService(service_intent);
    }

    public static void stop_service_action(Context context, String action) {
        stop_service(context, null, action);
    }

    public static void stop_service_action(String action) {
        stop_service_action(getCurrentContext(), action);
    }

    public static void stop_service(Context context, String service_name) {
        stop_service(context, service_name, null);
    }

    public static void stop_service(String service_name) {
        stop_service(getCurrentContext(), service_name);
    }

    public static void unbind_service_action(Context context,
                                             ServiceConnection conn) {
        // Only the context is checked; conn is passed on as given.
        if (context == null) {
            return;
        }
        context.unbindService(conn);
    }

    public static void unbind_service_action(ServiceConnection conn) {
        unbind_service_action(getCurrentContext(), conn);
    }

    /**
     * 发送广播
     *
     * @param context        当前的上下文对象
     * @param action         发送广播的action字符串
     * @param broadcast_name 发送广播的全类名字符串--未使用
     * @param params         发送的参数,各种基本数据类型和String
     */
    private static void sendBroadcastInternal(Context context, String action,
                                              String broadcast_name, Map<String, Serializable> params) {
        // A null context or action ends the call without sending anything.
        if (context == null || action == null) {
            return;
        }
        Intent broad_intent = new Intent();
        if (action != null) {
            broad_intent.setAction(action);
        }

        if (params != null && params.size() > 0) {
            Iterator<Map.Entry<String, Serializable>> iter = params.entrySet().iterator();
            java.util.Map.Entry<String, Serializable> entry;
            while (iter.hasNext()) {
                entry = iter.next();
                // The Serializable overload of putExtra is chosen, so each value is stored as a
                // Serializable extra.
                broad_intent.putExtra(entry.getKey(), entry.getValue());
            }
        }
        // Added after the caller's params, so a caller entry named "CHANNEL_ID" is overwritten by
        // Constant.CHANNEL_ID.
        broad_intent.putExtra("CHANNEL_ID", Constant.CHANNEL_ID);
        context.sendBroadcast(broad_intent);
    }

    private static void sendOrderedBroadcastInternal(Context context, String action,
                                                     String broadcast_name, Map<String, Serializable> params,
                                                     String receiverPermission) {
        if (context == null || action == null) {
            return;
        }
        Intent broad_intent = new Intent();
        if (action != null) {
            broad_intent.setAction(action);
        }

        if (params != null && params.size() > 0) {
            Iterator<Map.Entry<String, Serializable>> iter = params.entrySet().iterator();
            java.util.Map.Entry<String, Serializable> entry;
            while (iter.hasNext()) {
                entry = iter.next();
                broad_intent.putExtra(entry.getKey(), entry.getValue());
            }
        }
        broad_intent.putExtra("CHANNEL_ID", Constant.CHANNEL_ID);
        // A null receiverPermission means receivers need no permission to get the broadcast.
        context.sendOrderedBroadcast(broad_intent, receiverPermission);
    }

    public static void send_broadcast(Context context, String action,
                                      Map<String, Serializable> params) {
        // The class-name argument is always null here; the internal method does not read it.
        sendBroadcastInternal(context, action, null, params);
    }

    public static void send_broadcast(String action, Map<String, Serializable> params) {
        sendBroadcastInternal(getCurrentContext(), action, null, params);
    }

    public static void send_ordered_broadcast(Context context, String action,
                                              Map<String, Serializable> params) {
        sendOrderedBroadcastInternal(context, action, null, params, null);
    }

    public static void send_ordered_broadcast(Context context, String action,
                                              Map<String, Serializable> params, String receiverPermission) {
        sendOrderedBroadcastInternal(context, action, null, params, receiverPermission);
    }

    public static void send_ordered_broadcast(String action,
                                              Map<String, Serializable> params) {
        sendOrderedBroadcastInternal(getCurrentContext(), action, null, params, null);
    }

    public static void send_ordered_broadcast(String action,
                                              Map<String, Serializable> params, String receiverPermission) {
        sendOrderedBroadcastInternal(getCurrentContext(), action, null, params, receiverPermission);
    }

    /**
     * 动态注册广播接收器
     */
    public static void register_broadcast(Context context,
                                          BroadcastReceiver receiver, IntentFilter filter,
                                          String broadcastPermission, Handler scheduler) {
        // Registration is skipped when the context or filter is null or the filter has no actions;
        // a null receiver is not checked here.
        if (context == null || filter == null || filter.countActions() == 0) {
            return;
        }
        try {
            // With a null scheduler, onReceive runs on the main thread. Any exception is
            // swallowed, so the caller gets no sign that registration failed.
            context.registerReceiver(receiver, filter, broadcastPermission,
                    scheduler);
        } catch (Exception e) {
            return;
        }
    }

    public static void register_broadcast(BroadcastReceiver receiver,
                                          IntentFilter filter, String broadcastPermission) {
        register_broadcast(getCurrentContext(), receiver, filter,
                broadcastPermission, null);
    }

    public static void register_broadcast(BroadcastReceiver receiver,
                                          IntentFilter filter) {
        register_broadcast(getCurrentContext(), receiver, filter, null, null);
    }

    public static void register_broadcast(Context context,
                                          BroadcastReceiver receiver, List<String> action_strings,
                                          int priority, String receiver_permissions, Handler scheduler) {
        if (action_strings == null || action_strings.size() == 0
                || receiver == null) {
            return;
        }
        IntentFilter filter = new IntentFilter();
        // Clamps priority to the range 0 to 1000: 1500 becomes 1000 and -3 becomes 0.
        if (priority < 0) {
            priority = 0;
        } else if (priority > 1000) {
            priority = 1000;
        }
        filter.setPriority(priority);
        for (String action : action_strings) {
            filter.addAction(action);
        }
        register_broadcast(context, receiver, filter, receiver_permissions,
                scheduler);
    }

    public static void register_broadcast(BroadcastReceiver receiver,
                                          List<String> action_strings, int priority, String receiver_permissions) {
        register_broadcast(getCurrentContext(), receiver, action_strings,
                priority, receiver_permissions, null);
    }

    public static void register_broadcast(BroadcastReceiver receiver,
                                          List<String> action_strings) {
        // Overloads without a priority use 500, the middle of the clamped range.
        register_broadcast(getCurrentContext(), receiver, action_strings, 500,
                null, null);
    }

    public static void register_broadcast(Context context,
                                          BroadcastReceiver receiver, List<String> action_strings) {
        register_broadcast(context, receiver, action_strings, 500, null, null);
    }

    public static void un_register_broadcast(BroadcastReceiver receiver) {
        un_register_broadcast(getCurrentContext(), receiver);
    }

    public static void un_register_broadcast(Context context,
                                             BroadcastReceiver receiver) {
        if (context == null || receiver == null) {
            return;
        }

        // unregisterReceiver throws IllegalArgumentException for a receiver that is not
        // registered; that is not caught here.
        context.unregisterReceiver(receiver);
    }

    public static void end_broadcast(BroadcastReceiver broadcastReceiver) {
        // Has effect only while the receiver is handling an ordered broadcast, such as one sent by
        // send_ordered_broadcast.
        broadcastReceiver.abortBroadcast();
    }

    /**
     * 判断字符串是否为空
     */
    public static boolean isEmpty(String text) {
        // Only null or zero length counts as empty; a string of spaces such as "  " returns false.
        if (text == null || text.isEmpty()) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * 读取assets下的txt文件，按GBK解码返回String，失败返回"false"
     *
     * @param context  上下文对象
     * @param fileName 不带后缀名的文件名
     */
    public static String readAssetsTxt(Context context, String fileName) {
        try {
            // ".txt" is appended to the name, so "notes" opens assets/notes.txt.
            InputStream is = context.getAssets().open(fileName + ".txt");
            // 获取文件的字节数
            int lenght = is.available();
            // 创建byte数组
            byte[] buffer = new byte[lenght];
            // 将文件中的数据写到byte数组中
            is.read(buffer);
            is.close();
            // Bytes are decoded as GBK. Only IOException is caught, and it returns the literal
            // "false", which callers cannot tell apart from a file whose text is "false".
            return new String(buffer, "GBK");
        } catch (IOException e) {
            e.printStackTrace();
            return "false";
        }
    }

    public static Application getApplication() {
        // Can be null when both lookups in the static block failed.
        return application;
    }

    public static String getManifest(String key) {
        // Each call passes the Application found at class load; Constant.CHANNEL_ID calls this
        // during Constant's own static initialisation.
        ManifestManage manager = ManifestManage.init(SuperUtil.getApplication());
        return manager.meta_data(key);
    }

}
