/*
 * A thin static wrapper: all three arguments pass unchanged to UnityPlayer.UnitySendMessage.
 */
package com.solnevik.core;

import com.unity3d.player.UnityPlayer;

/**
 * 向 Unity 的游戏对象发送消息
 */
public class UnityPlayerBridge {

    public static void sendMsg(String gameObject, String method, String message) {
        UnityPlayer.UnitySendMessage(gameObject, method, message);
    }
}
