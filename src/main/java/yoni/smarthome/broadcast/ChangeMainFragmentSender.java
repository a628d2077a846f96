/*
 * Builds local broadcasts that tell receivers inside the app about device and room changes. Each
 * public method puts an action word under the extra "INTENT_ITEMS_TO_DO" into a fresh Intent,
 * along with the affected ids and names. The private send then sets the action and posts the
 * Intent through LocalBroadcastManager, so it stays within this app. Every method except the scene
 * refresh uses the MainFragment action, and the scene refresh uses a separate scene-list action.
 * The class is a lazily created singleton that holds no other state.
 */
package yoni.smarthome.broadcast;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import java.util.Map;

/**
 * 发送切换MainFragment事件。
 * 要用到的方法可在下面自行添加。
 */
public class ChangeMainFragmentSender {

    /**
     * Lazy singleton, created once by the double null check in getInstance under the class lock.
     */
    private static ChangeMainFragmentSender sender;
    private ChangeMainFragmentSender() {
    }
    public static ChangeMainFragmentSender getInstance() {
        if (sender == null) {
            synchronized (ChangeMainFragmentSender.class) {
                if (sender == null) {
                    sender = new ChangeMainFragmentSender();
                }
            }
        }
        return sender;
    }

    /**
     * 发送本sender用的LocalBroadcast
     * @param context
     * @param intent 传参用的intent
     * @param actionWithTag 要设置的Action，为null时使用MainFragment的Action
     */
    private void send(Context context, Intent intent, String actionWithTag) {
        // A null action falls back to the MainFragment change action, so receivers must register
        // for that exact string.
        if (actionWithTag == null) {
            intent.setAction("yoni.smarthome.fragment.MainFragment.CHANGE_CONTENT");
        } else {
            intent.setAction(actionWithTag);
        }
        // The broadcast reaches only receivers registered with LocalBroadcastManager in this app,
        // not other apps.
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    private void send(Context context, Intent intent) {
        send(context, intent, null);
    }

    /**
     * 设备被删除时发送。
     * @param context
     * @param deviceInfos 被删除设备的Map，有`deviceId`,`deviceType`两个项。
     */
    public void sendDeleteDevice(Context context, Map deviceInfos) {
        // The casts expect deviceId to be an Integer and deviceType a String. A value of another
        // type throws ClassCastException, and a missing key puts null into the extra.
        Integer deleteDeviceId = (Integer)deviceInfos.get("deviceId");
        String deleteDeviceType = (String)deviceInfos.get("deviceType");
        Intent intent = new Intent();
        intent.putExtra("INTENT_ITEMS_TO_DO", "deleteDevice");
        intent.putExtra("deviceId", deleteDeviceId);
        intent.putExtra("deviceType", deleteDeviceType);
        send(context, intent);
    }

    /**
     * 设备被重命名时发送。
     * @param context
     * @param deviceInfos 被要重命名设备的Map，有`deviceId`,`deviceType`,`deviceName`三个项。
     */
    public void sendRenameDevice(Context context, Map deviceInfos) {
        // Same casts as for deletion, plus deviceName as a String. A wrong type throws before
        // anything is sent.
        Integer deviceId = (Integer)deviceInfos.get("deviceId");
        String deviceType = (String)deviceInfos.get("deviceType");
        String deviceName = (String)deviceInfos.get("deviceName");
        Intent intent = new Intent();
        intent.putExtra("INTENT_ITEMS_TO_DO", "renameDevice");
        intent.putExtra("deviceId", deviceId);
        intent.putExtra("deviceType", deviceType);
        intent.putExtra("deviceName", deviceName);
        send(context, intent);
    }

    /**
     * 当房间被删除时发送。
     * @param context
     * @param deleteRoomId
     */
    public void sendDeleteRoom(Context context, Integer deleteRoomId) {
        Intent intent = new Intent();
        intent.putExtra("INTENT_ITEMS_TO_DO", "deleteRoom");
        intent.putExtra("roomId", deleteRoomId);
        send(context, intent);
    }

    /**
     * 房间被重命名时发送。
     * @param context
     * @param roomId
     * @param roomName
     */
    public void sendRenameRoom(Context context, String roomId, String roomName, String roomImage) {
        Intent intent = new Intent();
        intent.putExtra("INTENT_ITEMS_TO_DO", "renameRoom");
        // roomId arrives as text but is sent as an int. A non-numeric or null string throws
        // NumberFormatException here, before any broadcast goes out.
        intent.putExtra("roomId", Integer.parseInt(roomId));
        intent.putExtra("roomName", roomName);
        intent.putExtra("roomImage", roomImage);
        send(context, intent);
    }

    /**
     * 切换模式时发送，只用于SceneListFragment。
     * @param context
     */
    public void sendHostChangeSceneRefresh(Context context) {
        Intent intent = new Intent();
        intent.putExtra("INTENT_ITEMS_TO_DO", "hostChange");
        // Uses the scene-list action instead of the default, so receivers listening for the
        // MainFragment action do not get it.
        send(context, intent, "yoni.smarthome.fragment.sceneListFragment.CHANGE_CONTENT");
    }

}
