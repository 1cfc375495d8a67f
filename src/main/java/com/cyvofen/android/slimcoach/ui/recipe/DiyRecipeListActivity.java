/*
 * Shows the signed-in user's own recipes in a swipe-to-delete list, grouped by meal category, and
 * lets the user open, add or delete them. On the first start, when the sync preference is still
 * set, a background thread downloads the user's recipes, replaces the local rows with them and
 * then signals the handler. Otherwise the list is read straight from the local database. The
 * handler's RECIPE_READY message always re-reads the database, chooses between the list and the
 * empty tip, and builds a fresh adapter. Swipe or delete-button dismissals remove the row in
 * memory, then a background thread marks it deleted in the database and asks the handler to
 * redraw.
 */
package com.cyvofen.android.slimcoach.ui.recipe;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.syviza.widget.swipe.BaseSwipeListViewListener;
import com.syviza.widget.swipe.SwipeListView;
import com.umeng.analytics.MobclickAgent;
import com.cyvofen.android.slimcoach.R;
import com.cyvofen.android.slimcoach.SlimApp;
import com.cyvofen.android.slimcoach.authorization.SlimAuth;
import com.cyvofen.android.slimcoach.bean.cookbook.CookbookDetail;
import com.cyvofen.android.slimcoach.bean.cookbook.ProgramInfo;
import com.cyvofen.android.slimcoach.bean.cookbook.RecipeInfo;
import com.cyvofen.android.slimcoach.bean.cookbook.SelfCookBook;
import com.cyvofen.android.slimcoach.bean.cookbook.SelfCookBooksBean;
import com.cyvofen.android.slimcoach.cfg.PrefConf;
import com.cyvofen.android.slimcoach.db.entity.RecipeBean;
import com.cyvofen.android.slimcoach.db.entity.RecipeFoodBean;
import com.cyvofen.android.slimcoach.db.impl.Dao;
import com.cyvofen.android.slimcoach.manager.ActManager;
import com.cyvofen.android.slimcoach.manager.DataManager;
import com.cyvofen.android.slimcoach.manager.RecipeDiyManager;
import com.cyvofen.android.slimcoach.manager.ToastManager;
import com.cyvofen.android.slimcoach.net.NetWork;
import com.cyvofen.android.slimcoach.net.ServerUrl;
import com.cyvofen.android.slimcoach.ui.ActivityBase;
import com.cyvofen.android.slimcoach.ui.MainTabActivity;
import com.cyvofen.android.slimcoach.utils.DateTimeUtil;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import lib.queue.transaction.NetTask;
import lib.queue.transaction.QueueResponce;

/**
 * 食谱列表
 */
@SuppressLint("HandlerLeak")
public class DiyRecipeListActivity extends ActivityBase {

    /**
     * Message code the handler treats as "re-query the database and rebuild the list"; it is sent
     * after any load, successful or not.
     */
    public static final int RECIPE_READY = 11;
    /**
     * Rows shown by the adapter, in the order breakfast, lunch, snack, dinner; it is only changed
     * on the main thread, apart from the loader's fallback read.
     */
    private List<RecipeBean> recipeList;
    private SwipeListView diyList;//自定义食谱列表

    private Button addBtn;
    private RelativeLayout mTips;

    /**
     * Built in onCreate before init(), because the adapter inflates every row with it.
     */
    protected LayoutInflater mInflater;

    /**
     * ListView左滑删除响应宽度
     */
    public static int deviceWidth;

    private ProgressDialog c_pd;
    /**
     * Hand-off slots for DiyDeleteThread; each thread copies them when it is constructed.
     */
    private int deleteID;
    private RecipeBean deleteBean;

    /**
     * Handler message code that shows the list and rebuilds the adapter without reloading from the
     * database.
     */
    private final int DIY = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        firstin = true;
        setContentView(R.layout.activity_diyrecipe_list);
        // A "targetrecipe" extra of 0 closes this screen and the tracked activity stack; the
        // default of -1 means a missing extra never triggers this, and setup below still runs
        // after finish().
        if (getIntent().getIntExtra("targetrecipe", -1) == 0) {
            this.finish();
            ActManager.clearActivityList();
        }
        deviceWidth = getDeviceWidth();
        recipeList = new ArrayList<RecipeBean>();

        mInflater = LayoutInflater.from(this);
        initRes();
        init();
    }

    private void initRes() {
        // The progress dialog is created once here, and showDl and the loader thread only show or
        // dismiss this instance.
        c_pd = DataManager.getInstance().getProgressDialog(this, getString(R.string.recipe_sync), true);
        diyList = (SwipeListView) findViewById(R.id.diyrecipe_list);
        mTips = (RelativeLayout) findViewById(R.id.diy_tips);
    }


    private void init() {
        initBase();
        mHeadTv.setText(getResources().getString(R.string.diy_recipe));

        addBtn = (Button) findViewById(R.id.action_btn_3);
        addBtn.setVisibility(View.VISIBLE);
        addBtn.setText(getResources().getString(R.string.increase));
        addBtn.setOnClickListener(this);

        // Swipe settings for the list widget; the numeric mode, action and delete-type values are
        // passed through as they stand.
        diyList.setSwipeMode(3);
        diyList.setSwipeActionLeft(0);
        // The front view stops short of the full width by the width of the delete button; for
        // example a 1080 px screen with a 180 px delete width gives an offset of 900.
        diyList.setOffsetLeft(deviceWidth - getResources().getDimension(R.dimen.list_move_delete_width));//设置左滑删除按钮的位置
        // Zero animation time makes the row jump rather than slide automatically.
        diyList.setAnimationTime(0);//禁止自动滑动动画
        diyList.setActivity(this);
        diyList.setDeleteType(60);
        diyList.setSwipeOpenOnLongPress(true);
    }

    private int getDeviceWidth() {
        return getResources().getDisplayMetrics().widthPixels;
    }

    @Override
    protected void onStart() {
        super.onStart();
        RecipeInfo.get().setRecipeId(-1);
        RecipeInfo.get().setMeals(0);
        ProgramInfo.get().setProgramDiy(false);
        // Once an adapter exists the list is reloaded from the database; getRecipeList ends by
        // sending RECIPE_READY, which replaces the adapter.
        if (adapter != null) {
            recipeList.clear();
            getRecipeList();
            adapter.notifyDataSetChanged();
        } else {
            // The server sync runs only while the preference is still true and this is the
            // instance's first start; the loader clears the preference after a successful reply,
            // so later starts read the database.
            if (PrefConf.getBoolean(PrefConf.SYNCHRONOUS_DIYRECIPE, true) && firstin) {//从服务中获取并存入数据库
                try {
                    if (NetWork.isConnected(this))
                        new getSelfRecipeThread().start();
                    else {
                        // When there is no connection, nothing is loaded and the list stays as set
                        // in the layout until the next start.
                        ToastManager.show(this, getString(R.string.network_not_connected));
                    }

                } catch (IllegalStateException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }

            } else {
                getRecipeList();
            }
        }
        // Cleared after the first pass, so returning to the screen never starts another download.
        firstin = false;
    }

    /**
     * 填充DIY食谱列表
     */
    private void setDIYList() {
        // A new adapter and listener are installed on each call, so every RECIPE_READY rebinds the
        // list from scratch.
        adapter = new DiyRecipeAdapter();
        diyList.setAdapter(adapter);
        diyList.setSwipeListViewListener(new TestBaseSwipeListViewListener());
    }

    /**
     * Reads the user's own rows (creater 1) that are not soft-deleted (status -3), each category
     * sorted by update_time, in category order 1, 2, 4, 3. The handler repeats the same queries on
     * RECIPE_READY, so the copy gathered here is replaced there.
     */
    private void getRecipeList() {
        recipeList.clear();
        List<RecipeBean> list;
        for (int i = 1; i < 3; i++) {
            list = Dao.getRecipeDiyDao().getOrderData("update_time", "category = '" + i + "' AND creater='1' AND u_id='" + PrefConf.getUid() + "' AND status != -3");
            if (list != null && list.size() > 0) {
                for (RecipeBean node : list) {
                    recipeList.add(node);
                }
            }
        }
        list = Dao.getRecipeDiyDao().getOrderData("update_time", "category = '4' AND creater='1' AND u_id='" + PrefConf.getUid() + "' AND status != -3");
        if (list != null && list.size() > 0) {
            for (RecipeBean node : list) {
                recipeList.add(node);
            }
        }

        list = Dao.getRecipeDiyDao().getOrderData("update_time", "category = '3' AND creater='1' AND u_id='" + PrefConf.getUid() + "' AND status != -3");
        if (list != null && list.size() > 0) {
            for (RecipeBean node : list) {
                recipeList.add(node);
            }
        }
        // Also runs on the loader thread when the server reply cannot be parsed, so the UI work is
        // left to the handler.
        handler.sendEmptyMessage(RECIPE_READY);
    }

    @Override
    public void onClick(View v) {
        // Clears the shared RecipeInfo first so the add screen does not open with an earlier
        // recipe's data.
        if (v == addBtn) {//增加食谱
            Intent intent = new Intent(getApplicationContext(), DiyRecipeAddActivity.class);
            if (RecipeInfo.get() != null)
                RecipeInfo.get().clear();
            startActivity(intent);
        } else if (v == mBack) {
            MainTabActivity.startTab(this, 3);
        }
    }

    public void showDl() {
        // Guarded so a second call while the dialog is up does nothing.
        if (c_pd != null && !c_pd.isShowing())
            c_pd.show();
    }

    /**
     * The cid string must parse as an integer, or Integer.valueOf throws before anything is
     * removed. The row leaves recipeList at once on the calling thread, and the database update
     * happens later on the thread.
     */
    public void deleteDiyRecipe(int position) {
        deleteID = Integer.valueOf(recipeList.get(position).getCid());
        deleteBean = recipeList.get(position);
        new DiyDeleteThread().start();
        recipeList.remove(position);
    }

    class DiyDeleteThread extends Thread {
        QueueResponce result = null;
        /**
         * Copied at construction, so a later deletion that overwrites the activity's fields cannot
         * change which recipe this thread updates.
         */
        private final int deleteID = DiyRecipeListActivity.this.deleteID;
        private final RecipeBean deleteBean = DiyRecipeListActivity.this.deleteBean;

        @Override
        public void run() {
            super.run();
            // Soft delete: status -3 is the value every list query excludes, so the row vanishes
            // from the list while staying in the table.
            deleteBean.setId(deleteID);
            deleteBean.setStatus(-3);
            Dao.getRecipeDiyDao().update(deleteBean, "r_id = " + deleteID);
            // Message 0 only calls notifyDataSetChanged, matching the row already removed from
            // recipeList.
            handler.sendEmptyMessage(0);
            // Handed off after the local update, so the list refresh does not wait on it.
            RecipeDiyManager.getInstance().deleteRecipeDiy(deleteBean, deleteID, SlimApp.getContext());
        }
    }

    /**
     * Reads recipeList directly, so any change to that list must be followed by a notify or a new
     * adapter.
     */
    public class DiyRecipeAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return recipeList.size();
        }

        @Override
        public RecipeBean getItem(int position) {
            return recipeList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        public float cx;
        public float ux;

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {

            ViewHolder viewHolder;
            // Rows are recycled: the views are looked up once and kept in the tag's ViewHolder.
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.program_item, null);
                viewHolder = new ViewHolder();

                viewHolder.iconImg = (ImageView) convertView.findViewById(R.id.program_type_icon);
                viewHolder.typeTv = (TextView) convertView.findViewById(R.id.program_type_name);
                viewHolder.nameTv = (TextView) convertView.findViewById(R.id.program_meal_name);
                viewHolder.energyTv = (TextView) convertView.findViewById(R.id.program_meal_carloire);
                viewHolder.btnDel = (ImageView) convertView.findViewById(R.id.program_meal_delete);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }

            final RecipeBean recipeBean = recipeList.get(position);
            String mealDesc = "";
            // Icon, labels and energy are set only when the recipe has at least one detail.
            if (recipeBean != null && recipeBean.getDetailList() != null && recipeBean.getDetailList().size() > 0) {
                // Joins the food names with "+"; for example the details Egg and Milk give
                // "Egg+Milk".
                for (int i = 0; i < recipeBean.getDetailList().size(); i++) {
                    if (i == recipeBean.getDetailList().size() - 1)
                        mealDesc = mealDesc + recipeBean.getDetailList().get(i).getName();
                    else
                        mealDesc = mealDesc + recipeBean.getDetailList().get(i).getName() + "+";
                }
                int energy = 0;
                double value = 0;
                //早餐 == 1、午餐 == 2、晚餐 == 3、加餐 == 4
                if (recipeBean.getCategory() == 1) {
                    // Breakfast energy is daily energy times the stored percent over 100; for
                    // example 1800 with 30 gives (int)(1800 × 0.3) = 540. getDailyEnergy must be a
                    // numeric string or Integer.valueOf throws.
                    value = (double) PrefConf.getMealEnergy(PrefConf.PERCENT_BREAK) / 100;
                    energy = (int) ((int) Integer.valueOf(PrefConf.getDailyEnergy()) * value);
                    viewHolder.iconImg.setImageResource(R.drawable.breakfast);
                    viewHolder.typeTv.setText(getString(R.string.breakfast));
                } else if (recipeBean.getCategory() == 2) {
                    value = (double) PrefConf.getMealEnergy(PrefConf.PERCENT_LUNCH) / 100;
                    energy = (int) ((int) Integer.valueOf(PrefConf.getDailyEnergy()) * value);
                    viewHolder.iconImg.setImageResource(R.drawable.lunch);
                    viewHolder.typeTv.setText(getString(R.string.lunch));
                } else if (recipeBean.getCategory() == 3) {
                    // Dinner is not derived from a percentage: the stored dinner energy value is
                    // shown as it is.
                    energy = PrefConf.getMealEnergy(PrefConf.ENERGY_DINNER);
                    viewHolder.iconImg.setImageResource(R.drawable.supper);
                    viewHolder.typeTv.setText(getString(R.string.dinner));
                } else if (recipeBean.getCategory() == 4) {
                    value = (double) PrefConf.getMealEnergy(PrefConf.PERCENT_ADDED) / 100;
                    energy = (int) ((int) Integer.valueOf(PrefConf.getDailyEnergy()) * value);
                    viewHolder.iconImg.setImageResource(R.drawable.extrameal);
                    viewHolder.typeTv.setText(getString(R.string.snacks));
                }
                viewHolder.nameTv.setText(mealDesc);
                viewHolder.energyTv.setText(energy + getString(R.string.killc));
            }
            // The button triggers the same dismiss path as a swipe, which ends in onDismiss and
            // deleteDiyRecipe.
            viewHolder.btnDel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    diyList.closeAnimate(position);
                    diyList.dismiss(position);
                }
            });

            return convertView;
        }
    }

    public static class ViewHolder {
        ImageView iconImg;
        TextView typeTv;
        TextView nameTv;
        TextView energyTv;
        ImageView btnDel;
    }

    class TestBaseSwipeListViewListener extends BaseSwipeListViewListener {
        @Override
        public void onClickFrontView(int position) {
            // The recipe is passed as a Serializable extra, so RecipeBean must implement
            // Serializable or the cast fails.
            super.onClickFrontView(position);
            Intent intent = new Intent(getApplicationContext(), DiyRecipeDetailActivity.class);
            intent.putExtra("recipe", (Serializable) recipeList.get(position));
            startActivity(intent);
        }

        @Override
        public void onDismiss(int[] reverseSortedPositions) {
            // Positions arrive in reverse order, so removing each one from recipeList does not
            // shift the indexes still to be removed.
            for (int position : reverseSortedPositions) {
                deleteDiyRecipe(position);
            }
        }
    }

    /**
     * Loads the user's recipes from the server and rewrites the local tables, then always signals
     * RECIPE_READY and dismisses the dialog.
     */
    private class getSelfRecipeThread extends Thread {
        String result = "";

        @Override
        public void run() {
            // The dialog is shown and dismissed through handler posts because this run method is
            // off the main thread.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    showDl();
                }
            });
            try {
                Map<String, String> params = new HashMap<String, String>();
                // The "update" value of 0 and the user token are sent as POST form fields, with
                // the auth header from SlimAuth.
                params.put("update", "0");
                params.put("token", PrefConf.getToken());
                NetTask task = new NetTask(DiyRecipeListActivity.this, SlimAuth.getHttpHeader(DiyRecipeListActivity.this), false);
                result = task.doPost(ServerUrl.siteUrl
                        + ServerUrl.getSelfRecipe, params);

                System.out.println(result);

                Gson gson = new Gson();
                Type type = new TypeToken<SelfCookBooksBean>() {
                }.getType();
                SelfCookBooksBean base = gson.fromJson(result,
                        type);
                if (base != null) {
                    if (base.getSuccess() == 1) {
                        //获取个人食谱的时候，先删除本地数据库中个人收藏的食谱，再根据从服务上拿到的数据存入数据库中
                        if (base.getData().getScheme() != null) {
                            List<SelfCookBook> bookList = base.getData().getScheme();
                            Dao.getRecipeDiyDao().delete("creater = 1 AND u_id = " + PrefConf.getUid());
                            for (SelfCookBook i : bookList) {
                                List<CookbookDetail> bookDetails = i.getFoodProgram();
                                if (bookDetails != null) {
                                    long now = System.currentTimeMillis();
                                    String time = String.valueOf(now);
                                    // The local timestamp is used as create, update and other time
                                    // fields, and the server id is both the stored cid and the row
                                    // id.
                                    final RecipeBean rb = new RecipeBean(i.getCanci(), "diy" + time, time, time, time, "1", 1, 0, PrefConf.getUid(), i.getId() + "");
                                    rb.setId(i.getId());
                                    Dao.getRecipeDiyDao().insert(rb);
                                    // Old detail rows for this recipe id are removed before
                                    // inserting, so repeated syncs do not duplicate foods.
                                    Dao.getRecipeDiyDetailsDao().delete("recipe_id = " + i.getId());
                                    List<RecipeFoodBean> detailList = new ArrayList<RecipeFoodBean>();
                                    for (CookbookDetail j : bookDetails) {
                                        RecipeFoodBean rfb = new RecipeFoodBean(i.getId(), j.getFoodName(), j.getCalorie() + "", j.getScale() + "", "100", j.getId());
                                        rfb.setRemark("0");
                                        rfb.setUid(PrefConf.getUid());
                                        // Each food takes the recipe's create time and today's int
                                        // date, so all foods of one recipe share one timestamp.
                                        long create_time = Long.valueOf(rb.getCreate_time());
                                        rfb.setTime(create_time);
                                        rfb.setDate(DateTimeUtil.toAsIntDate(now));
                                        detailList.add(rfb);
                                        Dao.getRecipeDiyDetailsDao().insert(rfb);

                                        detailList.add(rfb);
                                    }
                                    rb.setDetailList(detailList);
                                    // Posted to the main thread; the RECIPE_READY sent after the
                                    // loop is queued behind these posts, clears the list and
                                    // rebuilds it from the rows just inserted.
                                    handler.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            recipeList.add(rb);
                                        }
                                    });
                                }
                            }
                        }
                        // Cleared only on success 1; any other reply leaves the flag set, so a
                        // later new instance tries the sync again.
                        PrefConf.setBoolean(PrefConf.SYNCHRONOUS_DIYRECIPE, false);
                    } else if (base.getSuccess() == 0) {
                        ;
                    }
                } else {
                    // A reply that parses to null falls back to the local database.
                    getRecipeList();
                }
                handler.sendEmptyMessage(RECIPE_READY);
            } catch (Exception e) {
                // On any failure the list is still rebuilt from whatever the database holds, so
                // the screen never stays empty without the tip.
                handler.sendEmptyMessage(RECIPE_READY);
                e.printStackTrace();
            }
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (c_pd != null && c_pd.isShowing())
                        c_pd.dismiss();
                }
            });
        }
    }

    /**
     * Set true in onCreate and false at the end of the first onStart; it gates the one-time server
     * sync.
     */
    boolean firstin = true;

    private DiyRecipeAdapter adapter;

    /**
     * Runs on the main thread and dispatches on msg.what: RECIPE_READY reloads and rebinds,
     * message 0 only refreshes, and any other value, DIY included, shows the list and rebuilds the
     * adapter.
     */
    private Handler handler = new Handler() {
        @SuppressWarnings({"unchecked", "static-access"})
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Repeats getRecipeList's queries so the list always reflects the database, including
            // rows the loader thread wrote.
            if (msg.what == RECIPE_READY) {
                recipeList.clear();
                for (int i = 1; i < 3; i++) {
                    List<RecipeBean> list = Dao.getRecipeDiyDao().getOrderData("update_time", "category = '" + i + "' AND creater='1' AND u_id='" + PrefConf.getUid() + "' AND status != -3");
                    if (list != null && list.size() > 0) {
                        for (RecipeBean node : list) {
                            recipeList.add(node);
                        }
                    }
                }
                List<RecipeBean> list = Dao.getRecipeDiyDao().getOrderData("update_time", "category = '4' AND creater='1' AND u_id='" + PrefConf.getUid() + "' AND status != -3");
                if (list != null && list.size() > 0) {
                    for (RecipeBean node : list) {
                        recipeList.add(node);
                    }
                }

                list = Dao.getRecipeDiyDao().getOrderData("update_time", "category = '3' AND creater='1' AND u_id='" + PrefConf.getUid() + "' AND status != -3");
                if (list != null && list.size() > 0) {
                    for (RecipeBean node : list) {
                        recipeList.add(node);
                    }
                }
                // An empty result shows the tip instead of the list and leaves any earlier adapter
                // in place.
                if (recipeList != null && recipeList.size() > 0) {
                    diyList.setVisibility(View.VISIBLE);
                    mTips.setVisibility(View.GONE);
                    setDIYList();
                } else {
                    diyList.setVisibility(View.GONE);
                    mTips.setVisibility(View.VISIBLE);
                }

            } else if (msg.what == DIY) {
                diyList.setVisibility(View.VISIBLE);
                mTips.setVisibility(View.GONE);
                setDIYList();
            } else if (msg.what == 0) {
                // Assumes an adapter already exists, which holds because a delete can only start
                // from a bound row.
                adapter.notifyDataSetChanged();
            } else {
                diyList.setVisibility(View.VISIBLE);
                mTips.setVisibility(View.GONE);
                setDIYList();
            }

        }
    };

    @Override
    protected void onResume() {
        super.onResume();
        // Session tracking for the analytics agent is paired with onPause.
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }
}
