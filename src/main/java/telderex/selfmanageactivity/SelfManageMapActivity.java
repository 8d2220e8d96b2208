/*
 * Provides a base Activity that registers itself with the application's NoCacheApplication
 * manager, wires whichever common Back, Exit, Refresh, Search and Submit buttons exist in the
 * layout, and routes Back presses, exit requests and cross-activity notifications through
 * overridable policy methods. A ProgressDialog, tracked by the inSelfManageRefreshWaiting flag,
 * marks a waiting state during which Back and Exit consult the cancel-waiting policy instead of
 * leaving the page. Two inner AsyncTask bases run a prepare step on the UI thread, then background
 * work, then dispatch the result as a String or an Object. One shows and dismisses the waiting
 * dialog around the task; the other never touches it. initializeSelfManageCommonButton finds the
 * buttons with findViewById, so it can only bind them once a layout containing those ids has been
 * set.
 */
package telderex.selfmanageactivity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import telderex.nocacheapplication.NoCacheApplication;
import telderex.project.pingpangassistant.androidclient.R;

/**
 * 自管理联图Activity实现基类.
 *
 */
public abstract class SelfManageMapActivity extends Activity implements
		ISelfManage {
	protected boolean inSelfManageRefreshWaiting = false;// 是否处于自管理刷新等待状态
	protected Button buttonSelfManageCommonButtonBack = null;// 自管理通用按钮-后退
	protected Button buttonSelfManageCommonButtonExit = null;// 自管理通用按钮-退出
	protected Button buttonSelfManageCommonButtonSearch = null;// 自管理通用按钮-查询
	protected Button buttonSelfManageCommonButtonSubmit = null;// 自管理通用按钮-提交
	protected Button buttonSelfManageCommonButtonRefresh = null;// 自管理通用按钮-刷新

	protected ProgressDialog proDia = null;// 刷新等待对话框

	/**
	 * Clears the dialog reference and the waiting flag, then registers this instance with the
	 * application's manager. finish and onDestroy undo the registration.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		proDia = null;
		inSelfManageRefreshWaiting = false;

		// 注册Activity到管理器
		NoCacheApplication.getInstance().addActivity(SelfManageMapActivity.this);
	}

	/**
	 * Dismisses any waiting dialog and unregisters before the framework finish. Because onDestroy
	 * repeats both steps, they can run twice for one instance. endSelfManageRefreshWaiting only
	 * dismisses and clears a flag, so repeating it changes nothing.
	 */
	@Override
	public void finish() {
		// 关闭刷新等待对话框
		endSelfManageRefreshWaiting(false);

		// 从管理器注销Activity
		NoCacheApplication.getInstance().removeActivity(SelfManageMapActivity.this);
		super.finish();
	}
	
	@Override
	protected void onDestroy() {
		// 关闭刷新等待对话框: the activity can be destroyed without finish
		endSelfManageRefreshWaiting(false);

		// 从管理器注销Activity
		NoCacheApplication.getInstance().removeActivity(SelfManageMapActivity.this);
		super.onDestroy();
	}

	/**
	 * 扩展事件消息处理接口---onResume.
	 */
	public void onResumeEx() {
	}

	/**
	 * 扩展事件消息处理接口---onPause.
	 */
	public void onPauseEx() {
	}

	/**
	 * 扩展事件消息处理接口---onActivityResultEx.
	 */
	public void onActivityResultEx(int requestCode, int resultCode, Intent data) {
		// Forwards to the standard Activity callback, so subclasses that override onActivityResult
		// also receive these extended calls.
		this.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * 扩展事件消息处理接口---onContextItemSelectedEx.
	 */
	public void onContextItemSelectedEx(int menuItemId) {
	}

	/**
	 * 自管理限定消息处理接口onSelfManageNotify.
	 * 
	 * @param notifyMessage
	 *            消息
	 * @param param1
	 *            参数1
	 * @param param2
	 *            参数2
	 * @param strParam
	 *            字符串参数
	 * @return boolean 消息是否已成功处理.
	 */
	@Override
	public boolean onSelfManageNotify(int notifyMessage, int param1,
			int param2, String strParam) {
		// The result stays false in every branch, so callers always see the message as not
		// consumed, even when it finished the activity.
		boolean returnResult = false;

		// Code 101 finishes unconditionally. Codes 102 and 104 finish, and 103 runs the refresh
		// handler, only when both int parameters are zero, so for example (102, 0, 1) is ignored.
		// strParam is not read here.
		switch (notifyMessage) {
		case 101: // 退出
			finish();
			break;

		case 102:
			if ((0 == param1) && (0 == param2)) {
				finish();
			}
			break;

		case 103:
			if ((0 == param1) && (0 == param2)) {
				// The base refresh handler is empty, so this does nothing unless a subclass
				// overrides it.
				onButtonClicked_SelfManageCommonButtonRefresh(); // 刷新
			}
			break;

		case 104:
			if ((0 == param1) && (0 == param2)) {
				finish();
			}
			break;
		}
		return returnResult;
	}

	/**
	 * 自管理消息发送.
	 * 
	 * @param notifyMessage
	 *            消息
	 * @param param1
	 *            参数1
	 * @param param2
	 *            参数2
	 * @param strParam
	 *            字符串参数
	 * @return void.
	 */
	@Override
	public void fireSelfManageNotify(int notifyMessage, int param1, int param2,
			String strParam) {
		// Code 101 goes to the manager's exit instead of being broadcast; every other code is
		// forwarded unchanged with all three parameters.
		switch (notifyMessage) {
		case 101: // 退出
			NoCacheApplication.getInstance().exit();							// 调用管理器实现全局退出
			break;

		default:
			NoCacheApplication.getInstance().fireActivityNotify(notifyMessage,					// 调用管理器实现消息发送
					param1, param2, strParam);
			break;
		}
	}

	/**
	 * 捕获返回按键的优先级：任务后退按键、任务退出按键、默认任务后退。
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is always consumed here; every other key falls to the framework default.
		boolean bHandled = false;
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			// A layout Back button takes precedence over an Exit button. With neither present,
			// Back still runs the Back handler rather than the system behavior.
			if (null != buttonSelfManageCommonButtonBack) { // 优先执行任务返回操作
				onButtonClicked_SelfManageCommonButtonBack();
			} else if (null != buttonSelfManageCommonButtonExit) {
				onButtonClicked_SelfManageCommonButtonExit(); // 执行任务退出操作
			} else {
				onButtonClicked_SelfManageCommonButtonBack(); // 默认都为任务返回功能
			}
			bHandled = true;
			break;

		default:
			bHandled = super.onKeyDown(keyCode, event);
		}
		return bHandled;
	}

	/**
	 * 初始化自管理通用按钮.
	 * 
	 * @return boolean 初始化结果：true：成功/false：失败.
	 */
	@Override
	public boolean initializeSelfManageCommonButton() {
		// 依据需要初始化按钮点击事件处理.

		buttonSelfManageCommonButtonBack = (Button) findViewById(R.id.selfmanageactivity__commonbutton_back);
		// Each button is optional: findViewById yields null when the id is absent from the current
		// layout, and the null field then steers onKeyDown's Back choice. The method returns true
		// whether or not any button was found.
		if (null != buttonSelfManageCommonButtonBack) {
			buttonSelfManageCommonButtonBack
					.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							onButtonClicked_SelfManageCommonButtonBack();
						}
					});
		}

		buttonSelfManageCommonButtonExit = (Button) findViewById(R.id.selfmanageactivity__commonbutton_exit);
		if (null != buttonSelfManageCommonButtonExit) {
			buttonSelfManageCommonButtonExit
					.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							onButtonClicked_SelfManageCommonButtonExit();
						}
					});
		}

		buttonSelfManageCommonButtonRefresh = (Button) findViewById(R.id.selfmanageactivity__commonbutton_refresh);
		if (null != buttonSelfManageCommonButtonRefresh) {
			buttonSelfManageCommonButtonRefresh
					.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							onButtonClicked_SelfManageCommonButtonRefresh();
						}
					});
		}

		buttonSelfManageCommonButtonSearch = (Button) findViewById(R.id.selfmanageactivity__commonbutton_search);
		if (null != buttonSelfManageCommonButtonSearch) {
			buttonSelfManageCommonButtonSearch
					.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							onButtonClicked_SelfManageCommonButtonSearch();
						}
					});
		}

		buttonSelfManageCommonButtonSubmit = (Button) findViewById(R.id.selfmanageactivity__commonbutton_submit);
		if (null != buttonSelfManageCommonButtonSubmit) {
			buttonSelfManageCommonButtonSubmit
					.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							onButtonClicked_SelfManageCommonButtonSubmit();
						}
					});
		}
		return true;
	}

	/**
	 * 自管理通用按钮回调接口-返回.
	 */
	@Override
	public void onButtonClicked_SelfManageCommonButtonBack() {
		// 自管理刷新等待框应该优先处理
		if (isInSelfManageRefreshWaiting()) {
			// While waiting, the cancel policy decides: 2 ignores the press, 3 opens a confirm
			// dialog, and any other value ends the waiting at once. The return keeps the same
			// press from also leaving the page. With the default policy of 2, Back does nothing
			// until the waiting ends.
			switch (canUserCancelSelfManageRefreshWaiting()) {
			case 2: // 不允许
				break;

			case 3:
				queryUserCancelSelfManageRefreshWaiting(); // 用户询问响应
				break;

			default:
				endSelfManageRefreshWaiting(true); // 用户取消等待处理
				break;
			}
			return;
		}

		// 非自管理刷新等待框的返回处理
		switch (canUserSelfManageBack()) {
		case 2: // 不允许
			break;

		case 3:
			queryUserSelfManageBack(); // 用户询问响应
			break;

		default:
			finish();
			break;
		}
	}

	/**
	 * 自管理通用按钮回调接口-退出.
	 */
	@Override
	public void onButtonClicked_SelfManageCommonButtonExit() {
		// 自管理刷新等待框应该优先处理
		if (isInSelfManageRefreshWaiting()) {
			switch (canUserCancelSelfManageRefreshWaiting()) {
			case 2: // 不允许
				break;

			case 3:
				queryUserCancelSelfManageRefreshWaiting(); // 用户询问响应
				break;

			default:
				endSelfManageRefreshWaiting(true); // 用户取消等待处理
				break;
			}
			return;
		}
		
		// 非自管理刷新等待框的退出处理
		switch (canUserSelfManageExit()) {
		case 2: // 不允许
			break;

		case 1:
			// Goes through fireSelfManageNotify so that code 101 reaches the manager's global exit
			// instead of only finishing this activity.
			fireSelfManageNotify(101, 0, 0, "");	// 管理器消息发送退出程序
			break;

		default:
			queryUserSelfManageExit(); // 用户询问响应
			break;
		}
	}

	/**
	 * 自管理通用按钮回调接口-刷新.
	 */
	@Override
	public void onButtonClicked_SelfManageCommonButtonRefresh() {
	}

	/**
	 * 自管理通用按钮回调接口-提交.
	 */
	@Override
	public void onButtonClicked_SelfManageCommonButtonSubmit() {
	}

	/**
	 * 自管理通用按钮回调接口-查询.
	 */
	@Override
	public void onButtonClicked_SelfManageCommonButtonSearch() {
	}

	/**
	 * 询问自管理返回是否允许.
	 * 
	 * @return int 用户询问结果：1：允许且不询问/2：不允许/3：询问用户.
	 */
	@Override
	public int canUserSelfManageBack() {
		return 1; // 默认自管理任务支持任务返回功能
	}

	/**
	 * 询问自管理返回是否允许时回调的执行用户询问功能.
	 * 
	 * @return void.
	 */
	@Override
	public void queryUserSelfManageBack() {
		// The negative button only closes the dialog; the positive one finishes this activity, the
		// same as the unprompted path.
		AlertDialog alert = (new AlertDialog.Builder(SelfManageMapActivity.this))
				.create();
		alert.setTitle("提示:");
		alert.setMessage("您确定要返回上页么?");
		alert.setButton(AlertDialog.BUTTON_NEGATIVE, "取消",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
					}
				});
		alert.setButton(AlertDialog.BUTTON_POSITIVE, "确定",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						finish();
					}
				});
		alert.show();
	}

	/**
	 * 询问自管理退出是否允许.
	 * 
	 * @return int 用户询问结果：1：允许且不询问/2：不允许/其他：询问用户.
	 */
	@Override
	public int canUserSelfManageExit() {
		return 3; // 默认自管理任务支持任务退出功能，并询问用户
	}

	/**
	 * 询问自管理退出是否允许时回调的执行用户询问功能.
	 * 
	 * @return void.
	 */
	@Override
	public void queryUserSelfManageExit() {
		// Confirming sends code 101 through fireSelfManageNotify, which reaches the manager's
		// exit; the other button just closes the dialog.
		AlertDialog alert = (new AlertDialog.Builder(SelfManageMapActivity.this))
				.create();
		alert.setTitle("提示:");
		alert.setMessage("您确定要退出程序么?");
		alert.setButton(AlertDialog.BUTTON_NEGATIVE, "返回程序",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
					}
				});
		alert.setButton(AlertDialog.BUTTON_POSITIVE, "退出程序",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						fireSelfManageNotify(101, 0, 0, "");			// 管理器消息发送退出程序
					}
				});
		alert.show();
	}

	/**
	 * 根据showText启动刷新等待状态，此时自管理Activity的其他事件响应被抑制.
	 * 
	 * @param showText
	 *            文本.
	 * @return void.
	 */
	@Override
	public void beginSelfManageRefreshWaiting(String showText) {
		// Ending first dismisses any dialog already shown and resets the flag, so a second begin
		// replaces the first instead of stacking. The flag is set only afterwards.
		endSelfManageRefreshWaiting(false);
		inSelfManageRefreshWaiting = true;

		// A null message becomes empty text.
		if (null == showText) {
			showText = "";
		}
		// The dialog is created once and then reused. dismiss does not clear proDia, so later
		// calls only update the message and show it again.
		if (null == proDia) {
			proDia = ProgressDialog.show(SelfManageMapActivity.this, "",
					showText);
			proDia.setOnKeyListener(new DialogInterface.OnKeyListener() {
				@Override
				public boolean onKey(DialogInterface dialog, int keyCode,
						KeyEvent event) {
					// Forwarding key-down presses to onKeyDown sends a Back press on the waiting
					// dialog once through the same cancel rules as the Back button. Returning true
					// consumes the key, so the dialog does not handle it itself.
					return (event.getAction() == KeyEvent.ACTION_DOWN) && onKeyDown(keyCode, event);
				}
			});
		} else {
			proDia.setMessage(showText);
		}
		// show runs on both paths. For a newly created dialog, ProgressDialog.show has already
		// displayed it.
		proDia.show();
	}

	/**
	 * 结束刷新等待状态.
	 * 
	 * @param userCancel
	 *            是否用户取消: true：用户取消/false：非用户取消.
	 * @return void.
	 */
	@Override
	public void endSelfManageRefreshWaiting(boolean userCancel) {
		// userCancel is not read in this base implementation, so a user cancel and a normal end
		// behave the same: dismiss the dialog and clear the flag. The null check lets this run
		// before any dialog exists.
		if (null != proDia) {
			proDia.dismiss();
		}
		if (inSelfManageRefreshWaiting) {
			inSelfManageRefreshWaiting = false;
		}
	}

	/**
	 * 判断当前是否处理刷新等待状态.
	 * 
	 * @return boolean 判断是否处于刷新等待状态：true：处于刷新等待状态中/false：不处于刷新等待状态中.
	 */
	@Override
	public boolean isInSelfManageRefreshWaiting() {
		return inSelfManageRefreshWaiting;
	}

	/**
	 * 询问用户是否允许打断刷新等待状态.
	 * 
	 * @return int 用户询问结果：1：允许且不询问/2：不允许/3：询问用户.
	 */
	@Override
	public int canUserCancelSelfManageRefreshWaiting() {
		return 2; // 默认不允许用户打断刷新等待状态
	}

	/**
	 * 询问是否允许打断刷新等待状态.
	 * 
	 * @return void.
	 */
	@Override
	public void queryUserCancelSelfManageRefreshWaiting() {
		// The positive button ends the waiting with userCancel true; the negative one leaves the
		// waiting in place.
		AlertDialog alert = (new AlertDialog.Builder(SelfManageMapActivity.this))
				.create();
		alert.setTitle("提示:");
		alert.setMessage("正在执行操作！您确定要终止当前操作么?");
		alert.setButton(AlertDialog.BUTTON_NEGATIVE, "继续",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
					}
				});
		alert.setButton(AlertDialog.BUTTON_POSITIVE, "终止",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						endSelfManageRefreshWaiting(true);
					}
				});
		alert.show();
	}

	/**
	 * 异步处理类抽象类定义，任务执行期间可显示刷新等待对话框.
	 */
	protected abstract class ActivityAsyncTask extends
			AsyncTask<Integer, Integer, Object> {
		/**
		 * Text for the waiting dialog. The constructor sets a default loading message, which
		 * setShowText can replace.
		 */
		protected String showText = ""; // 任务执行提示语
		/**
		 * Holds what onPrepareTask returned; null makes doInBackground skip the work.
		 */
		protected Object taskAction = null; // 任务执行条件（框架内部使用）

		public ActivityAsyncTask() {

			super();
			showText = "数据加载中...";
			taskAction = null;
		}

		/**
		 * 定义任务执行提示语.
		 * 
		 * @param newShowText
		 *            文本.
		 * @return void.
		 */
		public void setShowText(String newShowText) {
			// Passing null restores the default loading text instead of leaving the field null.
			if (null == newShowText) {
				showText = "数据加载中...";
			} else {
				showText = newShowText;
				if (null == showText) {
					showText = "";
				}
			}
		}

		/**
		 * 任务取消后调用.
		 * 
		 * @return void.
		 */
		@Override
		protected void onCancelled() {
			// 关闭刷新等待对话框
			endSelfManageRefreshWaiting(false);

			// Both cancel variants dismiss the waiting dialog. Otherwise a cancelled task would
			// leave the activity waiting, where Back is ignored under the default cancel policy.
			super.onCancelled();
		}

		/**
		 * 任务取消后调用.
		 * 
		 * @param result
		 *            Object 结果：Object类型.
		 * @return void.
		 */
		@Override
		protected void onCancelled(Object result) {
			// 关闭刷新等待对话框
			endSelfManageRefreshWaiting(false);

			super.onCancelled(result);
		}

		/**
		 * 任务后台执行结束后调用.
		 * 
		 * @param result
		 *            Object 任务结果：Object类型.
		 * @return void.
		 */
		@Override
		protected void onPostExecute(Object result) {
			// A null result goes to the Object handler, a String to the String handler, and
			// anything else to the Object handler. The dialog is dismissed only after the handler
			// returns, so if a handler begins a new waiting, that waiting is ended here.
			if (null == result) {
				onTaskObjectResult(result);
			} else if (result instanceof String) {
				onTaskStringResult((String) result);
			} else {
				onTaskObjectResult(result);
			}

			// 关闭刷新等待对话框
			endSelfManageRefreshWaiting(false);
			super.onPostExecute(result);
		}

		/**
		 * 任务后台执行前调用
		 * 
		 * @return void.
		 */
		@Override
		protected void onPreExecute() {
			// Runs on the UI thread before doInBackground; taskAction is reset so that a value
			// from an earlier step cannot carry over.
			taskAction = null;

			// When isPrepareTaskWaiting is true, the dialog shows before onPrepareTask runs.
			// Otherwise it appears only if onPrepareTask returns non-null. Example: with the
			// defaults of false and null, no dialog appears and no background work runs.
			if (isPrepareTaskWaiting()) {
				// 启动刷新等待对话框
				SelfManageMapActivity.this.beginSelfManageRefreshWaiting(showText);
			}

			// 初始化执行任务
			taskAction = onPrepareTask();

			if ((null != taskAction) && (!isPrepareTaskWaiting())) {
				// 启动刷新等待对话框
				SelfManageMapActivity.this.beginSelfManageRefreshWaiting(showText);
			}
			super.onPreExecute();
		}

		/**
		 * 任务调用进度更新时后调用.
		 * 
		 * @param values
		 *            Integer[] 更新后的进度值.
		 * @return void.
		 */
		@Override
		protected void onProgressUpdate(Integer... values) {
			super.onProgressUpdate(values);
		}

		/**
		 * 任务执行任务操作（存在子任务时设置为子任务入口）.
		 * 
		 * @param params
		 *            Integer[] 任务参数.
		 * @return Object 任务结果，taskAction为NULL时返回NULL.
		 */
		@Override
		protected Object doInBackground(Integer... params) {
			// A null taskAction skips doTaskBackground and yields null, which onPostExecute passes
			// to onTaskObjectResult.
			return (null == taskAction) ? null : doTaskBackground(taskAction,
					params);
		}

		/**
		 * 判断任务执行前是否显示刷新等待对话框，缺省为false.
		 * 
		 * @return boolean.
		 */
		protected boolean isPrepareTaskWaiting() {
			return false;
		}

		/**
		 * 任务执行前选择操作，缺省为NULL.
		 * 
		 * @return Object 任务执行条件.
		 */
		protected Object onPrepareTask() {
			return null;
		}

		/**
		 * 任务后台执行操作.
		 * 
		 * @param taskAction
		 *            Object 任务相关参数/NULL.
		 * @param params
		 *            Integer[] 任务参数.
		 * @return Object 任务结果.
		 */
		protected Object doTaskBackground(Object taskAction, Integer... params) {
			return null;
		}

		/**
		 * 任务执行后返回结果以Object类型对外处理操作.
		 * 
		 * @param result
		 *            Object 结果：Object类型.
		 * @return void.
		 */
		protected void onTaskObjectResult(Object result) {
		}

		/**
		 * 任务执行后返回结果以字符串类型对外处理操作.
		 * 
		 * @param result
		 *            String 结果：字符串类型.
		 * @return void.
		 */
		protected void onTaskStringResult(String result) {
			// Null and empty strings show nothing; any other text appears as a long Toast.
			if (null != result) {
				if (!result.equals("")) {
					Toast.makeText(SelfManageMapActivity.this, result, Toast.LENGTH_LONG).show();
				}
			}
		}
	}

	/**
	 * 异步处理类抽象类定义，任务执行期间不显示刷新等待对话框.
	 */
	protected abstract class ActivitySilentAsyncTask extends
			AsyncTask<Integer, Integer, Object> {
		/**
		 * Unlike the waiting variant, this task never touches the waiting dialog or the flag, so
		 * Back and Exit stay active while it runs.
		 */
		protected Object taskAction = null; // 任务执行条件（框架内部使用）

		public ActivitySilentAsyncTask() {

			super();
			taskAction = null;
		}

		/**
		 * 任务取消后调用.
		 * 
		 * @return void.
		 */
		@Override
		protected void onCancelled() {
			super.onCancelled();
		}

		/**
		 * 任务取消后调用.
		 * 
		 * @param result
		 *            Object 结果：Object类型.
		 * @return void.
		 */
		@Override
		protected void onCancelled(Object result) {
			super.onCancelled(result);
		}

		/**
		 * 任务后台执行结束后调用.
		 * 
		 * @param result
		 *            Object 任务结果：Object类型.
		 * @return void.
		 */
		@Override
		protected void onPostExecute(Object result) {
			// Uses the same type dispatch as the waiting variant, but the String handler here is
			// empty, so string results are dropped unless a subclass overrides it.
			if (null == result) {
				onTaskObjectResult(result);
			} else if (result instanceof String) {
				onTaskStringResult((String) result);
			} else {
				onTaskObjectResult(result);
			}
			super.onPostExecute(result);
		}

		/**
		 * 任务后台执行前调用
		 * 
		 * @return void.
		 */
		@Override
		protected void onPreExecute() {
			// Reset before each prepare step, on the UI thread.
			taskAction = null;

			// 初始化执行任务
			taskAction = onPrepareTask();

			super.onPreExecute();
		}

		/**
		 * 任务调用进度更新时后调用.
		 * 
		 * @param values
		 *            Integer[] 更新后的进度值.
		 * @return void.
		 */
		@Override
		protected void onProgressUpdate(Integer... values) {
			super.onProgressUpdate(values);
		}

		/**
		 * 任务执行任务操作（存在子任务时设置为子任务入口）.
		 * 
		 * @param params
		 *            Integer[] 任务参数.
		 * @return Object 任务结果.
		 */
		@Override
		protected Object doInBackground(Integer... params) {
			// doTaskBackground runs even when taskAction is null, unlike the waiting variant,
			// which skips it in that case.
			return doTaskBackground(taskAction, params);
		}

		/**
		 * 任务执行前选择操作，缺省为NULL.
		 * 
		 * @return Object 任务执行条件.
		 */
		protected Object onPrepareTask() {
			return null;
		}

		/**
		 * 任务后台执行操作.
		 * 
		 * @param taskAction
		 *            Object 任务相关参数/NULL.
		 * @param params
		 *            Integer[] 任务参数.
		 * @return Object 任务结果.
		 */
		protected Object doTaskBackground(Object taskAction, Integer... params) {
			return null;
		}

		/**
		 * 任务执行后返回结果以Object类型对外处理操作.
		 * 
		 * @param result
		 *            Object 结果：Object类型.
		 * @return void.
		 */
		protected void onTaskObjectResult(Object result) {
		}

		/**
		 * 任务执行后返回结果以字符串类型对外处理操作.
		 * 
		 * @param result
		 *            String 结果：字符串类型.
		 * @return void.
		 */
		protected void onTaskStringResult(String result) {

		}
	}
}
