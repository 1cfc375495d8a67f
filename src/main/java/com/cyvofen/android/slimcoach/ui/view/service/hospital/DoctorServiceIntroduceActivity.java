/*
 * Introduces the doctor service with a collapsible header image and a short list of common
 * questions. initView builds the list with a header and a hidden footer, attaches a LoadingView
 * and requests questions keyed by TAG. The HospitalQuestionListEvent handler ignores replies
 * carrying another key, shows at most five questions and reveals the footer link to the full list
 * when more come back. Tapping a row opens that question's detail, the footer opens
 * QuestionAllListActivity, and the header's expand row swaps between the small and large images; a
 * LoadingView retry repeats the same request.
 */
package com.cyvofen.android.slimcoach.ui.view.service.hospital;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.cyvofen.android.slimcoach.R;
import com.cyvofen.android.slimcoach.bean.HospitalQuestionListBean;
import com.cyvofen.android.slimcoach.event.HospitalQuestionListEvent;
import com.cyvofen.android.slimcoach.ui.view.BaseFragmentActivity;
import com.cyvofen.android.slimcoach.ui.widget.ActionBar;
import com.cyvofen.android.slimcoach.ui.widget.LoadingView;
import com.cyvofen.android.slimcoach.util.ViewUtil;

import adapter.HospitalQuestionAdapter;

import api.HospitalApi;

import listener.EmptyActionBarListener;

import java.util.List;

/**
 * 医生服务介绍
 */
public class DoctorServiceIntroduceActivity extends BaseFragmentActivity implements View.OnClickListener,
        AdapterView.OnItemClickListener, LoadingView.OnReloadingListener{

    /**
     * Also serves as the request key, so this screen only consumes the question-list replies it
     * asked for.
     */
    private static final String TAG = DoctorServiceIntroduceActivity.class.getSimpleName();

    private TextView tvExpand;

    private ImageView ivHeader;

    private ListView listView;
    private LinearLayout llCommonQuestion;
    private View footerView;
    private LoadingView loadingView;

    public static void start(Context context) {
        context.startActivity(new Intent(context, DoctorServiceIntroduceActivity.class));
    }

    @Override
    protected void initView() {
        setContentView(R.layout.activity_doctor_service_introduce);
        setupActionBar();
        initListView();
        loadingView = new LoadingView(this);
        loadingView.attachTo(listView);
        loadingView.setOnReloadingListener(this);
        loadingView.setStatus(LoadingView.STATUS_LOADING);
        HospitalApi.getInstance().getQuestionList(1, 6, TAG);
    }

    private void initListView() {
        listView = (ListView) findViewById(R.id.listView);
        // Starts with an adapter over a null list so the list has an adapter before any data
        // arrives; the event handler replaces it later.
        listView.setAdapter(new HospitalQuestionAdapter(this, null));
        listView.setOnItemClickListener(this);

        //Header
        View view = ViewUtil.inflateView(R.layout.header_doctor_service_introduce);
        ivHeader = (ImageView) view.findViewById(R.id.iv_header);
        // The header image is stretched to the full screen width, and its height follows the
        // content.
        int screenWidth = ViewUtil.getScreenWidth(this);
        ViewGroup.LayoutParams layoutParams = ivHeader.getLayoutParams();
        layoutParams.width = screenWidth;
        layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        ivHeader.setLayoutParams(layoutParams);
        ivHeader.setMaxWidth(screenWidth);
        ivHeader.setImageResource(R.drawable.ic_doctor_service_buy_header_small);
        view.findViewById(R.id.ll_expand).setOnClickListener(this);
        tvExpand = (TextView) view.findViewById(R.id.tv_expand);
        llCommonQuestion = (LinearLayout) view.findViewById(R.id.ll_common_question);
        // The common-question heading stays hidden until a non-empty list arrives.
        llCommonQuestion.setVisibility(View.GONE);

        //Footer
        footerView = ViewUtil.inflateView(R.layout.footer_doctor_service_introduce);
        footerView.findViewById(R.id.tv_footer).setOnClickListener(this);
        footerView.setVisibility(View.GONE);

        // Once a header and a footer are added, ListView wraps later adapters in a
        // HeaderViewListAdapter, and onItemClick depends on that wrapping.
        listView.addHeaderView(view);
        listView.addFooterView(footerView);
    }

    private void setupActionBar() {
        ActionBar bar = (ActionBar) findViewById(R.id.actionbar);
        bar.setTitle("");
        bar.setActionBarListener(new EmptyActionBarListener() {
            @Override
            public void onLeftBtnClick() {
                super.onLeftBtnClick();
                finish();
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_expand:
                toggleExpand();
                break;
            case R.id.tv_footer:
                QuestionAllListActivity.start(this);
                break;
            default:
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long l) {
        // This cast holds because the list has header and footer views, which makes ListView wrap
        // the question adapter.
        HeaderViewListAdapter headerViewListAdapter = (HeaderViewListAdapter) listView.getAdapter();
        HospitalQuestionAdapter questionAdapter = (HospitalQuestionAdapter) headerViewListAdapter.getWrappedAdapter();
        // Position 0 is the header, so row positions are one ahead of the data: position 3 maps to
        // question index 2.
        if (position > 0) {
            HospitalQuestionListBean.DataBean item = questionAdapter.getItem(position - 1);
            if (item != null) {
                QuestionDetailActivity.start(this, item.getId());
            }
        }
    }

    private void toggleExpand() {
        // The expand state is not kept in a field; it is read back from the label text. The
        // collapsed prompt triggers expanding, the label set by updateExpandState(2) triggers
        // collapsing, and any other text does nothing.
        String text = tvExpand.getText().toString();
        if ("点击查看详细".equals(text)) {
            updateExpandState(2);
            ivHeader.setImageResource(R.drawable.ic_doctor_service_introduce_header_big);
        }
        else if ("".equals(text)) {
            updateExpandState(1);
            ivHeader.setImageResource(R.drawable.ic_doctor_service_buy_header_small);
            // Returns the list to the top once the large image has shrunk back.
            listView.scrollTo(0, 0);
        }
    }

    /**
     * Type 1 gives the collapsed look (down arrow and prompt) and type 2 the expanded look (up
     * arrow); any other value changes nothing.
     */
    private void updateExpandState(int type) {
        if (type == 1) {
            Drawable drawable = getResources().getDrawable(R.drawable.ic_footer_down);
            // setCompoundDrawables draws using the drawable's own bounds, so the bounds are set to
            // its minimum size first; without them the arrow would not appear.
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            tvExpand.setCompoundDrawables(null, null, drawable, null);
            tvExpand.setText("点击查看详细");
        }
        else if (type == 2) {
            Drawable drawable = getResources().getDrawable(R.drawable.ic_footer_up);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            tvExpand.setCompoundDrawables(null, null, drawable, null);
            tvExpand.setText("");
        }
    }

    public void onEventMainThread(HospitalQuestionListEvent event) {
        if (event.isSuccess()) {
            // Any successful reply clears the loading state, even one that carries another key.
            loadingView.setStatus(LoadingView.STATUS_LOADED);
            if (TAG.equals(event.getQuestionKey())) {
                HospitalQuestionListBean questionList = event.getQuestionList();
                if (questionList != null) {
                    List<HospitalQuestionListBean.DataBean> questions = questionList.getData();
                    if (questions != null && !questions.isEmpty()) {
                        // For example, when six questions come back, the first five are shown
                        // through subList and the footer opens the full list. Five or fewer are
                        // shown whole, with no footer.
                        if (questions.size() <= 5) {
                            llCommonQuestion.setVisibility(View.VISIBLE);
                            footerView.setVisibility(View.GONE);
                            listView.setAdapter(new HospitalQuestionAdapter(this, questions));
                        }
                        else {
                            llCommonQuestion.setVisibility(View.VISIBLE);
                            footerView.setVisibility(View.VISIBLE);
                            listView.setAdapter(new HospitalQuestionAdapter(this, questions.subList(0, 5)));
                        }
                    }
                    else {
                        // An empty or missing list hides both the heading and the footer and keeps
                        // the previous adapter.
                        llCommonQuestion.setVisibility(View.GONE);
                        footerView.setVisibility(View.GONE);
                    }
                }
            }
        }
        else {
            loadingView.setStatus(LoadingView.STATUS_ERROR);
        }
    }

    @Override
    public void reloading(View view) {
        loadingView.setStatus(LoadingView.STATUS_LOADING);
        HospitalApi.getInstance().getQuestionList(1, 6, TAG);
    }
}
