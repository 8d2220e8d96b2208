/*
 * Base activity that registers itself with NoCacheApplication while alive, wires whichever common
 * Back, Exit, Refresh, Search and Submit buttons its layout contains, and routes Back and Exit
 * through overridable policy methods that return 1, 2 or 3. A single progress dialog marks a
 * waiting state, and while that state holds, Back and Exit go through the cancel policy instead.
 * The inner task classes bracket background work with that dialog, or run without it, and dispatch
 * results on the UI thread. Notifications go out through fireSelfManageNotify and arrive in
 * onSelfManageNotify.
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

public abstract class SelfManageActivity extends Activity implements ISelfManage {
	
	///////////////////////////////////////////////////////////////////////////////////////////
	
	protected ProgressDialog proDia = null;
	/**
	 * True from beginSelfManageRefreshWaiting until endSelfManageRefreshWaiting; the Back and Exit
	 * handlers read it to choose between the cancel rules and the leave rules.
	 */
	protected boolean inSelfManageRefreshWaiting = false;
	
	public SelfManageActivity(){
		super();
	}
	
	/**
	 * Each stays null unless initializeSelfManageCommonButton finds its view in the layout;
	 * onKeyDown reads the Back and Exit fields to pick a handler.
	 */
	protected Button buttonSelfManageCommonButtonBack = null;
	protected Button buttonSelfManageCommonButtonExit = null;
	protected Button buttonSelfManageCommonButtonSearch = null;
	protected Button buttonSelfManageCommonButtonSubmit = null;
	protected Button buttonSelfManageCommonButtonRefresh = null;
	
	///////////////////////////////////////////////////////////////////////////////////////////
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
    	// The fields start cleared; the buttons are set only later by
    	// initializeSelfManageCommonButton.
    	proDia = null;
    	inSelfManageRefreshWaiting = false;
    	buttonSelfManageCommonButtonBack = null;
    	buttonSelfManageCommonButtonExit = null;
    	buttonSelfManageCommonButtonSearch = null;
    	buttonSelfManageCommonButtonSubmit = null;
    	buttonSelfManageCommonButtonRefresh = null;
    	//记录到Application中
		NoCacheApplication.getInstance().addActivity(this);
    }	
	
	///////////////////////////////////////////////////////////////////////////////////////////

    @Override
    public void finish() {
    	//如果在等待，则退出等待
    	endSelfManageRefreshWaiting(false);
    	//从Application中删除
    	NoCacheApplication.getInstance().removeActivity(this);
		//调用父类finish
		super.finish();
	}    

    /**
     * The activity is removed, and its wait ended, here as well as in finish, because it can be
     * destroyed without finish being called.
     */
    @Override
    protected void onDestroy() {
    	//如果在等待，则退出等待
    	endSelfManageRefreshWaiting(false);
    	//从Application中删除
    	NoCacheApplication.getInstance().removeActivity(this);
    	//调用父类的onDestroy方法
    	super.onDestroy();
    }

    ///////////////////////////////////////////////////////////////////////////////////////////
    
    public void onResumeEx(){
    	
    }
    
	public void onPauseEx(){
		
	}
	
    /**
     * Forwards to the protected onActivityResult, so callers outside the class can deliver a
     * result to it.
     */
    public void onActivityResultEx(int requestCode, int resultCode, Intent intent){
    	onActivityResult(requestCode, resultCode, intent);
    }    
    
    public void onContextItemSelectedEx(int itemId){
    	
    }
    
    ///////////////////////////////////////////////////////////////////////////////////////////

    public boolean onSelfManageNotify(int notifyMessage, int param1, int param2, String sParam){
    	// Only 101 finishes regardless of the params; 102, 103 and 104 act only when both params
    	// are 0, with 103 running the refresh handler. The method always returns false.
    	switch (notifyMessage){
    	default:
    		break;
    	case 103:
    		//刷新页面
    		if (param1 == 0 && param2 == 0){
    			onButtonClicked_SelfManageCommonButtonRefresh();
    		}
    		break;
    	case 104:
    		if (param1 == 0 && param2 == 0){
    			//退出
    			finish();
    		}
    		break;
    	case 102:
    		if (param1 == 0 && param2 == 0){
    			//退出
    			finish();
    		}
    		break;
    	case 101:
    		finish();
    		break;
    	}
		return false;
    }//onSelfManageNotify
    
    /**
     * Code 101 asks NoCacheApplication to exit; every other code is handed to
     * NoCacheApplication.fireActivityNotify with its params.
     */
    public void fireSelfManageNotify(int notifyMessage, int param1, int param2, String sParam){
    	//101: 退出程序
    	if (notifyMessage == 101){
    		NoCacheApplication.getInstance().exit();
    	}else{
    		NoCacheApplication.getInstance().fireActivityNotify(notifyMessage, param1, param2, sParam);
    	}    	
    }
    
    /**
     * Back is always consumed: with a Back button, or with neither button, it runs the Back
     * handler, and with only an Exit button it runs the Exit handler, so Back on such a screen
     * follows the exit rules. Other keys go to Activity.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
    	boolean bResult = false;
    	switch (keyCode){
    	case KeyEvent.KEYCODE_BACK:
    		bResult = true;
    		if (buttonSelfManageCommonButtonBack != null){
    			onButtonClicked_SelfManageCommonButtonBack();
    		}else{
    			if (buttonSelfManageCommonButtonExit != null){
    				onButtonClicked_SelfManageCommonButtonExit();
    			}else{
    				onButtonClicked_SelfManageCommonButtonBack();
    			}//if
    		}//if
    		break;
    	default:
    		bResult = super.onKeyDown(keyCode, event);
    		break;
    	}
    	return bResult;
    }//onKeyDown
    
    ///////////////////////////////////////////////////////////////////////////////////////////
    
    public boolean initializeSelfManageCommonButton(){
    	//-----------------------------------------------
    	//返回
    	buttonSelfManageCommonButtonBack = (Button)findViewById(R.id.selfmanageactivity__commonbutton_back);
    	// Every button is optional; a missing id leaves its field null and no listener is set.
    	// findViewById needs the content view already set, so this is called after setContentView.
    	if (buttonSelfManageCommonButtonBack != null){
    		buttonSelfManageCommonButtonBack.setOnClickListener(new View.OnClickListener(){
    			@Override
    			public void onClick(View view){
    				onButtonClicked_SelfManageCommonButtonBack();
    			}
    		});//OnClickListener
    	}//if
    	//-----------------------------------------------
    	//退出
    	buttonSelfManageCommonButtonExit = (Button)findViewById(R.id.selfmanageactivity__commonbutton_exit);
    	if (buttonSelfManageCommonButtonExit != null){
    		buttonSelfManageCommonButtonExit.setOnClickListener(new View.OnClickListener(){
    			@Override
    			public void onClick(View view){
    				onButtonClicked_SelfManageCommonButtonExit();
    			}
    		});//OnClickListener
    	}//if
    	//-----------------------------------------------
    	//刷新
    	buttonSelfManageCommonButtonRefresh = (Button)findViewById(R.id.selfmanageactivity__commonbutton_refresh);
    	if (buttonSelfManageCommonButtonRefresh != null){
    		buttonSelfManageCommonButtonRefresh.setOnClickListener(new View.OnClickListener(){
    			@Override
    			public void onClick(View view){
    				onButtonClicked_SelfManageCommonButtonRefresh();
    			}
    		});//OnClickListener
    	}//if
    	//-----------------------------------------------
    	//查询
    	buttonSelfManageCommonButtonSearch = (Button)findViewById(R.id.selfmanageactivity__commonbutton_search);
    	if (buttonSelfManageCommonButtonSearch != null){
    		buttonSelfManageCommonButtonSearch.setOnClickListener(new View.OnClickListener(){
    			@Override
    			public void onClick(View view){
    				onButtonClicked_SelfManageCommonButtonSearch();
    			}
    		});//OnClickListener
    	}//if
    	//-----------------------------------------------
    	//提交
    	buttonSelfManageCommonButtonSubmit = (Button)findViewById(R.id.selfmanageactivity__commonbutton_submit);
    	if (buttonSelfManageCommonButtonSubmit != null){
    		buttonSelfManageCommonButtonSubmit.setOnClickListener(new View.OnClickListener(){
    			@Override
    			public void onClick(View view){
    				onButtonClicked_SelfManageCommonButtonSubmit();
    			}
    		});//OnClickListener
    	}//if
    	//-----------------------------------------------
    	return true;
    }    
    
    /**
     * During a wait the cancel policy decides: 2 ignores the press, 3 asks first, anything else
     * ends the wait. Otherwise the back policy applies: 2 ignores, 3 asks, anything else finishes.
     * The defaults return 2 and 1, so Back during a wait does nothing and Back otherwise finishes.
     */
    public void onButtonClicked_SelfManageCommonButtonBack(){
    	if (isInSelfManageRefreshWaiting()){
    		switch (canUserCancelSelfManageRefreshWaiting()){
    		case 2:
    			break;
    		case 3:
    			queryUserCancelSelfManageRefreshWaiting();
    			break;
    		default:
    			endSelfManageRefreshWaiting(true);
    			break;
    		}//switch
    	}else{
	    	switch (canUserSelfManageBack()){
	    	case 2:
	    		break;
	    	case 3:
	    		queryUserSelfManageBack();
	    		break;
	    	default:
	    		finish();
	    		break;
	    	}//switch
    	}//if
    }
    
    /**
     * The wait is handled as for Back, but the exit policy is read differently: 1 exits at once
     * through notify 101, 2 ignores, anything else asks. The default of 3 therefore shows the exit
     * dialog.
     */
    public void onButtonClicked_SelfManageCommonButtonExit(){
    	if (isInSelfManageRefreshWaiting()){
    		switch (canUserCancelSelfManageRefreshWaiting()){
    		case 2:
    			break;
    		case 3:
    			queryUserCancelSelfManageRefreshWaiting();
    			break;
    		default:
    			endSelfManageRefreshWaiting(true);
    			break;
    		}//switch
    	}else{
	    	switch (canUserSelfManageExit()){
	    	case 1:
	    		//退出程序
	    		fireSelfManageNotify(101, 0, 0, "");
	    		break;
	    	case 2:
	    		break;
	    	default:
	    		queryUserSelfManageExit();
	    		break;
	    	}//switch
    	}//if
    }
    
    /**
     * Empty hooks for subclasses; notify 103 also reaches the refresh one.
     */
    public void onButtonClicked_SelfManageCommonButtonRefresh(){
    }
    
    public void onButtonClicked_SelfManageCommonButtonSubmit(){
    }
    
    public void onButtonClicked_SelfManageCommonButtonSearch(){
    }    
    
    ///////////////////////////////////////////////////////////////////////////////////////////
    
    public int canUserSelfManageBack(){	
    	// 1 is neither 2 nor 3, so the Back handler finishes without asking.
    	return 1;
    }    
    
    /**
     * Only the positive button finishes; the negative one just closes the dialog.
     */
    public void queryUserSelfManageBack(){    	
		final AlertDialog alert = new AlertDialog.Builder(this).create();
		alert.setTitle("提示:");
		alert.setMessage("您确定要返回上页么?");
		alert.setButton(AlertDialog.BUTTON_NEGATIVE, "取消", 
				new DialogInterface.OnClickListener(){
			public void onClick(DialogInterface dialog, int whichButton){
			}
		});
		alert.setButton(AlertDialog.BUTTON_POSITIVE, "确定", 
				new DialogInterface.OnClickListener(){
			public void onClick(DialogInterface dialog, int whichButton){
				finish();
			}
		});
		alert.show();
    }
    
    /**
     * 3 is neither 1 nor 2, so the Exit handler falls through to queryUserSelfManageExit.
     */
    public int canUserSelfManageExit(){	
    	return 3;
    }
    
    /**
     * Confirming fires notify 101, which exits the whole application rather than only this
     * activity.
     */
    public void queryUserSelfManageExit(){    	
		final AlertDialog alert = new AlertDialog.Builder(this).create();
		alert.setTitle("提示:");
		alert.setMessage("您确定要退出程序么?");
		alert.setButton(AlertDialog.BUTTON_NEGATIVE, "返回程序", 
				new DialogInterface.OnClickListener(){
			public void onClick(DialogInterface dialog, int whichButton){
			}
		});
		alert.setButton(AlertDialog.BUTTON_POSITIVE, "退出程序", 
				new DialogInterface.OnClickListener(){
			public void onClick(DialogInterface dialog, int whichButton){
				fireSelfManageNotify(101, 0, 0, "");				
			}
		});
		alert.show();
    }    
    
    ///////////////////////////////////////////////////////////////////////////////////////////

    public void beginSelfManageRefreshWaiting(String sShowText){    	
    	// Dismisses any dialog still showing before the flag is set, so nested calls leave one
    	// wait and one visible dialog. Null text is shown as empty.
    	endSelfManageRefreshWaiting(false);
    	inSelfManageRefreshWaiting = true;
    	if (sShowText == null){
    		sShowText = "";
    	}//if
    	// The dialog is created once and reused afterwards by changing its message.
    	if (proDia == null){
    		//创建,show
			proDia = ProgressDialog.show(this, "", sShowText);
			// Key presses on the dialog are sent to onKeyDown, so Back during a wait goes through
			// the cancel rules once, on the key going down. The listener is set only when the
			// dialog is first created.
			proDia.setOnKeyListener(new DialogInterface.OnKeyListener(){
				public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event){
					return (event.getAction() == KeyEvent.ACTION_DOWN) && onKeyDown(keyCode, event);
				}
			});	
    	}else{
    		//进度对话框内容
    		proDia.setMessage(sShowText);
    	}//if
		//show
    	proDia.show();
    }
    
    /**
     * Keeps the dialog reference so a later wait reuses it; with no wait active the call only
     * dismisses the dialog, if one exists.
     */
    public void endSelfManageRefreshWaiting(boolean userCancel){
    	if (proDia != null){
    		//关闭
    		proDia.dismiss();
    	}//if
    	if (inSelfManageRefreshWaiting){
    		inSelfManageRefreshWaiting = false;
    	}//if
    }
    
    public boolean isInSelfManageRefreshWaiting(){
    	return inSelfManageRefreshWaiting;
    }
    
    /**
     * 2 means Back or Exit during a wait is ignored; a subclass returns 3 to ask first, or any
     * other value to cancel at once.
     */
    public int canUserCancelSelfManageRefreshWaiting(){
    	return 2;
    }
    
    /**
     * Ending the wait only dismisses the dialog and clears the flag; it does not stop a running
     * task.
     */
    public void queryUserCancelSelfManageRefreshWaiting(){
		final AlertDialog alert = new AlertDialog.Builder(this).create();
		alert.setTitle("提示:");
		alert.setMessage("正在执行操作！您确定要终止当前操作么?");
		alert.setButton(AlertDialog.BUTTON_NEGATIVE, "继续", 
				new DialogInterface.OnClickListener(){
			public void onClick(DialogInterface dialog, int whichButton){
			}
		});		
		alert.setButton(AlertDialog.BUTTON_POSITIVE, "终止", 
				new DialogInterface.OnClickListener(){
			public void onClick(DialogInterface dialog, int whichButton){
				endSelfManageRefreshWaiting(true);
			}
		});
		alert.show();
    }
    
    ///////////////////////////////////////////////////////////////////////////////////////////
    
    public abstract class ActivityAsyncTask extends AsyncTask<Integer, Integer, Object> {
    	/**
    	 * Message for the wait dialog, defaulting to the loading text; setShowText maps null back
    	 * to that default.
    	 */
    	protected String showText = "";
    	/**
    	 * Set on the UI thread by onPrepareTask and read by doInBackground; null means there is no
    	 * background work.
    	 */
    	protected Object taskAction = null;
    	
    	public ActivityAsyncTask(){
    		super();
    		showText = "数据加载中...";
    		taskAction = null;
    	}
    	
    	public void setShowText(String newShowText){
    		if (newShowText == null){
    			showText = "数据加载中...";
    		}else{
    			showText = newShowText;
    			if (showText == null){
    				showText = "";
    			}//if
    		}//if
    	}

    	/**
    	 * A cancelled AsyncTask skips onPostExecute, so the wait is ended here instead.
    	 */
    	@Override
    	protected void onCancelled() {
    		endSelfManageRefreshWaiting(false);
    		super.onCancelled();
    	}
    	
    	@Override
    	protected void onCancelled(Object o) {
    		endSelfManageRefreshWaiting(false);
    		super.onCancelled(o);
    	}
    	
		/**
		 * String results go to onTaskStringResult, and everything else, null included, goes to
		 * onTaskObjectResult. The wait ends after the handler runs, so a wait the handler starts
		 * is dismissed here.
		 */
		@Override
		protected void onPostExecute(Object o) {
			if (o == null){
				onTaskObjectResult(o);
			}else if (o instanceof String){
				onTaskStringResult((String)o);
			}else{
				onTaskObjectResult(o);
			}//if
			endSelfManageRefreshWaiting(false);
			super.onPostExecute(o);
		}		
		
    	/**
    	 * If isPrepareTaskWaiting is true, the dialog shows before onPrepareTask runs; otherwise
    	 * it shows only when onPrepareTask returns a non-null action. A null action leaves no
    	 * dialog and makes doInBackground return null.
    	 */
    	@Override
    	protected void onPreExecute() {
    		taskAction = null;
    		if (isPrepareTaskWaiting()){
    			beginSelfManageRefreshWaiting(this.showText);
    		}//if
    		taskAction = onPrepareTask();
    		if (taskAction != null){
	    		if (!isPrepareTaskWaiting()){
	    			beginSelfManageRefreshWaiting(this.showText);
	    		}//if
    		}//if    		
    		super.onPreExecute();
    	}   		
    	
		@Override
		protected void onProgressUpdate(Integer... values) {
			super.onProgressUpdate(values);
		}
		
		/**
		 * Skips doTaskBackground when there is no action, so onTaskObjectResult receives null.
		 */
		@Override
		protected Object doInBackground(Integer... params) {
			return (taskAction == null ? null : doTaskBackground(taskAction, params));
		}
		
    	/**
    	 * Subclasses return true to show the dialog while onPrepareTask is still running, before
    	 * any action exists.
    	 */
    	protected boolean isPrepareTaskWaiting(){
    		return false;
    	}
		
		//在uithread中调用
		protected Object onPrepareTask(){
			return null;
		}
		
		//do this before onPostExecute
		protected Object doTaskBackground(Object taskAction, Integer...params){
			return null;
		}
		
		protected void onTaskObjectResult(Object o){
			//默认，不处理
		}
		
		/**
		 * A non-empty string is shown as a long toast; null or empty shows nothing.
		 */
		protected void onTaskStringResult(String s){
			if (s == null || s.equals("")){
				//默认，直接跳过
			}else{
				Toast.makeText(SelfManageActivity.this, s, Toast.LENGTH_LONG).show();
			}//if
    	}			
    }//ActivityAsyncTask
    
    ///////////////////////////////////////////////////////////////////////////////////////////
    
    protected abstract class ActivitySilentAsyncTask extends AsyncTask<Integer, Integer, Object> {
    	/**
    	 * Set on the UI thread by onPrepareTask; this class never shows the wait dialog.
    	 */
    	protected Object taskAction = null;
    	
    	public ActivitySilentAsyncTask(){
    		super();
    		taskAction = null;
    	}
    	
    	@Override
    	protected void onCancelled(){
    		super.onCancelled();
    	}
    	
    	@Override
    	protected void onCancelled(Object o) {
    		super.onCancelled(o);
    	}
    	

		@Override
		protected void onPostExecute(Object o) {
			if (o == null){
				onTaskObjectResult(o);
			}else if (o instanceof String){
				onTaskStringResult((String)o);
			}else{
				onTaskObjectResult(o);
			}//if
			super.onPostExecute(o);
		}
		
    	@Override
    	protected void onPreExecute() {
    		taskAction = null;
    		taskAction = onPrepareTask();
    		super.onPreExecute();
    	}
    	
		@Override
		protected void onProgressUpdate(Integer... values) {
			super.onProgressUpdate(values);
		}
		
		/**
		 * Unlike ActivityAsyncTask, doTaskBackground is called even when taskAction is null.
		 */
		@Override
		protected Object doInBackground(Integer... params) {
			return doTaskBackground(taskAction, params);
		}
		
		//在uithread中调用
		protected Object onPrepareTask(){
			return null;
		}
		
		//do this before onPostExecute
		protected Object doTaskBackground(Object taskAction, Integer...params){
			return null;
		}
		
		protected void onTaskObjectResult(Object o){
			//默认，不处理
		}
		
		/**
		 * String results are ignored by default, where ActivityAsyncTask would toast them.
		 */
		protected void onTaskStringResult(String s){
			//默认，不处理
    	}			
    }//ActivitySilentAsyncTask    
    
}//SelfManageActivity
