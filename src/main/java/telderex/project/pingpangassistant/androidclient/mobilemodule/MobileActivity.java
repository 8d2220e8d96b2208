/*
 * Shows a list of mobile news items fetched from the server and opens one when it is tapped.
 * onCreate caches four item backgrounds in static fields and checks the app-wide setup and user.
 * It then sets up the shared self-manage buttons and the ListView, and calls refreshListView. A
 * refresh clears the adapter and runs an ActivityAsyncTask that builds a NetRequest_GetMobileList
 * and sends it through ClientSocket in doTaskBackground; a successful response's NewsInfo array is
 * handed to the adapter. Tapping a row routes by the item's id and video flag to
 * MobileInfoVideoActivity or MobileInfoActivity, a logout notification closes the screen, and a
 * user change reloads the list.
 */
package telderex.project.pingpangassistant.androidclient.mobilemodule;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;

import telderex.project.pingpangassistant.androidclient.AndroidAppSetup;
import telderex.project.pingpangassistant.androidclient.PingPangAssistantApplication;
import telderex.project.pingpangassistant.androidclient.PingPangAssistantNotify;
import telderex.project.pingpangassistant.androidclient.R;
import telderex.project.pingpangassistant.clientsocket.ClientSocket;
import telderex.project.pingpangassistant.datadefines.NewsInfo;
import telderex.project.pingpangassistant.datadefines.UserInfo;
import telderex.project.pingpangassistant.netinteraction.INetResponse;
import telderex.project.pingpangassistant.netinteraction.NetRequest_GetMobileList;
import telderex.project.pingpangassistant.netinteraction.NetResponse_GetMobileList;
import telderex.selfmanageactivity.SelfManageActivity;

import java.util.ArrayList;

public class MobileActivity extends SelfManageActivity
{
	/**
	 * These backgrounds are static, so each is loaded on the first onCreate in the process and
	 * every later instance reuses it without another getResources call.
	 */
	public static Drawable drawableMobileItemBg_1 = null;
	public static Drawable drawableMobileItemBg_2 = null;
	public static Drawable drawableMobileItemBg_3 = null;
	public static Drawable drawableMobileItemBg_4 = null;

	
	// 成员属性
	private AndroidAppSetup appSetup = null;
	private UserInfo userInfo = null;
	
	private ListView listview = null;
	/**
	 * Created only in initializeView and still null if onCreate returned early, which is why
	 * removeAllMobileInfos checks it before use.
	 */
	private MobileInfoListViewAdapter adapter = null;
	
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity__mobile);
	
		if( drawableMobileItemBg_1 == null )
		{
			drawableMobileItemBg_1 = getResources().getDrawable(R.drawable.bg_mobileitem_1);
		}
		if( drawableMobileItemBg_2 == null )
		{
			drawableMobileItemBg_2 = getResources().getDrawable(R.drawable.bg_mobileitem_2);
		}
		if( drawableMobileItemBg_3 == null )
		{
			drawableMobileItemBg_3 = getResources().getDrawable(R.drawable.bg_mobileitem_3);
		}
		if( drawableMobileItemBg_4 == null )
		{
			drawableMobileItemBg_4 = getResources().getDrawable(R.drawable.bg_mobileitem_4);
		}
		
		// 取公共变量连接
		// 获得配置参数
		appSetup = PingPangAssistantApplication.getAppSetup();
		// 获得用户信息
		userInfo = PingPangAssistantApplication.getUserInfo();
		
		// Without the shared setup or user the screen cannot work, so it only notifies the
		// self-manage layer and returns before any view or adapter is set up.
		if( appSetup == null || userInfo == null )
		{
			// 向自管护模块发送通知
			fireSelfManageNotify(101, 0, 0, "");
			return;
		}
		
		// 初始化自管护模块
		if( !initializeSelfManageCommonButton() )
		{
			finish();
			return;
		}
		
		// 初始化View
		if( !initializeView() )
		{
			finish();
			return;
		}
		
		// 刷新列表
		refreshListView();
	}
	//////////////// Override函数 ////////////////

	@Override
	public void onButtonClicked_SelfManageCommonButtonBack()
	{
		// Back is ignored while a self-manage refresh is waiting, so this button cannot leave the
		// screen in the middle of that wait.
		if( !isInSelfManageRefreshWaiting() )
		{
			super.onButtonClicked_SelfManageCommonButtonBack();
		}
	}

	@Override
	public boolean onSelfManageNotify(int notifyMessage, int param1, int param2, String paramString)
	{
		boolean result = false;
		
		switch( notifyMessage )
		{
			case PingPangAssistantNotify.NOTIFY_MESSAGE_USER_LOGOUT:
			{
				finish();
				result = true;
				break;
			}
			
			case PingPangAssistantNotify.NOTIFY_MESSAGE_USER_CHANGE:
			{
				// There is no break here, so after reloading the list control falls into default:
				// the superclass also handles the user-change message, and its return value
				// becomes the result.
				refreshListView();
			}
			
			default:
			{
				result = super.onSelfManageNotify(notifyMessage, param1, param2, paramString);
				break;
			}
		}
		
		return result;
	}

	@Override
	public void onButtonClicked_SelfManageCommonButtonRefresh()
	{
		refreshListView();
	}


	
	//////////////// 其他函数 ////////////////
	
	// 初始化View
	private boolean initializeView()
	{
		listview = (ListView) findViewById(R.id.mobile__listview);
		if( listview == null )
		{
			return false;
		}
		
		// ListView shows this empty view whenever the adapter count is 0, for example between
		// removeAll and the arrival of the response.
		listview.setEmptyView(findViewById(R.id.mobile__list_empty));
		
		adapter = new MobileInfoListViewAdapter(this);
		listview.setAdapter(adapter);
		
		return true;
	}
	
	// 刷新列表
	private void refreshListView()
	{
		// Clearing before the request means a failed request leaves the empty view showing rather
		// than old rows.
		removeAllMobileInfos();
		
		// 取列表
		asyncMoreMobileInfos();
	}
	
	// 异步调用，取得列表
	private void asyncMoreMobileInfos()
	{
		// 准备任务并执行
		new SelfManageActivity.ActivityAsyncTask()
		{
			// 创建请求数据包事件
			@Override
			protected Object onPrepareTask()
			{
				NetRequest_GetMobileList netRequest = new NetRequest_GetMobileList();
				
				return netRequest;
			}
			
			// 执行网络请求事件
			@Override
			protected Object doTaskBackground(Object taskAction, Integer... params) {
				if( taskAction == null )
				{
					return null;
				}
				
				// A null response, a mismatched command code or a non-success response code each
				// yields null, which onTaskObjectResult treats as nothing to add.
				INetResponse netResponse = ClientSocket.sendNetRequest((NetRequest_GetMobileList) taskAction);
				
				if( netResponse == null )
				{
					return null;
				}
				
				// The command code check guards the cast below, so only a response whose code
				// matches this request is treated as a NetResponse_GetMobileList.
				if( netResponse.getCmdCode() != ((NetRequest_GetMobileList)taskAction).getCmdCode() )
				{
					return null;
				}
				
				NetResponse_GetMobileList realResponse = (NetResponse_GetMobileList) netResponse;
				if( realResponse.getResponseCode() != INetResponse.NET_RESPONSECODE_SUCCESS )
				{
					return null;
				}
				
				return realResponse;
			}
			
			// 成功回调
			@Override
			protected void onTaskObjectResult(Object result)
			{
				if( result != null )
				{
					NetResponse_GetMobileList realResponse = (NetResponse_GetMobileList) result;
					NewsInfo[] mobileInfoArray = realResponse.getMobileInfoArray();
					// add replaces the current rows rather than appending to them, so the list
					// holds only the latest response.
					adapter.add(mobileInfoArray);
				}
			}
		}.execute(0);
	}
	
	// 删除所有的MobileInfo
	private void removeAllMobileInfos()
	{
		if( adapter != null )
		{
			adapter.removeAll();
		}
	}
	
	// ListView的元素点击事件
	private void onClicked_MobileInfo(long id, boolean hasVideo)
	{
		// A non-positive id opens nothing.
		if( id <= 0 )
		{
			return;
		}
		
		if( hasVideo )
		{
			Intent i = new Intent(this, MobileInfoVideoActivity.class);
			// The video screen is started with the literal key "id", the same text as
			// MobileInfoActivity.STRING_INTENT_ID.
			i.putExtra("id", id);
			startActivity(i);
		}
		else
		{
			Intent i = new Intent(this, MobileInfoActivity.class);
			i.putExtra(MobileInfoActivity.STRING_INTENT_ID, id);
			startActivity(i);
		}
	}
	
	
	//////////////// ListViewAdapter ////////////////
	
	private class MobileInfoListViewAdapter extends BaseAdapter
	{
		private Context context = null;
		private LayoutInflater inflater = null;
		/**
		 * These are the backing rows: getCount reads the list's size and getView indexes into it,
		 * so each change is followed by notifyDataSetChanged.
		 */
		public ArrayList<NewsInfo> array = null;
		
		private LinearLayout layout = null;
		private TextView textTitle = null;
		
		public MobileInfoListViewAdapter(Context context)
		{
			super();
			
			this.context = context;
			inflater = LayoutInflater.from(this.context);
			array = new ArrayList<NewsInfo>();
		}

		@Override
		public int getCount()
		{
			return array.size();
		}

		@Override
		public Object getItem(int position)
		{
			return position;
		}

		@Override
		public long getItemId(int position)
		{
			// The row id is simply the position.
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent)
		{
			View resultView = null;
			
			final NewsInfo mobileInfo = array.get(position);
			
			// Reuses the recycled row when ListView supplies one; otherwise it inflates a new row
			// without a parent.
			resultView = convertView;
			if( resultView == null )
			{
				resultView = inflater.inflate(R.layout.subview__listview_mobilelist, null);
			}
			
			if( resultView == null )
			{
				return null;
			}

			if( position < 0 || position >= array.size() )
			{
				return resultView;
			}
			if( mobileInfo == null )
			{
				return resultView;
			}
			
			// 注册事件回调
			resultView.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					// The listener reads array again at click time and looks up the item by the
					// captured position.
					onClicked_MobileInfo(array.get(position).getId(), array.get(position).isHasVideo());
				}
			});	


			layout = (LinearLayout) resultView.findViewById(R.id.subview__listview_mobilelist__layout);
			
			textTitle = (TextView) resultView.findViewById(R.id.subview__listview_mobilelist__text_title);
			if( textTitle != null )
			{
				textTitle.setText(mobileInfo.getTitle());
			}
			
			return resultView;
		}

		public void add(NewsInfo[] addMobileInfoArray)
		{
			// The list is cleared before the null and length checks, so a null or empty array
			// leaves the adapter empty, and null entries are skipped. For example, [a, null, b]
			// gives two rows.
			array.clear();
			if( addMobileInfoArray == null )
			{
				return;
			}
			int size = addMobileInfoArray.length;
			if( size <= 0 )
			{
				return;
			}
			
			for(int i = 0; i < size; i++)
			{
				if( addMobileInfoArray[i] == null )
				{
					continue;
				}
				
				array.add( addMobileInfoArray[i] );
			}
			notifyDataSetChanged();
		}
		
		public void removeAll()
		{
			array.clear();
			notifyDataSetChanged();
		}
	}


	@Override
	protected void onPause() {
		super.onPause();
		// Analytics page tracking is closed before the session pause, the reverse of the order
		// used in onResume.
		MobclickAgent.onPageEnd("MobileActivity");
		MobclickAgent.onPause(this);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("MobileActivity");
		MobclickAgent.onResume(this);
	}
}
