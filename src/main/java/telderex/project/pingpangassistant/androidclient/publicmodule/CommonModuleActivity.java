/*
 * Base screen for a module that hosts child activities as tabs and uses a GridView under them as
 * the tab switcher. onCreate only resets moduleIndex and tabCount. initializeModuleActivity must
 * be called once a layout holding the title, tab host and grid is set. It checks the environment
 * and login, sets the title, then runs initializeMainTab and initializeGridView in that order. The
 * hooks onInitializeMainTab and onInitializeGridView let a subclass add tabs, set tabCount and
 * fill the grid entries. Common-button actions, activity results and context-menu selections go to
 * the child activity of the current tab.
 */
package telderex.project.pingpangassistant.androidclient.publicmodule;

import android.app.LocalActivityManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;

import telderex.project.pingpangassistant.androidclient.AndroidAppSetup;
import telderex.project.pingpangassistant.androidclient.PingPangAssistantApplication;
import telderex.project.pingpangassistant.androidclient.R;
import telderex.project.pingpangassistant.datadefines.ModuleInfo;
import telderex.project.pingpangassistant.datadefines.UserInfo;
import telderex.selfmanageactivity.SelfManageActivity;

import java.util.ArrayList;

/**
 * 通用模块窗口-Activity
 * 将子 Activity 载入到 tab 中，通过 GridView 切换 tab，
 * 以此来实现 SubView 效果
 */
public class CommonModuleActivity extends SelfManageActivity {
	
	protected AndroidAppSetup appSetup = null;
	protected UserInfo userInfo = null;

	/**
	 * -1 means no module. Only 0 up to MODULEINFO_MODULECOUNT minus 1 sets a title from
	 * moduleInfoArray.
	 */
	protected int moduleIndex = -1;																	//索引
	protected ModuleInfo[] moduleInfoArray = null;													//模块相关信息列表
	
	protected TextView textviewTitle = null;
	protected Button buttonSwitch = null;
	
	protected TabHost tabHost = null;
	/**
	 * Runs the tab children. It is created in initializeMainTab and is null before that, so the
	 * forwarding methods and checkSubActivityExist need initializeMainTab to have run.
	 */
	protected LocalActivityManager mLocalActivityManager = null;
	
	protected GridView gridview = null;
	protected GridViewAdapter gridviewAdapter = null;
	
	/**
	 * Number of tabs and of grid entries. initializeGridView builds exactly tabCount entries with
	 * indexes 0 to tabCount minus 1, and selectGridView switches tabs only within that range.
	 */
	protected int tabCount = 0;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Values set before super.onCreate are overwritten here, so they have to be set after it.
		moduleIndex = -1;
		tabCount = 0;
	}
	
	@Override
	public void onButtonClicked_SelfManageCommonButtonRefresh() {
		// With a LocalActivityManager, a tab's tag is also the id its child activity was started
		// under, so the tag finds the child to forward to. A null or empty tag means there is no
		// current tab. Each child is cast to SelfManageActivity.
		String tagID = tabHost.getCurrentTabTag();
		if((tagID == null) || (tagID.equals(""))) 
			return;
		SelfManageActivity currentActivity = (SelfManageActivity) mLocalActivityManager.getActivity(tagID);
		if(currentActivity != null) {
			currentActivity.onButtonClicked_SelfManageCommonButtonRefresh();
		}
	}
	
	@Override
	public void onButtonClicked_SelfManageCommonButtonSearch() {
		String tagID = tabHost.getCurrentTabTag();
		if((tagID == null) || (tagID.equals(""))) 
			return;
		SelfManageActivity currentActivity = (SelfManageActivity) mLocalActivityManager.getActivity(tagID);
		if(currentActivity != null) {
			currentActivity.onButtonClicked_SelfManageCommonButtonSearch();
		}
	}
	
	@Override
	public void onButtonClicked_SelfManageCommonButtonSubmit() {
		String tagID = tabHost.getCurrentTabTag();
		if((tagID == null) || (tagID.equals(""))) 
			return;
		SelfManageActivity currentActivity = (SelfManageActivity) mLocalActivityManager.getActivity(tagID);
		if(currentActivity != null) {
			currentActivity.onButtonClicked_SelfManageCommonButtonSubmit();
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// super runs first, and the result is then handed to the current tab's child through
		// onActivityResultEx.
		String tagID = tabHost.getCurrentTabTag();
		if((tagID == null) || (tagID.equals(""))) 
			return;
		SelfManageActivity currentActivity = (SelfManageActivity) mLocalActivityManager.getActivity(tagID);
		if(currentActivity != null) {
			currentActivity.onActivityResultEx(requestCode, resultCode, data);
		}
	}
			
	@Override
	public boolean onContextItemSelected(MenuItem item) {
		// Always reports the item as handled, even when there is no current tab or no child.
		String tagID = tabHost.getCurrentTabTag();
		if((tagID == null) || (tagID.equals(""))) 
			return true;
		SelfManageActivity currentActivity = (SelfManageActivity) mLocalActivityManager.getActivity(tagID);
		if(currentActivity != null) {
			currentActivity.onContextItemSelectedEx(item.getItemId());
		}
		return true;
	}

	/**
	 * 初始化主界面
	 * @return
	 */
	protected boolean initializeModuleActivity(Bundle savedInstanceState) {
		if(!this.initializeSelfManageCommonButton()) {
			this.finish();
			return false;
		}
				
		appSetup = PingPangAssistantApplication.getAppSetup();
		userInfo = PingPangAssistantApplication.getUserInfo();
		moduleInfoArray = PingPangAssistantApplication.getModuleInfoArray();
		// After notifying code 101 this returns false without calling finish, leaving the decision
		// to the caller.
		if((appSetup == null)||(userInfo == null)||(moduleInfoArray == null)) {
			//运行环境异常
			fireSelfManageNotify(101, 0, 0, "");
			return false;
		}
		
		if(!userInfo.isLogin()) {
			fireSelfManageNotify(104, 0, 0, "");
			finish();
			return false;
		}
		
		//标题文本框
		textviewTitle = (TextView) findViewById(R.id.commonmodule__title);		
		if(textviewTitle != null) {
			if((moduleIndex >= 0) && (moduleIndex < ModuleInfo.MODULEINFO_MODULECOUNT)) {
				textviewTitle.setText(moduleInfoArray[moduleIndex].getShowName());
			}
		}
				
		// Tabs are built before the grid because onInitializeMainTab runs first and can set
		// tabCount, which initializeGridView reads.
		if(!initializeMainTab(savedInstanceState)) {
			return false;
		}

		if(!initializeGridView()) {
			return false;
		}

		return true;	
	}
	
	/**
	 * 初始tab
	 * @param savedInstanceState
	 * @return
	 */
	protected boolean initializeMainTab(Bundle savedInstanceState) {
		mLocalActivityManager = null;
		tabHost = (TabHost) findViewById(R.id.commonmodule__tabhost);
		if(tabHost == null) {
			return false;
		}
		
		// singleMode false lets the manager keep more than one child activity resumed, not just
		// the current one.
		mLocalActivityManager = new LocalActivityManager(this, false); 
		// Child state is restored from savedInstanceState before the TabHost is bound to the
		// manager and before any tab is added in the hook.
		mLocalActivityManager.dispatchCreate(savedInstanceState);  
		tabHost.setup(mLocalActivityManager);
		this.onInitializeMainTab();
				
		return true;
	}
	
	/**
	 * 初始化 GridView
	 * @return
	 */
	protected boolean initializeGridView() {
		gridview = (GridView) findViewById(R.id.commonmodule__gridview_function);
		if(gridview == null) {
			return false;
		}
		
		// With zero entries, the grid shows the commonmodule__grid_empty view instead.
		gridview.setEmptyView(findViewById(R.id.commonmodule__grid_empty));
		gridviewAdapter = new GridViewAdapter(CommonModuleActivity.this);
		gridview.setAdapter(gridviewAdapter);
		
		// Example: tabCount 3 creates entries with index 0, 1 and 2 and with empty text and icons.
		// The hook fills them in before they are added to the adapter.
		GridInfo[] gridInfoArray = new GridInfo[tabCount];
		for(int i = 0; i < tabCount; i++) {
			gridInfoArray[i] = new GridInfo();
			gridInfoArray[i].index = i;
		}
		
		this.onInitializeGridView(gridInfoArray);
		
		if(gridInfoArray != null) {
			gridviewAdapter.add(gridInfoArray);
		}
		
		return true;
	}
	
	/**
	 * 在此设置tab及其事件
	 */
	protected void onInitializeMainTab() {
		
	}
	
	/**
	 * 在此设置GridView及其事件
	 */
	protected void onInitializeGridView(GridInfo[] gridInfoArray) {
		
	}
	
	/**
	 * 切换
	 */
	protected void onButtonClicked_Switch() {
		fireSelfManageNotify(103, 0, 0, "");
	}
	
	/**
	 * Goes through the adapter, so the highlight, the current tab and onSelectTab change together.
	 */
	protected void selectTab(int index) {
		gridviewAdapter.selectGridView(index);
	}
	
	/**
	 * 选择第 index 个子窗口
	 * @param index 从 0 开始的整型值
	 */
	protected void onSelectTab(int index) {
		
	}
	
	/**
	 * 某 Tab 是否存在
	 * @param tabTag
	 * @return
	 */
	public boolean checkSubActivityExist(String tabTag) {
		// A null or blank tag gives false without a lookup. Otherwise the trimmed tag is looked up
		// among the manager's started children.
		String tagID = ((tabTag == null) ? "" : tabTag);
		tagID = tagID.trim();
		if(tagID.equals("")) return false; 
		if(mLocalActivityManager.getActivity(tagID) != null) {
			return true;
		}
		else {
			return false;
		}
	}
	
	/************************************************************************************/
	/*                             集成新类                                             */
	/************************************************************************************/
	protected class GridInfo {
		/**
		 * One grid entry: its icons and text colors for the normal and selected states, the tab
		 * index it selects, and the last view bound to it. The field initializers repeat these
		 * same defaults.
		 */
		public GridInfo() {
			gridImage = null;										//表格显示图标
			gridImageSelect = null;									//表格选择后显示图标
			gridText = "";											//表格显示文本
			textColor = 0xFF999999;									//表格文本显示颜色
			textColorSelect = 0xFF55DDFF;							//表格文本显示颜色-选择后
			index = 0;												//表格索引
			itemView = null;										//视图对象
			selected = false;										//是否选择
		}
		
		public Drawable gridImage = null;
		public Drawable gridImageSelect = null;
		public String gridText = "";
		public int textColor = 0xFF999999;
		public int textColorSelect = 0xFF55DDFF;
		public int index = 0;
		public View itemView = null;
		public boolean selected = false;
	}
	
	/**
	 * Holds the grid entries in display order and draws them. An entry's position and its tab
	 * index match when the entries are added as built in initializeGridView.
	 */
	protected class GridViewAdapter extends BaseAdapter {
		private Context context = null;
		private LayoutInflater inflater = null;
		public ArrayList<GridInfo> array = null;
		
		/**
		 * These fields are reused on every getView call, so they only hold the views of the item
		 * bound last.
		 */
		private ImageView imageGridPic = null;
		private TextView textGridName = null;
		
		/**
		 * Decides which entry uses its selected icon and text color, while the background follows
		 * each entry's selected flag instead.
		 */
		private int indexSelect = -1;							//选择模块索引
		
		public GridViewAdapter(Context context) {
			this.context = context;
			inflater = LayoutInflater.from(this.context);
			array = new ArrayList<GridInfo>();
		}
		
		public void selectGridView(int index) {
			//变换背景
			indexSelect  = index;
			notifyDataSetChanged();
			
			//切换到对应的 tab
			if((index >= 0) && (index < tabCount)) {
				tabHost.setCurrentTab(index);
				onSelectTab(index);
			}
			else return; 
			
			if(array == null) return;
			int size = array.size();
			if(size <= 0) return;
			
			//选中项与未选中项使用不同背景
			for(int i = 0; i < size; i++) {
				// Besides the redraw, the backgrounds of views already bound are set directly by
				// matching each entry's tab index.
				GridInfo gridInfo = array.get(i);
				if(gridInfo == null) continue;
				if(gridInfo.index == index) {
					gridInfo.selected = true;
					if(gridInfo.itemView != null) gridInfo.itemView.setBackgroundDrawable(getResources().getDrawable(R.drawable.subgridviewbg_selected));
				}
				else {
					gridInfo.selected = false;
					if(gridInfo.itemView != null) gridInfo.itemView.setBackgroundDrawable(getResources().getDrawable(R.drawable.subgridviewbg));
				}
			}
		}
		
		@Override
		public int getCount() {
			return array.size();
		}

		@Override
		public Object getItem(int position) {
			if((array == null) || (array.size() <= 0) || (position < 0) || (position >= array.size())) {
				return null;
			}
			else {
				return array.get(position);
			}
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			View view = convertView;

			if(view == null) {
				// Inflated without a parent, so layout params from the item layout's root are not
				// applied.
				view = inflater.inflate(R.layout.subview__gridview, null);
			}

			if((view == null) || (position < 0) || (position >= array.size())) {
				return view;
			}
			
			// The bound view is remembered so selectGridView can restyle it without waiting for a
			// redraw.
			array.get(position).itemView = view;
			//选中项与未选中项使用不同背景
			if(array.get(position).selected) {
				if(array.get(position).itemView != null) array.get(position).itemView.setBackgroundDrawable(getResources().getDrawable(R.drawable.subgridviewbg_selected));
			}
			else {
				if(array.get(position).itemView != null) array.get(position).itemView.setBackgroundDrawable(getResources().getDrawable(R.drawable.subgridviewbg));
			}
						
			view.setOnClickListener(new View.OnClickListener() {									
				// The tab index is captured when the view is bound, so a tap selects the entry
				// this view showed last.
				private int index = array.get(position).index;
				
				@Override
				public void onClick(View v) {
					selectGridView(index);
				}
			});
												
			imageGridPic = (ImageView) view.findViewById(R.id.subview__gridview__image_gridpic);
			if(imageGridPic != null) {
				if(position == indexSelect) {
					imageGridPic.setImageDrawable(array.get(position).gridImageSelect);
				}
				else {
					imageGridPic.setImageDrawable(array.get(position).gridImage);
				}
			}
			textGridName = (TextView) view.findViewById(R.id.subview__gridview__text_gridname);
			if(textGridName != null) {
				textGridName.setText(array.get(position).gridText);
				if(position == indexSelect) {
					textGridName.setTextColor(array.get(position).textColorSelect);
				}
				else {
					textGridName.setTextColor(array.get(position).textColor);
				}
			}

			return view;
		}
		
		public void add(GridInfo[] gridInfoArray) {
			// Null elements are skipped. After a null, positions shift and no longer match the
			// entries' tab indexes.
			if(gridInfoArray == null) return;
			int size = gridInfoArray.length;
			if(size <= 0) return;
			for(int i = 0; i < size; i++) {
				if(gridInfoArray[i] != null) {
					array.add(gridInfoArray[i]);
				}
			}
		    notifyDataSetChanged();
		}

		/**
		 * Clears the entries but leaves indexSelect unchanged.
		 */
		public void removeAll() {
			array.clear();
			notifyDataSetChanged();
		}
	}
	
	/**
	 * The tabs' child activities follow the host through pause, resume and destroy. The manager
	 * is null until initializeMainTab has run.
	 */
	@Override
	protected void onPause() {
		super.onPause();
		// isFinishing tells the children whether this pause is followed by the host finishing.
		if(mLocalActivityManager != null) mLocalActivityManager.dispatchPause(isFinishing());
		MobclickAgent.onPageEnd("CommonModuleActivity");
		com.umeng.analytics.MobclickAgent.onPause(this);  
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		if(mLocalActivityManager != null) mLocalActivityManager.dispatchResume();
		MobclickAgent.onPageStart("CommonModuleActivity");
		com.umeng.analytics.MobclickAgent.onResume(this);  
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Children are destroyed along with the host and are told whether it is finishing.
		if(mLocalActivityManager != null) mLocalActivityManager.dispatchDestroy(isFinishing());
	}
}
