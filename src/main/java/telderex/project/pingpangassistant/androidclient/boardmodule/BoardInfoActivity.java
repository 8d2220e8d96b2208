/*
 * Shows one board message passed in through Intent extras and lets the user like it. onCreate
 * widens the window to the screen width and reads id, position, like state, name, content and
 * count from the Intent. It rejects a non-positive id, normalises the text, then binds the views
 * and draws them with refreshView. A like comes either from tapping the like image or from a
 * BOARD_UP2 notification with this message's id. A logged-out user is sent to LoginActivity;
 * otherwise an ActivityAsyncTask sends NetRequest_UpBoard, and on success it updates the local
 * count and like state and broadcasts NOTIFY_MESSAGE_BOARD_UPEX.
 */
package telderex.project.pingpangassistant.androidclient.boardmodule;

import android.content.Intent;
import android.os.Bundle;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;

import telderex.datatypehelper.DataTypeHelper;
import telderex.project.pingpangassistant.androidclient.AndroidAppSetup;
import telderex.project.pingpangassistant.androidclient.PingPangAssistantApplication;
import telderex.project.pingpangassistant.androidclient.PingPangAssistantNotify;
import telderex.project.pingpangassistant.androidclient.R;
import telderex.project.pingpangassistant.androidclient.publicmodule.LoginActivity;
import telderex.project.pingpangassistant.clientsocket.ClientSocket;
import telderex.project.pingpangassistant.datadefines.StaticDataDefines;
import telderex.project.pingpangassistant.datadefines.UserInfo;
import telderex.project.pingpangassistant.netinteraction.INetResponse;
import telderex.project.pingpangassistant.netinteraction.NetRequest_UpBoard;
import telderex.project.pingpangassistant.netinteraction.NetResponse_UpBoard;
import telderex.selfmanageactivity.SelfManageActivity;

/**
 * 留言信息界面
 */
public class BoardInfoActivity extends SelfManageActivity {

	private AndroidAppSetup appSetup = null;
	private UserInfo userInfo = null;
	
	private TextView  textName = null;
	private TextView  textContent = null;
	private ImageView imageviewUp = null;
	private ImageView imageviewUpEnd = null;
	private TextView  textCount = null;
	
	// 当前留言
	private long id = 0; // 留言编号
	/**
	 * Passed on unchanged to LoginActivity and the UPEX notification; this screen does not use it
	 * for anything else.
	 */
	private int position = 0; // 留言辅助定位
	/**
	 * true hides the tappable like image and shows the liked image instead.
	 */
	private boolean upend = false; // 用户是否点赞
	
	private String name = ""; // 姓名
	private String content = ""; // 内容
	private int count = 0; // 点赞数量
	
	// 通信信号
	public static final String STRING_INTENT_ID = "id";
	/**
	 * Together with STRING_INTENT_ID, these keys name the extras a caller sets: id as long,
	 * position and count as int, upend as boolean, and name and content as String.
	 */
	public static final String STRING_INTENT_POSITION = "position";
	public static final String STRING_INTENT_UPEND = "upend";
	public static final String STRING_INTENT_NAME = "name";
	public static final String STRING_INTENT_CONTENT = "content";
	public static final String STRING_INTENT_COUNT = "count";
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity__boardinfo);
		
		// 设置窗口宽度为屏幕宽度
		WindowManager windowManager = getWindowManager();
		Display display = windowManager.getDefaultDisplay();
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		// The factor 1.0 keeps the full default-display width in pixels.
		lp.width = (int)(display.getWidth() * 1.0);
		getWindow().setAttributes(lp);
		
		// 初始化SelfManageActivity通用按钮
		if (!initializeSelfManageCommonButton()) {
			finish();
			return;
		}
		
		// 当前信息初始化
		id = 0;
		position = 0;
		upend = false;
		name = "";
		content = "";
		
		// 获取Application单例对象
		appSetup = PingPangAssistantApplication.getAppSetup();
		userInfo = PingPangAssistantApplication.getUserInfo();
		
		// 逻辑校验
		if (appSetup == null || userInfo == null) {
			// Missing application state is reported with code 101, and setup stops before the
			// Intent is read.
			fireSelfManageNotify(101, 0, 0, "");
			return;
		}
		
		// 获取intent传递的参数
		Intent intent = this.getIntent();
		if (intent != null) {
			// The hasExtra checks keep the defaults set above when a key is absent; a String extra
			// that is present but null is caught by the null checks below.
			if (intent.hasExtra(STRING_INTENT_ID)) id = intent.getLongExtra(STRING_INTENT_ID, 0);
			if (intent.hasExtra(STRING_INTENT_POSITION)) position = intent.getIntExtra(STRING_INTENT_POSITION, 0);
			if (intent.hasExtra(STRING_INTENT_UPEND)) upend = intent.getBooleanExtra(STRING_INTENT_UPEND, false);
			if (intent.hasExtra(STRING_INTENT_NAME)) name = intent.getStringExtra(STRING_INTENT_NAME);
			if (intent.hasExtra(STRING_INTENT_CONTENT)) content = intent.getStringExtra(STRING_INTENT_CONTENT);
			if (intent.hasExtra(STRING_INTENT_COUNT)) count = intent.getIntExtra(STRING_INTENT_COUNT, 0);
		}
		// An id is needed for the like request, so 0 or a negative value, including a missing
		// extra, closes the screen.
		if (id <= 0) {
			finish();
			return;
		}
		
		if (name == null) name = "";
		name = name.trim();
		if (content == null) content = "";
		content = content.trim();
		// A negative count is clamped to 0, which refreshView shows as an empty label.
		if (count < 0) count = 0;
		
		// 初始化SelfManageActivity通用按钮
		if (!initializeSelfManageCommonButton()) {
			finish();
			return;
		}
		
		// 初始化视图
		if (!initializeView()) finish();
		else refreshView();
	}
	
	@Override
	public boolean onSelfManageNotify(int notifyMessage, int param1, int param2,String paramString) {
		
		boolean ret = false;
		switch(notifyMessage) {
		case PingPangAssistantNotify.NOTIFY_MESSAGE_USER_LOGOUT:
			// 返回
			finish();
			ret = true;
			break;
		// Here ret takes the parent's return value, because the like call falls through into
		// default.
		case PingPangAssistantNotify.NOTIFY_MESSAGE_BOARD_UP2:
			// 点赞通知，随后交由父类处理
			onClicked_UpBoard(param1, param2);
		default:
			ret = super.onSelfManageNotify(notifyMessage, param1, param2, paramString);
			break;
		}
		
		return ret;
	}
	
	// // 功能函数
	// 初始化视图
	private boolean initializeView() {
		
		textName = (TextView)findViewById(R.id.boardinfo__text_name);
		if (textName == null) return false;
		
		textContent = (TextView)findViewById(R.id.boardinfo__text_content);
		if (textContent == null) return false;
		
		imageviewUp = (ImageView)findViewById(R.id.boardinfo__image_up);
		if (imageviewUp == null) return false;
		
		imageviewUpEnd = (ImageView)findViewById(R.id.boardinfo__image_upend);
		if (imageviewUpEnd == null) return false;
		
		textCount = (TextView)findViewById(R.id.boardinfo__text_count);
		if (textCount == null) return false;
		
		return true;
	}
	
	// 刷新视图
	private void refreshView() {
		
		// Once liked, the listener is removed along with the visible image, so this screen cannot
		// send a second like request.
		if (upend) {
			imageviewUpEnd.setVisibility(View.VISIBLE);
			imageviewUp.setVisibility(View.INVISIBLE);
			imageviewUp.setOnClickListener(null);
		} else {
			imageviewUp.setVisibility(View.VISIBLE);
			imageviewUpEnd.setVisibility(View.INVISIBLE);
			imageviewUp.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					onClicked_UpBoard();
				}
			});
		}
		
		textName.setText(name + "的留言：");
		textContent.setText(content);
		
		// Zero shows an empty label rather than "0", and a count of 3 shows "3".
		if (count > 0) {
			textCount.setText(DataTypeHelper.intToString(count));
		} else {
			textCount.setText("");
		}
	}
	
	// 对留言点赞
	private void onClicked_UpBoard(long id, int position) {
		// param1 arrives as int and widens to long for the comparison; notifications for other
		// messages are ignored, and position is not used here.
		if (this.id == id) onClicked_UpBoard();
	}
	
	// 对留言点赞
	private void onClicked_UpBoard() {
		
		// 登录
		if (!userInfo.isLogin()) {
			// Puts the action code, message id and position into extras for LoginActivity and
			// sends no request now.
			Intent intent = new Intent(this, LoginActivity.class);
			intent.putExtra("Action", StaticDataDefines.LOGIN_ACTION_UPBOARD2);
			intent.putExtra("ActionId", id);
			intent.putExtra("ActionEx", position);
			startActivity(intent);
			return;
		}
		
		// 对留言点赞
		new ActivityAsyncTask() {
			// 请求对象
			protected Object onPrepareTask() {
				NetRequest_UpBoard netRequest_UpBoard = new NetRequest_UpBoard();
				netRequest_UpBoard.setNumber(userInfo.getUserName());
				netRequest_UpBoard.setId(id);
				return netRequest_UpBoard;
			}
			// 异步方法
			protected Object doTaskBackground(Object taskAction, Integer... params) {
				// Same flow as the other network calls: failures return a message String, success
				// returns the response, and a mismatched command code counts as a network failure
				// before the cast.
				if (taskAction == null) return null;
				INetResponse socketResponse = null;
				socketResponse = ClientSocket.sendNetRequest((NetRequest_UpBoard)taskAction);
				if (socketResponse == null) return "点赞失败！网络通讯失败！";
				if (socketResponse.getCmdCode() != ((NetRequest_UpBoard)taskAction).getCmdCode()) return "点赞失败！网络通讯失败！";
				
				NetResponse_UpBoard netResponse_UpBoard = (NetResponse_UpBoard)socketResponse;
				if (netResponse_UpBoard.getResponseCode() != INetResponse.NET_RESPONSECODE_SUCCESS) {
					String error = "点赞失败！错误原因：" + netResponse_UpBoard.getErrorInfo();
					return error;
				}
				
				return netResponse_UpBoard;
			}
			// 同步方法
			protected void onTaskObjectResult(Object object) {
				if (object == null) return;
				// 更新视图
				if (count > 0) count = count + 1;
				else count = 1;
				upend = true;
				refreshView();
				// 通知
				fireSelfManageNotify(PingPangAssistantNotify.NOTIFY_MESSAGE_BOARD_UPEX, (int)id, position, "");
			}
		}.execute(0);
	}
	
	/**
	 * The page name must match the one in onResume so the analytics SDK pairs the start and end of
	 * the page.
	 */
	protected void onPause() { 
		super.onPause();
		MobclickAgent.onPageEnd("BoardInfoActivity");
		MobclickAgent.onPause(this);
	}
	
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("BoardInfoActivity");
		MobclickAgent.onResume(this);
	}

}
