/*
 * Lets a logged-in user write a new board message and submit it. onCreate checks the app-wide
 * setup and user objects, binds the edit box, the counter label and the submit button, and starts
 * the counter at zero; after each edit, onTextChanged_Content recounts the characters. On submit,
 * the trimmed text is stored in the content field, and an ActivityAsyncTask builds a
 * NetRequest_AddBoard from the user's user name, name and content. The task sends the request off
 * the UI thread, then on success broadcasts a board refresh and closes the screen.
 */
package telderex.project.pingpangassistant.androidclient.boardmodule;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;

import telderex.datatypehelper.DataTypeHelper;
import telderex.project.pingpangassistant.androidclient.AndroidAppSetup;
import telderex.project.pingpangassistant.androidclient.PingPangAssistantApplication;
import telderex.project.pingpangassistant.androidclient.PingPangAssistantNotify;
import telderex.project.pingpangassistant.androidclient.R;
import telderex.project.pingpangassistant.clientsocket.ClientSocket;
import telderex.project.pingpangassistant.datadefines.UserInfo;
import telderex.project.pingpangassistant.netinteraction.INetResponse;
import telderex.project.pingpangassistant.netinteraction.NetRequest_AddBoard;
import telderex.project.pingpangassistant.netinteraction.NetResponse_AddBoard;
import telderex.selfmanageactivity.SelfManageActivity;

/**
 * 新增留言界面
 */
public class AddBoardActivity extends SelfManageActivity {

	private AndroidAppSetup appSetup = null;
	private UserInfo userInfo = null;
	
	private EditText editContent = null;
	private Button   buttonSubmit = null;
	
	private TextView textEditInfo = null;
	
	// 当前信息
	private String content = "";
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity__addboard);
		
		// 当前信息初始化
		content = "";
		
		// 获取Application单例对象
		appSetup = PingPangAssistantApplication.getAppSetup();
		userInfo = PingPangAssistantApplication.getUserInfo();
		
		// 逻辑校验
		if (appSetup == null || userInfo == null) {
			// Missing application state is reported with code 101 through the self-manage notify
			// channel, and setup stops here before any view is bound.
			fireSelfManageNotify(101, 0, 0, "");
			return;
		}
		// Only logged-in users may post, so a logged-out start closes the screen at once.
		if (!userInfo.isLogin()) {
			finish();
			return;
		}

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
		// Logout (2002) is handled here by closing the screen. Every other code goes to the parent.
		case PingPangAssistantNotify.NOTIFY_MESSAGE_USER_LOGOUT:
			// 返回
			finish();
			ret = true;
			break;
		default:
			ret = super.onSelfManageNotify(notifyMessage, param1, param2, paramString);
			break;
		}
		
		return ret;
	}
	
	// // 功能函数
	// 初始化视图
	private boolean initializeView() {
		
		// Each lookup returns false on a missing view, so onCreate finishes instead of keeping
		// null widgets for later handlers.
		editContent = (EditText)findViewById(R.id.addboard__edit_content);
		if (editContent == null) return false;
		editContent.addTextChangedListener(new TextWatcher() {
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}
			// afterTextChanged runs after each edit with the final text, so the counter always
			// reflects the whole box.
			public void afterTextChanged(Editable s) {
				AddBoardActivity.this.onTextChanged_Content();
			}
		});
		
		textEditInfo = (TextView)findViewById(R.id.addboard__text_editinfo);
		if (textEditInfo == null) return false;
		
		buttonSubmit = (Button)findViewById(R.id.addboard__button_submit);
		if (buttonSubmit == null) return false;
		buttonSubmit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				AddBoardActivity.this.onButtonClicked_Submit();
			}
		});
		
		return true;
	}
	
	// 刷新视图
	private void refreshView() {
		
		textEditInfo.setText("0");
	}
	
	// 事件函数
	// 内容被改变
	private void onTextChanged_Content() {
		
		String tempContent = editContent.getText().toString();
		if (tempContent == null) tempContent = "";
		// The count is the untrimmed length, e.g. "hi " shows 3, while submit trims before
		// checking.
		if (tempContent.equals("")) textEditInfo.setText("0");
		else textEditInfo.setText(DataTypeHelper.intToString(tempContent.length()));
	}
	
	// 提交按钮点击
	private void onButtonClicked_Submit() {
		
		// Checked again because a logout can happen while this screen is open.
		if (!userInfo.isLogin()) return;
		
		// content is a field so the anonymous task can read it in onPrepareTask; "  hi  " is sent
		// as "hi", and text of only spaces is rejected with focus moved back to the box.
		content = "";
		content = editContent.getText().toString();
		if (content == null) content = "";
		content = content.trim();
		if (content.equals("")) {
			editContent.requestFocus();
			Toast.makeText(this, "请输入留言!", Toast.LENGTH_SHORT).show();
			return;
		}

		// 新增留言
		new ActivityAsyncTask() {
			// 请求对象
			protected Object onPrepareTask() {
				NetRequest_AddBoard netRequest_AddBoard = new NetRequest_AddBoard();
				netRequest_AddBoard.setNumber(userInfo.getUserName());
				netRequest_AddBoard.setName(userInfo.getName());
				netRequest_AddBoard.setContent(content);
				return netRequest_AddBoard;
			}
			// 异步方法
			protected Object doTaskBackground(Object taskAction, Integer... params) {
				// Runs off the UI thread; failures return a message String and success returns the
				// response. A response whose command code differs from the request's counts as a
				// network failure, and that check comes before the cast to NetResponse_AddBoard.
				if (taskAction == null) return null;
				INetResponse socketResponse = null;
				socketResponse = ClientSocket.sendNetRequest((NetRequest_AddBoard)taskAction);
				if (socketResponse == null) return "留言失败！网络通讯失败！";
				if (socketResponse.getCmdCode() != ((NetRequest_AddBoard)taskAction).getCmdCode()) return "留言失败！网络通讯失败！";
				
				NetResponse_AddBoard netResponse_AddBoard = (NetResponse_AddBoard)socketResponse;
				if (netResponse_AddBoard.getResponseCode() != INetResponse.NET_RESPONSECODE_SUCCESS) {
					String error = "留言失败！错误原因：" + netResponse_AddBoard.getErrorInfo();
					return error;
				}
				
				return netResponse_AddBoard;
			}
			// 同步方法
			protected void onTaskObjectResult(Object object) {
				if (object == null) return;
				Toast.makeText(AddBoardActivity.this, "留言成功！", Toast.LENGTH_SHORT).show();
				// 通知
				fireSelfManageNotify(PingPangAssistantNotify.NOTIFY_MESSAGE_BOARD_REFRESH, 0, 0, "");
				finish();
			}
		}.execute(0);
	}
	
	/**
	 * onPause ends and onResume starts the same named page in the analytics SDK, so the two name
	 * strings must stay equal.
	 */
	protected void onPause() { 
		super.onPause();
		MobclickAgent.onPageEnd("AddBoardActivity");
		MobclickAgent.onPause(this);
	}
	
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("AddBoardActivity");
		MobclickAgent.onResume(this);
	}
	
}
