/*
 * Shows one image with its title, fetched from the server by the id passed in the launching
 * intent. onCreate reads the id and finishes when setup or user info is missing, the id is absent
 * or zero or below, or a view is missing. refreshTable shows the loading drawable and sends the
 * info request off the UI thread. The result shows the failed drawable and a toast on any error,
 * or sets the title and starts loading the picture URL.
 */
package telderex.project.pingpangassistant.androidclient.mienmodule;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;

import telderex.httpimagehelper.HttpImageHelper;
import telderex.project.pingpangassistant.androidclient.AndroidAppSetup;
import telderex.project.pingpangassistant.androidclient.PingPangAssistantApplication;
import telderex.project.pingpangassistant.androidclient.R;
import telderex.project.pingpangassistant.clientsocket.ClientSocket;
import telderex.project.pingpangassistant.datadefines.MienInfo;
import telderex.project.pingpangassistant.datadefines.UserInfo;
import telderex.project.pingpangassistant.netinteraction.INetResponse;
import telderex.project.pingpangassistant.netinteraction.NetRequest_GetMienInfo;
import telderex.project.pingpangassistant.netinteraction.NetResponse_GetMienInfo;
import telderex.selfmanageactivity.SelfManageActivity;

public class MienViewImageActivity extends SelfManageActivity {
	//intent string
	public static final String STRING_INTENT_ID = "Id";
	/**
	 * Static, so both drawables are loaded once by the first onCreate and shared by later
	 * instances.
	 */
	private static Drawable drawableLoading = null;
	private static Drawable drawableFailed = null;
	
	private AndroidAppSetup appSetup = null;
	private UserInfo userInfo = null;
	private ImageView imageview = null;
	private ImageView imageviewBack = null;
	private TextView textTitle = null;
	
	private long id = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity__mienviewimage);

        if (drawableLoading == null) {
        	drawableLoading = getResources().getDrawable(R.drawable.newloading);
        }
        if (drawableFailed == null) {
        	drawableFailed = getResources().getDrawable(R.drawable.newfailed);
        }
        
        // Reset so that a missing extra leaves 0, which the check below rejects.
        id = 0;

        appSetup = PingPangAssistantApplication.getAppSetup();
        userInfo = PingPangAssistantApplication.getUserInfo();
        if (appSetup == null || userInfo == null) {
        	fireSelfManageNotify(101,0,0,"");
        	return;
        }
        
        if (false==initializeSelfManageCommonButton()) { finish(); return; }

        Intent intent = getIntent();
    	if (intent != null && intent.hasExtra(STRING_INTENT_ID)) {
    		id = intent.getLongExtra(STRING_INTENT_ID, 0);
        }

        // An absent extra reads as 0, so it closes the screen just like a non-positive id.
        if (id <= 0) {finish(); return;}
        
        if (false==initializeTable()) { finish(); return; }

        refreshTable();
    }

    @Override
    public void finish()
    {
		// The shown image is cleared before the base class finishes the activity.
		if (imageview != null) imageview.setImageBitmap(null);
    	super.finish();
    }

    private boolean initializeTable()
	{
		imageview = (ImageView)findViewById(R.id.mienviewimage__imageview_image);
		
		if (imageview == null) return false;
		
		imageviewBack = (ImageView)findViewById(R.id.mienviewimage__imageview_back);
		if (imageviewBack == null) return false;
		imageviewBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v)
			{
				// The back image uses the same handler as the common back button.
				onButtonClicked_SelfManageCommonButtonBack();
			}
		});
		
		textTitle = (TextView)findViewById(R.id.mienviewimage__text_title);
		if (textTitle == null) return false;
		return true;
	}

	private void refreshTable()
	{
		if (id > 0) {
			imageview.setImageDrawable(drawableLoading);
			final NetRequest_GetMienInfo netRequest = new NetRequest_GetMienInfo();
			netRequest.setId(id);
			// The request runs off the UI thread; its response is handled below once it arrives,
			// back on the UI thread.
			new ActivityAsyncTask() {
				@Override
				protected Object onPrepareTask() {
					return netRequest;
				}

				@Override
				protected Object doTaskBackground(Object taskAction, Integer... params) {
					// The raw response, possibly null, is returned unchecked; all checks run on
					// the UI thread in onTaskObjectResult.
					return ClientSocket.sendNetRequest(netRequest);
				}

				@Override
				protected void onTaskObjectResult(Object result) {
					INetResponse netResponse = (INetResponse) result;

					//Handle ResponseData
					if (netResponse == null || netResponse.getCmdCode() != netRequest.getCmdCode()) {
				    	imageview.setImageDrawable(drawableFailed);
						Toast.makeText(MienViewImageActivity.this, "获取信息失败！网络通讯失败！", Toast.LENGTH_SHORT).show();
						return;
					}
			
					NetResponse_GetMienInfo netInfoResponse = (NetResponse_GetMienInfo)netResponse;
			
					// A server-reported failure puts the response's error info into the toast.
					if (netInfoResponse.getResponseCode() != INetResponse.NET_RESPONSECODE_SUCCESS) {
				    	imageview.setImageDrawable(drawableFailed);
						Toast.makeText(MienViewImageActivity.this, "获取信息失败！错误原因：" + netInfoResponse.getErrorInfo(), Toast.LENGTH_SHORT).show();
						return;
					}
		    
					MienInfo mienInfo = netInfoResponse.getMienInfo();
			
					if (mienInfo == null) {
				    	imageview.setImageDrawable(drawableFailed);
						Toast.makeText(MienViewImageActivity.this, "获取信息失败！", Toast.LENGTH_SHORT).show();
						return;
				    }
			
					textTitle.setText(mienInfo.getTitle());
					// With an empty picture URL the title is still set, but the loading drawable
					// stays in place.
					if (mienInfo.getPic().equals("")==false) {
						HttpImageHelper.setImageView(imageview, mienInfo.getPic(), drawableLoading, drawableFailed);
					}
				}
			}.execute(0);
		}
	}

	@Override
	protected void onPause()
	{
		super.onPause();
		// The page-end call here pairs with the page-start call in onResume.
		MobclickAgent.onPageEnd("MienViewImageActivity");
		MobclickAgent.onPause(this);
	}
	@Override
	protected void onResume()
	{
		super.onResume();
		MobclickAgent.onPageStart("MienViewImageActivity");
		MobclickAgent.onResume(this);
	  }
}
