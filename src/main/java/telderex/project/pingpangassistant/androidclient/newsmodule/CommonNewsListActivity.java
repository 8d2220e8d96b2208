/*
 * Shows a list of news items loaded from the server. onCreate checks the shared application
 * objects, sets up the common buttons and the list, then calls refreshListView. That method
 * empties the adapter and starts an ActivityAsyncTask: the request is built on the UI thread, sent
 * through ClientSocket in the background, and the response's items replace the adapter contents on
 * the UI thread. Rows are inflated fresh in getView, pictures are loaded by HttpImageHelper, and a
 * click opens the video or plain news screen according to the item's flag. The refresh button and
 * the user-change and list-refresh notifications all run that same refresh, while logout closes
 * the screen.
 */
package telderex.project.pingpangassistant.androidclient.newsmodule;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;

import telderex.datatypehelper.DataTypeHelper;
import telderex.httpimagehelper.HttpImageHelper;
import telderex.project.pingpangassistant.androidclient.AndroidAppSetup;
import telderex.project.pingpangassistant.androidclient.PingPangAssistantApplication;
import telderex.project.pingpangassistant.androidclient.PingPangAssistantNotify;
import telderex.project.pingpangassistant.androidclient.R;
import telderex.project.pingpangassistant.clientsocket.ClientSocket;
import telderex.project.pingpangassistant.datadefines.NewsInfo;
import telderex.project.pingpangassistant.datadefines.UserInfo;
import telderex.project.pingpangassistant.netinteraction.INetResponse;
import telderex.project.pingpangassistant.netinteraction.NetRequest_GetNewsList;
import telderex.project.pingpangassistant.netinteraction.NetResponse_GetNewsList;
import telderex.selfmanageactivity.SelfManageActivity;

import java.util.ArrayList;

/**
 * 内容摘要：定义新闻资讯列表界面类（列表类型1：新闻）
 */
public class CommonNewsListActivity extends SelfManageActivity{
	
	// ====================================变量定义==============================================================
	private AndroidAppSetup appSetup = null;
	/**
	 * Only checked for null in onCreate; nothing else here reads it.
	 */
	private UserInfo userInfo = null;
	/**
	 * Both set in initializeView, and null when onCreate returned before it.
	 */
	private ListView listview = null;
	private NewsInfoListViewAdapter adapter = null;
	
	// ====================================应用程序函数==============================================================
	@Override
    public void onCreate(Bundle savedInstanceState) {
        // Layout is set before the initialization checks, so the screen has content even when an
        // early return skips the rest.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity__commonnewslist);
        
        // 公用信息由PingPangAssistantApplication全局保存
        appSetup = PingPangAssistantApplication.getAppSetup();
        userInfo = PingPangAssistantApplication.getUserInfo();
        
        // When shared state is missing, the screen returns without building views or calling
        // finish. listview and adapter stay null in that case.
        if (appSetup==null || userInfo==null){
        	// 应用程序尚未初始化
        	fireSelfManageNotify(101, 0, 0, "");
            return;
        }

        // Any setup failure closes the screen instead of showing a partial list.
        if (initializeSelfManageCommonButton()==false){
        	finish();
        	return;
        }
        
        if (initializeView()==false){
        	finish();
        	return;
        }
        // Runs only after initializeView succeeded, so the first load has an adapter to fill.
        refreshListView();
    }
    
	@Override
	public void onButtonClicked_SelfManageCommonButtonBack() 
	{
		// 正在刷新的时候，不响应后退按钮
		if (isInSelfManageRefreshWaiting()) return;
		
		super.onButtonClicked_SelfManageCommonButtonBack();
	}
	
	@Override
	public boolean onSelfManageNotify(int notifyMessage, int num1, int num2,
			String message) {
    	
    	// Code 2002 is fully handled here and is not passed to the parent. Codes 1001 and 2101
    	// refresh the list and then also reach the parent.
    	switch (notifyMessage){
    	    case PingPangAssistantNotify.NOTIFY_MESSAGE_USER_LOGOUT:
    	    {
    	    	// 关闭本界面
    	    	finish();
    	    	return true;
    	    }
    		case PingPangAssistantNotify.NOTIFY_MESSAGE_USER_CHANGE:
    		{
    			refreshListView();
    			break;
    		}
    		case PingPangAssistantNotify.NOTIFY_MESSAGE_NEWSLIST_REFRESH:
    		{
    			refreshListView();
    			break;
    		}    		
    	}
    	
    	// 其余事件交给父类处理
    	return super.onSelfManageNotify(notifyMessage, num1, num2, message);
	}

	/**
	 * Unlike the back button, this does not check isInSelfManageRefreshWaiting. A click during a
	 * load clears the list and starts a second request, and since add clears before filling,
	 * whichever answer arrives last is what stays.
	 */
	@Override
	public void onButtonClicked_SelfManageCommonButtonRefresh() 
	{
    	// 更新列表信息
    	refreshListView();
	}
	
	// ===================================自定义函数==============================================================
	//
	// =========================initalizeView函数
	private boolean initializeView(){
        // 初始化ListView
		listview = (ListView)findViewById(R.id.commonnewslist__listview);
		// A missing list view makes onCreate finish the screen.
		if (listview==null) return false;
		// 没有数据的布局模式
		listview.setEmptyView(findViewById(R.id.commonnewslist__list_empty));
		// The empty view set just above shows whenever getCount is 0, including the time between
		// removeAll and the answer. The adapter gets the activity as its context only to obtain a
		// LayoutInflater.
		adapter = new NewsInfoListViewAdapter(this);
		listview.setAdapter(adapter);   
		return true;
	}
	// =========================refreshListView函数
	private void refreshListView(){
		// The list is cleared and notified before the request starts. If the load fails, the
		// screen is left empty and the empty view shows.
		removeAllNewsInfos();
		asyncMoreNewsInfos();
	}	
	
	// =========================异步处理类===========================================================================
	//	
	// 加载新闻信息
	private void asyncMoreNewsInfos(){
		// Each call builds and runs a new task; nothing here cancels an earlier one still in
		// flight.
		ActivityAsyncTask asyncTask = 
				new ActivityAsyncTask(){
			
            protected Object onPrepareTask()
            {
            	// 任务运行之前，在UI线程中准备请求包（请求的列表类型固定为1（新闻））
            	NetRequest_GetNewsList askPackage = new NetRequest_GetNewsList();
            	
            	// doTaskBackground receives this object as taskAction and casts it back to
            	// NetRequest_GetNewsList.
            	return askPackage;
            }
            
            protected Object doTaskBackground(Object taskAction, Integer... params) 
            {
            	// 在后台线程中发送网络请求，不能对UI进行操作
            	if (taskAction==null) return null;
            	
        		// Any of these failures returns null: no response, a response for a different
        		// command, or a response code other than 1. A null result leaves the cleared list
        		// as it is.
        		INetResponse respSocket = ClientSocket.sendNetRequest((NetRequest_GetNewsList)taskAction);
        		if (respSocket==null) return null;
        		
    			if (respSocket.getCmdCode()!=((NetRequest_GetNewsList)taskAction).getCmdCode()){
    				return null;
    			}

        		// The cast relies on the command code check above.
        		NetResponse_GetNewsList resp = (NetResponse_GetNewsList)respSocket;
        		if (resp.getResponseCode()!=INetResponse.NET_RESPONSECODE_SUCCESS){
        			return null;
        		}
        		
        		// The whole response goes back; its item array is read on the UI thread in
        		// onTaskObjectResult.
        		return resp;
            }
            
            protected void onTaskObjectResult(Object result)
            {
            	// 在UI线程中更新列表数据
            	if (result!=null){
            		// A response whose array is null or empty leaves the list empty, since add
            		// then only clears.
            		NewsInfo[] newsInfoArray = ((NetResponse_GetNewsList)result).getNewsInfoArray();
            		// add replaces the whole list rather than appending.
            		adapter.add(newsInfoArray);
            	}            	
            }
            
        };
        // The 0 argument is not read by doTaskBackground.
        asyncTask.execute(0);
	}

	/**
	 * The adapter may be null when onCreate returned early.
	 */
	private void removeAllNewsInfos() {
		if (adapter!=null){
			adapter.removeAll();
		}
	}

	// ==================================数据返回Adapter===========================================================================
	private class NewsInfoListViewAdapter extends BaseAdapter {
    	// 内容定义如下：
		private Context context = null;
		/**
		 * Created once from the context and used for every row.
		 */
		private LayoutInflater inflater = null;
		// NewsInfo列表
        public ArrayList<NewsInfo> array = null;
        // 新闻图片
        private ImageView imagePic = null;
        // 新闻标题
        private TextView textTitle = null;
        // 新闻摘要
        private TextView textSummary = null;
        // 新闻阅读次数
        private TextView textSee = null;
        // 发表时间
        private TextView textTime = null;
        
        // 构造函数
        public NewsInfoListViewAdapter(Context context)
        {
        	this.context = context;
            inflater = LayoutInflater.from(this.context);
            
            // Created here and only cleared or refilled later, so getCount and getView use it
            // without a null check.
            array = new ArrayList<NewsInfo>();
        }

        // 返回列表项数目
        @Override
        public int getCount() {
            // Counts only non-null items, since add skips nulls.
            return array.size();
        }

        // 返回的是位置本身，而不是列表项
        @Override
        public Object getItem(int position) {
            // These return the position itself. No caller here reads them as list items.
            return position;
        }

        
        @Override
        public long getItemId(int position) {
            // Ids are positions, so an id does not stay with an item when add replaces the list.
            return position;
        }

        // 每次都按是否有图片重新解析列表项布局
        @Override
        public View getView(final int position, View convertView, ViewGroup group) {
       	
        	// The row layout depends on whether the item has a picture, so the recycled
        	// convertView is never reused.
        	final NewsInfo newsInfo = array.get(position);
     
            // A null item falls back to the no-picture layout, and the check below skips all
            // binding. That row shows the layout's own content and has no click action.
            if (newsInfo==null){
            	// 如果不存在图片
            	convertView = inflater.inflate(R.layout.subview__listview_commonnewslist_nopic, null);            	
            }else if (newsInfo.getPic().equals("")){
            	// 如果不存在图片
            	convertView = inflater.inflate(R.layout.subview__listview_commonnewslist_nopic, null);
            }else{
            	// The picture layout is used for any non-empty getPic value, whether or not the
            	// image later loads.
            	convertView = inflater.inflate(R.layout.subview__listview_commonnewslist, null);
            }
            
            
            //如果所有项目都没有错的话
            if (convertView!=null&&position>=0&&position<array.size()&&newsInfo!=null)
            {
            	// 点击列表项进入新闻详情
            	convertView.setOnClickListener(
            			new View.OnClickListener() {
      	    				public void onClick(View v) {
       	    					// The id and video flag are read from the list when the row is
       	    					// clicked, not when it is bound.
       	    					onClicked_NewsInfo(array.get(position).getId(), array.get(position).isHasVideo());	       	    			
       	    				}
       	    			}
    			);
            	
            	// 按图片的url异步加载新闻图片
            	imagePic = null;
                // imagePic and the text view fields are adapter fields used as scratch space. Each
                // call reassigns them, and between calls they point only at the last bound row's
                // views.
                if (!newsInfo.getPic().equals("")) {
                    imagePic = (ImageView) convertView.findViewById(R.id.subview__listview_commonnewslist__image_pic);
                    if (imagePic != null) {
                    	// The image is cleared before the asynchronous load, so it stays blank
                    	// until the picture arrives.
                    	imagePic.setImageDrawable(null);
                    	// No loading or failed drawable is given, so a failed load leaves the
                    	// cleared image blank. Each row's view is freshly inflated, so a late
                    	// picture cannot land on another position's row.
                    	HttpImageHelper.setImageView(imagePic, newsInfo.getPic());
                    }
                }
                // 新闻标题
                textTitle = (TextView) convertView.findViewById(R.id.subview__listview_commonnewslist__text_title);
                if (textTitle != null) {
                	textTitle.setText(newsInfo.getTitle());
                }
                // 新闻摘要
                textSummary = (TextView) convertView.findViewById(R.id.subview__listview_commonnewslist__text_summary);
                if (textSummary != null) {
                	textSummary.setText(newsInfo.getDigest());
                }
                // 新闻阅读次数
                textSee = (TextView) convertView.findViewById(R.id.subview__listview_commonnewslist__text_see);
                if (textSee != null) {
                	// A count of 1234 shows after the label as 1234; intToString adds no digit
                	// grouping.
                	textSee.setText("阅读:" + DataTypeHelper.intToString(newsInfo.getSee()));
                }   
                // 发表时间
                textTime = (TextView) convertView.findViewById(R.id.subview__listview_commonnewslist__text_time);
                if (textTime != null) {
                	// Only the date part of the time string is shown; see timeOnlyDate.
                	textTime.setText("发布时间:" + timeOnlyDate(newsInfo.getTime()));
                }  
            }
            // Returns the new view even when binding was skipped, so the list gets a non-null row
            // whenever inflate succeeds.
            return convertView;
        }   


        // 用新的新闻信息替换列表内容
		public void add(NewsInfo[] addNewsInfoArray) {
			// The list is cleared first. With null or empty input, no change notification is sent
			// here; refreshListView has already sent one through removeAll.
			array.clear();
			if (addNewsInfoArray!=null){
				int size = addNewsInfoArray.length;
				if (size>0){
					for(int i=0;i<size;i++)
					{
						// Null entries are skipped, so getCount can be smaller than the input
						// length.
						if (addNewsInfoArray[i]!=null){
							array.add(addNewsInfoArray[i]);
						}
					}
					
					notifyDataSetChanged();
				}
			}
		}
      
		
		// 删除列表中的所有新闻信息
		public void removeAll() {
			// Notifies even when the list was already empty, so the list and the empty view are
			// redrawn either way.
			array.clear();
			notifyDataSetChanged();
		}
		
		// 只保留时间字符串的前10个字符（日期部分）
		public String timeOnlyDate(String src){
			// A null time gives an empty string. A string of 10 characters or fewer comes back
			// unchanged, and a 19-character string keeps only its first 10.
			if (src==null) return "";
			
			if (src.length()<=10) return src;
			return src.substring(0, 10);
		}
    }
	// ==========================函数onClicked_NewsInfo===================================================================================
    // 根据是否有视频进入不同的新闻详情界面
    private void onClicked_NewsInfo(long id, boolean hasVideo){
    	// Ids of zero or less are ignored and open nothing.
    	if (id<=0) return;
    	if (hasVideo){
    		// The id goes in as a long extra under "id", so the receiving screens must read it
    		// with getLongExtra. Both branches pass only that extra.
    		Intent intent = new Intent(this, CommonNewsInfoVideoActivity.class);
    		// 传递新闻ID
    		intent.putExtra("id", id);
    		startActivity(intent);
    	}else{
    		Intent intent = new Intent(this, CommonNewsInfoActivity.class);
    		// 传递新闻ID
    		intent.putExtra("id", id);
    		startActivity(intent);
    	}
    }
    
    //------------------------------------------------友盟使用--------------------------------------------------
    @Override
    protected void onPause() {
      super.onPause();
      // The page name must match the one in onResume so the analytics start and end calls pair up.
      MobclickAgent.onPageEnd("CommonNewsListActivity");
      MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume() {
      super.onResume();
      // Started here and ended in onPause, so each time the screen is in front counts as one page
      // view.
      MobclickAgent.onPageStart("CommonNewsListActivity");
      MobclickAgent.onResume(this);
    }
}
