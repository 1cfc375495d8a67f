/*
 * Shows one food's details: its name, calories per 100 g, a slimming rating badge and up to four
 * nutrient rows, with buttons to record the food, estimate portion weights or open the full
 * nutrient list. onCreate reads the intent, then LoadFood looks the food up in the local database.
 * A hit reaches init through mHandler. A miss starts FoodInfoTask, which fetches the food on a
 * background thread, stores it locally, sets mFoodInfo and posts FOOD_LOAD_COMPLETED. That
 * background thread touches views only through messages and posts to mHandler.
 */
package com.cyvofen.android.slimcoach.ui.program;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.cyvofen.android.slimcoach.R;
import com.cyvofen.android.slimcoach.SlimApp;
import com.cyvofen.android.slimcoach.authorization.SlimAuth;
import com.cyvofen.android.slimcoach.bean.cookbook.FoodDownInfo;
import com.cyvofen.android.slimcoach.bean.cookbook.FoodInfoDownBean;
import com.cyvofen.android.slimcoach.cfg.PrefConf;
import com.cyvofen.android.slimcoach.db.entity.FoodInfo;
import com.cyvofen.android.slimcoach.db.entity.Nutr;
import com.cyvofen.android.slimcoach.db.impl.Dao;
import com.cyvofen.android.slimcoach.manager.ActManager;
import com.cyvofen.android.slimcoach.manager.DataManager;
import com.cyvofen.android.slimcoach.manager.ToastManager;
import com.cyvofen.android.slimcoach.net.ServerUrl;
import com.cyvofen.android.slimcoach.ui.ActivityBase;
import com.cyvofen.android.slimcoach.ui.annal.RecordActivity;
import com.cyvofen.android.slimcoach.ui.login.LoginActivity2;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.cyvofen.android.slimcoach.net.NetWork;
import lib.queue.transaction.NetTask;
import lib.queue.transaction.QueueResponce;

/**
 * The anonymous Handler is created during field initialisation on the main thread, so its messages
 * and the Runnables FoodInfoTask posts to it run there. The lint suppression covers that inner
 * Handler class.
 */
@SuppressLint("HandlerLeak")
public class FoodInfoActivity extends ActivityBase implements View.OnClickListener {
    /*********************
     * variable
	 ***************************/
    private FoodInfo mFoodInfo;
    /**
     * Rows returned by the local lookup for foodId; only the first one is used.
     */
    private List<FoodInfo> mFoodInfos;
    /**
     * Loading dialog shown while FoodInfoTask runs. onCreate makes it non-cancelable, so only the
     * task's final post dismisses it.
     */
    private ProgressDialog mDialog;
    /**
     * days and meals are read from the intent only when isAnnal is true, and are then forwarded
     * unchanged to RecordActivity.
     */
    private boolean days;
    private int meals;
    /**
     * Food key from the food_id extra, 0 when absent; it feeds both the local query and the foodId
     * request parameter.
     */
    private int foodId;
    private boolean isAnnal;
    private boolean category_search;
    /**
     * Pixel size from R.dimen.record_size, used as both the width and the height when the logo is
     * loaded.
     */
    private int picSize;

    /*********************
     * View
	 ***************************/
    private ImageView mLogo;
    private TextView mFoodName;
    private TextView mFoodCaloire;
    private Button mFoodComment;
    private Button mRecord;
    ListView foodinfo_composition_lv;
    TextView food_howtoweight;
    private TextView mFoodNurtiName;
    private TextView mFoodNurtiGram;
    /*********************
     * Handler
	 ***************************/
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // FOOD_LOAD_FAILED has no case here and falls to default. Only NET_TIMEOUT shows a
            // toast.
            switch (msg.what) {
                case FOOD_LOAD_COMPLETED:
                    // init reads mFoodInfo without a null check, so this message may only be sent
                    // after mFoodInfo has been set.
                    init();
                    break;

                case NET_TIMEOUT:
                    ToastManager.show(FoodInfoActivity.this, R.string.update_failed);
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Message codes that LoadFood and FoodInfoTask send to mHandler.
     */
    public static final int FOOD_LOAD_FAILED = 0;
    private static final int FOOD_LOAD_COMPLETED = 2;
    public static final int NET_TIMEOUT = 14;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.foodinfo);
        picSize = getResources().getDimensionPixelSize(R.dimen.record_size);
        mDialog = DataManager.getInstance().getProgressDialog(this, getString(R.string.loading), true);
        mDialog.setCanceledOnTouchOutside(false);
        mDialog.setCancelable(false);
        foodId = getIntent().getIntExtra("food_id", 0);
        isAnnal = getIntent().getBooleanExtra("annal", false);
        category_search = getIntent().getBooleanExtra("category_search", false);
        // In record mode the activity joins ActManager's list and also reads days (default true)
        // and meals (default 0).
        if (isAnnal) {
            ActManager.addActivityList(this);
            days = getIntent().getBooleanExtra("days", true);
            meals = getIntent().getIntExtra("meals", 0);
        }
        // Order matters: the offline branch of LoadFood writes mHeadTv and mFoodName right away,
        // so base and view setup must come first.
        initBase();
        initRes();
        LoadFood();
    }

    private void initRes() {
        mRecord = (Button) findViewById(R.id.action_btn_3);
        food_howtoweight = (TextView) findViewById(R.id.food_howtoweight);
        mRecord.setText(getResources().getString(R.string.record));
        mLogo = (ImageView) findViewById(R.id.foodinfo_logo);
        mFoodName = (TextView) findViewById(R.id.food_name);
        mFoodCaloire = (TextView) findViewById(R.id.food_time_and_kcal);
        mFoodComment = (Button) findViewById(R.id.foodinfo_comment);
        foodinfo_composition_lv = (ListView) findViewById(R.id.foodinfo_composition_lv);
        mFoodNurtiName = (TextView) findViewById(R.id.foodinfo_key);
        mFoodNurtiGram = (TextView) findViewById(R.id.foodinfo_precent);
    }

    private void LoadFood() {
        // The local lookup runs first. The selection string is built by concatenating the int,
        // e.g. food_id = 42.
        mFoodInfos = Dao.getFoodInfoDao().get("food_id = " + foodId);
        if (mFoodInfos != null && mFoodInfos.size() > 0) {
            mFoodInfo = mFoodInfos.get(0);
            // A message is sent instead of calling init directly, so init runs after onCreate
            // returns, as a later main-thread message.
            mHandler.sendEmptyMessage(FOOD_LOAD_COMPLETED);
        } else {
            if(NetWork.isConnected(this)){
                // Cache miss with a network connection: fetch the food on a background thread.
                new FoodInfoTask().start();
            }else{
                // Offline fallback: shows the name from the foodname extra and 0 kcal/100 g.
                // mFoodInfo stays null and init never runs, so the record button keeps its layout
                // state and gets no click listener.
                mHeadTv.setText(R.string.foodinfo_header_title);
                mFoodName.setText(getIntent().getStringExtra("foodname"));
                mFoodCaloire.setText("0" + getResources().getString(R.string.killc) + "/100"
                                    + getResources().getString(R.string.gram));
                ToastManager.show(this, R.string.no_network_to_update);
            }
        }

    }

    public void showDl() {
        // Shows the dialog only when it is not already showing, so repeated calls do not stack.
        if (mDialog != null && !mDialog.isShowing()) mDialog.show();
    }

    /**
     * Builds the composition rows from the nutri string, whose entries are name-quantity pairs
     * joined by commas, the format FoodInfoTask writes.
     */
    public List<? extends Map<String, ?>> initData() {
        String FoodNutris[];
        ArrayList<HashMap<String, String>> alist = new ArrayList<HashMap<String, String>>();
        if (mFoodInfo != null) {
            FoodNutris = mFoodInfo.getFoodNutri().split(",");
            // 显示第2到第5项营养成分
            for (int i = 1; i < 5 && i < FoodNutris.length; i++) {
                // For the string a-1,b-2,c-3 this loop yields the rows b/2 and c/3. Each entry
                // must contain a dash, or Nutrs[1] does not exist.
                String Nutrs[] = FoodNutris[i].split("-");
                HashMap<String, String> hm = new HashMap<String, String>();
                hm.put("key", Nutrs[0]);
                hm.put("value", Nutrs[1]);
                alist.add(hm);
            }
        }

        return alist;
    }

    /**
     * Fills every view from mFoodInfo and wires the click listeners, so mFoodInfo must be
     * non-null. It runs once per FOOD_LOAD_COMPLETED message, which can mean more than once.
     */
    public void init() {
        mFoodNurtiName.setTextColor(getResources().getColor(R.color.text_bg_main));
        mFoodNurtiGram.setTextColor(getResources().getColor(R.color.text_bg_main));

        // The logo is requested only when a logo string is set; otherwise the image from the
        // layout stays.
        if (!TextUtils.isEmpty(mFoodInfo.getFoodLogo())) {
            SlimApp.getIconManager().loadBitmap(this, mLogo, mFoodInfo.getFoodLogo(), 2, picSize, picSize, false, null);
        }

        // The record button is made visible only here, once data exists.
        mRecord.setVisibility(View.VISIBLE);
        mHeadTv.setText(R.string.foodinfo_header_title);
        mFoodName.setText(mFoodInfo.getFoodName());
        mFoodInfo.getFoodEnergyunit().replace(getResources().getString(R.string.kcal),
                                              getResources().getString(R.string.killc));
        // Calories are always shown per 100 g: an energy of 120 gives 120, then the killc string,
        // then /100, then the gram string.
        mFoodCaloire.setText(mFoodInfo.getFoodEnergy() + getResources().getString(R.string.killc) + "/100"
                             + getResources().getString(R.string.gram));

        // 减肥评价
        setFoodEatStatus(mFoodInfo.getFoodFitSlim() - 1, mFoodComment);
        // foodFitSlim starts at 1 while the resource arrays start at 0, so a rating of 1 picks the
        // first text and colour.
        setFoodEatStatusTXT(mFoodInfo.getFoodFitSlim() - 1, mFoodComment);
        setFoodEatStatusBG(mFoodInfo.getFoodFitSlim() - 1, mFoodComment);

        List<? extends Map<String, ?>> data = initData();
        String[] from = {"key", "value"};
        int[] to = {R.id.foodinfo_key, R.id.foodinfo_precent};
        // Maps each row's key and value onto the two TextViews of foodinfo_composition_item.
        ListAdapter adapter = new SimpleAdapter(this, data, R.layout.foodinfo_composition_item, from, to);
        View footerview = LayoutInflater.from(this).inflate(R.layout.foodinfo_more, null);
        // This guard keeps a single footer when init runs again.
        if (foodinfo_composition_lv.getFooterViewsCount() == 0) {
            foodinfo_composition_lv.addFooterView(footerview);
        }

        // The footer is added before setAdapter, which older ListView versions require.
        foodinfo_composition_lv.setAdapter(adapter);
        // The footer's button opens the full nutrient list.
        Button clearBtn = (Button) footerview.findViewById(R.id.foodinfo_clearbtn);
        clearBtn.setOnClickListener(this);
        clearBtn.setTextColor(getResources().getColor(R.color.text_bg_main));
        clearBtn.setText(R.string.ellipsis);
        food_howtoweight.setOnClickListener(this);
        mRecord.setOnClickListener(this);
        // mBack comes from ActivityBase. Its listener is set only here, so back is handled by
        // onClick only after init has run.
        mBack.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent();
        switch (v.getId()) {
            case R.id.action_btn_3:
                // Recording requires login. Otherwise LoginActivity2 is started with request code
                // LOGIN_REQUEST_CODE.
                if (PrefConf.getLoginState()) {
                    intent = new Intent(this, RecordActivity.class);
                    // Forwards the loaded food and the mode flags. days and meals are added only
                    // in record mode.
                    intent.putExtra("foodinfo", mFoodInfo);
                    intent.putExtra("annal", isAnnal);
                    intent.putExtra("category_search", category_search);
                    if (isAnnal) {
                        intent.putExtra("days", days);
                        intent.putExtra("meals", meals);
                    }
                    startActivity(intent);
                } else {
                    // Without a login, the login screen is opened with LOGIN_REQUEST_CODE.
                    intent.setClass(getApplicationContext(), LoginActivity2.class);
                    startActivityForResult(intent, LoginActivity2.LOGIN_REQUEST_CODE);
                }

                break;

            // 估算食物重量
            case R.id.food_howtoweight:
                intent = new Intent(this, FoodWeightActivity.class);
                startActivity(intent);
                break;
            // 更多营养分析
            case R.id.foodinfo_clearbtn:
                intent = new Intent(this, FoodInfoNutritionListActivivty.class);
                // Passes the whole nutri string so the next screen can list every entry, not only
                // the four shown here.
                intent.putExtra("food_nutri", mFoodInfo.getFoodNutri());
                startActivity(intent);
                break;
            case R.id.back:
                finish();
            default:
                break;
        }

    }

    /**
     * Sets white text on the rating badge; num is not used.
     */
    public void setFoodEatStatus(int num, Button tx) {
        tx.setTextColor(getResources().getColor(R.color.white));
    }

    /**
     * num indexes foodinfo_eat_status_bgcolor directly, so a rating below 1 or beyond the array
     * length throws.
     */
    public void setFoodEatStatusBG(int num, Button tx) {
        int[] txtColorArray = getResources().getIntArray(R.array.foodinfo_eat_status_bgcolor);
        tx.setBackgroundColor(txtColorArray[num]);
    }

    /**
     * Same indexing as the background colour, here into foodinfo_eat_text.
     */
    public void setFoodEatStatusTXT(int num, Button tx) {
        String[] txtArray = getResources().getStringArray(R.array.foodinfo_eat_text);
        tx.setText(txtArray[num]);
    }

    /**
     * Background fetch of one food. It shows the dialog, POSTs foodId, parses the reply with Gson,
     * stores each returned food in the database, reports through mHandler and finally dismisses
     * the dialog.
     */
    class FoodInfoTask extends Thread {
        QueueResponce result = null;

        @Override
        public void run() {
            super.run();

            // Dialog calls must run on the main thread, so they are posted to mHandler instead of
            // being made here.
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    FoodInfoActivity.this.showDl();
                }
            });

            NetTask netTask = new NetTask(FoodInfoActivity.this, SlimAuth.getHttpHeader(FoodInfoActivity.this));
            Map<String, String> params = new HashMap<>();
            params.put("foodId", foodId + "");
            try {
                // Any Throwable, not only a timeout, leads to NET_TIMEOUT. result then stays null,
                // so FOOD_LOAD_FAILED is also sent below.
                result = netTask.doPostOrThrowable(ServerUrl.siteUrl + ServerUrl.getFoodInfo, params, true);
            } catch (Throwable e) {
                mHandler.sendEmptyMessage(NET_TIMEOUT);
                e.printStackTrace();
            }

            FoodInfoDownBean bean = null;
            if (result != null) {
                if (!TextUtils.isEmpty(result.getJson())) {
                    System.out.println(result.getJson());
                    try {
                        Gson gson = new Gson();
                        Type type = new TypeToken<FoodInfoDownBean>() {
                        }.getType();
                        bean = gson.fromJson(result.getJson(), type);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    if (bean != null) {
                        // A load counts only when success is 1 and data is non-empty; every other
                        // path sends FOOD_LOAD_FAILED.
                        if (bean.getSuccess() == 1) { // 请求成功
                            if (bean.getData() != null && bean.getData().size() > 0) {
                                // Each entry is inserted and reported separately. With several
                                // entries, mFoodInfo ends up as the last one, and each init call
                                // reads whatever mFoodInfo holds when it runs.
                                for (FoodDownInfo info : bean.getData()) {
                                    FoodInfo mInfo = new FoodInfo();
                                    mInfo.setFoodId(info.getFoodId());
                                    mInfo.setFoodName(info.getFoodName());
                                    mInfo.setFoodLogo(info.getFoodLogo());
                                    mInfo.setFoodEnergy(info.getFoodEnergy());
                                    mInfo.setFoodEnergyunit(info.getFoodEnergyunit());
                                    mInfo.setFoodFitSlim(Integer.valueOf(info.getFoodFitSlim()));
                                    mInfo.setFoodUnit(info.getFoodUnit() == null ? "" : info.getFoodUnit());
                                    // Rebuilds the string initData expects: nutr-quantity pairs
                                    // joined by commas with no trailing comma, e.g. x/5 and y/3
                                    // give x-5,y-3.
                                    StringBuffer sb = new StringBuffer();
                                    for (int i = 0; i < info.getFoodNutri().size(); i++) {
                                        Nutr nutr = info.getFoodNutri().get(i);
                                        String nutrStr = nutr.getNutr() + "-" + nutr.getQuantity();
                                        sb.append(nutrStr);
                                        if (i != info.getFoodNutri().size() - 1) {
                                            sb.append(",");
                                        }
                                    }
                                    // Creation time in milliseconds since the epoch.
                                    mInfo.setCreateTime(System.currentTimeMillis());
                                    mInfo.setFoodNutri(sb.toString());
                                    Dao.getFoodInfoDao().insert(mInfo);
                                    mFoodInfo = mInfo;
                                    mHandler.sendEmptyMessage(FOOD_LOAD_COMPLETED);
                                }
                            } else {
                                mHandler.sendEmptyMessage(FOOD_LOAD_FAILED);
                            }
                        } else {
                            mHandler.sendEmptyMessage(FOOD_LOAD_FAILED);
                        }
                    } else {
                        mHandler.sendEmptyMessage(FOOD_LOAD_FAILED);
                    }
                } else {
                    mHandler.sendEmptyMessage(FOOD_LOAD_FAILED);
                }
            } else {
                mHandler.sendEmptyMessage(FOOD_LOAD_FAILED);
            }

            // This is posted after the load messages, and the main thread handles them in order,
            // so init runs before the dialog closes.
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (mDialog != null && mDialog.isShowing()) {
                        mDialog.dismiss();
                    }
                }
            });
        }
    }
}
