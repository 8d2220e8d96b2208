/*
 * Builds the home screen: a grid of four cells taken from the application's module list, with the
 * back key used to exit the app. onCreate checks that setup data, user data and the module array
 * exist and that the user is logged in. It then wires the common buttons, creates the grid adapter
 * and fills it. refreshGridView copies the name, image and index of modules 1 to 4 into GridInfo
 * records, each tagged with its own grid position, and each cell's click listener uses that
 * position to find the module index it hands to asyncOnClicked_GridInfo. Two further helpers copy
 * an asset file to a path and run chmod on a path.
 */
package telderex.project.pingpangassistant.androidclient.mainmodule;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;

import telderex.project.pingpangassistant.androidclient.AndroidAppSetup;
import telderex.project.pingpangassistant.androidclient.PingPangAssistantApplication;
import telderex.project.pingpangassistant.androidclient.R;
import telderex.project.pingpangassistant.datadefines.ModuleInfo;
import telderex.project.pingpangassistant.datadefines.UserInfo;
import telderex.selfmanageactivity.SelfManageActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

/**
 * 内容摘要：定义主页界面类
 */
public class HomePageActivity extends SelfManageActivity {
	
	// ====================================内部类GridInfo==============================================================
	// GridInfo是与Grid项目相关的内部类，管理了Grid项目
	private class GridInfo {
		/**
		 * Holds what one cell shows plus two indexes: index is the cell's own position in the
		 * adapter, and moduleIndex is the value from the module's getIndex.
		 */
		public Drawable gridImage;
		public String gridText;
		public int index;
		public int moduleIndex;
		/**
		 * Defaults are an empty label, no image and both indexes at zero until refreshGridView
		 * fills them.
		 */
		public GridInfo(){
			gridImage = null;
			gridText = "";
			index = 0;
			moduleIndex = 0;
		}
	}
	
	// ====================================变量定义==============================================================
	private AndroidAppSetup appSetup = null;
	private UserInfo userInfo = null;
	/**
	 * Must hold at least five elements, because refreshGridView reads elements 1 to 4 and skips
	 * element 0.
	 */
	private ModuleInfo[] moduleInfoArray = null;

	private GridView gridview = null;
	private GridInfoGridViewAdapter adapter = null;
	
	
	// ====================================应用程序函数==============================================================
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before initializeGridView looks up the grid and empty views.
        setContentView(R.layout.activity__homepage);
        
        // 公用信息由PingPangAssistantApplication全局保存
        appSetup = PingPangAssistantApplication.getAppSetup();
        userInfo = PingPangAssistantApplication.getUserInfo();
        moduleInfoArray = PingPangAssistantApplication.getModuleInfoArray();
        
        // Missing shared data raises notification 101 and returns without finishing, so the grid
        // is never set up.
        if (appSetup==null || userInfo==null || moduleInfoArray==null){
        	// 应用程序尚未初始化
        	fireSelfManageNotify(101, 0, 0, "");
            return;
        }
        
        // A user who is not logged in raises notification 104, and the screen closes before any
        // view is set up.
        if (userInfo.isLogin()==false){
        	// 未登录时发出通知并关闭本界面
        	fireSelfManageNotify(104, 0, 0, "");
        	finish();
        	return;
        }
        	        
        if (initializeButtons()==false){
        	finish();
        	return;
        }
        
        if (initializeGridView()==false){
        	finish();
        	return;
        }
        // Filled only after the adapter is attached to the grid.
        refreshGridView();
	}

	/**
	 * Back is consumed (returns true) and routed to the common exit handler; every other key goes
	 * to the base class.
	 */
	@Override
	// 返回键用作退出整个应用程序
	public boolean onKeyDown(int keyCode, KeyEvent event) 
	{
		boolean ret = false;
		switch (keyCode){
			// 本界面的返回键作为退出键使用
			case KeyEvent.KEYCODE_BACK: onButtonClicked_SelfManageCommonButtonExit();ret = true;break;
			default:ret = super.onKeyDown(keyCode, event);break;
		}
		return ret;
	}
	
	// ==================================函数========================================================================
	// initializeButtons函数
	private boolean initializeButtons(){
		// Wraps the shared common-button setup; its result decides whether onCreate continues.
		return initializeSelfManageCommonButton();
	}
	
	// ==================================函数========================================================================
	// initializeGridView函数
	private boolean initializeGridView()
	{
        // 初始化GridView
		gridview = (GridView)findViewById(R.id.homepage__gridview);
		if (gridview==null) return false;
		// 没有数据的布局模式
		gridview.setEmptyView(findViewById(R.id.homepage__grid_empty));
		adapter = new GridInfoGridViewAdapter(this);
		gridview.setAdapter(adapter);   
		return true;
	}
	// ==================================函数========================================================================
	// refreshGridView函数
	// 用模块1到4的信息填充Grid
	private void refreshGridView(){
		// Clearing first keeps a repeated call from adding a second set of four cells.
		adapter.removeAll();
		
		GridInfo[] gridInfoArray;
		// Four cells are filled from module elements 1 to 4; element 0 is not shown.
		int moduleMax = 4;
		gridInfoArray = new GridInfo[moduleMax];
		for (int i = 0; i < moduleMax; i++)
		{
			gridInfoArray[i] = new GridInfo();
		}
		int gridInfoArrayIndex = 0;
		// Cell 0 gets module element 1, cell 1 gets element 2, and so on. index always equals the
		// cell's position, which the click listener relies on.
		gridInfoArray[gridInfoArrayIndex].index = gridInfoArrayIndex;
		gridInfoArray[gridInfoArrayIndex].moduleIndex = 
				moduleInfoArray[1].getIndex();
		gridInfoArray[gridInfoArrayIndex].gridText = moduleInfoArray[1].getShowName();
		gridInfoArray[gridInfoArrayIndex].gridImage = 
				moduleInfoArray[1].getImage();
		gridInfoArrayIndex++;
		gridInfoArray[gridInfoArrayIndex].index = gridInfoArrayIndex;
		gridInfoArray[gridInfoArrayIndex].moduleIndex = 
				moduleInfoArray[2].getIndex();
		gridInfoArray[gridInfoArrayIndex].gridText = moduleInfoArray[2].getShowName();
		gridInfoArray[gridInfoArrayIndex].gridImage = 
				moduleInfoArray[2].getImage();
		gridInfoArrayIndex++;
		gridInfoArray[gridInfoArrayIndex].index = gridInfoArrayIndex;
		gridInfoArray[gridInfoArrayIndex].moduleIndex = 
				moduleInfoArray[3].getIndex();
		gridInfoArray[gridInfoArrayIndex].gridText = moduleInfoArray[3].getShowName();
		gridInfoArray[gridInfoArrayIndex].gridImage = 
				moduleInfoArray[3].getImage();
		gridInfoArrayIndex++;
		gridInfoArray[gridInfoArrayIndex].index = gridInfoArrayIndex;
		gridInfoArray[gridInfoArrayIndex].moduleIndex = 
				moduleInfoArray[4].getIndex();
		gridInfoArray[gridInfoArrayIndex].gridText = moduleInfoArray[4].getShowName();
		gridInfoArray[gridInfoArrayIndex].gridImage = 
				moduleInfoArray[4].getImage();
		gridInfoArrayIndex++;
		
		if (gridInfoArray!=null)
			adapter.add(gridInfoArray);
	}
	// ===========================异步处理类===========================================================================
	private void asyncOnClicked_GridInfo(final int moduleIndex){
		// Builds a task from three callbacks: doTaskBackground returns whatever action object it
		// is given, and onTaskObjectResult starts a non-null result on the UI thread.
		ActivityAsyncTask asyncTask = 
				new ActivityAsyncTask(){
			
            protected Object onPrepareTask()
            {
            	return null;
            }
            
            protected Object doTaskBackground(Object taskAction, Integer... params) 
            {
				return taskAction;
            }
            
			protected void onTaskObjectResult(Object result)
            {
            	// 结果为Intent时启动对应界面
            	if (result==null) return;
            	
            	// The cast requires the result to be an Intent.
            	startActivity((Intent)result);
            }
            
        };
        asyncTask.execute(0);
	}
	// ===================================GridInfoGridViewAdapter类==============================================================
	private class GridInfoGridViewAdapter extends BaseAdapter {
    	// 内容定义如下：
		private Context context = null;
		private LayoutInflater inflater = null;
		// GridInfo表列
        public ArrayList<GridInfo> array = null;
        // Grid图片
        private ImageView imageGridPic = null;
        // 界面名称
        private TextView textGridName = null;
 
        
        // 构造函数
        public GridInfoGridViewAdapter(Context context)
        {
        	this.context = context;
            inflater = LayoutInflater.from(this.context);
            
            // Starts empty, so the grid shows its empty view until add receives at least one
            // non-null entry.
            array = new ArrayList<GridInfo>();

        }

        // 返回列表项数目
        @Override
        public int getCount() {
            return array.size();
        }

        // 返回的是位置本身，而不是列表项
        @Override
        public Object getItem(int position) {
            return position;
        }

        
        @Override
        public long getItemId(int position) {
            return position;
        }

        // 解析Grid项布局并填充图片和名称
        @Override
        public View getView(int position, View convertView, ViewGroup group) {
    	
        	// 如果这个convertView为空，就重新创建一个View作为Grid项的界面显示
            if (convertView==null){
            	// A recycled view is reused and a new one is inflated only when none is given.
            	// Every call rebinds the listener, image and text, so a reused cell shows no stale
            	// content.
            	convertView = inflater.inflate(R.layout.subview__gridviewhomepage, null);            	
            }
            
            //如果所有项目都没有错的话
            if (convertView!=null&&position>=0&&position<array.size())
            {
            	// 点击Grid项时按其记录的index打开对应模块
            	convertView.setOnClickListener(
            			new View.OnClickListener() {
      	    				// The cell's recorded index is read once, when the listener is
      	    				// created. Because index equals position, a click on position 2 reads
      	    				// element 2 and passes its moduleIndex, which came from module element
      	    				// 3.
      	    				private int index;
      	    				{
      	    					index = array.get(position).index;
      	    				}
      	    				public void onClick(View v) {
       	    					// The bounds check covers the list having been cleared or
       	    					// shortened after the listener was made.
       	    					if (index>=0&&index<array.size()){
       	    						GridInfo gridInfo = array.get(index);
       	    						if (gridInfo!=null)
       	    							asyncOnClicked_GridInfo(gridInfo.moduleIndex);
       	    					}
       	    				}
       	    			}
    			);
            	
            	imageGridPic = (ImageView) convertView.findViewById(R.id.subview__gridviewhomepage__image_gridpic);
                if (imageGridPic != null) {
                	// Image and label are read from the GridInfo at this position.
                	imageGridPic.setImageDrawable(array.get(position).gridImage);
                }
                textGridName = (TextView) convertView.findViewById(R.id.subview__gridviewhomepage__text_gridname);
                if (textGridName != null) {
                	textGridName.setText(array.get(position).gridText);
                }  
            }
            return convertView;
        }   
        

        // 把GridInfo加入到列表中
		public void add(GridInfo[] addGridInfoArray) {
			// Appends without clearing, so callers clear with removeAll first. A null or empty
			// array changes nothing, and null elements are skipped.
			if (addGridInfoArray!=null)
			{
				int size = addGridInfoArray.length;
				if (size>0)
				{
					for(int i=0;i<size;i++)
					if (addGridInfoArray[i]!=null)
						array.add(addGridInfoArray[i]);
					
					notifyDataSetChanged();
				}
			}
		}
      
		
		// 删除列表中的所有GridInfo
		public void removeAll() {
			array.clear();
			notifyDataSetChanged();
		}
    }

	// ====================================resource相关函数==============================================================
	// 把assets中的文件复制到指定路径
	public boolean retrieveApkFromAssets(Context context, String fileName, String path) 
	{

		// Returns true only when the whole asset was copied and both streams closed without an
		// IOException; on any failure the trace is printed and false is returned.
		boolean bRet = false;

		InputStream is = null;
		FileOutputStream fos = null;
		try
		{
			is = context.getAssets().open(fileName);
			File file = new File(path);
			// createNewFile does nothing if the file already exists; FileOutputStream then
			// truncates it before writing.
			file.createNewFile();
			fos = new FileOutputStream(file);
			// Copies in 1024-byte chunks until read returns -1 at end of stream. For example, a
			// 2500-byte asset is written as 1024, 1024 and 452 bytes.
			byte[] temp = new byte[1024];
			int i = 0;
			while ((i = is.read(temp)) > 0) 
			{
				fos.write(temp, 0, i);
			}
			fos.close();
			is.close();
			// Set only after the loop and both closes have completed.
			bRet = true;
		}
		catch (IOException e) 
		{
			e.printStackTrace();
		}
		finally
		{
			// A failed step leaves the streams open: they are closed here (a second close does nothing).
			try
			{
				if (fos != null) fos.close();
				if (is != null) is.close();
			}
			catch (IOException e)
			{
				e.printStackTrace();
			}
		}
		return bRet;
	}

	/**
	 * Builds the command "chmod permission path" and starts it with Runtime.exec without waiting
	 * for it to finish. Only a failure to start the process is caught, so a chmod that runs but
	 * fails is not reported. exec splits the string on whitespace, so a path containing spaces
	 * becomes separate arguments.
	 */
	public static void basehelper_chmod(String permission, String path) 
	{

		try 
		{
			String command = "chmod " + permission + " " + path;
			Runtime runtime = Runtime.getRuntime();
			runtime.exec(command);
		} 
		catch (IOException e) 
		{
			e.printStackTrace();
		}
	}
	//------------------------------------------------友盟使用--------------------------------------------------
	@Override
	protected void onPause() {
	  super.onPause();
	  // Uses the same page name as onPageStart in onResume, so the pair records this screen's
	  // visit.
	  MobclickAgent.onPageEnd("HomePageActivity");
	  MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
	  // Page start is recorded after the base resume, and the matching end is recorded in onPause.
	  super.onResume();
	  MobclickAgent.onPageStart("HomePageActivity");
	  MobclickAgent.onResume(this);
	}
}
