/*
 * Shows the evaluation service page: product price, remaining evaluations, latest report and user
 * comments. The page has two copies of the evaluation panel, one inline and one floating, which
 * are always updated together; the floating one appears once the page scrolls past the explanation
 * image. Each resume disables both buttons and requests the evaluation count, the latest report
 * and comments. The panels change only after both the count and the report have arrived, counted
 * in evaluateStatus. The shared button then acts on its own text: buy, start or view the report.
 */
package com.cyvofen.android.slimcoach.ui.view.service;

import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.Html;
import android.text.Spannable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.cyvofen.android.slimcoach.R;
import com.cyvofen.android.slimcoach.bean.EvaluateReport;
import com.cyvofen.android.slimcoach.bean.ISlimComment;
import com.cyvofen.android.slimcoach.bean.ProductInfo;
import com.cyvofen.android.slimcoach.event.EvaluateCommentEvent;
import com.cyvofen.android.slimcoach.event.EvaluateReportEvent;
import com.cyvofen.android.slimcoach.event.EvaluateTimesEvent;
import com.cyvofen.android.slimcoach.event.ProductInfoEvent;
import com.cyvofen.android.slimcoach.ui.view.BaseFragmentActivity;
import com.cyvofen.android.slimcoach.ui.view.home.WebViewActivity;
import com.cyvofen.android.slimcoach.ui.widget.ActionBar;
import com.cyvofen.android.slimcoach.ui.widget.ISlimScrollView;
import com.cyvofen.android.slimcoach.util.DeviceUtils2;
import com.cyvofen.android.slimcoach.util.LogUtils;
import com.cyvofen.android.slimcoach.util.NumberUtils;
import com.cyvofen.android.slimcoach.util.ViewUtil2;

import api.EvaluateApi;
import api.OrderService;
import api.StartupManager;

import listener.EmptyActionBarListener;

import adapter.SlimCommentAdapter;

import java.util.ArrayList;

public class ISlimActivity extends BaseFragmentActivity implements View.OnClickListener, ISlimScrollView.OnScrollListener {
    
    public static final String TAG = ISlimActivity.class.getSimpleName();
    /**
     * Intent extra keys for the report and the comment list passed to the next screens.
     */
    public static final String REPORT_DATA_KEY = "report_data";
    public static final String COMMENT_DATA_KEY = "comment_data";

    /**
     * Saved and restored with the instance state, so the price can show again after the activity
     * is recreated.
     */
    private ProductInfo productInfo;

    private TextView evaluateTimesView;
    private TextView priceView;
    private TextView infoView;
    private TextView evaluateButton;
    
    private ImageView explainImage;
    
    private TextView floatTimesView;
    private TextView floatPriceView;
    private TextView floatInfoView;
    private TextView floatEvaluateButton;
    private View floatLayout;
    
    private int commentCount;
    private SlimCommentAdapter commentAdapter;
    private ArrayList<ISlimComment> comments = new ArrayList<ISlimComment> ();
    private TextView commentsTitleView;
    
    /**
     * A null report means none exists; with zero evaluations this selects buy mode.
     */
    private EvaluateReport report;
    private int evaluateTimes;
    // number of evaluate responses (times and report) received since onResume
    private int evaluateStatus;

    @Override    protected void initAfterData() {
        super.initAfterData();
        // Asks for the first product; its price arrives through the ProductInfoEvent handler.
        OrderService.getInstance().fetchProductByIndex(0);
    }

    @Override
    protected void saveState(Bundle outState) {
        super.saveState(outState);
        outState.putSerializable("product", productInfo);
    }

    @Override
    protected void restoreState(Bundle state) {
        // Assigned before the base restore runs, so the product is set by then.
        this.productInfo = (ProductInfo) state.getSerializable("product");
        super.restoreState(state);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The buttons stay disabled with loading text until both evaluation responses arrive; a
        // failed one keeps them this way until the next resume.
        evaluateButton.setEnabled(false);
        evaluateButton.setText(R.string.loading_data);
        floatEvaluateButton.setEnabled(false);
        floatEvaluateButton.setText(R.string.loading_data);
        // The counter is reset before the two requests it counts are sent; the comment request
        // does not count.
        evaluateStatus = 0;
        EvaluateApi.getInstance().fetchEvaluateTimes();
        EvaluateApi.getInstance().fetchLatestReport();
        EvaluateApi.getInstance().fetchComments(System.currentTimeMillis(), 0);
    }

    @Override    protected void initView() {
        setContentView(R.layout.activity_islim);
        initActionBar();
        initEvaluateTimesViews();
        initCommentList();
        
        int width = ViewUtil2.getScreenWidth(this);
        explainImage = (ImageView) findViewById(R.id.iv_explain);
        ViewGroup.LayoutParams params = explainImage.getLayoutParams();
        // Image heights are screen width times a fixed ratio, truncated by the cast: a 1080 px
        // width gives 680 px here.
        params.height = (int) (width * 0.63);
        explainImage.setLayoutParams(params);
        
        ISlimScrollView scrollView = (ISlimScrollView) findViewById(R.id.scroll_view);
        scrollView.setOnScrollListener(this);
        findViewById(R.id.rlyt_islim_reference).setOnClickListener(this);
        findViewById(R.id.rlyt_islim_boys_girls).setOnClickListener(this);
        findViewById(R.id.rlyt_islim_comment).setOnClickListener(this);
        RelativeLayout exchange = (RelativeLayout) findViewById(R.id.rly_free_exchange);
        exchange.setOnClickListener(this);
        // The flag is set only if it is not already set.
        if (!StartupManager.getInstance().isSlotFlagSet()) {
            StartupManager.getInstance().setSlotFlag();
        }

        ImageView iv_content = (ImageView) findViewById(R.id.iv_content1);
        ViewGroup.LayoutParams params_lz = iv_content.getLayoutParams();
        // The same rule gives 2365 px for a 1080 px width.
        params_lz.height = (int) (width * 2.19);
        iv_content.setLayoutParams(params_lz);

        ImageView iv_team = (ImageView) findViewById(R.id.iv_team);
        ViewGroup.LayoutParams params_team = iv_team.getLayoutParams();
        params_team.height = (int) (width * 0.55);
        iv_team.setLayoutParams(params_team);

        ImageView iv_ad = (ImageView) findViewById(R.id.iv_ad);
        ViewGroup.LayoutParams params_ad = iv_ad.getLayoutParams();
        params_ad.height = (int) (width * 0.91);
        iv_ad.setLayoutParams(params_ad);

        ImageView iv_flow = (ImageView) findViewById(R.id.iv_flow);
        ViewGroup.LayoutParams params_flow = iv_flow.getLayoutParams();
        params_flow.height = (int) (width * 0.75);
        iv_flow.setLayoutParams(params_flow);

        ImageView iv_success = (ImageView) findViewById(R.id.iv_success);
        ViewGroup.LayoutParams params_success = iv_success.getLayoutParams();
        params_success.height = (int) (width * 0.37);
        iv_success.setLayoutParams(params_success);
    }
    
    private void initActionBar() {
        ActionBar actionBar = (ActionBar) findViewById(R.id.actionbar);
        actionBar.setActionBarListener(new EmptyActionBarListener() {
            @Override            public void onLeftBtnClick() {
                super.onLeftBtnClick();
                finish();
            }
        });
    }
    
    private void initEvaluateTimesViews() {
        View evaluateTimesView = findViewById(R.id.rlly_evaluate_times);
        evaluateTimesView.setVisibility(View.VISIBLE);
        this.evaluateTimesView = (TextView) evaluateTimesView.findViewById(R.id.tv_evaluate_times);
        priceView = (TextView) evaluateTimesView.findViewById(R.id.tv_evaluate_times_price);
        priceView.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
        infoView = (TextView) evaluateTimesView.findViewById(R.id.tv_evaluate_times_info);
        evaluateButton = (TextView) evaluateTimesView.findViewById(R.id.btn_evaluate_times);
        evaluateButton.setOnClickListener(this);
        
        floatLayout = findViewById(R.id.rlly_evaluate_times_float);
        floatTimesView = (TextView) floatLayout.findViewById(R.id.tv_evaluate_times);
        floatPriceView = (TextView) floatLayout.findViewById(R.id.tv_evaluate_times_price);
        floatPriceView.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
        floatInfoView = (TextView) floatLayout.findViewById(R.id.tv_evaluate_times_info);
        floatEvaluateButton = (TextView) floatLayout.findViewById(R.id.btn_evaluate_times);
        floatEvaluateButton.setOnClickListener(this);
    }
    
    private void initCommentList() {
        View commentView = findViewById(R.id.rlyt_islim_comment);
        commentsTitleView = (TextView) commentView.findViewById(R.id.tv_comments);
        ListView commentList = (ListView) findViewById(R.id.lv_comment);
        commentAdapter = new SlimCommentAdapter(this, comments);
        commentList.setAdapter(commentAdapter);
    }
    
    /**
     * Chooses between buy mode, with no evaluations and no report, and use mode. A report takes
     * priority: 3 evaluations plus a report gives the view-report text.
     */
    private void refreshEvaluateTimes() {
        if (evaluateStatus != 2) {
            return;
        }
        // Buy mode leaves the times views alone, so a price written by refreshEvaluatePrice stays
        // visible.
        if (evaluateTimes == 0 && report == null) {
            evaluateButton.setText(R.string.buy_evaluate_times);
            priceView.setVisibility(View.VISIBLE);
            infoView.setVisibility(View.VISIBLE);
            
            floatEvaluateButton.setText(R.string.buy_evaluate_times);
            floatPriceView.setVisibility(View.VISIBLE);
            floatInfoView.setVisibility(View.VISIBLE);
        } else {
            // refreshEvaluatePrice also writes to these views, but not once this mode is known.
            evaluateTimesView.setText(Html.fromHtml(resources.getString(R.string.islim_evaluate_times, evaluateTimes)));
            evaluateButton.setText(report != null ? R.string.look_evaluate_report : R.string.start_evaluate);
            priceView.setVisibility(View.GONE);
            infoView.setVisibility(View.GONE);
            
            floatTimesView.setText(Html.fromHtml(resources.getString(R.string.islim_evaluate_times, evaluateTimes)));
            floatEvaluateButton.setText(report != null ? R.string.look_evaluate_report : R.string.start_evaluate);
            floatPriceView.setVisibility(View.GONE);
            floatInfoView.setVisibility(View.GONE);
        }
    }

    private void refreshEvaluatePrice() {
        // The price fills the times views while the responses are pending or in buy mode; once use
        // mode is known, the times text is left alone.
        if (productInfo != null && !(evaluateStatus == 2 && (evaluateTimes != 0 || report != null))) {
            try {
                // A missing or unparsable price throws here; the error is logged and the previous
                // text stays.
                Spannable priceSpannable = ViewUtil2.formatPriceSpannable(NumberUtils.formatFloat(Float.valueOf(productInfo.getPrice())));
                evaluateTimesView.setText(priceSpannable);
                floatTimesView.setText(priceSpannable);
            } catch (Exception e) {
                LogUtils.error(appContext, TAG, "refreshEvaluatePrice", e);
            }
        }
    }
    
    /**
     * Sets the same texts as refreshEvaluateTimes, but also re-enables the buttons that onResume
     * disabled.
     */
    private void updateEvaluateButtons() {
        if (evaluateStatus != 2) {
            return;
        }
        evaluateButton.setEnabled(true);
        floatEvaluateButton.setEnabled(true);
        if (evaluateTimes == 0 && report == null) {
            evaluateButton.setText(R.string.buy_evaluate_times);
            floatEvaluateButton.setText(R.string.buy_evaluate_times);
        } else {
            evaluateButton.setText(report != null ? R.string.look_evaluate_report : R.string.start_evaluate);
            floatEvaluateButton.setText(report != null ? R.string.look_evaluate_report : R.string.start_evaluate);
        }
    }

    private void refreshComments() {
        // The count goes in full-width parentheses after the title, so 12 comments give the title
        // followed by "（12）".
        String commentsTitle = getString(R.string.islim_comments) + "（" + commentCount + "）";
        commentsTitleView.setText(commentsTitle);
        commentAdapter.setItems(comments);
        commentAdapter.notifyDataSetChanged();
    }
    
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.rly_free_exchange: {
                MobclickAgent.onEvent(this,"in_iSlimPayFree");
                startActivity(new Intent(this, FreeExchangeActivity.class));
                break;
            }
            case R.id.rlyt_islim_reference: {
                MobclickAgent.onEvent(this,"in_iSlimDoc");
                startActivity(new Intent(this, ISlimReferencesActivity.class));
                break;
            }
            case R.id.rlyt_islim_boys_girls: {
                WebViewActivity.start(this, "http://ss.vendor.example/weixin/lz/?from=app", getString(R.string.islim_boys_girls_title));
                break;
            }
            case R.id.rlyt_islim_comment: {
                MobclickAgent.onEvent(this,"in_iSlimReview");
                Intent intent = new Intent(this, ISlimCommentActivity.class);
                // Passes the list currently held; later replacements by the comment handler do not
                // reach a screen already opened.
                intent.putExtra(COMMENT_DATA_KEY, comments);
                startActivity(intent);
                break;
            }
            // Both panels' buttons share this id, so the action is chosen by matching the shown
            // text to the three resource strings; loading text matches none and does nothing.
            case R.id.btn_evaluate_times: {
                String text = ((TextView)view).getText().toString();
                Intent intent = new Intent();
                if (resources.getString(R.string.buy_evaluate_times).equals(text)) {
                    MobclickAgent.onEvent(this,"in_iSlimPay");
                    PayActivity.start10(this, 0);
                } else if (resources.getString(R.string.start_evaluate).equals(text)) {
                    MobclickAgent.onEvent(this,"in_iSlimQ");
                    intent.setClass(this, ISlimQAActivity.class);
                    startActivity(intent);
                } else if (resources.getString(R.string.look_evaluate_report).equals(text)) {
                    MobclickAgent.onEvent(this,"in_iSlimA");
                    intent.setClass(this, EvaluateReportActivity.class);
                    intent.putExtra(REPORT_DATA_KEY, report);
                    startActivity(intent);
                }
                break;
            }
        }
    }

    public void onEventMainThread(ProductInfoEvent event) {
        // A response without a product is ignored, keeping any restored product.
        if (event.isSuccess() && event.getProductInfo() != null) {
            productInfo = event.getProductInfo();
            refreshEvaluatePrice();
        }
    }

    public void onEventMainThread(EvaluateTimesEvent event) {
        if (event.isSuccess()) {
            // Each success counts toward the two responses needed; the panels refresh only when
            // the count is exactly 2.
            evaluateStatus ++;
            evaluateTimes = event.getTimes();
            refreshEvaluateTimes();
            updateEvaluateButtons();
        } else if (event.needLogin()) {
            showLoginIfNeeded();
        }
    }

    public void onEventMainThread(EvaluateReportEvent event) {
        if (event.isSuccess()) {
            evaluateStatus ++;
            // The report may be null, which with zero evaluations selects buy mode.
            report = event.getReport();
            refreshEvaluateTimes();
            updateEvaluateButtons();
        } else if (event.needLogin()) {
            showLoginIfNeeded();
        }
    }

    public void onEventMainThread(EvaluateCommentEvent event) {
        // The response is dropped when DeviceUtils2.isTopActivity returns false for this class
        // name.
        if (!DeviceUtils2.isTopActivity(getLocalClassName())) {
            return;
        }
        if (event.isSuccess()) {
            LogUtils.debug(TAG, "event.getComments() != null " + (event.getComments() != null));
            LogUtils.debug(TAG, "event.getType() = " + event.getPosition());
            // Only a first-page response with no fewer comments than already held replaces the
            // list, so it never shrinks. With 5 held and 3 received, the 5 stay.
            if (event.getComments() != null && event.getPosition() == 0
                    && event.getComments().size() >= comments.size()) {
                commentCount = event.getCount();
                comments.clear();
                comments.addAll(event.getComments());
                LogUtils.debug(TAG, "event.getComments().size() = " + event.getComments());
                refreshComments();
            }
        } else if (event.needLogin()) {
            showLoginIfNeeded();
        }
    }

    @Override
    public void onScrolled(int scrollY) {
        // The floating panel is hidden while the scroll is above the explanation image's bottom:
        // with a 680 px image, 679 hides it and 680 shows it. INVISIBLE keeps its layout space.
        if (scrollY < explainImage.getHeight()) {
            floatLayout.setVisibility(View.INVISIBLE);
        } else {
            floatLayout.setVisibility(View.VISIBLE);
        }
    }
}
