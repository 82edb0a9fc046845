package com.torsarex.app;

import com.umeng.socialize.media.WBShareCallBackActivity;

/**
 * 新浪分享必需回调activity，需在清单文件中声明 
 */
public class WBShareActivity extends WBShareCallBackActivity{

}
