/*
 * Shows the logged-in user's collected items in a list and lets the user open or delete each one.
 * onCreate checks the shared app setup and user info, then the login state, the common buttons and
 * the list view, in that order, and only then loads the list. Each server call runs in an
 * ActivityAsyncTask. onPrepareTask builds the request, doTaskBackground sends it through
 * ClientSocket and checks that the reply's command code matches, and onTaskObjectResult acts on
 * the result. The list holds its rows in the adapter's array, which refreshListView, the open
 * handler and the delete handler all read or change.
 */
package telderex.project.pingpangassistant.androidclient.publicmodule;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;

import telderex.project.pingpangassistant.androidclient.AndroidAppSetup;
import telderex.project.pingpangassistant.androidclient.PingPangAssistantApplication;
import telderex.project.pingpangassistant.androidclient.PingPangAssistantNotify;
import telderex.project.pingpangassistant.androidclient.R;
import telderex.project.pingpangassistant.androidclient.dailymodule.DailyInfoActivity;
import telderex.project.pingpangassistant.androidclient.dailymodule.DailyInfoVideoActivity;
import telderex.project.pingpangassistant.androidclient.mobilemodule.MobileInfoActivity;
import telderex.project.pingpangassistant.androidclient.mobilemodule.MobileInfoVideoActivity;
import telderex.project.pingpangassistant.androidclient.newsmodule.CommonNewsInfoActivity;
import telderex.project.pingpangassistant.androidclient.newsmodule.CommonNewsInfoVideoActivity;
import telderex.project.pingpangassistant.androidclient.servicemodule.ServiceInfoActivity;
import telderex.project.pingpangassistant.androidclient.servicemodule.ServiceInfoVideoActivity;
import telderex.project.pingpangassistant.clientsocket.ClientSocket;
import telderex.project.pingpangassistant.datadefines.CollectInfo;
import telderex.project.pingpangassistant.datadefines.NewsInfo;
import telderex.project.pingpangassistant.datadefines.StaticDataDefines;
import telderex.project.pingpangassistant.datadefines.UserInfo;
import telderex.project.pingpangassistant.netinteraction.INetResponse;
import telderex.project.pingpangassistant.netinteraction.NetRequest_CancelCollectNews;
import telderex.project.pingpangassistant.netinteraction.NetRequest_GetCollectNews;
import telderex.project.pingpangassistant.netinteraction.NetRequest_GetDailyInfo;
import telderex.project.pingpangassistant.netinteraction.NetRequest_GetMobileInfo;
import telderex.project.pingpangassistant.netinteraction.NetRequest_GetNewsInfo;
import telderex.project.pingpangassistant.netinteraction.NetRequest_GetServiceInfo;
import telderex.project.pingpangassistant.netinteraction.NetResponse_CancelCollectNews;
import telderex.project.pingpangassistant.netinteraction.NetResponse_GetCollectNews;
import telderex.project.pingpangassistant.netinteraction.NetResponse_GetDailyInfo;
import telderex.project.pingpangassistant.netinteraction.NetResponse_GetMobileInfo;
import telderex.project.pingpangassistant.netinteraction.NetResponse_GetNewsInfo;
import telderex.project.pingpangassistant.netinteraction.NetResponse_GetServiceInfo;
import telderex.selfmanageactivity.SelfManageActivity;

import java.util.ArrayList;

/*
 * 系统功能模块：我的收藏模块
 *
 * 功能描述：我的收藏的查看
 * 
 */

public class MyCollectActivity extends SelfManageActivity  {

	/**
	 * Global setup and user objects taken from the application in onCreate. The fetch and delete
	 * requests read the user name from userInfo, so it must be set before any task starts.
	 */
	private AndroidAppSetup		   appSetup = null;
	private UserInfo               userInfo = null;
	private ListView               listview = null;
	/**
	 * Stays null if initializeView fails, so removeAllCollectInfos checks it before clearing.
	 */
	private CollectInfoListViewAdapter adapter = null;
	
	/**
	 * ActivityCreate
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// If either global object is missing, the activity fires self-manage notify 101 and
		// returns without loading anything or calling finish().
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity__mycollect);
		appSetup = PingPangAssistantApplication.getAppSetup();
		userInfo = PingPangAssistantApplication.getUserInfo();
		if (appSetup == null || userInfo == null) {
			this.fireSelfManageNotify(101, 0, 0, "");
			return;
		}
		// Collections are tied to a user name, so a logged-out user is sent back at once.
		if (!userInfo.isLogin()) {
			finish();
			return;
		}		
		if (!initializeSelfManageCommonButton()) {
			finish();
			return;
		}
		if (!initializeView()) {
			finish();
			return;			
		}
		// Runs only after initializeView has created the adapter, which onTaskObjectResult later
		// fills.
		refreshListView();
	}
	
	/**
	 * Back is ignored while a self-manage refresh wait is active, so the user cannot leave in the
	 * middle of a refresh.
	 */
	@Override
	public void onButtonClicked_SelfManageCommonButtonBack() {
		if (!isInSelfManageRefreshWaiting()) {
			super.onButtonClicked_SelfManageCommonButtonBack();
		}
	}
	
	/**
	 * A user change reloads the list for the new user name and still passes the notice to the base
	 * class. A logout closes the page and consumes the notice without calling the base class.
	 */
	@Override
    public boolean onSelfManageNotify(int notifyMessage, int notifyParam1, int notifyParam2, String notifyText) {
		switch (notifyMessage) {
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
	
	/**
	 * The refresh button goes through the same clear-then-fetch path as the first load.
	 */
	@Override
	public void onButtonClicked_SelfManageCommonButtonRefresh() {
		refreshListView();
	}
	
	//填充View数据
	private boolean initializeView() {
		//从视图文件中引入需要的实例对象
		listview = (ListView) findViewById(R.id.mycollect__listview);
		// A missing ListView makes onCreate finish the activity.
		if (listview == null) {
			return false;
		}
		// The empty view appears whenever the adapter has no rows, for example after a clear or a
		// failed fetch.
		listview.setEmptyView(findViewById(R.id.mycollect__list_empty));
		//设置listview显示adapter
		adapter = new CollectInfoListViewAdapter(this);
		listview.setAdapter(adapter);
		return true;
	}

	//列表刷新
	private void refreshListView() {
		// The list is cleared first, so a failed fetch leaves it empty instead of showing the
		// previous user's rows.
		removeAllCollectInfos();
		asyncMoreCollectInfos();
	}
	
	
	//异步读取收藏信息
	private void asyncMoreCollectInfos() {
		// Asks the server for every collected item of the current user name and replaces the
		// adapter's contents with the reply.
		new ActivityAsyncTask() {
			@Override
			protected Object onPrepareTask() {
				NetRequest_GetCollectNews netrequest = new NetRequest_GetCollectNews();
				netrequest.setNumber(userInfo.getUserName());
				return netrequest;
			}
			@Override
			protected Object doTaskBackground(Object taskAction,
					Integer... onProgressObject) {
				NetResponse_GetCollectNews netresponse = null;				
				// A null, mismatched or unsuccessful reply becomes null, and onTaskObjectResult
				// then leaves the already cleared list untouched.
				if (taskAction == null) {
					netresponse = null;
				} else {
					INetResponse netResponse = ClientSocket.sendNetRequest((NetRequest_GetCollectNews)taskAction);
					if (netResponse == null) {
						netresponse = null;
					} else if (netResponse.getCmdCode() != ((NetRequest_GetCollectNews)taskAction).getCmdCode()) {
						netresponse = null;
					} else {
						netresponse = (NetResponse_GetCollectNews)netResponse;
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
					NetResponse_GetCollectNews netresponse = (NetResponse_GetCollectNews) result;
					CollectInfo[] collectinfoArray = netresponse.getCollectInfoArray();
					// add clears the adapter again before copying, so a late reply replaces the
					// rows instead of appending to them.
					adapter.add(collectinfoArray);
				}		
			}
		}.execute(0);
	}
	
	//列表清除
	private void removeAllCollectInfos() {
		// Null before initializeView has run.
		if (adapter != null) {
			adapter.removeAll();
		}		
	}
	
	/**
	 * Opens a collected item. It first fetches the item's details by type and id only to read
	 * whether it has video, then starts the video or plain detail activity for that type. The
	 * started activity receives only the id, under the extra key "id".
	 */
	private void onClicked_CollectInfo(int newstype, final long id) {
		// Ids of zero or below are ignored and no request is sent.
		if (id <= 0) {
			return;
		}
		// Each of the four news types has its own request, response and pair of activities. A type
		// matching none of the cases does nothing.
		switch (newstype) {
			case StaticDataDefines.NEWS_TYPE_NEWS: { //普通新闻
				new ActivityAsyncTask() {
					@Override
					protected Object onPrepareTask() {
						NetRequest_GetNewsInfo netrequest = new NetRequest_GetNewsInfo();
						netrequest.setId(id);
						return netrequest;
					}
					@Override
					protected Object doTaskBackground(Object taskAction, Integer... onProgressObject) {
						// taskResult starts as an empty string. Each path below replaces it with
						// null, an error string or the successful response.
						Object taskResult = "";		
						if (taskAction == null) {
							taskResult = null;
						} else {
							INetResponse netResponse = ClientSocket.sendNetRequest((NetRequest_GetNewsInfo)taskAction);
							if (netResponse == null) {  
								taskResult = "获取新闻信息失败！网络通讯失败！";
							} else if (netResponse.getCmdCode() != ((NetRequest_GetNewsInfo)taskAction).getCmdCode()) {
								taskResult = "获取新闻信息失败！网络通讯失败！";
							} else {
								NetResponse_GetNewsInfo netresponse = (NetResponse_GetNewsInfo)netResponse;
								if (netresponse.getResponseCode() == INetResponse.NET_RESPONSECODE_SUCCESS) {
									taskResult = netresponse;
								} else {
									String error = "获取新闻失败！";
									error += "错误原因：";
									error += netresponse.getErrorInfo();
									taskResult = error;
								}
							}
						} 
						return taskResult;
					}
					@Override
					protected void onTaskObjectResult(Object result) {
						if (result != null) {
							NetResponse_GetNewsInfo netresponse = (NetResponse_GetNewsInfo) result;
							NewsInfo newsinfo = netresponse.getNewsInfo();
							if (newsinfo != null) {
								// isHasVideo picks the video activity. Both branches pass the same
								// id.
								if (newsinfo.isHasVideo()) {
									Intent intentView = new Intent(MyCollectActivity.this, CommonNewsInfoVideoActivity.class);
									intentView.putExtra("id", id);
									startActivity(intentView);
								} else {
									Intent intentView = new Intent(MyCollectActivity.this, CommonNewsInfoActivity.class);
									intentView.putExtra("id", id);
									startActivity(intentView);
								}
							}
						}
						
					}
				}.execute(0);
				break;
			}
			// Daily items, handled the same way as ordinary news but with the daily request and
			// activities.
			case StaticDataDefines.NEWS_TYPE_DAILY: {
				new ActivityAsyncTask() {
					@Override
					protected Object onPrepareTask() {
						NetRequest_GetDailyInfo netrequest = new NetRequest_GetDailyInfo();
						netrequest.setId(id);
						return netrequest;
					}
					@Override
					protected Object doTaskBackground(Object taskAction, Integer... onProgressObject) {
						Object taskResult = "";		
						if (taskAction == null) {
							taskResult = null;
						} else {
							INetResponse netResponse = ClientSocket.sendNetRequest((NetRequest_GetDailyInfo)taskAction);
							if (netResponse == null) {  
								taskResult = "获取赛事信息失败！网络通讯失败！";
							} else if (netResponse.getCmdCode() != ((NetRequest_GetDailyInfo)taskAction).getCmdCode()) {
								taskResult = "获取赛事信息失败！网络通讯失败！";
							} else {
								NetResponse_GetDailyInfo netresponse = (NetResponse_GetDailyInfo)netResponse;
								if (netresponse.getResponseCode() == INetResponse.NET_RESPONSECODE_SUCCESS) {
									taskResult = netresponse;
								} else {
									String error = "获取赛事信息失败！";
									error += "错误原因：";
									error += netresponse.getErrorInfo();
									taskResult = error;
								}
							}
						} 
						return taskResult;
					}
					@Override
					protected void onTaskObjectResult(Object result) {
						if (result != null) {
							NetResponse_GetDailyInfo netresponse = (NetResponse_GetDailyInfo) result;
							// The daily reply exposes its item through getDailyInfo, and the item
							// has the same NewsInfo type as ordinary news.
							NewsInfo newsinfo = netresponse.getDailyInfo();
							if (newsinfo != null) {
								if (newsinfo.isHasVideo()) {
									Intent intentView = new Intent(MyCollectActivity.this, DailyInfoVideoActivity.class);
									intentView.putExtra("id", id);
									startActivity(intentView);
								} else {
									Intent intentView = new Intent(MyCollectActivity.this, DailyInfoActivity.class);
									intentView.putExtra("id", id);
									startActivity(intentView);
								}
							}						}						
					}
				}.execute(0);
				break;
			}
			// Mobile items, handled the same way with the mobile request and activities.
			case StaticDataDefines.NEWS_TYPE_MOBILE: {
				new ActivityAsyncTask() {
					@Override
					protected Object onPrepareTask() {
						NetRequest_GetMobileInfo netrequest = new NetRequest_GetMobileInfo();
						netrequest.setId(id);
						return netrequest;
					}
					@Override
					protected Object doTaskBackground(Object taskAction, Integer... onProgressObject) {
						Object taskResult = "";		
						if (taskAction == null) {
							taskResult = null;
						} else {
							INetResponse netResponse = ClientSocket.sendNetRequest((NetRequest_GetMobileInfo)taskAction);
							if (netResponse == null) {  
								taskResult = "获取移动业务失败！网络通讯失败！";
							} else if (netResponse.getCmdCode() != ((NetRequest_GetMobileInfo)taskAction).getCmdCode()) {
								taskResult = "获取移动业务失败！网络通讯失败！";
							} else {
								NetResponse_GetMobileInfo netresponse = (NetResponse_GetMobileInfo)netResponse;
								if (netresponse.getResponseCode() == INetResponse.NET_RESPONSECODE_SUCCESS) {
									taskResult = netresponse;
								} else {
									String error = "获取移动业务失败！";
									error += "错误原因：";
									error += netresponse.getErrorInfo();
									taskResult = error;
								}
							}
						} 
						return taskResult;
					}
					@Override
					protected void onTaskObjectResult(Object result) {
						if (result != null) {
							NetResponse_GetMobileInfo netresponse = (NetResponse_GetMobileInfo) result;
							NewsInfo newsinfo = netresponse.getMobileInfo();
							if (newsinfo != null) {
								if (newsinfo.isHasVideo()) {
									Intent intentView = new Intent(MyCollectActivity.this, MobileInfoVideoActivity.class);
									intentView.putExtra("id", id);
									startActivity(intentView);
								} else {
									Intent intentView = new Intent(MyCollectActivity.this, MobileInfoActivity.class);
									intentView.putExtra("id", id);
									startActivity(intentView);
								}
							}						
						}						
					}
				}.execute(0);
				break;
			}
			// Service items, handled the same way with the service request and activities.
			case StaticDataDefines.NEWS_TYPE_SERVICE: {
				new ActivityAsyncTask() {
					@Override
					protected Object onPrepareTask() {
						NetRequest_GetServiceInfo netrequest = new NetRequest_GetServiceInfo();
						netrequest.setId(id);
						return netrequest;
					}
					@Override
					protected Object doTaskBackground(Object taskAction, Integer... onProgressObject) {
						Object taskResult = "";		
						if (taskAction == null) {
							taskResult = null;
						} else {
							INetResponse netResponse = ClientSocket.sendNetRequest((NetRequest_GetServiceInfo)taskAction);
							if (netResponse == null) {  
								taskResult = "获取赛事服务信息失败！网络通讯失败！";
							} else if (netResponse.getCmdCode() != ((NetRequest_GetServiceInfo)taskAction).getCmdCode()) {
								taskResult = "获取赛事服务信息失败！网络通讯失败！";
							} else {
								NetResponse_GetServiceInfo netresponse = (NetResponse_GetServiceInfo)netResponse;
								if (netresponse.getResponseCode() == INetResponse.NET_RESPONSECODE_SUCCESS) {
									taskResult = netresponse;
								} else {
									String error = "获取赛事服务信息失败！";
									error += "错误原因：";
									error += netresponse.getErrorInfo();
									taskResult = error;
								}
							}
						} 
						return taskResult;
					}
					@Override
					protected void onTaskObjectResult(Object result) {
						if (result != null) {
							NetResponse_GetServiceInfo netresponse = (NetResponse_GetServiceInfo) result;
							NewsInfo newsinfo = netresponse.getServiceInfo();
							if (newsinfo != null) {
								if (newsinfo.isHasVideo()) {
									Intent intentView = new Intent(MyCollectActivity.this, ServiceInfoVideoActivity.class);
									intentView.putExtra("id", id);
									startActivity(intentView);
								} else {
									Intent intentView = new Intent(MyCollectActivity.this, ServiceInfoActivity.class);
									intentView.putExtra("id", id);
									startActivity(intentView);
								}
							}						
						}						
					}
				}.execute(0);
				break;
			}
		}
	}
	
	/**
	 * Asks for confirmation before deleting. The delete request carries both the user name and the
	 * item id. position is the row index captured when the row was drawn, and it is used to drop
	 * the row locally afterwards.
	 */
	private void onClicked_CancelCollect(final long id, final int position) {
		AlertDialog dialog = new AlertDialog.Builder(this).create();
		dialog.setTitle("提示:");
		dialog.setMessage("您确定要删除该条收藏么?");
		dialog.setButton(AlertDialog.BUTTON_POSITIVE, "删除", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// The request is only sent after the positive button is pressed. The negative
				// button's empty listener just lets the dialog close.
				new ActivityAsyncTask() {
					@Override
					protected Object onPrepareTask() {
						NetRequest_CancelCollectNews netrequest = new NetRequest_CancelCollectNews();
						netrequest.setNumber(userInfo.getUserName());
						netrequest.setId(id);
						return netrequest;
					}
					@Override
					protected Object doTaskBackground(Object taskAction,
							Integer... onProgressObject) {
						Object taskResult = "";		
						if (taskAction == null) {
							taskResult = null;
						} else {
							INetResponse netResponse = ClientSocket.sendNetRequest((NetRequest_CancelCollectNews)taskAction);
							if (netResponse == null) {  
								taskResult = "删除收藏失败！网络通讯失败！";
							} else if (netResponse.getCmdCode() != ((NetRequest_CancelCollectNews)taskAction).getCmdCode()) {
								taskResult = "删除收藏失败！网络通讯失败！";
							} else {
								NetResponse_CancelCollectNews netresponse = (NetResponse_CancelCollectNews)netResponse;
								if (netresponse.getResponseCode() == INetResponse.NET_RESPONSECODE_SUCCESS) {
									taskResult = netresponse;
								} else {
									String error = "删除收藏失败！";
									error += "错误原因：";
									error += netresponse.getErrorInfo();
									taskResult = error;
								}
							}
						} 
						return taskResult;
					}
					@Override
					protected void onTaskObjectResult(Object result) {
						if (result != null) {
							// removePosition ignores indexes that are negative or no longer inside
							// the array.
							adapter.removePosition(position);
							Toast.makeText(MyCollectActivity.this, "该条收藏已删除！", Toast.LENGTH_SHORT).show();
						}
					}
				}.execute(0);
			}
		});
		dialog.setButton(AlertDialog.BUTTON_NEGATIVE, "取消", new DialogInterface.OnClickListener() {	
			@Override
			public void onClick(DialogInterface dialog, int which) {
			}
		});
		dialog.show();
	}
	
	
	/**************************************************以下为Adapter定义*********************************************/
	private class CollectInfoListViewAdapter extends BaseAdapter {
		private Context context = null;
		private LayoutInflater inflater = null;
		/**
		 * Public and read directly by the row click listeners, which look up the item at click
		 * time rather than keeping a copy.
		 */
		public ArrayList<CollectInfo> array = null;
		/**
		 * These view fields are overwritten on every getView call and only point at the most
		 * recently built row.
		 */
		private TextView              textTitle = null;
		private TextView              textTime  = null;
		private ImageView             imageCancelCollect = null;
		public CollectInfoListViewAdapter(Context context) {
			this.context = context;
			inflater = LayoutInflater.from(this.context);
			array = new ArrayList<CollectInfo>();
		}
		@Override
		public int getCount() {
			return array.size();
		}
		/**
		 * Returns the position itself rather than the CollectInfo. Callers needing the item read
		 * array instead.
		 */
		@Override
		public Object getItem(int position) {
			return position;
		}
		@Override
		public long getItemId(int position) {
			return position;
		}
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			CollectInfo collectinfo = array.get(position);
			convertView = inflater.inflate(R.layout.subview__listview_mycollect, null);
			if (convertView == null) {
				return null;
			}
			// If the position is out of range or the stored item is null, the row is returned
			// empty with no text and no click handlers.
			if (position < 0 || position >= array.size() || collectinfo == null) {
				return convertView;
			}
			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					onClicked_CollectInfo(array.get(position).getType(), array.get(position).getId());
				}
			});
			textTitle = (TextView) convertView.findViewById(R.id.subview__listview_mycollect__text_title);
			if (textTitle != null) {
				textTitle.setText(collectinfo.getTitle());
			}
			textTime = (TextView) convertView.findViewById(R.id.subview__listview_mycollect__text_time);
			if (textTime != null) {
				// Only the first ten characters of the date string are shown, after a fixed label.
				textTime.setText("发布时间:" + timeOnlyDate(collectinfo.getDate()));
			}
			imageCancelCollect = (ImageView) convertView.findViewById(R.id.subview__listview_mycollect__image_cancelcollect);
			if (imageCancelCollect != null) {
				imageCancelCollect.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						onClicked_CancelCollect(array.get(position).getId(), position);
					}
				});
			}
			return convertView;
		}
		
		/**
		 * Replaces the whole list with the given array and skips null entries. For example, an
		 * array of three items with one null shows two rows. notifyDataSetChanged runs only when
		 * the input has at least one element. A null or empty input clears the data without
		 * notifying, and refreshListView's removeAll has already notified by then.
		 */
		public void add(CollectInfo[] addCollectInfoArray) {
			array.clear();
			if (addCollectInfoArray != null) {
				int len = addCollectInfoArray.length;
				if (len > 0 ) {
					for (int i=0; i<len; i++) {
						if (addCollectInfoArray[i] != null) {
							array.add(addCollectInfoArray[i]);
						}
					}
					this.notifyDataSetChanged();
				}
			}
		}
		
		/**
		 * Clears all rows and notifies the list at once, so the empty view shows while a fetch is
		 * in progress.
		 */
		public void removeAll() {
			array.clear();
			this.notifyDataSetChanged();
		}
		
		/**
		 * Removes one row by index and refreshes the list. A negative index, an empty array or an
		 * index at or past the size changes nothing.
		 */
		public void removePosition(int position) {
			if (position < 0) {
				return;
			}
			if (array == null) {
				return;
			}
			if (array.size() <= 0) {
				return;
			}
			if (position < array.size()) {
				array.remove(position);
				this.notifyDataSetChanged();
			}
		}
		
	    /**
	     * Trims a date string to its first ten characters. A 19-character string keeps characters
	     * 0 to 9. A string of ten or fewer characters is returned as is, and null becomes "".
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
	
	/**
	 * Umeng analytics page tracking. onPageEnd here pairs with onPageStart in onResume under the
	 * same page name, so each visit is counted as one span.
	 */
	@Override
	protected void onPause() {
		super.onPause();
		 MobclickAgent.onPageEnd("MyCollectActivity");
		 MobclickAgent.onPause(this);
	}
	/**
	 * Starts the page span that onPause closes. The name string must match the one passed to
	 * onPageEnd.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		 MobclickAgent.onPageStart("MyCollectActivity");
		 MobclickAgent.onResume(this);
	}


}
