package com.galdefen.home;

import cn.jpush.android.service.JCommonService;

/**
 * JPush通用服务.
 */
public class RichJCommonService extends JCommonService {
}
