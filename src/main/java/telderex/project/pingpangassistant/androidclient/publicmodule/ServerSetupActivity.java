/*
 * Edits the server address and port stored in the shared AndroidAppSetup. onCreate widens the
 * window to the display width, sets up the common buttons, fetches AndroidAppSetup and binds the
 * views, finishing the activity if any step fails. refreshTable then fills the fields from the
 * stored values. The OK handler writes the values back and saves them; on success it returns
 * RESULT_OK and closes, and on a failed save it stays open with a toast.
 */
package telderex.project.pingpangassistant.androidclient.publicmodule;

import android.os.Bundle;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;

import telderex.datatypehelper.DataTypeHelper;
import telderex.project.pingpangassistant.androidclient.AndroidAppSetup;
import telderex.project.pingpangassistant.androidclient.PingPangAssistantApplication;
import telderex.project.pingpangassistant.androidclient.R;
import telderex.selfmanageactivity.SelfManageActivity;

public class ServerSetupActivity extends SelfManageActivity 
{
	// ---------------------------------------------------------------------------------------------------------------
	
	private AndroidAppSetup appSetup = null;
	
	private EditText editTableEditServerAddress = null;
	private EditText editTableEditServerPort = null;
	private Button buttonTableButtonOk = null;
	
	// ---------------------------------------------------------------------------------------------------------------
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity__serversetup);
				
		// -------------------------------------------------------
		// 设置窗口风格
		WindowManager m = getWindowManager();
		Display d = m.getDefaultDisplay();
		WindowManager.LayoutParams p = getWindow().getAttributes();
		// The width factor 1.00 gives the full display width, e.g. 720 pixels on a display 720
		// pixels wide.
		p.width = (int)(d.getWidth() * 1.00);
		getWindow().setAttributes(p);
		
		// -------------------------------------------------------
		
		if ( !initializeSelfManageCommonButton() )
			finish();
		else
		{
			// appSetup is fetched only after the common buttons are set up; without it nothing can
			// be shown or saved, so the activity finishes.
			appSetup = PingPangAssistantApplication.getAppSetup();
			if ( appSetup == null )
				finish();
			else if ( !initializeTable() )
				finish();
			else
				refreshTable();
		}
	}
	
	// ---------------------------------------------------------------------------------------------------------------
	// 初始化
	
	private boolean initializeTable()
	{
		// Returns false at the first missing view; the OK listener is attached only once its
		// button exists.
		editTableEditServerAddress = (EditText)findViewById(R.id.serversetup__edit_serveraddress);
		if ( editTableEditServerAddress == null )
			return false;
		
		editTableEditServerPort = (EditText)findViewById(R.id.serversetup__edit_serverport);
		if ( editTableEditServerPort == null )
			return false;
		
		buttonTableButtonOk = (Button)findViewById(R.id.serversetup__button_ok);
		if ( buttonTableButtonOk == null )
			return false;
		buttonTableButtonOk.setOnClickListener(new View.OnClickListener()
																{
																	@Override
																	public void onClick(View arg0)
																	{	onButtonClicked_Ok();	}
																});
		
		return true;
	}
	
	private void refreshTable()
	{
		String serveraddress = appSetup.getServer();
		if ( serveraddress == null )
			serveraddress = "";
		// The stored address is shown trimmed, with null shown as empty.
		serveraddress = serveraddress.trim();
		if ( serveraddress.equals("") ) serveraddress = "";
		editTableEditServerAddress.setText(serveraddress);
		
		int serverport = appSetup.getPort();
		// A stored port of 0 or below is shown as an empty field rather than a number.
		if ( serverport <= 0 )
			editTableEditServerPort.setText("");
		else
			editTableEditServerPort.setText(DataTypeHelper.intToString(serverport));
	}
	
	// ---------------------------------------------------------------------------------------------------------------
	// 处理
	
	private void onButtonClicked_Ok()
	{
		// The address is saved exactly as typed, without trimming.
		String serveraddress = editTableEditServerAddress.getText().toString();
		int serverport = DataTypeHelper.stringToInt(editTableEditServerPort.getText().toString());
		
		if ( serveraddress == null )
			serveraddress = "";
		// A parsed port of 0 or below falls back to 80; for example, a parsed value of -5 saves
		// port 80.
		if ( serverport <= 0 )
			serverport = 80;
		
		appSetup.setServer(serveraddress);
		appSetup.setPort(serverport);
		if ( !appSetup.save() )
		{
			Toast.makeText(ServerSetupActivity.this, "保存失败！", Toast.LENGTH_LONG).show();
		}
		else
		{
			// The launching intent goes back with RESULT_OK so the caller can tell the settings
			// were saved.
			setResult(RESULT_OK, getIntent());
			finish();
		}
	}

	// ---------------------------------------------------------------------------------------------------------------
	// 暂停与恢复
	
	@Override
	protected void onPause()
	{
		super.onPause();
		// Ends the "ServerSetupActivity" page that onResume started under the same name.
		MobclickAgent.onPageEnd("ServerSetupActivity");
		MobclickAgent.onPause(this);
	}
	
	@Override
	protected void onResume()
	{
		super.onResume();
		MobclickAgent.onPageStart("ServerSetupActivity");
		MobclickAgent.onResume(this);
	}
	
	// ---------------------------------------------------------------------------------------------------------------
}
