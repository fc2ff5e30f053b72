package com.zallavel.downloadmanager.util;

/**
 * 按名称取资源id（资源在应用自己的包名下），与游戏SDK的RHelper相同
 */
public class RHelper extends com.dalvirio.gamesdk.util.RHelper {
}
