/*
 * Shows two notification rows, new missions and new boards, whose unread counts live in static
 * fields shared by every instance in the process. The static setters clamp negative counts to zero
 * and then fire NOTIFY_MESSAGE_REFRESH_NOTIFICATIONSHOW through the given ISelfManage. When that
 * message reaches this activity, onSelfManageNotify redraws the rows with refreshTable, which
 * onStart also calls. The refresh button runs an async task whose result leads to
 * refreshNotification, which asks for both counts to be fetched again. initializeTable has to bind
 * the views in onCreate before refreshTable runs, because refreshTable uses them without null
 * checks.
 */
package telderex.project.pingpangassistant.androidclient.notificationmodule;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TableRow;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;

import telderex.datatypehelper.DataTypeHelper;
import telderex.project.pingpangassistant.androidclient.AndroidAppSetup;
import telderex.project.pingpangassistant.androidclient.PingPangAssistantApplication;
import telderex.project.pingpangassistant.androidclient.PingPangAssistantNotify;
import telderex.project.pingpangassistant.androidclient.R;
import telderex.project.pingpangassistant.datadefines.UserInfo;
import telderex.selfmanageactivity.ISelfManage;
import telderex.selfmanageactivity.SelfManageActivity;

/**
 * 通知页面
 */
public class NotificationActivity extends SelfManageActivity {
	//我的新任务
	public static final int NOTIFICATION_MISSION  = 4701;
	//我的新关注
	public static final int NOTIFICATION_BOARD = 4702;
	//我的新任务 等通知次数
	protected static int countMission = 0;
	//我的新关注 等通知次数
	protected static int countBoard = 0;

	/**
	 * Only checked for null in onCreate; no other use here.
	 */
	private AndroidAppSetup appSetup = null;
	private UserInfo userInfo = null;

	/**
	 * Each content row has a separator row, and the two are always shown and hidden together.
	 */
	private TableRow tablerowMission = null;
	private TableRow tablerowMission_Line = null;
	
	private TableRow tablerowBoard = null;
	private TableRow tablerowBoard_Line = null;
	
	private TextView textMission = null;
	private TextView textBoard = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity__notification);
						
		appSetup = PingPangAssistantApplication.getAppSetup();
		userInfo = PingPangAssistantApplication.getUserInfo();
		// Unlike the branches below, this path notifies code 101 and returns without finish, so
		// the activity stays open with no views bound.
		if((appSetup == null)||(userInfo == null)) {
			//运行环境异常
			fireSelfManageNotify(101, 0, 0, "");
			return;
		}
					
		// A logged-out user gets notify code 104, and the activity closes before any view is
		// bound.
		if(!userInfo.isLogin()) {
			fireSelfManageNotify(104, 0, 0, "");
			finish();
			return;
		}
		
		if(!initializeButtons()) {
			finish();
			return;
		}

		// initializeTable returns false when any of the six views is missing from
		// activity__notification, and the activity then closes.
		if(!initializeTable()) {
			finish();
			return;
		}
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		
		// onStart runs after onCreate and again each time the activity comes back, so counts
		// changed in the meantime are redrawn.
		refreshTable();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result = false;
		// Back is routed to the common exit handler and reported as handled, so the default back
		// handling does not run; every other key goes to the base class.
		switch (keyCode) {   
		//返回键
		case KeyEvent.KEYCODE_BACK:
			onButtonClicked_SelfManageCommonButtonExit();
			result = true;
		break;   
		default:
			result = super.onKeyDown(keyCode, event);
		}   
		return result;
	}
			
	@Override
	public boolean onSelfManageNotify(int notifyMessage, int param1, int param2, String paramString) {
		// Only the show-refresh message is handled here, but every message, this one included, is
		// still passed to the base class, and its return value is returned.
		switch(notifyMessage) {
		//通知数量变化，刷新显示
		case PingPangAssistantNotify.NOTIFY_MESSAGE_REFRESH_NOTIFICATIONSHOW:
			refreshTable();
			break;
		default:
		break;
		}
		return super.onSelfManageNotify(notifyMessage, param1, param2, paramString);
	}
		
	@Override
	public void onButtonClicked_SelfManageCommonButtonRefresh() {
		// The task does no real background work. doTaskBackground returns a non-null marker only
		// when it receives a non-null task action, and only then does onTaskObjectResult request
		// fresh counts.
		SelfManageActivity.ActivityAsyncTask asyncTaskObj =
		new SelfManageActivity.ActivityAsyncTask()
		{
			@Override
			protected Object onPrepareTask() {
				//线程外污染-开始，一般用于做防止重复提交的前期准备处理
				//比如显示提示信息等等
				return true;
			}
			
			@Override
			protected Object doTaskBackground(Object taskAction, Integer... params) {
				//线程中污染执行，后台操作
				return ((taskAction == null) ? null : true);
			}
			
			@Override
			protected void onTaskObjectResult(Object result) {
				//线程外污染-前台操作
				if(result != null) {
					refreshNotification();
				}
			}
		};
		
		asyncTaskObj.execute(0);
	}
	
	/**
	 * 初始化按钮
	 * @return
	 */
	private boolean initializeButtons() {
		return true;
	}
	
	private boolean initializeTable() {
		
		//===================================================================			
		tablerowMission = (TableRow) findViewById(R.id.notification__tablerow_mission);
		if(tablerowMission == null) return false;
		tablerowMission_Line = (TableRow) findViewById(R.id.notification__tablerow_mission_line);
		if(tablerowMission_Line == null) return false;
		
		tablerowBoard = (TableRow) findViewById(R.id.notification__tablerow_board);
		if(tablerowBoard == null) return false;
		tablerowBoard_Line = (TableRow) findViewById(R.id.notification__tablerow_board_line);
		if(tablerowBoard_Line == null) return false;
		
		//===================================================================
		textMission = (TextView) findViewById(R.id.notification__text_mission);
		if(textMission == null) return false;
		// The click handlers are on the count text, not on the whole row.
		textMission.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				asyncOnClicked_Mission();
			}
		});
				
		textBoard = (TextView) findViewById(R.id.notification__text_board);
		if(textBoard == null) return false;
		textBoard.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				asyncOnClicked_Board();
			}
		});
		
		//===================================================================
		tablerowMission.setVisibility(View.GONE);
		tablerowMission_Line.setVisibility(View.GONE);
		tablerowBoard.setVisibility(View.GONE);
		tablerowBoard_Line.setVisibility(View.GONE);
		
		return true;
	}
	
	/**
	 * 刷新显示信息
	 */
	private void refreshTable() {
		// Example: countMission 3 and countBoard 0 show the mission row and its separator with
		// text 3, and hide the board row and its separator.
		if(userInfo.isLogin()) {
			//我的新关注 等 通知通知有效
			if(countMission > 0) {
				textMission.setText(DataTypeHelper.intToString(countMission));
				// Visibility is set only when it differs from the target state.
				if(tablerowMission.getVisibility() != View.VISIBLE) {
					tablerowMission.setVisibility(View.VISIBLE);
				}
				if(tablerowMission_Line.getVisibility() != View.VISIBLE) {
					tablerowMission_Line.setVisibility(View.VISIBLE);
				}
			}
			else {
				textMission.setText("0");
				if(tablerowMission.getVisibility() != View.GONE) {
					tablerowMission.setVisibility(View.GONE);
				}
				if(tablerowMission_Line.getVisibility() != View.GONE) {
					tablerowMission_Line.setVisibility(View.GONE);
				}
			}
			if(countBoard > 0) {
				// The board row shows a fixed label, not the count.
				textBoard.setText("察看");	
				if(tablerowBoard.getVisibility() != View.VISIBLE) {
					tablerowBoard.setVisibility(View.VISIBLE);
				}
				if(tablerowBoard_Line.getVisibility() != View.VISIBLE) {
					tablerowBoard_Line.setVisibility(View.VISIBLE);
				}
			}
			else {
				textBoard.setText("");
				if(tablerowBoard.getVisibility() != View.GONE) {
					tablerowBoard.setVisibility(View.GONE);
				}
				if(tablerowBoard_Line.getVisibility() != View.GONE) {
					tablerowBoard_Line.setVisibility(View.GONE);
				}
			}
		}
		else {
			//我的新关注 等 通知为空
			countMission = 0;
			countBoard = 0;
			
			textMission.setText("0");
			textBoard.setText("0");
			
			tablerowMission.setVisibility(View.GONE);
			tablerowMission_Line.setVisibility(View.GONE);
			tablerowBoard.setVisibility(View.GONE);
			tablerowBoard_Line.setVisibility(View.GONE);
		}		
	}
	
	/**
	 * 刷新 通知
	 */
	private void refreshNotification() {
		//请求刷新各类通知
		this.fireSelfManageNotify(PingPangAssistantNotify.NOTIFY_MESSAGE_REFRESH_NOTIFICATION, 
				NOTIFICATION_MISSION, 0, "");
		// Mission and board counts are requested by two separate messages that differ only in
		// param1, which carries the notification type.
		this.fireSelfManageNotify(PingPangAssistantNotify.NOTIFY_MESSAGE_REFRESH_NOTIFICATION, 
				NOTIFICATION_BOARD, 0, "");
	}
	
	/**
	 * “我的新任务”，Clicked
	 */
	private void asyncOnClicked_Mission() {
		onClicked_Mission();
	}
	
	/**
	 * “我的新关注”，Clicked
	 */
	private void asyncOnClicked_Board() {
		onClicked_Board();
	}
	
	/**
	 * “我的新任务”，逻辑处理
	 */
	private void onClicked_Mission() {
		
	}
	
	/**
	 * “我的新关注”，逻辑处理
	 */
	private void onClicked_Board() {
		
	}
	
	/************************************************************************************/
	/*                            public static                                         */
	/************************************************************************************/
	/**
	 * 检查通知未读数量是否全部为空
	 * @return true 全部为空，false 至少一种不为空
	 */
	public static boolean isNotificationAllEmpty() {
		// True only when both counts are exactly zero. The setters store only values of zero or
		// more.
		if(countMission == 0 && countBoard == 0)
			return true;
		return false;
	}
	
	/**
	 * 设置通知未读数量为空
	 */
	public static void setNotificationAllEmpty(ISelfManage src) {
		// Both counts are cleared before the refresh message is fired, so the redraw sees zeros. A
		// null src clears the counts without asking for a redraw.
		countMission = 0;
		countBoard = 0;
		
		if(src != null) {
			src.fireSelfManageNotify(PingPangAssistantNotify.NOTIFY_MESSAGE_REFRESH_NOTIFICATIONSHOW, 0, 0, "");
		}
	}
	
	/**
	 * 设置 “我的新任务”
	 * @param newCount 通知次数大于0时显示，否则隐藏
	 */
	public static void setCountMission(int newCount, ISelfManage src) {
		// Zero and negative values both become 0. For example, -2 stores 0 and hides the row,
		// while 5 stores 5 and shows it once the redraw runs.
		countMission = ((newCount <= 0) ? 0 : newCount);
		if(src != null) {
			src.fireSelfManageNotify(PingPangAssistantNotify.NOTIFY_MESSAGE_REFRESH_NOTIFICATIONSHOW, 0, 0, "");
		}
	}
	
	/**
	 * 返回 “我的新任务”
	 * @return
	 */
	public static int getCountMission() {
		return countMission;
	}
	
	/**
	 * 设置 “我的新关注”
	 * @param newCount 通知次数大于0时显示，否则隐藏
	 */
	public static void setCountBoard(int newCount, ISelfManage src) {
		// Same clamping as setCountMission. A positive value only makes the board row visible,
		// because the number itself is not displayed.
		countBoard = ((newCount <= 0) ? 0 : newCount);
		if(src != null) {
			src.fireSelfManageNotify(PingPangAssistantNotify.NOTIFY_MESSAGE_REFRESH_NOTIFICATIONSHOW, 0, 0, "");
		}
	}
	
	/**
	 * 返回 “我的新关注”
	 * @return
	 */
	public static int getCountBoard() {
		return countBoard;
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		// onPageEnd and onPageStart use the same page name, so the analytics library can pair
		// them.
		MobclickAgent.onPageEnd("NotificationActivity");
		MobclickAgent.onPause(this);  
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("NotificationActivity");
		MobclickAgent.onResume(this);  
	}
}
