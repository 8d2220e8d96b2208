/*
 * Builds the app's home screen from several parts: a rotating picture gallery, a two-row top news
 * ticker that slides up one item at a time, a sign control, shortcut tiles to the news, daily,
 * service and mobile screens, and a paged message board. onCreate looks up every view, then
 * refreshView loads the gallery and top news, refreshSign sets the sign control, and
 * refreshListView loads the first board page. Each network call is an ActivityAsyncTask:
 * onPrepareTask builds the request, doTaskBackground sends it through ClientSocket and checks the
 * command and response codes, and onTaskObjectResult updates the views. Two Timers drive the
 * motion: timer advances the gallery and timerScr triggers ticker slides, and refreshView, finish
 * and onDestroy cancel both. Other screens reach this one through onSelfManageNotify, which
 * re-runs these refreshes or applies an upvote to a board row.
 */
package telderex.project.pingpangassistant.androidclient.mainmodule;

import android.animation.Animator;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;

import telderex.controls.GalleryEx;
import telderex.controls.ILoadMoreListener;
import telderex.controls.ScrollViewEx;
import telderex.datatypehelper.DataTypeHelper;
import telderex.httpimagehelper.HttpImageHelper;
import telderex.project.pingpangassistant.androidclient.AndroidAppSetup;
import telderex.project.pingpangassistant.androidclient.PingPangAssistantApplication;
import telderex.project.pingpangassistant.androidclient.PingPangAssistantNotify;
import telderex.project.pingpangassistant.androidclient.R;
import telderex.project.pingpangassistant.androidclient.boardmodule.AddBoardActivity;
import telderex.project.pingpangassistant.androidclient.boardmodule.BoardInfoActivity;
import telderex.project.pingpangassistant.androidclient.dailymodule.DailyInfoActivity;
import telderex.project.pingpangassistant.androidclient.dailymodule.DailyInfoVideoActivity;
import telderex.project.pingpangassistant.androidclient.dailymodule.DailyListActivity;
import telderex.project.pingpangassistant.androidclient.mienmodule.MienActivity;
import telderex.project.pingpangassistant.androidclient.mobilemodule.MobileActivity;
import telderex.project.pingpangassistant.androidclient.mobilemodule.MobileInfoActivity;
import telderex.project.pingpangassistant.androidclient.mobilemodule.MobileInfoVideoActivity;
import telderex.project.pingpangassistant.androidclient.newsmodule.CommonNewsInfoActivity;
import telderex.project.pingpangassistant.androidclient.newsmodule.CommonNewsInfoVideoActivity;
import telderex.project.pingpangassistant.androidclient.newsmodule.CommonNewsListActivity;
import telderex.project.pingpangassistant.androidclient.publicmodule.LoginActivity;
import telderex.project.pingpangassistant.androidclient.publicmodule.SetupActivity;
import telderex.project.pingpangassistant.androidclient.publicmodule.UserInfoActivity;
import telderex.project.pingpangassistant.androidclient.servicemodule.ServiceInfoActivity;
import telderex.project.pingpangassistant.androidclient.servicemodule.ServiceInfoVideoActivity;
import telderex.project.pingpangassistant.androidclient.servicemodule.ServiceListActivity;
import telderex.project.pingpangassistant.clientsocket.ClientSocket;
import telderex.project.pingpangassistant.datadefines.BoardInfo;
import telderex.project.pingpangassistant.datadefines.GalleryNewsInfo;
import telderex.project.pingpangassistant.datadefines.StaticDataDefines;
import telderex.project.pingpangassistant.datadefines.TopNewsInfo;
import telderex.project.pingpangassistant.datadefines.UserInfo;
import telderex.project.pingpangassistant.netinteraction.INetResponse;
import telderex.project.pingpangassistant.netinteraction.NetRequest_GetBoard;
import telderex.project.pingpangassistant.netinteraction.NetRequest_GetGalleryNewsList;
import telderex.project.pingpangassistant.netinteraction.NetRequest_GetTopNews;
import telderex.project.pingpangassistant.netinteraction.NetRequest_Sign;
import telderex.project.pingpangassistant.netinteraction.NetRequest_UpBoard;
import telderex.project.pingpangassistant.netinteraction.NetResponse_GetBoard;
import telderex.project.pingpangassistant.netinteraction.NetResponse_GetGalleryNewsList;
import telderex.project.pingpangassistant.netinteraction.NetResponse_GetTopNews;
import telderex.project.pingpangassistant.netinteraction.NetResponse_Sign;
import telderex.project.pingpangassistant.netinteraction.NetResponse_UpBoard;
import telderex.selfmanageactivity.SelfManageActivity;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Extends SelfManageActivity. From it this class uses initializeSelfManageCommonButton,
 * fireSelfManageNotify and onSelfManageNotify, along with ActivityAsyncTask, whose three steps
 * each request here overrides.
 */
public class MainActivity extends SelfManageActivity {
	/**
	 * Static, so the four row backgrounds are loaded once, by the first onCreate that finds them
	 * null. Every later instance then shares them, and BoardInfoListViewAdapter.getView picks one
	 * of them by row position.
	 */
	public static Drawable drawableBoardItemBg_1 = null;
	public static Drawable drawableBoardItemBg_2 = null;
	public static Drawable drawableBoardItemBg_3 = null;
	public static Drawable drawableBoardItemBg_4 = null;
	
	private AndroidAppSetup appSetup = null;
	/**
	 * Shared user object taken from PingPangAssistantApplication. isLogin and getSign decide how
	 * the sign control looks and whether an action opens LoginActivity, and a sign result sets its
	 * flag in place.
	 */
	private UserInfo userInfo = null;
	private Button buttonUserInfo = null;
	private Button buttonSetup = null;
	private ScrollViewEx scrollview = null;
	private LinearLayout layout_News = null;
	private LinearLayout layout_Daily = null;
	private LinearLayout layout_Service = null;
	private LinearLayout layout_Mobile = null;
	private LinearLayout layout_Sign = null;
	private ImageView imageviewSign = null;
	private ImageView imageviewSigned = null;
	private TextView textSign = null;
	
	private GalleryEx gallery = null;
	private PageGalleryAdapter galleryAdapter = null;
	/**
	 * Gallery auto-advance timer. It is created in the gallery result of refreshView and cancelled
	 * by refreshView, finish and onDestroy.
	 */
	private Timer timer = null;
	
	private ListView listviewBoard = null;
	private BoardInfoListViewAdapter adapterBoard = null;
	/**
	 * Number of the last board page shown, as the server reported it. 0 means no page yet, so the
	 * next request asks for page 1.
	 */
	private int currentBoardPage = 0;
	/**
	 * Set once the server reports no further pages. refreshListView clears it.
	 */
	private boolean boardPageEnd = false;
	/**
	 * True from the moment a page request is prepared until its result comes back, whether it
	 * succeeded or not. This stops the load-more listener from asking for a page twice.
	 */
	private boolean boardLoading = false;
	private Button buttonAddBoard = null;
	
	/**
	 * Listener attached to every ticker slide. initAnimation builds it once, and onCreate calls
	 * initAnimation before anything can start timerScr.
	 */
	private Animator.AnimatorListener toNext = null;
	/**
	 * Guard flag, so a new ticker slide starts only after the previous one has ended or been
	 * cancelled.
	 */
	private boolean beginAnimating = false;
	/**
	 * Index into topNewsArray of the item shown in the upper ticker row. The lower row shows the
	 * next item, wrapping to index 0.
	 */
	private int curScrPosition = 0;
	/**
	 * Latest top news from the server. It is null before the first result and after refreshView
	 * clears it.
	 */
	private TopNewsInfo[] topNewsArray = null;
	private Timer timerScr = null;
	/**
	 * Holds both ticker rows. Each slide moves it up by one row height, and it is put back to y 0
	 * afterwards.
	 */
	private LinearLayout layoutScr = null;
	private LinearLayout layoutScr0 = null;
	private LinearLayout layoutScr1 = null;
	private TextView textScr0 = null;
	private TextView textScr1 = null;
	private ImageView imageScr0 = null;
	private ImageView imageScr1 = null;
	
	/**
	 * Setup runs in a fixed order: views first, then the animation listener, then the three loads,
	 * and any missing view ends the activity. When the app has no setup or user object, no
	 * listener is attached and nothing is loaded.
	 */
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
		setContentView(R.layout.activity__main);
		
		if(drawableBoardItemBg_1 == null) {
			drawableBoardItemBg_1 = getResources().getDrawable(R.drawable.bg_boarditem_1);
		}
		if(drawableBoardItemBg_2 == null) {
			drawableBoardItemBg_2 = getResources().getDrawable(R.drawable.bg_boarditem_2);
		}
		if(drawableBoardItemBg_3 == null) {
			drawableBoardItemBg_3 = getResources().getDrawable(R.drawable.bg_boarditem_3);
		}
		if(drawableBoardItemBg_4 == null) {
			drawableBoardItemBg_4 = getResources().getDrawable(R.drawable.bg_boarditem_4);
		}
		
		// Puts the gallery and ticker state into its starting form before any loader or timer can
		// touch it.
		toNext = null;
		beginAnimating = false;
		curScrPosition = 0;
		topNewsArray = null;
		timerScr = null;
		gallery = null;
		galleryAdapter = null;
		timer = null;
		
		// A false result from the base class setup ends the activity at once. finish still runs
		// its timer cleanup, which finds both timers null at this point.
		if(!initializeSelfManageCommonButton()) { 
			finish();
		}
		else {
			//获取应用设置对象
			appSetup = PingPangAssistantApplication.getAppSetup();
			userInfo = PingPangAssistantApplication.getUserInfo();
			
			// Without these shared objects the screen cannot run, so it fires notification 101
			// through the base class and skips all view setup.
			if (appSetup == null || userInfo == null) {
				fireSelfManageNotify(101, 0, 0, "");
			}
			else {
				// Paging restarts from 0, so the first request asks for page 1.
				currentBoardPage = 0;
				boardPageEnd = false;
				
				if (!initializeView()) {
					finish();
				}
				else {
					if (!initializeListView()) {
						finish();
					}
					else {
						// initAnimation must run before refreshView. A top news result with two or
						// more items starts timerScr, and its ticks use toNext.
						initAnimation();
						refreshView();
						refreshSign();
						refreshListView();
					}
				}
			}
		}
	}
	
	/**
	 * Stops both timers before the activity ends, so no tick posts a gallery move or a ticker
	 * slide afterwards. Each timer is then set to null, so a repeated call skips it.
	 */
	@Override
	public void finish() {
		if(timerScr != null) {
			timerScr.cancel();
			timerScr.purge();
			timerScr = null;
		}
		if (timer != null) {
			timer.cancel();
			timer.purge();
			timer = null;
		}
		
		super.finish();
	}
	
	/**
	 * A destroy without finish, as on a rotation, stops both timers too.
	 */
	@Override
	protected void onDestroy() {
		if(timerScr != null) timerScr.cancel();
		if(timer != null) timer.cancel();
		super.onDestroy();
	}

	/**
	 * Handles app-wide notifications, then always passes the message on to the base class. A user
	 * change or a logout reloads the gallery, the ticker and the board list. The sign control is
	 * redrawn only by NOTIFY_MESSAGE_SIGN_REFRESH or by a sign. For the two board upvote messages,
	 * wParam is the row id and lParam is its list position.
	 */
	@Override
	public boolean onSelfManageNotify(int notifyMessage, int wParam,
			int lParam, String strParam) {
		switch (notifyMessage) {
		case PingPangAssistantNotify.NOTIFY_MESSAGE_USER_CHANGE: 
			refreshView();
			refreshListView();
			break;
		case PingPangAssistantNotify.NOTIFY_MESSAGE_USER_LOGOUT:
			refreshView();
			refreshListView();
			break;
		case PingPangAssistantNotify.NOTIFY_MESSAGE_BOARD_UPEX:
			onClicked_UpBoardEx(wParam, lParam);
			break;
		case PingPangAssistantNotify.NOTIFY_MESSAGE_BOARD_UP:
			onClicked_UpBoard(wParam, lParam);
			break;
		case PingPangAssistantNotify.NOTIFY_MESSAGE_SIGN:
			onClicked_Sign();
			break;
		case PingPangAssistantNotify.NOTIFY_MESSAGE_SIGN_REFRESH:
			refreshSign();
			break;
		case PingPangAssistantNotify.NOTIFY_MESSAGE_BOARD_REFRESH:
			refreshListView();
			break;
		}
		
		return super.onSelfManageNotify(notifyMessage, wParam, lParam, strParam);
	}
	
	/**
	 * Looks up each required view in a fixed order and wires its click handler. The chain stops at
	 * the first missing view and returns false, leaving every later field null. onCreate then
	 * finishes the activity rather than run with partial views.
	 */
	private boolean initializeView() {
		boolean ret = true;
		
		scrollview = (ScrollViewEx)findViewById(R.id.main__scrollview);
		if(scrollview == null) {
			ret = false;
		}
		else {
			// Asks for the next page only while boardPageEnd is false and no page is on its way. A
			// page result sets the flag once the last page is reached.
			scrollview.setLoadMoreListener(new ILoadMoreListener() {
				@Override
				public void onLoadMore() {
					if(!boardPageEnd && !boardLoading) {
						asyncMoreBoardInfos();
					}
				}
			});
			
			buttonUserInfo = (Button)findViewById(R.id.main__button_userinfo);
			if(buttonUserInfo == null) {
				ret = false;
			}
			else {
				buttonUserInfo.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						onButtonClicked_UserInfo();
					}
				});
				
				buttonSetup = (Button)findViewById(R.id.main__button_setup);
				if(buttonSetup == null) {
					ret = false;
				}
				else {
					buttonSetup.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {	
							onButtonClicked_Setup();
						}
					});
					
					layout_News = (LinearLayout)findViewById(R.id.main__layout_news);
					if(layout_News == null) {
						ret = false;
					}
					else {
						layout_News.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								onClicked_News();
							}
						});

						layout_Daily = (LinearLayout)findViewById(R.id.main__layout_daily);
						if(layout_Daily == null) {
							ret = false;
						}
						else {
							layout_Daily.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									onClicked_Daily();
								}
							});
							
							layout_Service = (LinearLayout)findViewById(R.id.main__layout_service);
							if(layout_Service == null) {
								ret = false;
							}
							else {
								layout_Service.setOnClickListener(new View.OnClickListener() {
									@Override
									public void onClick(View v) {
										onClicked_Service();
									}
								});
								
								layout_Mobile = (LinearLayout)findViewById(R.id.main__layout_mobile);
								if(layout_Mobile == null) {
									ret = false;
								}
								else {
									layout_Mobile.setOnClickListener(new View.OnClickListener() {
										@Override
										public void onClick(View v) {
											onClicked_Mobile();
										}
									});
									
									layout_Sign = (LinearLayout)findViewById(R.id.main__layout_sign);
									if(layout_Sign == null) {
										ret = false;
									}
									else {
										imageviewSign = (ImageView)findViewById(R.id.main__image_sign);
										if(imageviewSign == null) {
											ret = false;
										}
										else {
											imageviewSigned = (ImageView)findViewById(R.id.main__image_signed);
											if(imageviewSigned == null) {
												ret = false;
											}
											else {
												textSign = (TextView)findViewById(R.id.main__text_sign);
												if(textSign == null) {
													ret = false;
												}
												else {
													buttonAddBoard = (Button)findViewById(R.id.main__button_addboard);
													if(buttonAddBoard == null) {
														ret = false;
													}
													else {
														buttonAddBoard.setOnClickListener(new View.OnClickListener() {
															@Override
															public void onClick(View v) {
																onButtonClicked_AddBoard();
															}
														});
														
														layoutScr = (LinearLayout)findViewById(R.id.main__layout_scr);
														if(layoutScr == null) {
															ret = false;
														}
														else {
															layoutScr0 = (LinearLayout)findViewById(R.id.main__layout_scr0);
															if(layoutScr0 == null) {
																ret = false;
															}
															else {
																// The ticker rows start with no click target and
																// with their icons hidden. refreshView and the top
																// news result set them once data exists.
																layoutScr0.setOnClickListener(null);
																layoutScr1 = (LinearLayout)findViewById(R.id.main__layout_scr1);
																if(layoutScr1 == null) {
																	ret = false;
																}
																else {
																	layoutScr1.setOnClickListener(null);
																    imageScr0 = (ImageView)findViewById(R.id.main__image_scr0);
																    if(imageScr0 == null) {
																    	ret = false;
																    }
																    else {
																    	imageScr1 = (ImageView)findViewById(R.id.main__image_scr1);
																    	if(imageScr1 == null) {
																    		ret = false;
																    	}
																    	else {
																    		imageScr0.setVisibility(View.INVISIBLE);
																    		imageScr1.setVisibility(View.INVISIBLE);
																    		textScr0 = (TextView)findViewById(R.id.main__text_scr0);
																    		if(textScr0 == null) {
																    			ret = false;
																    		}
																    		else {
																    			textScr1 = (TextView)findViewById(R.id.main__text_scr1);
																    			if(textScr1 == null) {
																    				ret = false;
																    			}
																    			else {
																    				gallery = (GalleryEx)findViewById(R.id.main__gallery);
																    				if(gallery == null) {
																    					ret = false;
																    				}
																    				else {
																    					// setGallery gives the adapter the page cache in
																    					// GalleryEx that its getView reads. The adapter is
																    					// still empty at this point, so no page is built
																    					// yet.
																    					galleryAdapter = new PageGalleryAdapter(this);
																			    		gallery.setAdapter(galleryAdapter);
																			    		galleryAdapter.setGallery(gallery);
																    				}
																    			}
																    		}
																    	}
																    }
																}
															}
														}
													}
												}
											}
										}
									}
								}
							}
						}
					}
				}
			}
		}
		
		return ret;
	}
	
	/**
	 * Binds the board list to a new, empty adapter, and the empty view is shown while the adapter
	 * has no rows. More pages are not loaded from this list's scrolling. They come from the scroll
	 * view's load-more listener.
	 */
	private boolean initializeListView() {
		boolean ret = true;
		
		listviewBoard = (ListView)findViewById(R.id.main__listview_board);
		if (listviewBoard == null) {
			ret = false;
		}
		else {
			listviewBoard.setEmptyView(findViewById(R.id.main__listview_board_empty));
			
			listviewBoard.setOnScrollListener(new AbsListView.OnScrollListener() {
				@Override
				public void onScrollStateChanged(AbsListView view, int scrollState) {
				}
				
				@Override
				public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				}
			});
			
			adapterBoard = new BoardInfoListViewAdapter(this);
			listviewBoard.setAdapter(adapterBoard);
		}
		
		return ret;
	}
	
	/**
	 * Stops both timers first, so no pending tick moves the gallery or ticker against data that is
	 * about to be cleared. It then empties the gallery adapter and the pages cached in the gallery
	 * (clearPageViews). Without that, getView would reuse the old pages for the same positions.
	 */
	private void refreshView() {
		if (timerScr != null) {
			timerScr.cancel();
			timerScr.purge();
			timerScr = null;
		}
		if (timer != null) {
			timer.cancel();
			timer.purge();
			timer = null;
		}
		galleryAdapter.removeAll();
		gallery.clearPageViews();
		
		// Resets the ticker to an empty, unclickable state at y 0. Until the new result arrives,
		// the ticker shows nothing and a click on it does nothing.
		topNewsArray = null;
		curScrPosition = 0;
		layoutScr0.setOnClickListener(null);
		layoutScr1.setOnClickListener(null);
		imageScr0.setVisibility(View.INVISIBLE);
		imageScr1.setVisibility(View.INVISIBLE);
		textScr0.setText("");
		textScr1.setText("");
		layoutScr.setY(0.0f);
		
		//read gallery data
		new ActivityAsyncTask() {
			@Override
			protected Object onPrepareTask() {
				NetRequest_GetGalleryNewsList netRequest = new NetRequest_GetGalleryNewsList();
				
				return netRequest;
			}

			@Override
			protected Object doTaskBackground(Object taskAction,
					Integer... progress) {
				if (taskAction == null) {
					return null;
				}
				
				INetResponse netResponse = ClientSocket.sendNetRequest((NetRequest_GetGalleryNewsList)taskAction);
				if (netResponse == null) {
					return null;
				}
				if (netResponse.getCmdCode() != ((NetRequest_GetGalleryNewsList)taskAction).getCmdCode()) {
					return null;
				}
				
				NetResponse_GetGalleryNewsList galleryNewsListResponse = (NetResponse_GetGalleryNewsList)netResponse;
				if (galleryNewsListResponse.getResponseCode() != INetResponse.NET_RESPONSECODE_SUCCESS) {
					return null;
				}
				
				return galleryNewsListResponse;
			}
			
			@Override
			protected void onTaskObjectResult(Object obj_result) {
				// A null, empty or failed result leaves the gallery empty, since it was cleared
				// above, and schedules no timer.
				if (obj_result == null) {
				}
				else {
					GalleryNewsInfo[] array_galleryNewsInfo = ((NetResponse_GetGalleryNewsList)obj_result).getGalleryNewsInfoArray();
					
					if (array_galleryNewsInfo == null) {
					}
					else if (array_galleryNewsInfo.length <= 0) {
					}
					else {
						// add replaces the adapter contents and skips null entries in the array.
						galleryAdapter.add(array_galleryNewsInfo);
						
						// The selection and the timer are set through the gallery's handler. When
						// the gallery has no handler, as when it is not attached to a window,
						// neither of them happens.
						if (gallery.getHandler() != null) {
							gallery.getHandler().post(new Runnable() {
								@Override
								public void run() {
									gallery.setSelection(0);
									// First tick after 5000 ms, then every 5000 ms. galleryToNext
									// posts the actual move back to the UI thread. A timer of an
									// earlier result is stopped first.
									if (timer != null) timer.cancel();
									timer = new Timer();
									timer.schedule(new TimerTask() {
										@Override
										public void run() {
											galleryToNext();
										}
									}, 5000, 5000);
								}
							});
						}
					}
				} 
			}
		}.execute(0);
		
		//read top news data
		new ActivityAsyncTask() {
			@Override
			protected Object onPrepareTask() {
				NetRequest_GetTopNews netRequest = new NetRequest_GetTopNews();
				
				return netRequest;
			}

			@Override
			protected Object doTaskBackground(Object taskAction,
					Integer... progress) {
				if (taskAction == null) {
					return null;
				}
				
				INetResponse netResponse = ClientSocket.sendNetRequest((NetRequest_GetTopNews)taskAction);
				if (netResponse == null) {
					return null;
				}
				if (netResponse.getCmdCode() != ((NetRequest_GetTopNews)taskAction).getCmdCode()) {
					return null;
				}
				
				NetResponse_GetTopNews topNewsListResponse = (NetResponse_GetTopNews)netResponse;
				if (topNewsListResponse.getResponseCode() != INetResponse.NET_RESPONSECODE_SUCCESS) {
					return null;
				}
				
				return topNewsListResponse;
			}
			
			@Override
			protected void onTaskObjectResult(Object obj_result) {
				if (obj_result == null) {
				}
				else {
					// With no items, both rows are cleared. With one item, only the upper row
					// shows it and no timer starts, since doAnimationToNext needs at least two.
					// With two or more, items 0 and 1 fill the rows and beginScrTimer starts the
					// slides.
					topNewsArray = ((NetResponse_GetTopNews)obj_result).getTopNewsInfoArray();
					if (topNewsArray == null) {
						curScrPosition = 0;
						imageScr0.setVisibility(View.INVISIBLE);
						imageScr1.setVisibility(View.INVISIBLE);
			    		textScr0.setText("");
			    		textScr1.setText("");
					}
					else if (topNewsArray.length <= 0) {
						curScrPosition = 0;
						imageScr0.setVisibility(View.INVISIBLE);
			    		imageScr1.setVisibility(View.INVISIBLE);
			    		textScr0.setText("");
			    		textScr1.setText("");
					}
					else if (topNewsArray.length == 1) {
						curScrPosition = 0;
						imageScr0.setVisibility(View.VISIBLE);
						imageScr1.setVisibility(View.INVISIBLE);
			    		textScr0.setText(topNewsArray[0].getTitle());
			    		textScr1.setText("");
			            // The listener reads topNewsArray when clicked, not when set, so it uses
			            // whatever array the field holds at that moment.
			            layoutScr0.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								onClicked_TopItem(topNewsArray[0].getId(), topNewsArray[0].getType(), topNewsArray[0].isHasVideo());
							}
						});
					}
					else {
						curScrPosition = 0;
						imageScr0.setVisibility(View.VISIBLE);
			    		imageScr1.setVisibility(View.VISIBLE);
			    		textScr0.setText(topNewsArray[0].getTitle());
			    		textScr1.setText(topNewsArray[1].getTitle());
			    		layoutScr0.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								onClicked_TopItem(topNewsArray[0].getId(), topNewsArray[0].getType(), topNewsArray[0].isHasVideo());
							}
						});
			            layoutScr1.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								onClicked_TopItem(topNewsArray[1].getId(), topNewsArray[1].getType(), topNewsArray[1].isHasVideo());
							}
						});
			            beginScrTimer();
					}
				} 
			}
		}.execute(500);
	}

	/**
	 * Starts the board from scratch: it resets paging, empties the list and asks for page 1.
	 * Unlike the load-more listener, it sends its request without checking boardLoading.
	 */
	private void refreshListView() {
		currentBoardPage = 0;
		boardPageEnd = false;
		removeAllBoardInfos();
		
		asyncMoreBoardInfos();
	}
	
	/**
	 * Requests the page after currentBoardPage and appends its rows. The page number kept
	 * afterwards is the one the response reports, not a local count. boardPageEnd is set when the
	 * server's page count is zero or not above that number. Example: with pageCount 3, a response
	 * for page 2 leaves the end flag false and the next request asks for page 3, and the page 3
	 * response sets the flag.
	 */
	private void asyncMoreBoardInfos() {
		new ActivityAsyncTask() {
			@Override
			protected Object onPrepareTask() {
				NetRequest_GetBoard netRequest = new NetRequest_GetBoard();
				netRequest.setPageIndex(currentBoardPage + 1);
				// Set before the request is returned, so a load-more signal that arrives during
				// the request is ignored.
				boardLoading = true;
				
				return netRequest;
			}
			
			@Override
			protected Object doTaskBackground(Object taskAction,
					Integer... progress) {
				if (taskAction == null) {
					return null;
				}
				
				INetResponse netResponse = ClientSocket.sendNetRequest((NetRequest_GetBoard)taskAction);
				if (netResponse == null) {
					return null;
				}
				if (netResponse.getCmdCode() != ((NetRequest_GetBoard)taskAction).getCmdCode()) {
					return null;
				}
				
				NetResponse_GetBoard boardResponse = (NetResponse_GetBoard)netResponse;
				if (boardResponse.getResponseCode() != INetResponse.NET_RESPONSECODE_SUCCESS) {
					return null;
				}
				
				return boardResponse;
			}
			
			@Override
			protected void onTaskObjectResult(Object obj_result) {
				// Cleared for any result, so the next load-more signal can retry a failed request.
				// It asks for the same page again, because currentBoardPage did not change.
				boardLoading = false;
				if (obj_result == null) { 
				}
				else {
					BoardInfo[] array_boardInfo = ((NetResponse_GetBoard)obj_result).getBoardInfoArray();
					currentBoardPage = ((NetResponse_GetBoard)obj_result).getPageIndex();
					int pageCount = ((NetResponse_GetBoard)obj_result).getPageCount();
					if ((pageCount <= 0) || (pageCount <= currentBoardPage)) {
						boardPageEnd = true;
					}
					
					// add ignores a null array and skips null entries. The new rows are appended
					// after those already shown.
					adapterBoard.add(array_boardInfo);
				}
			}
		}.execute(0);
	}
	
	private void removeAllBoardInfos() {
		if(adapterBoard != null) {
			adapterBoard.removeAll();
		}
	}

	/**
	 * List adapter for the board rows, which appends pages in the order they arrive. The fields
	 * after inflater are scratch references that each getView call reuses.
	 */
	private class BoardInfoListViewAdapter extends BaseAdapter {
		private Context context = null;
		private LayoutInflater inflater = null;
		public ArrayList<BoardInfo> array = null;
		
		private LinearLayout layout = null;
		private TextView textContent = null;
		private ImageView imageUp = null;
		private ImageView imageUpEnd = null;
		private TextView textCount = null;

		public BoardInfoListViewAdapter(Context context) {
			this.context = context;
			this.inflater = LayoutInflater.from(this.context);
			this.array = new ArrayList<BoardInfo>();
		}

		@Override
		public int getCount() {
			return this.array.size();
		}

		/**
		 * Returns the position itself rather than the BoardInfo. Rows are reached through getArray
		 * or through array.
		 */
		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		/**
		 * Inflates a row only when no recycled view is given. It then resets every part of the row
		 * from the item at this position, because a recycled row still holds the last item's
		 * state.
		 */
		@Override
		public View getView(final int position, View view, ViewGroup parent) {
			final BoardInfo info = this.array.get(position);
			
			if (view == null) {
				view = inflater.inflate(R.layout.subview__listview_boardlist, null);
			}
			
			if (view != null) {
				if ((position < 0) || (position >= this.array.size())) {
					
				}
				else {
					if (info != null) {
						// The click reads the item from array by position when clicked. It
						// therefore sees counts and upvote flags that were changed in place after
						// the row was bound.
						view.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								onClicked_BoardInfo(array.get(position).getId(), 
										position, 
										array.get(position).getMyUp(),
										array.get(position).getName(), 
										array.get(position).getContent(), 
										array.get(position).getCount());
							}
						});
						
						layout = (LinearLayout) view.findViewById(R.id.subview__listview_boardlist__layout);
						if (layout != null) {
							// Backgrounds cycle every four rows. Position 0 uses bg 1 and position
							// 3 uses bg 4. Position 4 goes back to bg 1, and position 5 uses bg 2,
							// since 5 % 4 + 1 = 2.
							switch (position % 4 + 1) {
							case 1:
								layout.setBackgroundDrawable(drawableBoardItemBg_1);
								break;
							case 2:
								layout.setBackgroundDrawable(drawableBoardItemBg_2);
								break;
							case 3:
								layout.setBackgroundDrawable(drawableBoardItemBg_3);
								break;
							case 4:
								layout.setBackgroundDrawable(drawableBoardItemBg_4);
								break;
							}
						}
						
						textContent = (TextView) view.findViewById(R.id.subview__listview_boardlist__text_content);
						if (textContent != null) {
							// The row text is the sender's name, then a fixed label, then the
							// message content.
							String strText = "";
							strText += info.getName();
							strText += "的留言：";
							strText += info.getContent();
							
							textContent.setText(strText);
						}
						
						imageUp = (ImageView) view.findViewById(R.id.subview__listview_boardlist__image_up);
						if (imageUp != null) {
							// The upvote icon is shown and clickable only while the current user
							// has not upvoted. Otherwise the upvoted icon takes its place.
							if (info.getMyUp()) {
								imageUp.setVisibility(View.INVISIBLE);
								imageUp.setOnClickListener(null);
							}
							else {
								imageUp.setVisibility(View.VISIBLE);
								imageUp.setOnClickListener(new View.OnClickListener() {
									@Override
									public void onClick(View v) {
										onClicked_UpBoard(array.get(position).getId(), position);
									}
								});
							}
						}
						
						imageUpEnd = (ImageView) view.findViewById(R.id.subview__listview_boardlist__image_upend);
						if (imageUpEnd != null) {
							if (info.getMyUp()) {
								imageUpEnd.setVisibility(View.VISIBLE);
							}
							else {
								imageUpEnd.setVisibility(View.INVISIBLE);
							}
						}
						
						textCount = (TextView) view.findViewById(R.id.subview__listview_boardlist__text_count);
						if (textCount != null) {
							// A count of zero or less shows no number.
							if (info.getCount() <= 0) {
								textCount.setText("");
							}
							else {
								textCount.setText(DataTypeHelper.intToString(info.getCount()));
							}
						}
					}
				}
			}
			
			return view;
		}

		/**
		 * Appends, unlike PageGalleryAdapter.add, which replaces. A null array, an empty array and
		 * null entries add nothing, and only a non-empty array triggers notifyDataSetChanged.
		 */
		public void add(BoardInfo[] addBoardInfoArray) {
			if (addBoardInfoArray == null) {
				return;
			}
			
			int size = addBoardInfoArray.length;
			if (size <= 0) {
				return;
			}
			
			for (int i = 0; i < size; i++) {
				if (addBoardInfoArray[i] != null) {
					this.array.add(addBoardInfoArray[i]);
				}
			}
			
			super.notifyDataSetChanged();
		}
		
		public void removeAll() {
			this.array.clear();
			super.notifyDataSetChanged();
		}
		
		/**
		 * Returns the live list, not a copy. The upvote handlers change its items in place and
		 * then call notifyDataSetChanged themselves.
		 */
		public ArrayList<BoardInfo> getArray() {
			return this.array;
		}
	}
	
	/**
	 * Opens BoardInfoActivity with the row's id, position, upvote flag, name, content and count.
	 * An id of zero or less opens nothing.
	 */
	private void onClicked_BoardInfo(long id, int position, boolean upend, 
			String name, String content, int count) {
		if (id > 0) {
			Intent intent = new Intent(this, BoardInfoActivity.class);
			intent.putExtra("id", id);
			intent.putExtra("position", position);
			intent.putExtra("upend", upend);
			intent.putExtra("name", name);
			intent.putExtra("content", content);
			intent.putExtra("count", count);
			
			startActivity(intent);
		}
	}
	
	/**
	 * Applies an upvote to the row at position in the local list, without a network call. A
	 * position below zero or past the end changes nothing. The count becomes count + 1, or 1 when
	 * it was zero or less: 4 becomes 5, while 0 and -2 both become 1. The row is then marked as
	 * upvoted and the list is redrawn.
	 */
	private void onClicked_UpBoardEx(long id, int position) {
		if(position < 0) { 
		}
		else {
			if(adapterBoard == null) { 
			}
			else { 
				ArrayList<BoardInfo> array_boardInfo = adapterBoard.getArray();
				if(array_boardInfo == null) { 
				}
				else if(array_boardInfo.size() <= 0) { 
				}
				else if(array_boardInfo.size() <= position) { 
				}
				else {
					BoardInfo boardInfo = array_boardInfo.get(position);
					if(boardInfo == null) { 
					}
					else {
						if(boardInfo.getCount() > 0) {
							boardInfo.setCount(boardInfo.getCount() + 1);
						}
						else {
							boardInfo.setCount(1);
						}
						boardInfo.setMyUp(true);
						adapterBoard.notifyDataSetChanged();
					}
				}
			}
		}
	}
	
	/**
	 * Without a login, it opens LoginActivity with the upvote action, the row id and the position.
	 * With a login, it sends the upvote and, for a non-null result, applies the same local update
	 * as onClicked_UpBoardEx.
	 */
	private void onClicked_UpBoard(long id, int position) {
		if(!userInfo.isLogin()) {
			Intent intent = new Intent(this, LoginActivity.class);
			intent.putExtra("Action", StaticDataDefines.LOGIN_ACTION_UPBOARD);
			intent.putExtra("ActionId", id);
			intent.putExtra("ActionEx", position);
			startActivity(intent);
		}
		else {
			new ActivityAsyncTask() {
				@Override
				protected Object onPrepareTask() {
					NetRequest_UpBoard netRequest = new NetRequest_UpBoard();
					netRequest.setNumber(userInfo.getUserName());
					netRequest.setId(id);
					return netRequest;
				}

				@Override
				protected Object doTaskBackground(Object taskAction, Integer... progress) {
					// Returns null when there is no request. It returns a message string when the
					// network call fails, when the command does not match, or when the server
					// reports an error, and the response otherwise.
					if(taskAction == null) { 
						return null;
					}
					else { 
						INetResponse netResponse = ClientSocket.sendNetRequest((NetRequest_UpBoard)taskAction);
						if(netResponse == null) { 
							return "点赞失败！网络通讯失败！";
						}
						else {
							if(netResponse.getCmdCode() != ((NetRequest_UpBoard)taskAction).getCmdCode()) { 
								return "点赞失败！网络通讯失败！";
							}
							else { 
								NetResponse_UpBoard upBoardResponse = (NetResponse_UpBoard)netResponse;
								if(upBoardResponse.getResponseCode() != INetResponse.NET_RESPONSECODE_SUCCESS) { 
									return "点赞失败！错误原因：" + upBoardResponse.getErrorInfo();
								}
								else { 
									return upBoardResponse;
								}
							}
						}
					}
				}
				
				@Override
				protected void onTaskObjectResult(Object obj_result) {
					if(obj_result == null) { 
					}
					else { 
						// Uses the same bounds and count rule as onClicked_UpBoardEx. position is
						// the value captured when the task was built.
						if(position < 0) { 
						}
						else {
							if(adapterBoard == null) { 
							}
							else { 
								ArrayList<BoardInfo> array_boardInfo = adapterBoard.getArray();
								if(array_boardInfo == null) {
								}
								else if(array_boardInfo.size() <= 0) { 
								}
								else if(array_boardInfo.size() <= position) { 
								}
								else {
									BoardInfo boardInfo = array_boardInfo.get(position);
									if(boardInfo == null) { 
									}
									else {
										if(boardInfo.getCount() > 0) {
											boardInfo.setCount(boardInfo.getCount() + 1);
										}
										else {
											boardInfo.setCount(1);
										}
										boardInfo.setMyUp(true);
										adapterBoard.notifyDataSetChanged();
									}
								}
							}
						}
						
					}
				}
			}.execute(0);
		}
	}
	
	/**
	 * Gallery pages are cached in GalleryEx by position (getPageView/addPageView) instead of going through
	 * convertView. The image is loaded only when a page is first built. The title is set on every
	 * getView call.
	 */
	public class PageGalleryAdapter extends BaseAdapter {
		private Context context = null;
		private LayoutInflater inflater = null;
		public ArrayList<GalleryNewsInfo> array = null;
		
		private GalleryEx myGallery = null;
		private ImageView imageviewPic = null;
		private TextView textTitle = null;
		
		public PageGalleryAdapter(Context context) {
			this.context = context;
			this.inflater = LayoutInflater.from(this.context);
			this.array = new ArrayList<GalleryNewsInfo>();
			myGallery = null;
		}

		/**
		 * Must be called before the gallery builds any page, because getView reads the page cache
		 * through myGallery.
		 */
		public void setGallery(GalleryEx setGallery) {
			myGallery = setGallery;
		}
		
		public GalleryEx getGallery() {
			return myGallery;
		}
		
		@Override
		public int getCount() {
			return this.array.size();
		}
		
		/**
		 * Returns null for any position outside the list.
		 */
		@Override
		public Object getItem(int position) {
			if(array == null) {
				return null;
			}
			
			if((position < 0) || (position >= array.size())) {
				return null;
			}
			
			return array.get(position);
		}
		
		@Override
		public long getItemId(int position) {
			return position;
		}
		
		/**
		 * An out-of-range position returns the given view unchanged, and a null inflate result
		 * returns null.
		 */
		@Override
		public View getView(int position, View view, ViewGroup parent) {
			if(array == null) {
				return view;
			}
			
			if((position < 0) || (position >= array.size())) {
				return view;
			}
			
			// Pages come from the gallery's cache by position, so a page that is already built is
			// returned without touching the view argument.
			View pageView = myGallery.getPageView(position);
			if(pageView == null) {
				pageView = inflater.inflate(R.layout.subview__gallery_main, null);
				if(pageView == null) {
					return null;
				}
				
				// Pages fill the gallery in both directions. Every page opens MienActivity when
				// clicked, whatever item it shows.
				pageView.setLayoutParams(new Gallery.LayoutParams(Gallery.LayoutParams.FILL_PARENT, Gallery.LayoutParams.FILL_PARENT));
				pageView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						onClicked_GalleryItem();
					}
				});
				
				ViewHolder tag = new ViewHolder();
				tag.imageview = (ImageView)pageView.findViewById(R.id.subview__gallery_main__image_pic);
				tag.textview = (TextView)pageView.findViewById(R.id.subview__gallery_main__text_title);
				
				// The image is requested only when the image view exists, the item exists and its
				// picture address is not empty. HttpImageHelper then loads it into the view.
				if(tag.imageview == null) {
				}
				else if(array.get(position) == null) {
				}
				else if(array.get(position).getPic().equals("")) {
				}
				else {
					HttpImageHelper.setImageView(tag.imageview, array.get(position).getPic());
				}
				
				pageView.setTag(tag);
				// Cached under its position, so the next getView for this position skips inflating
				// and image loading.
				myGallery.addPageView(pageView, position);
			}
			else {
			}
			
			// Runs for cached and new pages alike, so a page's title always follows the current
			// item at its position.
			ViewHolder tag = (ViewHolder)pageView.getTag();
			if(tag != null) {
				if(tag.textview == null) {
				}
				else if(array.get(position) == null) {
				}
				else {
					tag.textview.setText(array.get(position).getTitle());
				}
			}
			
			return pageView;
		}
		
		/**
		 * Replaces the whole list: it clears first, then adds the non-null entries.
		 */
		public void add(GalleryNewsInfo[] addGalleryInfoArray) {
			array.clear();
			
			if (addGalleryInfoArray == null) {
				return;
			}
			
			int size = addGalleryInfoArray.length;
			if (size <= 0) {
				return;
			}
			
			for (int i = 0; i < size; i++) {
				if (addGalleryInfoArray[i] != null) {
					array.add(addGalleryInfoArray[i]);
				}
			}
			
			super.notifyDataSetChanged();
		}
		
		public void removeAll() {
			array.clear();
			super.notifyDataSetChanged();
		}
	}
	
	/**
	 * Holds a gallery page's image and title views. It is stored as the page's tag, so getView
	 * finds them without searching the page again.
	 */
	private class ViewHolder {
		public ImageView imageview = null;
		public TextView textview = null;
		
		public ViewHolder() {
			imageview = null;
			textview = null;
		}
	}
	
	/**
	 * Called from the timer thread every 5 s, and the selection change itself is posted to the
	 * gallery's handler. Nothing moves with fewer than two items. The last item wraps to 0, any
	 * other position steps forward one, and a position outside the list is reset to 0. Example
	 * with 4 items: 1 goes to 2, and 3 goes to 0.
	 */
	private void galleryToNext() {
		if(gallery == null) {
		}
		else if(galleryAdapter == null) {
		}
		else {
			int count = galleryAdapter.getCount();
	        if (count > 1) {
	            int curPosition = gallery.getSelectedItemPosition();
	            if (curPosition >= 0 && curPosition < count) {
	                if (curPosition == count - 1) {
	                	if(gallery.getHandler() != null) {
	                		gallery.getHandler().post(new Runnable() {
	                            @Override
	                            public void run() {
	                            	gallery.setSelection(0);
	                            }
	                        });
	                	}
	                } else {
	                	if(gallery.getHandler() != null) {
	                		gallery.getHandler().post(new Runnable() {
	                            @Override
	                            public void run() {
	                            	// The position is read again when the post runs, so the step
	                            	// is taken from the selection at that moment.
	                            	gallery.setSelection(gallery.getSelectedItemPosition() + 1);
	                            }
	                        });
	                	}
	                }
	            }
	            else {
	            	if(gallery.getHandler() != null) {
                		gallery.getHandler().post(new Runnable() {
                            @Override
                            public void run() {
                            	gallery.setSelection(0);
                            }
                        });
                	}
	            }
	        }
		}
	}
	
	/**
	 * A logged-in user goes to UserInfoActivity. Anyone else goes to LoginActivity, carrying the
	 * user-info action code.
	 */
	private void onButtonClicked_UserInfo() {
		if(userInfo.isLogin()) {
			Intent intent = new Intent(this, UserInfoActivity.class);
			startActivity(intent);
		}
		else {
			Intent intent = new Intent(this, LoginActivity.class);
			intent.putExtra("Action", StaticDataDefines.LOGIN_ACTION_USERINFO);
			startActivity(intent);
		}
	}	
	
	private void onButtonClicked_Setup() {
		Intent intent = new Intent(this, SetupActivity.class);
		startActivity(intent);
	}
	
	private void onClicked_News() {
		Intent intent = new Intent(this, CommonNewsListActivity.class);
		startActivity(intent);
	}
	
	private void onClicked_Daily() {
		Intent intent = new Intent(this, DailyListActivity.class);
		startActivity(intent);
	}
	
	private void onClicked_Service() {
		Intent intent = new Intent(this, ServiceListActivity.class);
		startActivity(intent);
	}
	
	private void onClicked_Mobile() {
		Intent intent = new Intent(this, MobileActivity.class);
		startActivity(intent);
	}
	
	/**
	 * Sets the sign control from userInfo. When logged out or not yet signed, it shows the sign
	 * icon and makes the area clickable. When signed, it shows the signed icon and label and
	 * removes the click listener, so the area does nothing.
	 */
	private void refreshSign() {
		if(!userInfo.isLogin()) {
			imageviewSign.setVisibility(View.VISIBLE);
			imageviewSigned.setVisibility(View.INVISIBLE);
			textSign.setText("签到");
			layout_Sign.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					onClicked_Sign();
				}
			});
		}
		else {
			if(userInfo.getSign()) {
				imageviewSigned.setVisibility(View.VISIBLE);
				imageviewSign.setVisibility(View.INVISIBLE);
				textSign.setText("已签到");
				layout_Sign.setOnClickListener(null);
			}
			else {
				imageviewSign.setVisibility(View.VISIBLE);
				imageviewSigned.setVisibility(View.INVISIBLE);
				textSign.setText("签到");
				layout_Sign.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						onClicked_Sign();
					}
				});
			}
		}
	}
	
	/**
	 * Has three outcomes. Without a login, it opens LoginActivity with the sign action. When
	 * already signed, it only redraws the control and shows a toast. Otherwise it sends a sign
	 * request with the user name, the name and the application's coordinates.
	 */
	private void onClicked_Sign() {
		if(!userInfo.isLogin()) {
			Intent intent = new Intent(this, LoginActivity.class);
			intent.putExtra("Action", StaticDataDefines.LOGIN_ACTION_SIGN);
			startActivity(intent);
		}
		else if(userInfo.getSign()) {
			refreshSign();
			Toast.makeText(this, "您已经签到！", Toast.LENGTH_SHORT).show();
		}
		else {
			new ActivityAsyncTask() {
				@Override
				protected Object onPrepareTask() {
					// The coordinates are read when the request is built and are sent as given.
					String coordinates = PingPangAssistantApplication.getCoordinates();
					NetRequest_Sign netRequest = new NetRequest_Sign();
					netRequest.setUserName(userInfo.getUserName());
					netRequest.setName(userInfo.getName());
					netRequest.setCoordinates(coordinates);
					return netRequest;
				}

				@Override
				protected Object doTaskBackground(Object taskAction, Integer... progress) {
					if(taskAction == null) { 
						return null;
					}
					else { 
						INetResponse netResponse = ClientSocket.sendNetRequest((NetRequest_Sign)taskAction);
						if(netResponse == null) { 
							return "签到失败！网络通讯失败！";
						}
						else {
							if(netResponse.getCmdCode() != ((NetRequest_Sign)taskAction).getCmdCode()) { 
								return "签到失败！网络通讯失败！";
							}
							else { 
								NetResponse_Sign signResponse = (NetResponse_Sign)netResponse;
								if(signResponse.getResponseCode() != INetResponse.NET_RESPONSECODE_SUCCESS) { 
									return "签到失败！错误原因：" + signResponse.getErrorInfo();
								}
								else { 
									return signResponse;
								}
							}
						}
					}
				}
				
				@Override
				protected void onTaskObjectResult(Object obj_result) {
					// Any non-null result marks the user as signed on the shared userInfo, redraws
					// the control and shows a toast.
					if(obj_result == null) {
					}
					else {
						userInfo.setSign(true);
						refreshSign();
						Toast.makeText(MainActivity.this, "签到成功！", Toast.LENGTH_SHORT).show();
					}
				}
			}.execute(0);
		}
	}
	
	/**
	 * Opens AddBoardActivity when logged in, otherwise LoginActivity with the add-board action
	 * code.
	 */
	private void onButtonClicked_AddBoard() {
		if(!userInfo.isLogin()) {
			Intent intent = new Intent(this, LoginActivity.class);
			intent.putExtra("Action", StaticDataDefines.LOGIN_ACTION_ADDBOARD);
			startActivity(intent);
		}
		else {
			Intent intent = new Intent(this, AddBoardActivity.class);
			startActivity(intent);
		}
	}
	
	private void onClicked_GalleryItem() {
		Intent intent = new Intent(this, MienActivity.class);
		startActivity(intent);
	}
	
	/**
	 * Fires after 2000 ms, then every 2000 ms, and posts each tick to the UI thread. An earlier
	 * timerScr, as from a second refresh whose result also arrives, is cancelled first.
	 */
	private void beginScrTimer() {
		if(timerScr != null) timerScr.cancel();
		timerScr = new Timer();
		timerScr.schedule(new TimerTask() {
			@Override
			public void run() {
				// A TimerTask runs on the Timer's own thread, and the slide touches views, so the
				// slide is handed to the UI thread.
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						doAnimationToNext();
					}
				});
			}
		}, 2000L, 2000L);
	}
	
	/**
	 * Builds the listener for the ticker slide. When a slide ends, it rebuilds both rows from
	 * topNewsArray one step further on and snaps the container back to y 0, so the upward move
	 * reads as the list scrolling by one item. A cancelled slide only clears the guard flag and
	 * leaves the rows and offset as they are.
	 */
	private void initAnimation() {
		toNext = new Animator.AnimatorListener() {
			@Override
			public void onAnimationStart(Animator animation) { 
			}
			
			@Override
			public void onAnimationRepeat(Animator animation) { 
			}
			
			@Override
			public void onAnimationEnd(Animator animation) {
				// Clicks are cleared first, and are set again below only for rows that show an
				// item.
				layoutScr0.setOnClickListener(null);
				layoutScr1.setOnClickListener(null);
				
				// refreshView may have replaced or cleared the array while the slide ran, so every
				// size case is handled again here.
				if(topNewsArray == null) {
					curScrPosition = 0;
					imageScr0.setVisibility(View.INVISIBLE);
					imageScr1.setVisibility(View.INVISIBLE);
		    		textScr0.setText("");
		    		textScr1.setText("");
				}
				else if(topNewsArray.length <= 0) {
					curScrPosition = 0;
					imageScr0.setVisibility(View.INVISIBLE);
		    		imageScr1.setVisibility(View.INVISIBLE);
		    		textScr0.setText("");
		    		textScr1.setText("");
				}
				else if(topNewsArray.length == 1) {
					curScrPosition = 0;
					imageScr0.setVisibility(View.VISIBLE);
					imageScr1.setVisibility(View.INVISIBLE);
		    		textScr0.setText(topNewsArray[0].getTitle());
		    		textScr1.setText("");
		    		layoutScr0.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							onClicked_TopItem(topNewsArray[0].getId(), topNewsArray[0].getType(), topNewsArray[0].isHasVideo());
						}
					});
				}
				else {
					// Advances and wraps. Example with 3 items, starting at 0: the first end gives
					// 1, so the rows show 1 and 2. The second gives 2, the last index, so the rows
					// show 2 then 0. The third gives 3, which wraps to 0, so the rows show 0 and
					// 1.
					curScrPosition++;
					if((curScrPosition < 0) || (curScrPosition >= topNewsArray.length)) {
						curScrPosition = 0;
					}
					
					if(curScrPosition == topNewsArray.length - 1) {
						imageScr0.setVisibility(View.VISIBLE);
			    		imageScr1.setVisibility(View.VISIBLE);
			    		textScr0.setText(topNewsArray[curScrPosition].getTitle());
			    		textScr1.setText(topNewsArray[0].getTitle());
			    		layoutScr0.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								// These listeners read curScrPosition when clicked. It changes
								// only in this callback, at the same time the listeners are
								// replaced.
								onClicked_TopItem(topNewsArray[curScrPosition].getId(), topNewsArray[curScrPosition].getType(), topNewsArray[curScrPosition].isHasVideo());
							}
						});
			            layoutScr1.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								onClicked_TopItem(topNewsArray[0].getId(), topNewsArray[0].getType(), topNewsArray[0].isHasVideo());
							}
						});
					}
					else {
						imageScr0.setVisibility(View.VISIBLE);
			    		imageScr1.setVisibility(View.VISIBLE);
			    		textScr0.setText(topNewsArray[curScrPosition].getTitle());
			    		textScr1.setText(topNewsArray[curScrPosition + 1].getTitle());
			            layoutScr0.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								onClicked_TopItem(topNewsArray[curScrPosition].getId(), topNewsArray[curScrPosition].getType(), topNewsArray[curScrPosition].isHasVideo());
							}
						});
			            layoutScr1.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								onClicked_TopItem(topNewsArray[curScrPosition + 1].getId(), topNewsArray[curScrPosition + 1].getType(), topNewsArray[curScrPosition + 1].isHasVideo());
							}
						});
					}
				}
				// Puts the container back at the top once the new texts are in place.
				layoutScr.setY(0.0f);
				beginAnimating = false;
			}
			
			@Override
			public void onAnimationCancel(Animator animation) {
				beginAnimating = false;
			}
		};		
	}
	
	/**
	 * Posted to the UI thread by timerScr every 2 s. Nothing starts while a slide is running or
	 * while there are fewer than two top news items. beginAnimating is checked again inside the
	 * lock, so only one slide starts at a time. toNext clears the flag when the slide ends or is
	 * cancelled.
	 */
	private void doAnimationToNext() {
		if (beginAnimating) {
		} else if (topNewsArray == null) {
		} else if (topNewsArray.length <= 1) {
		} else {
			synchronized (this) {
				if(beginAnimating) {
				}
				else {
					beginAnimating = true;
					layoutScr0.setOnClickListener(null);
					layoutScr1.setOnClickListener(null);
					// The listener is set on the same view animator before the move starts, so its
					// end callback handles this slide.
					layoutScr.animate().setListener(toNext);
					// Slides the rows up by 30 dp converted to pixels, for example 60 px at
					// density 2, ending at y -60. toNext then resets the position.
					layoutScr.animate().y(0 - dip2px(this, 30.0f));
				}
			}
		}
	}
		
	/**
	 * Opens the detail screen for a top news item, and an id of zero or less does nothing.
	 * hasVideo chooses the video variant, and type chooses the daily, mobile or service screen,
	 * with any other type going to the common news screen. The id is the only extra passed.
	 */
	private void onClicked_TopItem(long id, int type, boolean hasVideo) {
		if(id <= 0) {
		}
		else {
			Intent intent = null;
			
			if(hasVideo) {
				switch(type) {
				case StaticDataDefines.NEWS_TYPE_DAILY:
					intent = new Intent(this, DailyInfoVideoActivity.class);
					intent.putExtra("id", id);
					break;
				case StaticDataDefines.NEWS_TYPE_MOBILE:
					intent = new Intent(this, MobileInfoVideoActivity.class);
					intent.putExtra("id", id);
					break;
				case StaticDataDefines.NEWS_TYPE_SERVICE:
					intent = new Intent(this, ServiceInfoVideoActivity.class);
					intent.putExtra("id", id);
					break;
				default:
					intent = new Intent(this, CommonNewsInfoVideoActivity.class);
					intent.putExtra("id", id);
					break;
				}
			}
			else {
				switch(type) {
				case StaticDataDefines.NEWS_TYPE_DAILY:
					intent = new Intent(this, DailyInfoActivity.class);
					intent.putExtra("id", id);
					break;
				case StaticDataDefines.NEWS_TYPE_MOBILE:
					intent = new Intent(this, MobileInfoActivity.class);
					intent.putExtra("id", id);
					break;
				case StaticDataDefines.NEWS_TYPE_SERVICE:
					intent = new Intent(this, ServiceInfoActivity.class);
					intent.putExtra("id", id);
					break;
				default:
					intent = new Intent(this, CommonNewsInfoActivity.class);
					intent.putExtra("id", id);
					break;
				}
			}
			
			startActivity(intent);
		}
	}
	
	/**
	 * Converts dp to pixels, adding 0.5 before truncating so that positive values round to the
	 * nearest integer. For example, 30 dp at density 2.625 is 78.75, plus 0.5 is 79.25, giving 79.
	 */
	public static int dip2px(Context context, float dipValue) { 
        float scale = context.getResources().getDisplayMetrics().density; 
        return (int)(dipValue * scale + 0.5f); 
    } 
    
    /**
     * Converts the other way with the same rounding. For example, 100 px at density 1.5 is 66.67,
     * plus 0.5 is 67.17, giving 67.
     */
    public static int px2dip(Context context, float pxValue) { 
        float scale = context.getResources().getDisplayMetrics().density; 
        return (int)(pxValue / scale + 0.5f); 
    }
    
    /**
     * Ends the analytics page and session for this screen, under the same page name that onResume
     * starts.
     */
    @Override
    protected void onPause() {
    	super.onPause();
    	MobclickAgent.onPageEnd("MainActivity");
    	MobclickAgent.onPause(this);
    }
	
	/**
	 * Starts the analytics page under the name MainActivity, matching the name that onPause ends.
	 */
	@Override
    protected void onResume() {
    	super.onResume();
    	MobclickAgent.onPageStart("MainActivity");
    	MobclickAgent.onResume(this);
    }
}
