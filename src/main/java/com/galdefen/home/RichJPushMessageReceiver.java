package com.galdefen.home;

import cn.jpush.android.service.JPushMessageReceiver;

/**
 * 自定义接收JPush消息广播.
 */
public class RichJPushMessageReceiver extends JPushMessageReceiver {
}
