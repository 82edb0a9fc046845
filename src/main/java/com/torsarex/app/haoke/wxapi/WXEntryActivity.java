/*
 * Inherits all of its behaviour from the Umeng WXCallbackActivity and adds none.
 */
package com.torsarex.app.haoke.wxapi;

import com.umeng.socialize.weixin.view.WXCallbackActivity;

public class WXEntryActivity extends WXCallbackActivity{

}
