/*
 * Signs a user in through a social platform. The constructor registers WeChat, QQ Zone and Sina
 * Weibo credentials with Umeng's PlatformConfig and fetches the UMShareAPI for the Activity.
 * doOauthVerify first authorizes, then for those three platforms requests profile data and hands
 * the id, name and avatar URL to the caller's OnLoginListener. The hosting Activity must forward
 * its onActivityResult to this object so the SDK receives the authorization result.
 */
package com.torsarex.app.utils;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;
import android.widget.Toast;

import com.umeng.socialize.PlatformConfig;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.Map;
import java.util.Set;

public class LoginComponent {
    Activity context;

    /**
     * Copied from ShareComponent when this class is initialised, so both components use the same
     * WeChat credentials; later changes to ShareComponent's fields are not seen here.
     */
    public static String weixin_appID =  ShareComponent.weixin_appID;
    public static String weixin_appSecret = ShareComponent.weixin_appSecret;
    //qq
    public static String qq_appID = "YOUR_QQ_APP_ID";
    public static String qq_appKey = "YOUR_QQ_APP_KEY";
    UMAuthListener umAuthListener;
    UMShareAPI mShareAPI;
    public LoginComponent(Activity context) {
        this.context = context;

        // These PlatformConfig setters are static, so constructing a LoginComponent sets the keys
        // for every Umeng user in the process, not just for this instance.
        PlatformConfig.setWeixin(weixin_appID, weixin_appSecret);
        PlatformConfig.setQQZone(qq_appID, qq_appKey);
        PlatformConfig.setSinaWeibo("YOUR_SINA_APP_KEY","YOUR_SINA_APP_SECRET");

        mShareAPI = UMShareAPI.get( context );

    }
    public void doOauthVerify(final SHARE_MEDIA platform, final OnLoginListener listener) {

        mShareAPI.doOauthVerify( context, platform, new UMAuthListener() {
            @Override
            public void onComplete(SHARE_MEDIA share_media, int i, Map<String, String> map) {
                Toast.makeText(context, "授权成功", Toast.LENGTH_SHORT ).show();

                // For any other platform, a successful authorization shows the Toast but calls no
                // listener method, so the caller hears nothing.
                if(share_media == SHARE_MEDIA.WEIXIN || share_media == SHARE_MEDIA.QQ
                        || share_media == SHARE_MEDIA.SINA){
                    mShareAPI.isInstall(context, share_media);
                    // Profile data is requested only after authorization succeeds, and its errors
                    // and cancels reach the listener the same way as those from authorization.
                    mShareAPI.getPlatformInfo( context, share_media, new UMAuthListener(){
                        @Override
                        public void onComplete(SHARE_MEDIA share_media, int i, Map<String, String> map) {
                            Toast.makeText(context, "获取信息成功", Toast.LENGTH_SHORT ).show();
                            // Only the keys are logged; values may hold access tokens
                            StringBuilder sb = new StringBuilder();
                            Set<String> keys = map.keySet();
                            for(String key : keys){
                                sb.append( key+"," );
                            }
                            Log.d("sj", "onComplete getPlatformInfo : " + sb.toString() );

                            // Each platform reports its id under a different key: unionid for
                            // WeChat, openid for QQ and uid for Sina.
                            if(share_media == SHARE_MEDIA.WEIXIN) {
                                onGetUserInfoForWeiXin( map, listener );
                            } else if ( share_media == SHARE_MEDIA.QQ ) {
                                // QQ's id is read here and passed in, while the WeChat and Sina
                                // helpers read it from the map themselves.
                                String uid = map.get( "openid" );
                                onGetUserInfoForQQ( uid, map, listener);
                            } else if ( share_media == SHARE_MEDIA.SINA ) {
                                onGetUserInfoForSina( map, listener );
                            }
                        }

                        @Override
                        public void onError(SHARE_MEDIA share_media, int i, Throwable throwable) {
                            listener.onError( throwable, share_media);
                        }

                        @Override
                        public void onCancel(SHARE_MEDIA share_media, int i) {
                            listener.onCancel( share_media);
                        }
                    });
                }
            }

            @Override
            public void onError(SHARE_MEDIA share_media, int i, Throwable throwable) {
                Toast.makeText(context, "授权出错", Toast.LENGTH_SHORT ).show();
                listener.onError(throwable, share_media);
            }

            @Override
            public void onCancel(SHARE_MEDIA share_media, int i) {
                Toast.makeText(context, "授权失败", Toast.LENGTH_SHORT ).show();
                listener.onCancel(share_media);
            }
        } );
    }


    /**
     * A missing nickname or head URL is passed on as null. Without the uid there is no account to
     * sign in to, so the listener gets onError.
     */
    private void onGetUserInfoForWeiXin(Map<String, String> info, OnLoginListener listener) {
        String unionid = info.get("unionid");
        String nickname = info.get("nickname");
        String headimgurl = info.get("headimgurl");
        if (unionid == null) {
            listener.onError( new IllegalStateException("The profile has no uid"), SHARE_MEDIA.WEIXIN );
        } else {
            listener.onComplete( SHARE_MEDIA.WEIXIN, unionid, nickname, headimgurl );
        }
    }

    /**
     * QQ and Sina both take the nickname from screen_name and the avatar from profile_image_url; a
     * null uid yields onError instead of onComplete.
     */
    private void onGetUserInfoForQQ(String uid, Map<String, String> info, OnLoginListener listener) {
        String nickname = info.get("screen_name");
        String headimgurl = info.get("profile_image_url");
        if (uid == null) {
            listener.onError( new IllegalStateException("The profile has no uid"), SHARE_MEDIA.QQ );
        } else {
            listener.onComplete( SHARE_MEDIA.QQ, uid, nickname, headimgurl );
        }
    }

    private void onGetUserInfoForSina(Map<String, String> info, OnLoginListener listener) {
        String uid = info.get("uid");
        String screen_name = info.get("screen_name");
        String headimgurl = info.get("profile_image_url");
        if (uid == null) {
            listener.onError( new IllegalStateException("The profile has no uid"), SHARE_MEDIA.SINA );
        } else {
            listener.onComplete( SHARE_MEDIA.SINA, uid, screen_name, headimgurl );
        }
    }

    /**
     * For WeChat, QQ and Sina, each SDK callback chain ends in exactly one of these methods.
     * onComplete always carries a non-null uid, while nickname and headImgUrl may be null.
     */
    public interface OnLoginListener {
        void onComplete(SHARE_MEDIA platform, String uid, String nickname, String headImgUrl);
        void onError(Throwable t, SHARE_MEDIA platform);
        void onCancel(SHARE_MEDIA platform);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Passes the result on so the SDK can finish the authorization it started in
        // doOauthVerify.
        mShareAPI.onActivityResult( requestCode, resultCode, data);
    }


}
