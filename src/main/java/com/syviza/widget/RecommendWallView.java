/*
 * Shows a paged list of recommended apps from RecommendAdListSDK under a header that reports
 * status and can be tapped. doUpdateData starts a page load on a background thread, passing the
 * page size, page number and the handler to the SDK. The handler treats ADLIST_LOAD_SUCCESS,
 * ADLIST_LOAD_ERROR and ADLIST_LOAD_EMPTY messages as load results, then updates the header, the
 * adapter and the loading view. More pages are requested when an idle list shows its last row or
 * the header is tapped. isTurnPage blocks a second request while one is running.
 */
package com.syviza.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.qiang.escore.recommendwall.RecommendAdListSDK;
import com.qiang.escore.sdk.widget.WallInfo;
import com.syviza.cache.bitmap.BitmapManagerBase;
import lib.cache.bitmap.IconManager;
import com.syviza.os.UIHelper;
import com.umeng.analytics.MobclickAgent;
import com.cyvofen.android.slimcoach.R;
import com.cyvofen.android.slimcoach.adapter.AbsAdapter;
import com.cyvofen.android.slimcoach.cfg.PrefConf;
import com.cyvofen.android.slimcoach.cfg.UmengMessage;
import com.cyvofen.android.slimcoach.listener.OnConfirmListener;
import com.cyvofen.android.slimcoach.manager.DialogManager;
import com.cyvofen.android.slimcoach.net.NetWork;

import java.util.List;

public class RecommendWallView extends LinearLayout implements AbsListView.OnScrollListener,AdapterView.OnItemClickListener,View.OnClickListener
{
	/**
	 * Gates the log helper, so page-request messages reach Logcat only while this is true.
	 */
	public boolean isDebugMode = true;
	
	protected static final String TAG = "RecommendWallView";
	
	RelativeLayout data_layout;
	ListView listview;
	WallAdapter adapter;
	LoadingView loadView;
	
	int lastIndex = 0;
	/**
	 * Adapter position of the lowest visible row, set in onScroll and compared with lastIndex when
	 * scrolling stops.
	 */
	int visibleLast = 0;
	
	public int pagerCount = 0;
	/**
	 * One-based number of the page most recently requested; pagerCount is re-read from the SDK
	 * before each paging decision.
	 */
	public int pageNumber = 1;
	/**
	 * Items asked for per request, and the size below which the header invites a tap to load more.
	 */
	public int pageSize   = 7;
	
	/**
	 * Set when a page request starts in doUpdateData. Cleared when a load succeeds with a
	 * non-null list, fails or comes back empty.
	 */
	boolean isTurnPage    = false;
	
	/**
	 * Holds the list returned by adSDK.getAdList() after the latest successful load; the adapter
	 * is given this same list.
	 */
	private List<WallInfo> dataList = null;
	
	TextView headTextview = null;
	
	RecommendAdListSDK  adSDK = null;
	
	/**
	 * Preference key set to true once a load returns at least pageSize items.
	 */
	public static final String PREF_REC_WALL_UPDATED = "pref_rec_wall_updated";
	
	public static final int ADLIST_LOAD_SUCCESS = 4;
	public static final int ADLIST_LOAD_ERROR   = 5;
	public static final int ADLIST_LOAD_EMPTY   = 6;
	
	/**
	 * The no-argument Handler binds to the looper of the thread that builds the view, so
	 * handleMessage runs there and can touch views.
	 */
	private Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg)	{
			
			Bundle bundle      = msg.getData();
			String message_loaderr = null;
			
			switch (msg.what) {
			case ADLIST_LOAD_SUCCESS:
				dataList      = adSDK.getAdList();
				
				// A null list returns before isTurnPage is cleared or the loading view is hidden,
				// so later page requests stay blocked until another message clears the flag.
				if(dataList == null) {
					Log.e(TAG, "infoList is null !! ");
					return;
				}
				
				isTurnPage  = false;
				
				updateDataView();
				Runnable runnable = new Runnable() {
					public void run() {
						loadView.setVisibility(View.GONE);
					}
				};
				// The loading view is hidden 300 ms after the list update rather than at once.
				handler.postDelayed(runnable,300);
				
				break;
				
			case ADLIST_LOAD_EMPTY:
			case ADLIST_LOAD_ERROR:
				isTurnPage = false;
				loadView.setVisibility(View.GONE);
				// The optional "message" string from the bundle is shown as a long toast only when
				// it contains non-blank text.
				message_loaderr = bundle.getString("message");
				
				if (message_loaderr != null && !message_loaderr.trim().isEmpty()) {
					Toast.makeText(context, message_loaderr, Toast.LENGTH_LONG).show();
				}
				break;
			}
		}
	};
	
	Context context;
	public RecommendWallView(Context context)
	{
		super(context);
		this.context = context;
		init();
	}
	
	public RecommendWallView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		this.context = context;
		init();
	}

	private void init() {
		// Inflating with this view as root attaches the layout as its child and returns this view,
		// so the lookups below search the inflated tree.
		View view = LayoutInflater.from(context).inflate(R.layout.recommend_wall_view, this);
		
		View layout = view.findViewById(R.id.dialog_layout);
		try {
			layout.setBackgroundResource(R.drawable.wall_bg);
		} catch (Exception e) {
			Log.e(TAG,"Exception: "+e);
			// If the drawable background throws, a plain theme colour is used instead.
			layout.setBackgroundColor(context.getResources().getColor(R.color.theme_bg)); 
		}
		
		headTextview      = (TextView) view.findViewById(R.id.head_textview);
		
		listview    = (ListView) view.findViewById(R.id.data_listview);
		
		data_layout = (RelativeLayout)view.findViewById(R.id.data_layout);
		
		loadView = (LoadingView)view.findViewById(R.id.load_view);
		loadView.setVisibility(View.GONE);
		
		// Rows start with arrows hidden and clickable set, and the adapter holds no data until the
		// first load.
		adapter = new WallAdapter(context, false, true);
		listview.setAdapter(adapter);
		listview.setOnItemClickListener(this);
		listview.setOnScrollListener(this);
		headTextview.setOnClickListener(this);
		
		adSDK = RecommendAdListSDK.getInstance(context);
	}
	
	public TextView getHeadTextview() {
		return headTextview;
	}

	public void setHeadText(String headText) {
		headTextview.setText(headText);
	}
	
	public void setHeadText(int resid) {
		headTextview.setText(resid);
	}
	
	public void setHeadText(int textResId, int textColor) {
		// Resolves the string and delegates to the String overload; textColor is a colour resource
		// id, resolved there through getColor.
		setHeadText(context.getString(textResId),textColor);
		
	}
	
	public int getPageSize() {
		return pageSize;
	}

	public void setPageSize(int pageSize) {
		this.pageSize = pageSize;
	}

	public void setHeadText(String headText,int textColor) {
		
		headTextview.setText(headText);
		headTextview.setTextColor(context.getResources().getColor(textColor));
	}
	
	/**
	 * Chooses the header from the list size. With pageSize 7, a list of 5 shows the orange
	 * tap-for-more prompt. A list of 7 or more shows the white title and sets
	 * PREF_REC_WALL_UPDATED. A null or empty list shows the red no-data prompt. The adapter is
	 * updated in every case, even with null.
	 */
	private void updateDataView() {
		if(dataList != null && !dataList.isEmpty()) {
			int size =  dataList.size();
			Log.i(TAG,"load dataList size == "+size);
			if (size < pageSize) {
				setHeadText(R.string.app_necssary_click,R.color.orange);
			}
			else
			{
			    setHeadText(R.string.app_necssary,R.color.white);
			    PrefConf.setBoolean(PREF_REC_WALL_UPDATED, true);
			}
		}
		else
		{
			Log.e(TAG,"dataList is null !!  + ");
			setHeadText(R.string.data_null_load_prompt,R.color.red);
		}
		
		listview.requestLayout();
		adapter.updateDataSet(dataList);
	}
	
	/**
	 * Returns true only when a request was started. If doUpdateData refuses because there is no
	 * network, pageNumber is rolled back so the same page is tried next time.
	 */
	public boolean loadMoreNetData() {
		
		pagerCount = adSDK.getPageCount();
		// pageNumber advances only when a request starts. With pageNumber 1 and pagerCount 3,
		// the first call requests page 2, the second requests page 3, and the third stops.
		log("pageNumber= "+pageNumber+", pagerCount= "+pagerCount+", isTurnPage= "+isTurnPage);
		if(pageNumber < pagerCount && isTurnPage != true) {
			pageNumber++;
			if (doUpdateData()) {
				return true;
			}
			pageNumber--;
			return false;
		}
		else {
			return false;
		}
	}
	
	/**
	 * With no connection it starts nothing, shows a red network prompt and returns false.
	 * Otherwise it marks a request in flight, shows the loading view, calls the SDK off the UI
	 * thread and returns true before any result arrives.
	 */
	public boolean doUpdateData() {
		
		boolean result;
		
		if(NetWork.isConnected(context)) {
			result = true;
			isTurnPage = true;
			loadView.setVisibility(View.VISIBLE);
			new Thread(new Runnable() {
				
				@Override
				public void run() {
					// pageSize and pageNumber are read when the thread runs, not when doUpdateData
					// is called.
					log("doUpdate: pageSize= "+pageSize+",pageNumber= "+ pageNumber);
					adSDK.getAdInitInfo(pageSize,pageNumber,handler);
				}
			}).start();
		}
		else {
			setHeadText(R.string.network_not_connected,R.color.red);
			result = false;
		}
		
		return result;
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,int visibleItemCount, int totalItemCount) {

		// Example: first visible row 10 with 4 rows visible gives visibleLast 13.
		visibleLast = firstVisibleItem + visibleItemCount - 1;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		
		// Recomputed on each scroll-state change so it follows the adapter's current count; 7
		// items give 6.
		lastIndex = adapter.getCount() - 1;
		
		if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
			
			pagerCount = adSDK.getPageCount();
			
			// Paging is considered only when the list is idle and the last visible row is the
			// adapter's last item.
			if (visibleLast == lastIndex) {
				
				if (pageNumber >= pagerCount || isTurnPage == true) {
					
					// With no further page, or a request already running, child views after the
					// first are removed from the end one at a time; the loop stops at the first
					// exception.
					while (view.getChildCount() > 1) {
						try {
							view.removeViewAt(view.getChildCount() - 1);
						} catch (Exception e) {
							break;
						}
					}
					
				} else {
					// Same advance-then-roll-back rule as loadMoreNetData, so a refused request
					// leaves pageNumber unchanged.
					pageNumber++;
					if (!doUpdateData()) {
						pageNumber--;
					}
				}
			}
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		WallInfo info = adapter.getItem(position);
		showDlg(info);
	}
	
	/**
	 * Opens an info dialog with the ad's icon URL, title and description. Confirming starts the
	 * SDK download and records a Umeng event, and any exception from either is logged, not thrown.
	 */
	private void showDlg(WallInfo info) {
		OnConfirmListener IConfirm = new OnConfirmListener() 
		{
			@Override
			public void onConfirm(View v, int id, Object obj)
			{
				try {
					adSDK.downloadAd(info);
					MobclickAgent.onEvent(context, UmengMessage.UMENG_YJF_WALL_DOWNLOAD);
				} catch (Exception e) {
					Log.e(TAG,"DOWNLOAD Exception: "+e);
					e.printStackTrace();
				}
			}
		};
		
		String comfirmText = context.getString(R.string.download_now);
		DialogManager.showInfoDlg(
				context,
				info.generalInfo.wall_icon_Url,
				info.title,
				info.generalInfo.wall_desc,
				comfirmText,
				IConfirm, null,false);
	}
	
	private void log(String msg) {
		if(isDebugMode)
			Log.i(TAG, msg);
	}

	@Override
	public void onClick(View v) {

		int id =v.getId();
		
		switch (id) {
		case R.id.head_textview:
			// A tap asks for another page only when there is no list or it is shorter than
			// pageSize; loadMoreNetData still checks the page count and the in-flight flag.
			if(dataList == null || dataList.size() < pageSize)
			   loadMoreNetData();
			
			break;

		default:
			break;
		}
		
	}
	
	/**
	 * Row adapter for WallInfo items. Each constructor passes its arguments to AbsAdapter and gets
	 * an IconManager for the context to load icons.
	 */
	public class WallAdapter extends AbsAdapter<WallInfo>
	{
	    private final static String TAG = "WallAdapter";
	    
	    IconManager manager = null;
		Context context;
		
		public WallAdapter(Context context)
		{
			super(context);
			this.context = context;
			this.manager = IconManager.get(context);
		}
		
		public WallAdapter(Context context, List<WallInfo> list, boolean arrowVisible, boolean clickable)
		{
			super(context, list, arrowVisible, clickable);
			this.context = context;
			this.manager = IconManager.get(context);
		}

		public WallAdapter(Context context, boolean arrowVisible, boolean clickable)
		{
			super(context, arrowVisible, clickable);
			this.context = context;
			this.manager = IconManager.get(context);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent)
		{
			WallHolder holder;
			// A view is inflated and its children cached in a WallHolder tag only when no recycled
			// convertView is passed in.
			if (convertView == null)
			{
			   convertView = mInflater.inflate(R.layout.adapter_wall, null);
			   holder = new WallHolder();
			   holder.icon  = (ImageView) convertView.findViewById(R.id.icon);
			   holder.title = (TextView) convertView.findViewById(R.id.title);
			   holder.text  = (TextView) convertView.findViewById(R.id.text);
			   holder.arrow = (ImageView) convertView.findViewById(R.id.arrow);
			   // Arrow visibility is fixed from mArrowVisible when the row is first inflated.
			   holder.arrow.setVisibility(mArrowVisible?View.VISIBLE:View.GONE);
			   UIHelper.setFakeBoldText(holder.title);
			   convertView.setTag(holder);
			} else {
			   holder = (WallHolder) convertView.getTag();
			}
			
			try {
				
				WallInfo item = getItem(position);
				
				String imageUrl    = item.generalInfo.wall_icon_Url;
				final ImageView imageView = holder.icon;
		        
		        // A null or empty URL only logs, so the image view keeps any bitmap it already had
		        // from a recycled row.
		        if (imageUrl == null|| imageUrl.equals("")) {
		        	Log.e(TAG, "url is null !! ");
		        } else {
		        
		           // Tagging the view with its URL lets the async callback tell whether a recycled
		           // row now shows another item.
		           imageView.setTag(imageUrl);
		           manager.loadIcon(context, imageUrl, new BitmapManagerBase.BitmapLoadCallback() {
			           @Override
			           public void onAsyncLoad(String url, Bitmap bitmap) {
				          // The bitmap is set only if the image view still belongs to this URL.
				          if (imageUrl.equals(imageView.getTag())) {
				              imageView.setImageBitmap(bitmap);
				          }
			           }
		           });
		        }
		        
				holder.title.setText(item.title);
				holder.text.setText(item.generalInfo.wall_desc);
				
			} catch (Exception e) {
				// Any exception while binding, such as a null generalInfo, is printed and the row
				// is returned partly filled.
				e.printStackTrace();
			}
			
			return convertView;
		}

		/**
		 * Caches one row's child views so findViewById runs only when a row is inflated.
		 */
		public final class WallHolder
		{
			public ImageView icon;
			public ImageView arrow;
			public TextView title;
			public TextView text;
		}

	}

}
