/*
 * Lists the board messages the signed-in user has posted, with each message's audit state.
 * onCreate checks the shared setup and the login, sets up the list, and calls refreshListView.
 * That method empties the adapter and starts a background task, which asks the server for the
 * user's messages and replaces the adapter's rows with the reply. The refresh button and
 * user-change notifications run the same path again, a logout notification closes the screen, and
 * Back is held off while a refresh wait is pending. The inner adapter owns the BoardInfo rows and
 * formats each row's content, date, like count and audit text.
 */
package telderex.project.pingpangassistant.androidclient.publicmodule;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;

import telderex.datatypehelper.DataTypeHelper;
import telderex.project.pingpangassistant.androidclient.AndroidAppSetup;
import telderex.project.pingpangassistant.androidclient.PingPangAssistantApplication;
import telderex.project.pingpangassistant.androidclient.PingPangAssistantNotify;
import telderex.project.pingpangassistant.androidclient.R;
import telderex.project.pingpangassistant.clientsocket.ClientSocket;
import telderex.project.pingpangassistant.datadefines.BoardInfo;
import telderex.project.pingpangassistant.datadefines.StaticDataDefines;
import telderex.project.pingpangassistant.datadefines.UserInfo;
import telderex.project.pingpangassistant.netinteraction.INetResponse;
import telderex.project.pingpangassistant.netinteraction.NetRequest_GetMyBoard;
import telderex.project.pingpangassistant.netinteraction.NetResponse_GetMyBoard;
import telderex.selfmanageactivity.SelfManageActivity;

import java.util.ArrayList;

/*
 * 系统功能模块：我的留言板模块
 *
 * 功能描述：查看当前用户发表过的留言及其审核状态
 * 
 */

public class MyBoardActivity extends SelfManageActivity  {

	/**
	 * Only checked for null in onCreate. Nothing else in this class reads it.
	 */
	private AndroidAppSetup		   appSetup = null;
	private UserInfo               userInfo = null;
	private ListView               listview = null;
	/**
	 * Created in initializeView and null until then. asyncMoreBoardInfos and removeAllBoardInfos
	 * both check for that.
	 */
	private BoardInfoListViewAdapter adapter = null;
	
	/**
	 * ActivityCreate
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity__myboard);
		appSetup = PingPangAssistantApplication.getAppSetup();
		userInfo = PingPangAssistantApplication.getUserInfo();
		// Without app setup or user info, notify 101 is fired and nothing else is initialised.
		if (appSetup == null || userInfo == null) {
			// No finish() is called on this path, unlike the checks that follow. The screen is
			// left without a list view or adapter.
			this.fireSelfManageNotify(101, 0, 0, "");
			return;
		}
		// The messages are per user, so a user who is not logged in gets no screen.
		if (!userInfo.isLogin()) {
			finish();
			return;
		}		
		// If the common buttons or the list view cannot be set up, the activity closes before any
		// request is sent.
		if (!initializeSelfManageCommonButton()) {
			finish();
			return;
		}
		if (!initializeView()) {
			finish();
			return;			
		}
		// The first load happens here. onResume does not reload, so coming back to the screen
		// shows the list last fetched.
		refreshListView();
	}
	
	@Override
	public void onButtonClicked_SelfManageCommonButtonBack() {
		// Back is ignored while isInSelfManageRefreshWaiting() reports a pending wait, so the
		// screen cannot be left mid-request.
		if (!isInSelfManageRefreshWaiting()) {
			super.onButtonClicked_SelfManageCommonButtonBack();
		}
	}
	
	@Override
    public boolean onSelfManageNotify(int notifyMessage, int notifyParam1, int notifyParam2, String notifyText) {
		switch (notifyMessage) {
		// 1001 reloads the list and still passes the message to the base class. 2002 closes the
		// activity and is consumed here.
		case PingPangAssistantNotify.NOTIFY_MESSAGE_USER_CHANGE:
			refreshListView();
			return super.onSelfManageNotify(notifyMessage, notifyParam1, notifyParam2, notifyText);
		case PingPangAssistantNotify.NOTIFY_MESSAGE_USER_LOGOUT:
			finish();
			return true;
		default:
			return super.onSelfManageNotify(notifyMessage, notifyParam1, notifyParam2, notifyText);
		}
	}
	
	@Override
	public void onButtonClicked_SelfManageCommonButtonRefresh() {
		// Unlike the other overrides here, this one does not call the base refresh handler.
		refreshListView();
	}
	
	//填充View数据
	private boolean initializeView() {
		//从视图文件中引入需要的实例对象
		listview = (ListView) findViewById(R.id.myboard__listview);
		if (listview == null) {
			return false;
		}
		// The empty view shows whenever the adapter has no rows, including after a clear or a
		// failed fetch.
		listview.setEmptyView(findViewById(R.id.myboard__list_empty));
		//设置listview显示adapter
		adapter = new BoardInfoListViewAdapter(this);
		listview.setAdapter(adapter);
		return true;
	}

	//列表刷新
	private void refreshListView() {
		// Clearing before the fetch means a failed fetch leaves the empty view showing rather than
		// the previous items.
		removeAllBoardInfos();
		// Each call starts a new task. Because add() replaces rather than appends, whichever task
		// finishes last decides the rows shown.
		asyncMoreBoardInfos();
	}
	
	
	//异步读取留言信息
	private void asyncMoreBoardInfos() {
		// A 1001 after logging out (or before views exist) has nothing to load.
		if (adapter == null || userInfo == null || !userInfo.isLogin()) {
			return;
		}
		new ActivityAsyncTask() {
			@Override
			protected Object onPrepareTask() {
				NetRequest_GetMyBoard netrequest = new NetRequest_GetMyBoard();
				// The messages are looked up by the user name passed as the number.
				netrequest.setNumber(userInfo.getUserName());
				return netrequest;
			}
			@Override
			protected Object doTaskBackground(Object taskAction,
					Integer... onProgressObject) {
				// Any failure yields null: no request, no response, a response for another
				// command, or a response code other than 1. onTaskObjectResult then adds nothing,
				// so the list stays empty.
				NetResponse_GetMyBoard netresponse = null;				
				if (taskAction == null) {
					netresponse = null;
				} else {
					INetResponse netResponse = ClientSocket.sendNetRequest((NetRequest_GetMyBoard)taskAction);
					if (netResponse == null) {
						netresponse = null;
					} else if (netResponse.getCmdCode() != ((NetRequest_GetMyBoard)taskAction).getCmdCode()) {
						netresponse = null;
					} else {
						netresponse = (NetResponse_GetMyBoard)netResponse;
						if (netresponse.getResponseCode() != INetResponse.NET_RESPONSECODE_SUCCESS) {
							netresponse = null;
						}
					}
				} 
				return netresponse;
			}
			@Override
			protected void onTaskObjectResult(Object result) {
				if (result != null) {
					NetResponse_GetMyBoard netresponse = (NetResponse_GetMyBoard) result;
					BoardInfo[] boardinfoArray = netresponse.getBoardInfoArray();
					// boardinfoArray may be null. add() handles that by leaving the list empty,
					// which shows the empty view.
					adapter.add(boardinfoArray);
				}		
			}
		}.execute(0);
	}
	
	//列表清除
	private void removeAllBoardInfos() {
		if (adapter != null) {
			adapter.removeAll();
		}		
	}
	
	/**
	 * 审核状态文字：0 未审核，1 审核未通过，2 审核通过；其它值显示为空
	 */
	public static String auditToString(int audit) {
		switch (audit) {
		case StaticDataDefines.BOARD_AUDIT_NONE:
			return "未审核";
		case StaticDataDefines.BOARD_AUDIT_NOTPASS:
			return "审核未通过";
		case StaticDataDefines.BOARD_AUDIT_PASS:
			return "审核通过";
		default:
			return "";
		}
	}
	
	
	/**************************************************以下为Adapter定义*********************************************/
	private class BoardInfoListViewAdapter extends BaseAdapter {
		private Context context = null;
		private LayoutInflater inflater = null;
		/**
		 * Backs getCount and getView. Changing it directly skips the notifyDataSetChanged calls
		 * made in add and removeAll.
		 */
		public ArrayList<BoardInfo> array = null;
		/**
		 * These fields hold only the views of the row bound most recently. Each call to getView
		 * overwrites them.
		 */
		private TextView              textContent = null;
		private TextView              textTime  = null;
		private TextView              textCount = null;
		private TextView              textAudit = null;
		public BoardInfoListViewAdapter(Context context) {
			this.context = context;
			inflater = LayoutInflater.from(this.context);
			array = new ArrayList<BoardInfo>();
		}
		@Override
		public int getCount() {
			return array.size();
		}
		@Override
		public Object getItem(int position) {
			// Returns the position itself, not the BoardInfo. Code that needs the row must read
			// array directly.
			return position;
		}
		@Override
		public long getItemId(int position) {
			return position;
		}
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			BoardInfo boardinfo = array.get(position);
			// A fresh row is inflated on every call, and convertView is not reused.
			convertView = inflater.inflate(R.layout.subview__listview_myboard, null);
			if (convertView == null) {
				return null;
			}
			// A row whose BoardInfo is null is still returned, showing whatever texts the layout
			// defines by default.
			if (position < 0 || position >= array.size() || boardinfo == null) {
				return convertView;
			}
			textContent = (TextView) convertView.findViewById(R.id.subview__listview_myboard__text_content);
			if (textContent != null) {
				textContent.setText(boardinfo.getContent());
			}
			textTime = (TextView) convertView.findViewById(R.id.subview__listview_myboard__text_time);
			if (textTime != null) {
				// timeOnlyDate cuts the stored time to its first 10 characters before the label is
				// added.
				textTime.setText("发表时间:" + timeOnlyDate(boardinfo.getDate()));
			}
			textCount = (TextView) convertView.findViewById(R.id.subview__listview_myboard__text_count);
			if (textCount != null) {
				// getCount is the message's up-vote count; a negative value shows as 0.
				int count = boardinfo.getCount();
				if (count < 0) {
					count = 0;
				}
				// Example: a count of -3 is raised to 0, so the label is followed by 0.
				textCount.setText("点赞:" + DataTypeHelper.intToString(count));
			}
			textAudit = (TextView) convertView.findViewById(R.id.subview__listview_myboard__text_audit);
			if (textAudit != null) {
				textAudit.setText(auditToString(boardinfo.getAudit()));
			}
			return convertView;
		}
		
		/**
		 * Replaces the whole list rather than appending, and skips null entries. On null or empty
		 * input the list is cleared without a notify; refreshListView has already notified after
		 * its own clear.
		 */
		public void add(BoardInfo[] addBoardInfoArray) {
			array.clear();
			if (addBoardInfoArray != null) {
				int len = addBoardInfoArray.length;
				if (len > 0 ) {
					for (int i=0; i<len; i++) {
						if (addBoardInfoArray[i] != null) {
							array.add(addBoardInfoArray[i]);
						}
					}
					// The adapter is notified once, after the loop, so the list redraws a single
					// time per add with a non-empty array.
					this.notifyDataSetChanged();
				}
			}
		}
		
		/**
		 * Runs before every fetch and always notifies. The empty view therefore appears at once
		 * while the request is in flight.
		 */
		public void removeAll() {
			array.clear();
			this.notifyDataSetChanged();
		}
		
	    /**
	     * Keeps the first 10 characters. A 19-character timestamp yields its first 10, shorter
	     * strings come back unchanged, and null gives "".
	     */
	    public String timeOnlyDate(String src) {
	    	if (src == null) {
	    		return "";
	    	}
	    	if (src.length() <= 10) {
	    		return src;
	    	}
	    	return src.substring(0, 10);
	    }
				
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		 // The page name here must match the one passed to onPageStart in onResume so the
		 // analytics can pair the two calls.
		 MobclickAgent.onPageEnd("MyBoardActivity");
		 MobclickAgent.onPause(this);
	}
	@Override
	protected void onResume() {
		super.onResume();
		 // Tracking runs on every resume and is separate from loading the list, which happens only
		 // in onCreate, on refresh and on user changes.
		 MobclickAgent.onPageStart("MyBoardActivity");
		 MobclickAgent.onResume(this);
	}


}
