/*
 * Adds a two-level popup menu to an activity and posts a title-plus-link text to WeChat chat,
 * WeChat timeline or Sina Weibo. The first popup is a small collect/share menu near the top right
 * of an anchor view; its share entry opens a centered chooser with the three targets. Each menu
 * click closes both popups and then calls an empty doOnClicked_* hook, and the share helpers are
 * protected so subclasses can call them from those hooks. initializeShare must run before any
 * share helper, and initializePopup must succeed before onKeyDown or any popup handler, because
 * those use the popup fields without null checks. The WeChat API, the Weibo auth info and the last
 * text sent to each target are static, so every instance in the process shares them.
 */
package telderex.project.pingpangassistant.androidclient.publicmodule;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.Toast;

import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.sina.weibo.sdk.exception.WeiboException;
import com.sina.weibo.sdk.net.RequestListener;
import com.sina.weibo.sdk.openapi.StatusesAPI;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.SendMessageToWX;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.mm.sdk.openapi.WXMediaMessage;
import com.tencent.mm.sdk.openapi.WXTextObject;

import telderex.project.pingpangassistant.androidclient.R;
import telderex.project.pingpangassistant.androidclient.share.ShareData;
import telderex.selfmanageactivity.SelfManageActivity;

/**
 * Collect-Share Module
 */
public class ShareSelfManageActivity extends SelfManageActivity{
	/**
	 * Anchor for both popups; its on-screen position places the collect/share menu.
	 */
	protected View popupParentView=null;
	protected PopupWindow popupwinCollectShare=null;
	protected View popupviewCollectShare=null;
	protected PopupWindow popupwinShareChoice=null;
	protected View popupviewShareChoice=null;
	protected LinearLayout layoutCollect=null;
	protected LinearLayout layoutShare=null;
	protected LinearLayout layoutShareWeChat=null;
	protected LinearLayout layoutShareWeChatFriends=null;
	protected LinearLayout layoutShareSinaWeibo=null;
	/**
	 * Shared by all instances; stays null when creation or registration fails, and the WeChat
	 * share helpers then return without doing anything.
	 */
	private static IWXAPI wxapi=null;//微信
	private static AuthInfo weibo=null;//新浪微博
	/**
	 * Last text (title+link) successfully sent to each target, used to refuse an identical repeat;
	 * empty means nothing has been sent yet.
	 */
	private static String lastSendInviteText_WeChat="";
	private static String lastSendInviteText_WeChatFriends="";
	private static String lastSendInviteText_SinaWeibo="";
	/**
	 * Non-null only while a Weibo post is in flight; both result callbacks dismiss it and set it
	 * back to null.
	 */
	private ProgressDialog mProgressDialog;
	/**
	 * Holds the text between shareSinaWeibo and the asynchronous post, which may run only after
	 * authorization completes.
	 */
	private String title_SinaWeibo="";
	private String link_SinaWeibo="";
	/**
	 * Set by inviteSinaWeiboLogin, read by AuthDialogListener to decide whether to post once
	 * authorized, and cleared on every authorization outcome.
	 */
	private boolean needSendInviteText_SinaWeibo=false;
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean bRet=false;
		// A back press closes whichever popups are open and consumes the event, so the activity
		// only handles back when no popup is showing.
		if(keyCode==KeyEvent.KEYCODE_BACK 
			&& event.getAction()==KeyEvent.ACTION_DOWN)
		{
			if(popupwinCollectShare.isShowing() 
				|| popupwinShareChoice.isShowing())
			{
				// Checked separately because either popup or both may be open.
				if(popupwinCollectShare.isShowing())
					popupwinCollectShare.dismiss();
				if(popupwinShareChoice.isShowing())
					popupwinShareChoice.dismiss();
				bRet=true;
			}else{
				bRet=super.onKeyDown(keyCode, event);
			}
		}else{ 
			bRet=super.onKeyDown(keyCode, event);
		}
		return bRet;
	}
	
	
	protected void initializeShare(){
		registerToWX();
		// WeChat registration is retried on each call while it is null, but the Weibo auth info is
		// built only once per process.
		if(weibo==null){
        	weibo = new AuthInfo(this, "YOUR_SINA_WEIBO_APP_KEY", "http://sns.whalecloud.com/sina2/callback", "email,direct_messages_read,direct_messages_write,friendships_groups_read,friendships_groups_write,statuses_to_me_read,follow_app_official_microblog,invitation_write");
        }
		// Clears any pending post left over from an earlier authorization attempt.
		needSendInviteText_SinaWeibo=false;
	}
	
	protected boolean initializePopup(View view){
		// Returns false when the anchor is null or any inflate or view lookup fails; each step
		// runs only if all earlier steps succeeded, so after a failure the later fields and click
		// listeners are left unset.
		boolean bRet=true;
		popupParentView=view;
		if(popupParentView==null){
			bRet=false;
		}
		// 初始化子窗口CollectShare
		if(bRet){
			LayoutInflater inflater=LayoutInflater.from(this);
			popupviewCollectShare=inflater.inflate(R.layout.popupview__collectshare, null);
			if(popupviewCollectShare==null){
				bRet=false;
			}
			if(bRet){
				// 100 dp wide with wrap-content height; the final true makes the window focusable
				// so it receives the back key and outside touches.
				popupwinCollectShare=new PopupWindow(popupviewCollectShare,dip2px(this,100),LinearLayout.LayoutParams.WRAP_CONTENT,true);
				if(popupwinCollectShare==null){
					bRet=false;
				}
			}
			if(bRet){
				popupwinCollectShare.setFocusable(true);
				// A non-null background is what lets a PopupWindow close on an outside touch on
				// older Android versions.
				popupwinCollectShare.setBackgroundDrawable(new BitmapDrawable());
			    layoutCollect=(LinearLayout)popupviewCollectShare.findViewById(R.id.popupview__collectshare__layout_collect);
			    if(layoutCollect==null){
					bRet=false;
				}
			}
			if(bRet){
				layoutCollect.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						onClicked_Collect();
					}
				});
				layoutShare=(LinearLayout)popupviewCollectShare.findViewById(R.id.popupview__collectshare__layout_share);
				if(layoutShare==null){
					bRet=false;
				}
			}
			if(bRet){
				layoutShare.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						onClicked_Share();
					}
				});
			}
		}
		// 初始化子窗口ShareChoice
		if(bRet){
			LayoutInflater inflater=LayoutInflater.from(this);
			popupviewShareChoice=inflater.inflate(R.layout.popupview__sharechoice, null);
			if(popupviewShareChoice==null){
				bRet=false;
			}
			if(bRet){
				// The chooser is 260 dp wide, e.g. 390 px at density 1.5.
				popupwinShareChoice=new PopupWindow(popupviewShareChoice,dip2px(this,260),LinearLayout.LayoutParams.WRAP_CONTENT,true);
				if(popupwinShareChoice==null){
					bRet=false;
				}
			}
			if(bRet){
				popupwinShareChoice.setFocusable(true);
				popupwinShareChoice.setBackgroundDrawable(new BitmapDrawable());
			    layoutShareWeChat=(LinearLayout)popupviewShareChoice.findViewById(R.id.popupview__sharechoice__layout_wechat);
				if(layoutShareWeChat==null){
					bRet=false;
				}
			}
			if(bRet){
				layoutShareWeChat.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						onClicked_Share_WeChat();
					}
				});
				layoutShareWeChatFriends=(LinearLayout)popupviewShareChoice.findViewById(R.id.popupview__sharechoice__layout_wechatfriends);
				if(layoutShareWeChatFriends==null){
					bRet=false;
				}
			}
			if(bRet){
				layoutShareWeChatFriends.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						onClicked_Share_WeChatFriends();
					}
				});
				layoutShareSinaWeibo=(LinearLayout)popupviewShareChoice.findViewById(R.id.popupview__sharechoice__layout_sinaweibo);
				if(layoutShareSinaWeibo==null){
					bRet=false;
				}
			}
			if(bRet){
				layoutShareSinaWeibo.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						onClicked_Share_SinaWeibo();
					}
				});
			}
		}
		return bRet;
	}
	
	protected void onButtonClicked_ShareCollect(){
		// The same button either closes an open chooser or opens the small menu, so it never
		// stacks the two.
		if(popupwinShareChoice.isShowing()){
			popupwinShareChoice.dismiss();
		}else{
			int[] location={0,0}; 
			popupParentView.getLocationOnScreen(location);
			// Offsets are raw pixels: 10 px in from the right edge and 35 px below the anchor's
			// top; for an anchor at screen y=120 the menu sits at y=155.
			popupwinCollectShare.showAtLocation(popupParentView,Gravity.RIGHT|Gravity.TOP,10,location[1]+35);
		}
	}
	protected void onClicked_Collect(){
		// Both popups are closed before the hook runs, so the hook sees a clean screen.
		if(popupwinCollectShare.isShowing()){
			popupwinCollectShare.dismiss();
		}
		if(popupwinShareChoice.isShowing()){
			popupwinShareChoice.dismiss();
		}
		doOnClicked_Collect();
	}
	protected void onClicked_Share(){
		if(popupwinCollectShare.isShowing()){
			popupwinCollectShare.dismiss();
		}
		if(popupwinShareChoice.isShowing()){
			popupwinShareChoice.dismiss();
		}
		int[] location={0,0}; 
		popupParentView.getLocationOnScreen(location);
		// The chooser is centered in the window rather than placed near the anchor.
		popupwinShareChoice.showAtLocation(popupParentView,Gravity.CENTER,0,0);
	}
	protected void onClicked_Share_WeChat(){
		if(popupwinCollectShare.isShowing()){
			popupwinCollectShare.dismiss();
		}
		if(popupwinShareChoice.isShowing()){
			popupwinShareChoice.dismiss();
		}
		doOnClicked_Share_WeChat();
	}
	protected void onClicked_Share_WeChatFriends(){
		if(popupwinCollectShare.isShowing()){
			popupwinCollectShare.dismiss();
		}
		if(popupwinShareChoice.isShowing()){
			popupwinShareChoice.dismiss();
		}
		doOnClicked_Share_WeChatFriends();
	}
	protected void onClicked_Share_SinaWeibo(){
		if(popupwinCollectShare.isShowing()){
			popupwinCollectShare.dismiss();
		}
		if(popupwinShareChoice.isShowing()){
			popupwinShareChoice.dismiss();
		}
		doOnClicked_Share_SinaWeibo();
	}
	
	/**
	 * Hooks for subclasses to override; the base versions do nothing.
	 */
	protected void doOnClicked_Collect(){
	}
	protected void doOnClicked_Share_WeChat(){
	}
	protected void doOnClicked_Share_WeChatFriends(){
	}
	protected void doOnClicked_Share_SinaWeibo(){
	}
	
	protected void shareWeChat(String title,String link){
		// Returns silently when WeChat is not registered or when title and link are both empty
		// after trimming.
		if(wxapi==null)
			return;
		if(title==null)
			title="";
		title=title.trim();
		if(link==null)
			link="";
		link=link.trim();
		// Example: title " Join " and link null become "Join" and "", giving the text "Join".
		if(title.equals("") && link.equals(""))
			return;
		// The repeat check applies only after a first success; the check and the message both use
		// title+link with no separator.
		if(lastSendInviteText_WeChat!=null && !lastSendInviteText_WeChat.equals("")){
			String temp=title+link;
			if(temp.equals(lastSendInviteText_WeChat)){
				Toast.makeText(this, "不能重复分享!", Toast.LENGTH_LONG).show();
				return;
			}
		}
		try{
			//初始化一个WXTextObject对象  
			WXTextObject textObj=new WXTextObject();  
			textObj.text=title+link;  
			//用WXTextObject对象初始化一个WXMediaMessage对象  
			WXMediaMessage msg=new WXMediaMessage();  
			msg.mediaObject=textObj;  
			msg.description=title+link;  
			//构造一个Req  
			SendMessageToWX.Req req=new SendMessageToWX.Req();  
			// The current time in milliseconds serves as a per-request transaction id.
			req.transaction=String.valueOf(System.currentTimeMillis());
			// The session scene sends to a chat; shareWeChatFriends differs only by using the
			// timeline scene and its own repeat record.
			req.scene=SendMessageToWX.Req.WXSceneSession;  
			req.message=msg;
			//调用api接口发送数据到微信  
			if(wxapi.sendReq(req)){
				lastSendInviteText_WeChat=title+link;
				Toast.makeText(this, "分享成功!", Toast.LENGTH_SHORT).show();
			}else{
				Toast.makeText(this, "分享失败!", Toast.LENGTH_LONG).show();
			}
		}catch(Exception e){
			e.printStackTrace();
			Toast.makeText(this, "分享失败!", Toast.LENGTH_LONG).show();
		}
	}
	/**
	 * Same flow as shareWeChat, but posts to the timeline scene and keeps its own repeat record.
	 */
	protected void shareWeChatFriends(String title,String link){
		if(wxapi==null)
			return;
		if(title==null)
			title="";
		title=title.trim();
		if(link==null)
			link="";
		link=link.trim();
		if(title.equals("") && link.equals(""))
			return;
		if(lastSendInviteText_WeChatFriends!=null && !lastSendInviteText_WeChatFriends.equals("")){
			String temp=title+link;
			if(temp.equals(lastSendInviteText_WeChatFriends)){
				Toast.makeText(this, "不能重复分享!", Toast.LENGTH_LONG).show();
				return;
			}
		}
		try{
			//初始化一个WXTextObject对象  
			WXTextObject textObj=new WXTextObject();  
			textObj.text=title+link;  
			//用WXTextObject对象初始化一个WXMediaMessage对象  
			WXMediaMessage msg=new WXMediaMessage();  
			msg.mediaObject=textObj;  
			msg.description=title+link;  
			//构造一个Req  
			SendMessageToWX.Req req=new SendMessageToWX.Req();  
			req.transaction=String.valueOf(System.currentTimeMillis());
			req.scene=SendMessageToWX.Req.WXSceneTimeline;  
			req.message=msg;
			//调用api接口发送数据到微信  
			if(wxapi.sendReq(req)){
				lastSendInviteText_WeChatFriends=title+link;
				Toast.makeText(this, "分享成功!", Toast.LENGTH_SHORT).show();
			}else{
				Toast.makeText(this, "分享失败!", Toast.LENGTH_LONG).show();
			}
		}catch(Exception e){
			e.printStackTrace();
			Toast.makeText(this, "分享失败!", Toast.LENGTH_LONG).show();
		}
	}
	protected void shareSinaWeibo(String title,String link){
		// Unlike the WeChat helpers, this does not check for a registered API; it relies on the
		// auth info built in initializeShare.
		if(title==null)
			title="";
		title=title.trim();
		if(link==null)
			link="";
		link=link.trim();
		if(title.equals("") && link.equals(""))
			return;
		if(lastSendInviteText_SinaWeibo!=null && !lastSendInviteText_SinaWeibo.equals("")){
			String temp=title+link;
			if(temp.equals(lastSendInviteText_SinaWeibo)){
				Toast.makeText(this, "不能重复分享!", Toast.LENGTH_LONG).show();
				return;
			}
		}
		// Saved in fields because the post may happen later, from the authorization callback.
		title_SinaWeibo=title;
		link_SinaWeibo=link;
		// 检查是否已经授权，如未授权则弹出授权 
		String token=ShareData.getShareSinaWeiboToken(this);
		String expires_in=ShareData.getShareSinaWeiboExpiresIn(this);
		String uid=ShareData.getShareSinaWeiboUid(this);
		if(token==null)
			token="";
		if(expires_in==null)
			expires_in="";
		if(uid==null)
			uid="";
		// Any missing stored value sends the user to authorization with a pending post.
		if(token.equals("") || expires_in.equals("") || uid.equals("")){
			// 转向授权界面
			inviteSinaWeiboLogin(true);
		}else{
			// 用已保存的授权信息取得TOKEN
			Oauth2AccessToken myToken=new Oauth2AccessToken();
			myToken.setToken(token);
			// The expiry is stored as a decimal string of the time in milliseconds, written by
			// AuthDialogListener; a non-numeric value makes parseLong throw NumberFormatException.
			myToken.setExpiresTime(Long.parseLong(expires_in));
			myToken.setUid(uid);
			// 测试有效性
			if(myToken.isSessionValid()){
				// 发送
				inviteSinaWeiboSend();
			}else{
				// 授权过期，清空原有授权信息
				ShareData.setShareSinaWeiboToken(this,"");
				// Stale credentials are cleared before re-authorizing, so a later attempt that
				// fails does not reuse them.
				ShareData.setShareSinaWeiboExpiresIn(this,"");
				ShareData.setShareSinaWeiboUid(this,"");
				// 转向授权界面
				inviteSinaWeiboLogin(true);
			}
		}
	}

	// 注册到微信
	public void registerToWX(){
		// Only a null API is retried; a false from registerApp or any exception leaves it null so
		// the next call tries again.
		if(wxapi==null){
			try{
				wxapi=WXAPIFactory.createWXAPI(this,"YOUR_WECHAT_APP_ID",true);  
				if(wxapi!=null){
					if(!wxapi.registerApp("YOUR_WECHAT_APP_ID"))
						wxapi=null;
				}
			}catch(Exception e){
				wxapi=null;
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Every outcome except a valid token clears the stored credentials and the pending-post flag,
	 * leaving no partial login saved.
	 */
	class AuthDialogListener implements WeiboAuthListener {  
		  
        @Override  
        public void onComplete(Bundle values) {  
        	// 从Bundle中解析Token  
            Oauth2AccessToken myToken=Oauth2AccessToken.parseAccessToken(values);  
            if(myToken==null){  
                // 错误  
            	needSendInviteText_SinaWeibo=false;
				ShareData.setShareSinaWeiboToken(ShareSelfManageActivity.this,"");
                ShareData.setShareSinaWeiboExpiresIn(ShareSelfManageActivity.this,"");
                ShareData.setShareSinaWeiboUid(ShareSelfManageActivity.this,"");
                Toast.makeText(getApplicationContext(), "授权失败!", Toast.LENGTH_LONG).show();  
            }else{  
            	if(myToken.isSessionValid()){  
            		// The flag is copied and cleared before posting, so a later authorization
            		// posts nothing unless a new share sets it again.
            		boolean needSend=needSendInviteText_SinaWeibo;
                	needSendInviteText_SinaWeibo=false;
    				String token=myToken.getToken();
                    // Saved as a decimal string so shareSinaWeibo and inviteSinaWeiboSend can read
                    // it back with Long.parseLong.
                    String expires_in=Long.toString(myToken.getExpiresTime());
                    String uid=myToken.getUid();
            		// 成功授权
					Toast.makeText(getApplicationContext(), "授权成功!", Toast.LENGTH_SHORT).show();
                    // 保存授权信息
            		ShareData.setShareSinaWeiboToken(ShareSelfManageActivity.this,token);
                    ShareData.setShareSinaWeiboExpiresIn(ShareSelfManageActivity.this,expires_in);
                    ShareData.setShareSinaWeiboUid(ShareSelfManageActivity.this,uid);
                    // The post happens only after the new credentials are stored, because
                    // inviteSinaWeiboSend reads them from storage.
                    if(needSend){
                    	inviteSinaWeiboSend();
                    }
            	}else{
            		// 错误
            		needSendInviteText_SinaWeibo=false;
                	ShareData.setShareSinaWeiboToken(ShareSelfManageActivity.this,"");
                    ShareData.setShareSinaWeiboExpiresIn(ShareSelfManageActivity.this,"");
                    ShareData.setShareSinaWeiboUid(ShareSelfManageActivity.this,"");
                    Toast.makeText(getApplicationContext(), "授权失败!", Toast.LENGTH_LONG).show();  
            	}
            }
        }  
          
        @Override  
        public void onWeiboException(WeiboException e) {  
        	// 错误   
        	needSendInviteText_SinaWeibo=false;
            ShareData.setShareSinaWeiboToken(ShareSelfManageActivity.this,"");
            ShareData.setShareSinaWeiboExpiresIn(ShareSelfManageActivity.this,"");
            ShareData.setShareSinaWeiboUid(ShareSelfManageActivity.this,"");
            Toast.makeText(getApplicationContext(), "授权失败!", Toast.LENGTH_LONG).show();  
        }  
          
        @Override  
        public void onCancel() {  
        	// 取消   
        	needSendInviteText_SinaWeibo=false;
        	ShareData.setShareSinaWeiboToken(ShareSelfManageActivity.this,"");
            ShareData.setShareSinaWeiboExpiresIn(ShareSelfManageActivity.this,"");
            ShareData.setShareSinaWeiboUid(ShareSelfManageActivity.this,"");
            Toast.makeText(getApplicationContext(), "授权取消!", Toast.LENGTH_LONG).show();  
        }  
    }  

	private boolean inviteSinaWeiboLogin(boolean needSend){
		// Set before authorize starts, because the result arrives later in AuthDialogListener.
		this.needSendInviteText_SinaWeibo=needSend;
		SsoHandler mSsoHandler=new SsoHandler(this, weibo);
        mSsoHandler.authorize(new AuthDialogListener());
		return true;
	}
	
	private void inviteSinaWeiboSend(){
		// Rebuilds the token from storage, so valid credentials must already be saved; an empty
		// expiry makes parseLong throw.
		Oauth2AccessToken accessToken=new Oauth2AccessToken();
		accessToken.setToken(ShareData.getShareSinaWeiboToken(this));
		accessToken.setExpiresTime(Long.parseLong(ShareData.getShareSinaWeiboExpiresIn(this)));
		accessToken.setUid(ShareData.getShareSinaWeiboUid(this));
		StatusesAPI statusesAPI=new StatusesAPI(this, "YOUR_SINA_WEIBO_APP_KEY", accessToken);
		// 显示进度对话框
        if(mProgressDialog==null){  
            mProgressDialog=new ProgressDialog(this);
            mProgressDialog.setCancelable(true);
            mProgressDialog.setTitle("请稍候");
            mProgressDialog.setIcon(android.R.drawable.ic_dialog_info);
            mProgressDialog.setMessage("分享提交中...");
            mProgressDialog.show();  
        } 
        // 发送并相应回调方法   
        statusesAPI.update(title_SinaWeibo+link_SinaWeibo, "", "",new RequestListener() {  
            @Override  
            public void onComplete(String response) {  
                if(mProgressDialog!=null){  
                	mProgressDialog.dismiss();
                	mProgressDialog=null;  
                }  
                // The text is recorded only on success, so a failed post can be retried with the
                // same text.
                lastSendInviteText_SinaWeibo=title_SinaWeibo+link_SinaWeibo;
                Toast.makeText(ShareSelfManageActivity.this, "分享成功!", Toast.LENGTH_SHORT).show();
            }  
              
            @Override  
            public void onWeiboException(WeiboException e) {  
            	if(mProgressDialog!=null){  
                	mProgressDialog.dismiss();
                	mProgressDialog=null;  
                } 
                Toast.makeText(ShareSelfManageActivity.this, "分享失败!", Toast.LENGTH_LONG).show();  
            }
        });  
    } 
	
	
	/**
	 * 根据手机的分辨率从 dp 的单位 转成为 px(像素)
	 */
	public static int dip2px(Context context, float dpValue) {
		// Multiplies by the screen density and adds 0.5 so the cast rounds to nearest for positive
		// values: 100 dp at density 2.0 gives 200.5, which becomes 200 px.
		final float scale = context.getResources().getDisplayMetrics().density; 
		return (int) (dpValue * scale + 0.5f); 
	}

	/**
	 * 根据手机的分辨率从 px(像素) 的单位 转成为 dp
	 */
	public static int px2dip(Context context, float pxValue) {
		// Divides by the density and rounds the same way: 390 px at density 1.5 gives 260.5, which
		// becomes 260 dp.
		final float scale = context.getResources().getDisplayMetrics().density; 
		return (int) (pxValue / scale + 0.5f); 
	}
}
