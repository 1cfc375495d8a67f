/*
 * Category browser for food, dish and sport searches. onCreate reads the intent flags, init fills
 * the id lists, wires the search and radio buttons and loads the category names, and initlv then
 * shows the food categories in a ListView. Checking a radio button swaps in that category's
 * adapter and records it in mWhichView. Tapping a row turns its position into a category name and
 * id and opens SearchCategrySubActivity, while the search button opens SearchFoodSportActivity.
 * Both launches forward the "annal" flag and, when it is set, the days and meals read from the
 * starting intent.
 */
package com.cyvofen.android.slimcoach.ui.search;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.SimpleAdapter;

import com.cyvofen.android.slimcoach.R;
import com.cyvofen.android.slimcoach.manager.ActManager;
import com.cyvofen.android.slimcoach.manager.ToastManager;
import com.cyvofen.android.slimcoach.net.NetWork;
import com.cyvofen.android.slimcoach.utils.DataUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * @ClassName: SearchCategryActivity
 */
public class SearchCategryActivity extends SearchActivityBase implements CompoundButton.OnCheckedChangeListener {

    // 食物搜索
    public static final int FOOD_CATEGORY = 1;
    /**
     * init expands this range into foodlist, whose element i is the id sent for list row i.
     */
    public static final int FOOD_START = 1;
    public static final int FOOD_END = 10;
    // 菜肴搜索
    public static final int CATEGORY_FOOD = 1;
    /**
     * mWhichView uses the values 1, 2 and 3, but the "category" extra uses CATEGORY_FOOD and
     * CATEGORY_SPORT. As a result, food and dish rows both send 1 and sport rows send 2.
     */
    public static final int DISHES_CATEGORY = 2;
    /**
     * dishesIcons holds 38 entries, one for each id from 94 to 131, so icon i goes with dish id 94
     * + i.
     */
    public static final int DISH_START = 94; //菜肴搜索
    public static final int DISH_END = 131; //菜肴搜索

    public static final int SPORT_CATEGORY = 3;
    public static final int SPORT_START = 1;
    public static final int SPORT_END = 24;


    public static final int CATEGORY_SPORT = 2;
    private Button mSearch;
    /**
     * One list view serves all three categories; only its adapter is replaced.
     */
    ListView mFoodinfoListView;   //List视图


    // 请求数据的类型
    private boolean category_search;
    /**
     * When true, days and meals are also read from the intent and passed on to every screen this
     * activity starts.
     */
    private boolean isAnnal;    //进入食谱预览
    private boolean days;
    private int meals;


    private String[] froms;
    private int[] tos;

    /**
     * Starts at FOOD_CATEGORY because initlv shows the food list first. onCheckedChanged updates
     * it, and onItemClick uses it to choose which name array and id list to index.
     */
    private int mWhichView = 1; //默认显示食物类别

    // 图标数据
    private Integer[] foodIcons = {
            R.drawable.foodinfo_category1, R.drawable.foodinfo_category2, R.drawable.foodinfo_category3,
            R.drawable.foodinfo_category4, R.drawable.foodinfo_category5, R.drawable.foodinfo_category6,
            R.drawable.foodinfo_category7, R.drawable.foodinfo_category8, R.drawable.foodinfo_category9,
            R.drawable.foodinfo_category10
    };

    // 图标数据
    private Integer[] dishesIcons = {
            R.drawable.dishesinfo_category1, R.drawable.dishesinfo_category2, R.drawable.dishesinfo_category31,   //94-96
            R.drawable.dishesinfo_category3, R.drawable.dishesinfo_category4, R.drawable.dishesinfo_category5,
            R.drawable.dishesinfo_category6, R.drawable.dishesinfo_category7, R.drawable.dishesinfo_category8,
            R.drawable.dishesinfo_category9, R.drawable.dishesinfo_category10, R.drawable.dishesinfo_category11,
            R.drawable.dishesinfo_category12, R.drawable.dishesinfo_category13, R.drawable.dishesinfo_category14,
            R.drawable.dishesinfo_category15, R.drawable.dishesinfo_category16, R.drawable.dishesinfo_category17,
            R.drawable.dishesinfo_category18, R.drawable.dishesinfo_category19, R.drawable.dishesinfo_category20,
            R.drawable.dishesinfo_category21, R.drawable.dishesinfo_category22, R.drawable.dishesinfo_category23,
            R.drawable.dishesinfo_category24, R.drawable.dishesinfo_category25, R.drawable.dishesinfo_category26,
            R.drawable.dishesinfo_category27, R.drawable.dishesinfo_category28, R.drawable.dishesinfo_category29,
            R.drawable.dishesinfo_category30,R.drawable.dishesinfo_category32,R.drawable.dishesinfo_category33,
            R.drawable.dishesinfo_category34,R.drawable.dishesinfo_category35,R.drawable.dishesinfo_category36,
            R.drawable.dishesinfo_category37,R.drawable.dishesinfo_category38

    };
    // 图标数据
    private Integer[] sportIcons = {
            R.drawable.sportinfo_category1, R.drawable.sportinfo_category2, R.drawable.sportinfo_category3,
            R.drawable.sportinfo_category4, R.drawable.sportinfo_category5, R.drawable.sportinfo_category6,
            R.drawable.sportinfo_category7, R.drawable.sportinfo_category8, R.drawable.sportinfo_category9,
            R.drawable.sportinfo_category10, R.drawable.sportinfo_category11, R.drawable.sportinfo_category12,
            R.drawable.sportinfo_category13, R.drawable.sportinfo_category14, R.drawable.sportinfo_category15,
            R.drawable.sportinfo_category16, R.drawable.sportinfo_category17, R.drawable.sportinfo_category18,
            R.drawable.sportinfo_category19, R.drawable.sportinfo_category20, R.drawable.sportinfo_category21,
            R.drawable.sportinfo_category22, R.drawable.sportinfo_category23, R.drawable.sportinfo_category24
    };


    /**
     * Stays empty until init loads the string-array resources, so a row builder run before init
     * yields an empty list.
     */
    String[] foodcategory = new String[]{

    };
    String[] dishescategory = new String[]{

    };
    String[] sportcategory = new String[]{

    };

    /**
     * init replaces these with DataUtils lists, and onItemClick reads element currentPosition.
     * Each list therefore needs at least as many entries as its category has names.
     */
    private List<Integer> foodlist = new ArrayList<Integer>();
    private List<Integer> dishlist = new ArrayList<Integer>();
    private List<Integer> sportlist = new ArrayList<Integer>();


    /**
     * 增加默认列表
     *
     * @param savedInstanceState
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.foodinfo_bottom_tab);
        // Both flags default to false when the extra is absent.
        isAnnal = getIntent().getBooleanExtra("annal", false);
        category_search = getIntent().getBooleanExtra("category_search", false);
        // Only in annal mode is the activity registered with ActManager. Only then are days
        // (default true) and meals (default 0) read.
        if (isAnnal) {
            ActManager.addActivityList(this);
            days = getIntent().getBooleanExtra("days", true);
            meals = getIntent().getIntExtra("meals", 0);
        }
        // Order matters. init must load the category names before initlv builds the first adapter,
        // or the food list would show empty. initlv also sets froms and tos, which
        // onCheckedChanged reuses.
        initBase();
        init();
        initlv();
    }


    /**
     * 初始化控件
     */
    public void init() {
        // 食物id从1-10，菜谱id从94-131 ,运动id从1-24
        foodlist = DataUtils.createIntList(FOOD_START, FOOD_END, 1);
        dishlist = DataUtils.createIntList(DISH_START, DISH_END, 1);
        sportlist = DataUtils.createIntList(SPORT_START, SPORT_END, 1);

        // 顶部文字
        mHeadTv.setText(R.string.food_and_exercise_inquiry);

        // 右侧按钮
        mSearch = (Button) findViewById(R.id.action_btn_3);
        // The search button is made visible and routed to this activity's onClick.
        mSearch.setText(R.string.search);
        mSearch.setVisibility(View.VISIBLE);
        mSearch.setOnClickListener(this);

        // All three radio buttons report to onCheckedChanged, which switches the displayed
        // category.
        RadioButton categry_food = (RadioButton) findViewById(R.id.categry_food);
        categry_food.setOnCheckedChangeListener(this);
        RadioButton categry_dishes = (RadioButton) findViewById(R.id.categry_dishes);
        categry_dishes.setOnCheckedChangeListener(this);
        RadioButton categry_sport = (RadioButton) findViewById(R.id.categry_sport);
        categry_sport.setOnCheckedChangeListener(this);


        // Row i of each list pairs name i with icon i from the matching icon array. Each name
        // array must therefore be no longer than its icon array, which hold 10, 38 and 24 entries.
        foodcategory = getResources().getStringArray(R.array.food_categorys);
        dishescategory = getResources().getStringArray(R.array.dishes_categorys);
        sportcategory = getResources().getStringArray(R.array.sport_categorys);

    }


    // 使用SimpleAdapter显示listView
    public List<Map<String, Object>> initFoodData() {
        // Row 0, for example, maps "key" to foodIcons[0] and "value" to foodcategory[0]. These
        // keys match froms, so SimpleAdapter puts the icon in foodinfo_search_foodicon and the
        // name in foodinfo_search_foodname.
        List<Map<String, Object>> alist = new ArrayList<Map<String, Object>>();
        HashMap<String, Object> hm;
        for (int i = 0; i < foodcategory.length; i++) {
            hm = new HashMap<String, Object>();
            hm.put("key", foodIcons[i]);    // 食物类别图标ID
            hm.put("value", foodcategory[i]); // 食物类别名称
            alist.add(hm);
        }
        return alist;
    }


    // 使用SimpleAdapter显示listView
    public List<Map<String, Object>> initDishesData() {
        // Same row shape as the food list, built from dishescategory and dishesIcons.
        List<Map<String, Object>> alist = new ArrayList<Map<String, Object>>();
        HashMap<String, Object> hm;
        for (int i = 0; i < dishescategory.length; i++) {
            hm = new HashMap<String, Object>();
            hm.put("key", dishesIcons[i]);    // 菜肴类别图标ID
            hm.put("value", dishescategory[i]); // 菜肴类别名称
            alist.add(hm);
        }
        return alist;
    }


    // 使用SimpleAdapter显示listView
    public List<Map<String, Object>> initSportData() {
        // Same row shape, built from sportcategory and sportIcons.
        List<Map<String, Object>> alist = new ArrayList<Map<String, Object>>();
        HashMap<String, Object> hm;
        for (int i = 0; i < sportcategory.length; i++) {
            hm = new HashMap<String, Object>();
            hm.put("key", sportIcons[i]);    // 运动类别图标ID
            hm.put("value", sportcategory[i]); // 运动类别名称
            alist.add(hm);
        }
        return alist;
    }


    // 食物搜索列表数据处理
    public void initlv() {
        mFoodinfoListView = (ListView) findViewById(R.id.foodinfo_search_lv);

        // froms and tos pair by position: "key" goes to the icon view and "value" to the name
        // view. They are stored in fields so onCheckedChanged can build adapters with the same
        // mapping.
        froms = new String[]{"key", "value"};
        tos = new int[]{R.id.foodinfo_search_foodicon, R.id.foodinfo_search_foodname};

        ListAdapter adapter = new SimpleAdapter(this, initFoodData(),
                R.layout.foodinfo_search_item, froms, tos);
        mFoodinfoListView.setDividerHeight(0);
        mFoodinfoListView.setAdapter(adapter);
        mFoodinfoListView.setOnItemClickListener(this);
    }


    /**
     * @Title: onItemClick
     * @Desc 食物和运动列表点击后根据选中的项目名称和项目ID去搜索相应的列表
     */
    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {

        // Header rows count toward position, so they are subtracted to get an array index. With no
        // headers and dishes shown, position 2 gives dishescategory[2] and dishlist.get(2), which
        // is 96 if the list counts up from 94.
        int currentPosition = position - mFoodinfoListView.getHeaderViewsCount();

        // Without a connection no screen opens; only a toast is shown.
        if (NetWork.isConnected(this)) {
            Intent intent = new Intent(this, SearchCategrySubActivity.class);
            if (mWhichView == FOOD_CATEGORY) {
                intent.putExtra("name", foodcategory[currentPosition]);
                intent.putExtra("id", foodlist.get(currentPosition));
                intent.putExtra("category", FOOD_CATEGORY);
            } else if (mWhichView == DISHES_CATEGORY) {
                intent.putExtra("name", dishescategory[currentPosition]);
                intent.putExtra("id", dishlist.get(currentPosition));
                // Dish rows send CATEGORY_FOOD (1), the same category value as food rows.
                intent.putExtra("category", CATEGORY_FOOD);
            } else if (mWhichView == SPORT_CATEGORY) {
                intent.putExtra("name", sportcategory[currentPosition]);
                intent.putExtra("id", sportlist.get(currentPosition));
                intent.putExtra("category", CATEGORY_SPORT);
            }
            // "annal" is always sent, but days and meals are added only in annal mode, so the next
            // screen gets neither extra otherwise.
            intent.putExtra("annal", isAnnal);
            if (isAnnal) {
                intent.putExtra("days", days);
                intent.putExtra("meals", meals);
            }
            startActivity(intent);
        } else {
            ToastManager.show(this, R.string.network_not_connected);
        }
    }


    @Override
    public void onClick(View view) {
        // The superclass version is empty. Every click routed here opens the free-text search
        // screen with category_search set to true.
        super.onClick(view);

        Intent intent = new Intent(this, SearchFoodSportActivity.class);
        intent.putExtra("annal", isAnnal);
        intent.putExtra("category_search", true);
        if (isAnnal) {
            intent.putExtra("days", days);
            intent.putExtra("meals", meals);
        }
        startActivity(intent);
    }


    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Uncheck events are skipped. Each newly checked button builds a fresh adapter from its
        // row builder and updates mWhichView, so later row taps index the matching name array and
        // id list.
        if (isChecked) {
            switch (buttonView.getId()) {
                case R.id.categry_food:
                    ListAdapter foodadapter = new SimpleAdapter(this, initFoodData(),
                            R.layout.foodinfo_search_item, froms, tos);
                    mFoodinfoListView.setAdapter(foodadapter);
                    mWhichView = FOOD_CATEGORY;
                    break;
                case R.id.categry_dishes:
                    ListAdapter dishadapter = new SimpleAdapter(this, initDishesData(),
                            R.layout.foodinfo_search_item, froms, tos);
                    mFoodinfoListView.setAdapter(dishadapter);
                    mWhichView = DISHES_CATEGORY;
                    break;
                case R.id.categry_sport:
                    ListAdapter sportadapter = new SimpleAdapter(this, initSportData(),
                            R.layout.foodinfo_search_item, froms, tos);
                    mFoodinfoListView.setAdapter(sportadapter);
                    mWhichView = SPORT_CATEGORY;
                    break;

                default:
                    break;
            }

        }

    }
}
