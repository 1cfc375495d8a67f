/*
 * Shows each recipe as a page with its food list, up to four preview images and buttons to pin,
 * adjust or delete it, and can also show an "add new" page. getCount asks RecipeData for the
 * recipe count under the current login state and stores it in total. It also copies that count
 * into the RecipePagerActivity static counter chosen by num. getView compares each position with
 * total to pick a recipe page (below total), the add page (equal to total) or an empty page (above
 * it). Pinning and deleting change the static recipe lists on RecipePagerActivity and the
 * database; the image and delete paths cast the context to RecipePagerActivity.
 */
package com.cyvofen.android.slimcoach.adapter;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.syviza.os.UIHelper;
import com.syviza.transaction.TransactionBundle;
import com.umeng.analytics.MobclickAgent;
import com.cyvofen.android.slimcoach.R;
import com.cyvofen.android.slimcoach.SlimConf;
import com.cyvofen.android.slimcoach.db.entity.RecipeBean;
import com.cyvofen.android.slimcoach.db.entity.RecipeImageBean;
import com.cyvofen.android.slimcoach.bean.cookbook.RecipeInfo;
import com.cyvofen.android.slimcoach.cfg.PrefConf;
import com.cyvofen.android.slimcoach.data.RecipeData;
import com.cyvofen.android.slimcoach.listener.OnConfirmListener;
import com.cyvofen.android.slimcoach.manager.BitmapManager;
import com.cyvofen.android.slimcoach.manager.DataManager;
import com.cyvofen.android.slimcoach.manager.DialogManager;
import com.cyvofen.android.slimcoach.manager.ToastManager;
import com.cyvofen.android.slimcoach.net.ServerUrl;
import com.cyvofen.android.slimcoach.ui.login.LoginActivity;
import com.cyvofen.android.slimcoach.ui.recipe.DiyRecipeActivity;
import com.cyvofen.android.slimcoach.ui.recipe.RecipeImageActivity;
import com.cyvofen.android.slimcoach.ui.recipe.RecipePagerActivity;
import com.cyvofen.android.slimcoach.utils.FileUtils;

import java.util.Calendar;
import java.util.List;
import java.util.Map;

public class RecipeListAdapter extends BaseAdapter {

	/**
	 * Daily energy target from PrefConf, passed to DataManager.getFoodList to build each food
	 * list; getView reads it again on every bind, so a changed preference shows on the next bind.
	 */
	private int suggestEat = 0;
	int k=0;
	/**
	 * Selects which RecipePagerActivity counter getCount writes (1 to 4) and is passed to
	 * getFoodEnergyNum.
	 */
	private int num = 1;
	String Tag = "RecipeListAdapter";
	/**
	 * True while the list is dragged or flung and false once it is idle; set by the scroll
	 * listener installed in setList.
	 */
	private boolean mIsBusy = false;
	/**
	 * First visible position and one past the last visible position, updated in onScroll.
	 */
	private int mFirstItem = 0;
	private int mLastItem = 0;

	private RecipeData rd;
	private BitmapManager bmpManager;
	private ListView mListView;

	/**
	 * Recipe count refreshed on each getCount call; getView relies on getCount having run first to
	 * set it.
	 */
	private int total ;
	private List<RecipeBean> mData;

	private LayoutInflater mInflater;
    Context context;


	/**
	 * When list is null, no scroll listener is installed and the scroll fields keep their initial
	 * zero and false values.
	 */
	public RecipeListAdapter(Context c, List<RecipeBean> mList, int num , ListView list) {

		mInflater = LayoutInflater.from(c);
		this.context = c;
		suggestEat =Integer.valueOf(PrefConf.getDailyEnergy());
		this.mData = mList;
	    // The default image is decoded once here and given to the one BitmapManager shared by all
	    // rows.
	    bmpManager = new BitmapManager(c, getSampleBitmap());
		rd = new RecipeData();
		this.num = num;
		if(null != list){
			setList(list);
		}

	}

    /**
     * Installs a scroll listener on the list and records scroll state and the visible range; for
     * example, firstVisibleItem 3 with visibleItemCount 2 gives mFirstItem 3 and mLastItem 5.
     */
    void setList(ListView list){
    	mListView = list;
    	mListView.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				switch (scrollState) {
				case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
                    mIsBusy = false;
                    break;
    			case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
    			    mIsBusy = true;
                    break;
    			case AbsListView.OnScrollListener.SCROLL_STATE_FLING:
    			    mIsBusy = true;
                    break;
				}
	    	}
    	
	    	@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				System.out.println("firstVisibleItem : " + firstVisibleItem + " visibleItemCount : " + visibleItemCount);
				// Positions are recorded only for the list this adapter was given.
				if (view == mListView) {
					mFirstItem = firstVisibleItem;
		            mLastItem = firstVisibleItem + visibleItemCount;
		        }
				
			}
		});
    }

    /**
     * 按采样倍率解码默认图片
     */
    private Bitmap getSampleBitmap() {
    	BitmapFactory.Options opts = new BitmapFactory.Options();
		// The first pass reads only the image dimensions, so computeSampleSize can choose a
		// subsampling factor for about 128*128 = 16384 pixels before the second pass decodes the
		// scaled bitmap.
		opts.inJustDecodeBounds = true;
		BitmapFactory.decodeResource(context.getResources(), R.drawable.recipe_default, opts);
		opts.inSampleSize = BitmapManager.computeSampleSize(opts, -1, 128 * 128);	 
		opts.inJustDecodeBounds = false;
		Bitmap bmp = BitmapFactory.decodeResource(context.getResources(), R.drawable.recipe_default, opts);
		return bmp;
	}

	@Override
    public int getCount() {
		// Logged-in users are counted by num alone; guests are counted under the local uid.
		if(PrefConf.getLoginState()){
			total = rd.getFoodEnergyNum(num);
		}else{
			total = rd.getFoodEnergyNum(SlimConf.getLocalUid(), num);
		}
		// A num outside 1 to 4 sets total but updates no activity counter.
		if (num == 1) {
			RecipePagerActivity.mNum1 = total;
		} else if (num == 2) {
			RecipePagerActivity.mNum2 = total;
		} else if (num == 3) {
			RecipePagerActivity.mNum3 = total;
		} else if(num == 4){
			RecipePagerActivity.mNum4 = total;
		}
        // The row count comes from mData, not total; for example, with total 3 and four entries,
        // positions 0 to 2 show recipes and position 3 shows the add page.
        return mData.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    /**
     * Passes the image and food lists through the RecipeInfo singleton instead of the intent, then
     * opens RecipeImageActivity with the pager's current check value as recipeId.
     */
    private void jumpToImageView(List<RecipeImageBean> recipeImagelist, List<Map<String, String>> list_for_food, int position) {
    	((RecipePagerActivity) context).showDl();
        	RecipeInfo.get().setRecipeImage(recipeImagelist);
            RecipeInfo.get().setListForFood(list_for_food);

            Intent intent = new Intent(context, RecipeImageActivity.class);
            intent.putExtra("recipeId", RecipePagerActivity.getCheck());
            context.startActivity(intent);
            MobclickAgent.onEvent(context, "in_RecipeMap");

	}
	
	/**
	 * Builds the food list for the recipe at position, stores it on RecipeInfo for
	 * DiyRecipeActivity, and starts that activity marked "systemrecipe" with the recipe id and the
	 * pager's check value.
	 */
	private void jumpToJustView(List<RecipeBean> recipe, int position) {
		List<RecipeBean> c_recipe = recipe;
		
		List<Map<String, String>> list_for_food = DataManager
				.getInstance().getFoodList(context, c_recipe.get(position),
						suggestEat);
		RecipeInfo.get().setDiyList(list_for_food);
		
		Intent intent = new Intent(context, DiyRecipeActivity.class);
		intent.putExtra("from", "systemrecipe");
		intent.putExtra("recipeid", c_recipe.get(position).getId());
		
		intent.putExtra("whichrecipe", RecipePagerActivity.getCheck());
		context.startActivity(intent);
	}


	@Override
	public View getView(final int mPosition, View convertView, ViewGroup parent) {
		View view = parent;
		if(!mData.isEmpty()){
			try{
			final int position = mPosition;

			RecipeFoodListAdapter adapter = null;
			HistoryWeightHolder holder = null;
			 suggestEat =Integer.valueOf(PrefConf.getDailyEnergy());
			// A food adapter is built for every position except the add page; it is attached only
			// when the position is below total.
			if(position!=total) {
				List<Map<String, String>> list_for_food = DataManager.getInstance().getFoodList(context, mData.get(position), suggestEat);
				adapter = new RecipeFoodListAdapter(context, list_for_food);
			}
			// New rows are inflated and their child views are looked up once and cached in the
			// tag; recycled rows reuse that holder. The add button's listener does not depend on
			// position, so it is set only here.
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.flippercontent, null);
				holder = new HistoryWeightHolder();
				holder.mRecipeAdd = (LinearLayout)convertView.findViewById(R.id.ll_add_new);
				holder.mRecipeTop = (RelativeLayout)convertView.findViewById(R.id.recipes_rl);
				UIHelper.setViewBg(context, holder.mRecipeAdd, R.drawable.recipe_add_new);

				holder.mRecipeAdd.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
                    	  System.out.println("PrefConf.getLoginState() : " + PrefConf.getLoginState());
                        // Logged-in users go to DiyRecipeActivity to create a recipe; guests go to
                        // LoginActivity with "recipe_setting" as the next step.
                        if(PrefConf.getLoginState()) {
                        	System.out.println("is login == true");
                        	Intent intent = new Intent(context, DiyRecipeActivity.class);
                			intent.putExtra("from", "recipea");
                			intent.putExtra("whichrecipe", RecipePagerActivity.getCheck());
                			context.startActivity(intent);
                        }
                		else {
                			System.out.println("is login == false");
                			Intent intentLogin = new Intent(context, LoginActivity.class);
            				intentLogin.putExtra("jumpOrLater", 1);
            				intentLogin.putExtra("logsuccess_next", "recipe_setting");
            				context.startActivity(intentLogin);
                		}
					}
				});
                holder.listview = (ListView) convertView.findViewById(R.id.recipe_eat_listview);
				holder.iv1 = (ImageView) convertView.findViewById(R.id.image_1);
				holder.iv2 = (ImageView) convertView.findViewById(R.id.image_2);
				holder.iv3 = (ImageView) convertView.findViewById(R.id.image_3);
				holder.iv4 = (ImageView) convertView.findViewById(R.id.image_4);
				holder.ib1 = (ImageButton) convertView.findViewById(R.id.ib_topup);
				holder.ib2 = (ImageButton) convertView.findViewById(R.id.ib_adjust);
				holder.ib3 = (ImageButton) convertView.findViewById(R.id.ib_del);
				holder.diy = (ImageView) convertView.findViewById(R.id.iv_diy);
				holder.ibClick = (ImageButton) convertView.findViewById(R.id.ib_clickto_image);
				holder.mRecipeImage = (LinearLayout) convertView.findViewById(R.id.text_block);

				convertView.setTag(holder);
			} else {
				holder = (HistoryWeightHolder) convertView.getTag();
			}

			if (position < total) {

				try {
					// Listeners are set again on every bind because a recycled row would otherwise
					// keep closures over the position it showed before.
					holder.ibClick.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							// The image and food lists are read when the button is clicked, so
							// they reflect the data at that moment.
							List<RecipeImageBean> recipeImagelist = rd
									.getRecipeImageData((mData.get(position).getId()));
							List<Map<String, String>> list_for_food = DataManager
									.getInstance().getFoodList(context, mData.get(position),
											suggestEat);
							jumpToImageView(recipeImagelist, list_for_food, position);
						}
					});

					holder.ib1.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
								// position + 1 <= size is the same as position < size; this stops
								// a click from acting after the list has shrunk.
								if (position + 1 <= mData.size())
									jumpToTop(position);

						}
					});

					holder.ib2.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							if (position + 1 <= mData.size())
								jumpToJustView(mData, position);

						}
					});

					holder.ib3.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							if (position + 1 <= mData.size())
							    jumpToDele(position);

						}
					});

				} catch (IndexOutOfBoundsException e) {
					Log.e(Tag, "out of bounds");
				} catch (Exception ep){
					ep.printStackTrace();
				}
				// A null entry hides both the add block and the recipe block and returns at once,
				// so no food adapter is attached.
				if(null == mData.get(position)){
					holder.mRecipeAdd.setVisibility(View.GONE);
					holder.mRecipeTop.setVisibility(View.GONE);
					return convertView;
				}else {
					holder.mRecipeAdd.setVisibility(View.GONE);
					holder.mRecipeTop.setVisibility(View.VISIBLE);
				}
				// A creator value of 1 shows the diy badge and the delete button and hides the
				// image strip; any other value shows the images and hides delete.
				if(mData.get(position).getCreater() == 1){
					holder.diy.setVisibility(View.VISIBLE);
					holder.ibClick.setVisibility(View.GONE);
					holder.mRecipeImage.setVisibility(View.GONE);
					holder.ib3.setVisibility(View.VISIBLE);
				}else{
					holder.diy.setVisibility(View.GONE);
					holder.ibClick.setVisibility(View.VISIBLE);
					holder.mRecipeImage.setVisibility(View.VISIBLE);
					holder.ib3.setVisibility(View.GONE);

					List<RecipeImageBean> recipeImagelist = new RecipeData().getRecipeImageData(
							mData.get(position).getId());

					int k_fl = recipeImagelist.size();

					try {

						// Shows one image view per image, up to four. For example, with 2 images,
						// iv1 and iv2 are loaded and iv3 and iv4 become INVISIBLE so they keep
						// their space. With no images, all four are GONE, and images after the
						// fourth are not shown.
						if (k_fl >= 4) {
							holder.iv1.setVisibility(View.VISIBLE);
							holder.iv2.setVisibility(View.VISIBLE);
							holder.iv3.setVisibility(View.VISIBLE);
							holder.iv4.setVisibility(View.VISIBLE);
							bmpManager.loadBitmap(FileUtils.getStringUrl(recipeImagelist.get(0).getImage()),
										holder.iv1, true);
							bmpManager.loadBitmap(FileUtils.getStringUrl(recipeImagelist.get(1).getImage()),
										holder.iv2, true);
							bmpManager.loadBitmap(FileUtils.getStringUrl(recipeImagelist.get(2).getImage()),
									holder.iv3, true);
							bmpManager.loadBitmap(FileUtils.getStringUrl(recipeImagelist.get(3).getImage()),
									holder.iv4, true);

						} else if (k_fl >= 3) {
							holder.iv1.setVisibility(View.VISIBLE);
							holder.iv2.setVisibility(View.VISIBLE);
							holder.iv3.setVisibility(View.VISIBLE);
							holder.iv4.setVisibility(View.INVISIBLE);
							bmpManager.loadBitmap(FileUtils.getStringUrl(recipeImagelist.get(0).getImage()),
										holder.iv1, true);
							bmpManager.loadBitmap(FileUtils.getStringUrl(recipeImagelist.get(1).getImage()),
										holder.iv2, true);
							bmpManager.loadBitmap(FileUtils.getStringUrl(recipeImagelist.get(2).getImage()),
									holder.iv3, true);

							
						} else if (k_fl >= 2) {
							holder.iv1.setVisibility(View.VISIBLE);
							holder.iv2.setVisibility(View.VISIBLE);
							holder.iv3.setVisibility(View.INVISIBLE);
							holder.iv4.setVisibility(View.INVISIBLE);
							bmpManager.loadBitmap(FileUtils.getStringUrl(recipeImagelist.get(0).getImage()),
										holder.iv1, true);
							bmpManager.loadBitmap(FileUtils.getStringUrl(recipeImagelist.get(1).getImage()),
										holder.iv2, true);

						} else if (k_fl >= 1) {
							holder.iv1.setVisibility(View.VISIBLE);
							holder.iv2.setVisibility(View.INVISIBLE);
							holder.iv3.setVisibility(View.INVISIBLE);
							holder.iv4.setVisibility(View.INVISIBLE);
							bmpManager.loadBitmap(FileUtils.getStringUrl(recipeImagelist.get(0).getImage()),
										holder.iv1, true);
						} else {
							holder.iv1.setVisibility(View.GONE);
							holder.iv2.setVisibility(View.GONE);
							holder.iv3.setVisibility(View.GONE);
							holder.iv4.setVisibility(View.GONE);

						}
					} catch (NullPointerException e) {

						// A null image list or image hides the button that opens the image view;
						// on OutOfMemoryError a collection is requested and the row stays partly
						// loaded.
						holder.ibClick.setVisibility(View.GONE);
					} catch (IndexOutOfBoundsException e){
						e.printStackTrace();
					} catch (OutOfMemoryError e) {
						System.gc();
						System.runFinalization();
					}
				}
				holder.listview.setAdapter(adapter);

			} else if(position == total){
				holder.mRecipeAdd.setVisibility(View.VISIBLE);
				holder.mRecipeTop.setVisibility(View.GONE);
			}  else {
				// Positions beyond total show neither block.
				holder.mRecipeAdd.setVisibility(View.GONE);
				holder.mRecipeTop.setVisibility(View.GONE);
			}

		}catch (IndexOutOfBoundsException e) {
			Log.e(Tag, "out of bounds");
		}
			view = convertView;
		}
		return view;
	}

	/**
	 * Moves the recipe to the front of its category's static list and saves the current time in
	 * milliseconds through updateRecipeData. position is used as the index into that static list,
	 * so the list must be in the same order as mData. A category outside 1 to 4 changes no list,
	 * but the refresh and the toast still happen.
	 */
	protected void jumpToTop(int position) {
		int category = mData.get(position).getCategory();
		RecipeBean rb = mData.get(position);
		if(category == 1){
			RecipePagerActivity.mRecipeBean1.remove(position);
			RecipePagerActivity.mRecipeBean1.add(0, rb);
			rd.updateRecipeData(rb.getId(), String.valueOf(Calendar.getInstance().getTimeInMillis()), true);
		}else if(category == 2){
			RecipePagerActivity.mRecipeBean2.remove(position);
			RecipePagerActivity.mRecipeBean2.add(0, rb);
			rd.updateRecipeData(rb.getId(), String.valueOf(Calendar.getInstance().getTimeInMillis()), true);
		}else if(category == 3){
			RecipePagerActivity.mRecipeBean3.remove(position);
			RecipePagerActivity.mRecipeBean3.add(0, rb);
			rd.updateRecipeData(rb.getId(), String.valueOf(Calendar.getInstance().getTimeInMillis()), true);
		}else if(category == 4){
			RecipePagerActivity.mRecipeBean4.remove(position);
			RecipePagerActivity.mRecipeBean4.add(0, rb);
			rd.updateRecipeData(rb.getId(), String.valueOf(Calendar.getInstance().getTimeInMillis()), true);
		}
		// Makes the list rebind with the new order before the success toast appears.
		notifyDataSetChanged();
        Toast.makeText(context, context.getText(R.string.recipe_top_success),
        		Toast.LENGTH_SHORT).show();
		
	}

	/**
	 * Asks for confirmation before deleting. A cancel only closes the dialog, and a failed local
	 * delete shows a toast with no further steps.
	 */
	protected void jumpToDele(final int position) {
            try {
				DialogManager.showMsgDialog(context, context.getText(R.string.confirm_del).toString(),
						new OnConfirmListener() {
							@Override
							public void onConfirm(View v, int which, Object obj) {

								int id = mData.get(position).getId();
								// Read before deleteRecipeData, while the recipe row still exists.
								String remark = rd.getRidInRecipe(id);
								boolean bo = rd.deleteRecipeData(new String[]{String.valueOf(id)});
								// After the local delete succeeds, a transaction service request
								// is sent with the delete endpoint and the value from
								// getRidInRecipe as its remark.
								if (bo) {

									Intent service = new Intent("com.syviza.START_TRANSACTION_SERVICE_ACTION");
									String url = new StringBuilder().append(ServerUrl.siteUrl)
											.append(ServerUrl.deleteRecipe).toString();

									TransactionBundle bundle = new TransactionBundle(0, 1016, url, null);

									bundle.setRemark(String.valueOf(remark));
									service.putExtra("intent_extra", bundle);
									// setPackage makes the action intent explicit to this app;
									// Android 5.0 and later reject implicit intents in
									// startService.
									service.setPackage(context.getPackageName());
									context.startService(service);

				                 	// The category is read from mData before delOneRecipe, which
				                 	// receives it along with the position to remove the entry.
				                 	int category = mData.get(position).getCategory();

				                 	((RecipePagerActivity) context).delOneRecipe(category, position);

				                } else {
				                	ToastManager.show(context, context.getString(R.string.delete_failed));

				                }
							}
						}, new DialogInterface.OnCancelListener() {

							@Override
							public void onCancel(DialogInterface dialog) {
								return;

							}
						});
			} catch (Exception e) {
				e.printStackTrace();
			}

	}



	/**
	 * Holds the child views of one flippercontent row so recycled rows skip findViewById.
	 */
	public final class HistoryWeightHolder {
        public ImageButton ib1;
		public ImageButton ib2;
		public ImageButton ib3;
		public ImageButton ibClick;
		public ImageView iv1;
		public ImageView iv2;
		public ImageView iv3;
		public ImageView iv4;
		public ImageView diy;
        public ListView listview;
	    public LinearLayout mRecipeAdd;
	    public RelativeLayout mRecipeTop;
	    public LinearLayout mRecipeImage;
	}
}
