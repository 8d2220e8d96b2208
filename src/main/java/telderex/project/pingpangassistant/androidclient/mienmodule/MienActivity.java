/*
 * Shows a paged list of image pairs fetched from the server, two images per row, and opens a
 * detail screen for a tapped image. refreshListView resets the paging state and clears the
 * adapter, then asyncMoreMienInfos requests page currentPage + 1 in the background. On success the
 * response's page index becomes currentPage, pageEnd is set once the page count is reached, and
 * the rows are appended. The list's load-more callback, the refresh button, the user-change
 * notification and the task result all share currentPage and pageEnd.
 */
package telderex.project.pingpangassistant.androidclient.mienmodule;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.umeng.analytics.MobclickAgent;

import telderex.controls.ILoadMoreListener;
import telderex.controls.ListViewEx;
import telderex.httpimagehelper.HttpImageHelper;
import telderex.project.pingpangassistant.androidclient.AndroidAppSetup;
import telderex.project.pingpangassistant.androidclient.PingPangAssistantApplication;
import telderex.project.pingpangassistant.androidclient.PingPangAssistantNotify;
import telderex.project.pingpangassistant.androidclient.R;
import telderex.project.pingpangassistant.clientsocket.ClientSocket;
import telderex.project.pingpangassistant.datadefines.MienInfo;
import telderex.project.pingpangassistant.datadefines.MienPairsInfo;
import telderex.project.pingpangassistant.datadefines.UserInfo;
import telderex.project.pingpangassistant.netinteraction.INetResponse;
import telderex.project.pingpangassistant.netinteraction.NetRequest_GetMienList;
import telderex.project.pingpangassistant.netinteraction.NetResponse_GetMienList;
import telderex.selfmanageactivity.SelfManageActivity;

import java.util.ArrayList;

public class MienActivity extends SelfManageActivity {
	//images
	public static Drawable imageEmpty = null;

	private AndroidAppSetup appSetup = null;
	private UserInfo userInfo = null;
	private ListViewEx listview = null;
	private MienInfoListViewAdapter adapter = null;
	/**
	 * Last page index the server confirmed; 0 means nothing is loaded yet, so the next request
	 * asks for page 1.
	 */
	private int currentPage = 0;
	/**
	 * Set once the server reports no further pages; it stops load-more, but refreshListView clears
	 * it again.
	 */
	private boolean pageEnd = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity__mien);
        
        if (imageEmpty == null) imageEmpty = getResources().getDrawable(R.drawable.mien_empty);

        appSetup = PingPangAssistantApplication.getAppSetup();
        userInfo = PingPangAssistantApplication.getUserInfo();
        // Without setup or user info, the notify is raised and onCreate returns before any view,
        // listener or adapter is set up.
        if (appSetup == null || userInfo == null) {
        	fireSelfManageNotify(101,0,0,"");
        	return;
        }
        
        currentPage = 0;
        pageEnd = false;

        if (false==initializeSelfManageCommonButton()) { finish(); return; }
        if (false==initializeView()) { finish(); return; }

        refreshListView();
    }

    @Override
    public void onButtonClicked_SelfManageCommonButtonBack()
    {
    	// Back presses are ignored while the base class reports a refresh is pending.
    	if (isInSelfManageRefreshWaiting()==true ) return;
    	super.onButtonClicked_SelfManageCommonButtonBack();
    }

    @Override
    public boolean onSelfManageNotify(int notifyCode, int param1, int param2, String paramString)
    {
    	switch (notifyCode) {
        // Logout closes the screen and returns true without passing the notification on to the
        // base class.
        case PingPangAssistantNotify.NOTIFY_MESSAGE_USER_LOGOUT:
        	finish();
        	return true;
        case PingPangAssistantNotify.NOTIFY_MESSAGE_USER_CHANGE:
        	// refresh, then let the base class handle the notification as well
        	refreshListView();
        	break;
        }
        return super.onSelfManageNotify(notifyCode,param1,param2,paramString);
    }
    
    @Override
    public void onButtonClicked_SelfManageCommonButtonRefresh()
    {
    	refreshListView();
    }

	private boolean initializeView()
	{
		//listview
		listview = (ListViewEx)findViewById(R.id.mien__listview);
		if (listview==null) return false;
		listview.setEmptyView(findViewById(R.id.mien__list_empty));
		listview.setLoadMoreListener(new ILoadMoreListener(){
			@Override
			public void onLoadMore()
			{
		    	// Load-more does nothing once pageEnd is set, so scrolling past the last page
		    	// sends no further requests.
		    	if (pageEnd==false) asyncMoreMienInfos();
			}	
		});
	    listview.setOnScrollListener(new AbsListView.OnScrollListener(){
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount)
			{
			}
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState)
			{
			}
	    });
		adapter = new MienInfoListViewAdapter(this);
		listview.setAdapter(adapter);
		return true;
	}
	
	/**
	 * Resetting to page 0 and clearing the rows before requesting makes the list restart at page 1
	 * rather than append to old rows.
	 */
	private void refreshListView()
	{
    	currentPage = 0;
    	pageEnd = false;
    	removeAllMienInfos();
    	asyncMoreMienInfos();
	}

	private void asyncMoreMienInfos()
	{
		ActivityAsyncTask asyncTask = new ActivityAsyncTask() {
			@Override
			protected Object onPrepareTask()
			{
				NetRequest_GetMienList netRequest = new NetRequest_GetMienList();
				// Requests the page after the last confirmed one: after page 2 has loaded, this
				// asks for page 3.
				netRequest.setPageIndex(currentPage + 1);
				return netRequest;
			}
			@Override
			protected Object doTaskBackground(Object netRequestObject, Integer... params)
			{
				// Every failure path below returns null, which onTaskObjectResult ignores, so the
				// page state is unchanged and the next load-more retries the same page.
				if (netRequestObject == null) return null;
				
				INetResponse netResponse = ClientSocket.sendNetRequest( (NetRequest_GetMienList)netRequestObject );
				if (netResponse==null) return null;
				// The command code is compared before the cast on the next line, so only a
				// response to this same command is cast.
				if (netResponse.getCmdCode() != ((NetRequest_GetMienList)netRequestObject).getCmdCode() ) return null;
				NetResponse_GetMienList netInfosResponse = (NetResponse_GetMienList)netResponse;
				if (netInfosResponse.getResponseCode() != INetResponse.NET_RESPONSECODE_SUCCESS) return null; 
				
				return netInfosResponse;
			}
			@Override
			protected void onTaskObjectResult(Object result)
			{
				if (result == null) return;
				
				MienPairsInfo[] mienPairsInfoArray = ((NetResponse_GetMienList)result).getMienPairsInfoArray();
				// currentPage is taken from the server's reply rather than incremented locally.
				currentPage = ((NetResponse_GetMienList)result).getPageIndex();
				int pageCount = ((NetResponse_GetMienList)result).getPageCount();
				// With pageCount 3 and page index 3, pageEnd becomes true; a pageCount of 0 or
				// less ends paging even after the first page.
				if (pageCount<=0 || pageCount<=currentPage) pageEnd = true;
				adapter.add(mienPairsInfoArray);
			}
		};
		asyncTask.execute(0);
	}

	private void removeAllMienInfos()
	{
		// The adapter is null until initializeView has run.
		if (adapter != null) adapter.removeAll();
	}

	private void onClicked_MienInfo(long id, String picUrl)
	{
		// Ids of zero or below are ignored; the detail screen would close on them anyway.
		if (id <= 0) return;
		
		Intent intent = new Intent(MienActivity.this, MienViewImageActivity.class);
		intent.putExtra(MienViewImageActivity.STRING_INTENT_ID, id );
		startActivity(intent);
	}
	
	/**
	 * Each row is one MienPairsInfo, shown as a left and a right image slot.
	 */
	private class MienInfoListViewAdapter extends BaseAdapter {
		private Context context = null;
		private LayoutInflater inflater = null;
		public ArrayList<MienPairsInfo> array = null;

		private ImageView imageLeft = null;
		private ImageView imageRight = null;

	    public MienInfoListViewAdapter(Context context) {
	    	this.context = context;
	        inflater = LayoutInflater.from(this.context);
	        array = new ArrayList<MienPairsInfo>();
	    }
	    @Override
	    public int getCount() {
	        return array.size();
	    }
	    @Override
	    public Object getItem(int position) {
	        // Both getItem and getItemId return the position itself, not the stored pair.
	        return position;
	    }
	    @Override
	    public long getItemId(int position) {
	        return position;
	    }
	    @Override
	    public View getView(final int position, View convertView, ViewGroup paramViewGroup) {
	    	View view = convertView;
	    	final MienPairsInfo mienPairsInfo = array.get(position);
	        
		    // A recycled row is reused; a new one is inflated only when none is supplied.
		    if (view == null ) {
		        view = inflater.inflate(R.layout.subview__listview_mienlist, null);
		    }
		    if (view == null) return null;
		    
		    if (position < 0 || position >= array.size()) return view;
	        if (mienPairsInfo == null) return view;
	        // Each slot is reset to the placeholder and its click listener removed, because a
	        // recycled row still carries the previous row's image and listener.
	        imageLeft = (ImageView)view.findViewById(R.id.subview__listview_mienlist__image_left);
	        if (imageLeft != null) {
	        	imageLeft.setImageDrawable(imageEmpty);
	        	imageLeft.setOnClickListener(null);
	        }
	        imageRight = (ImageView)view.findViewById(R.id.subview__listview_mienlist__image_right);
	        if (imageRight != null) {
	        	imageRight.setImageDrawable(imageEmpty);
	        	imageRight.setOnClickListener(null);
	        }
	        MienInfo mienInfoLeft = mienPairsInfo.getLeft();
	        MienInfo mienInfoRight = mienPairsInfo.getRight();
	        // A slot stays on the placeholder and is not clickable when its info is null or its
	        // picture URL is empty.
	        if (mienInfoLeft!=null && mienInfoLeft.getPic().equals("")==false) {
				if (imageLeft != null) {
					imageLeft.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v)
						{
							// On click the pair is read again from the array at this position, not
							// from the mienInfoLeft captured when the row was bound.
							onClicked_MienInfo(array.get(position).getLeft().getId(),array.get(position).getLeft().getPic());
						}
					});
		        	HttpImageHelper.setImageView(imageLeft, mienInfoLeft.getPic());
				}
	        }
	        if (mienInfoRight!=null && mienInfoRight.getPic().equals("")==false) {
				if (imageRight != null) {
					imageRight.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v)
						{
							onClicked_MienInfo(array.get(position).getRight().getId(),array.get(position).getRight().getPic());
						}
					});
		        	HttpImageHelper.setImageView(imageRight, mienInfoRight.getPic());
				}
	        }
	        
	        return view;
	    }
	    
		/**
		 * Null entries are skipped; a null or empty array returns early without notifying the
		 * list.
		 */
		public void add(MienPairsInfo[] addMienPairsInfoArray)
		{
			if (addMienPairsInfoArray==null) return;

			int count = addMienPairsInfoArray.length;
			if (count <= 0) return;
			for (int i=0; i<count; i++) {
				if (addMienPairsInfoArray[i] != null) 
					array.add( addMienPairsInfoArray[i] );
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
	protected void onPause()
	{
		super.onPause();
		// The page-end call here pairs with the page-start call in onResume.
		MobclickAgent.onPageEnd("MienActivity");
		MobclickAgent.onPause(this);
	}
	@Override
	protected void onResume()
	{
		super.onResume();
		MobclickAgent.onPageStart("MienActivity");
		MobclickAgent.onResume(this);
	  }
}
