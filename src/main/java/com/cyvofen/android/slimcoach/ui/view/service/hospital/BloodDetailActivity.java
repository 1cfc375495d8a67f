/*
 * Shows one blood-chemistry report identified by an id carried in the launching intent. start puts
 * the id in the intent, and initData reads it back. initView then binds the views, puts the
 * loading overlay up and asks HospitalApi for the report. The reply arrives as a
 * HospitalBloodDetailEvent, which either fills the value labels and their unit labels through
 * fillData or switches the overlay to its error state, from which reloading repeats the same
 * request. Tapping a tagged item opens a dialog with its normal range.
 */
package com.cyvofen.android.slimcoach.ui.view.service.hospital;

import android.content.Context;
import android.content.Intent;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.cyvofen.android.slimcoach.R;
import com.cyvofen.android.slimcoach.bean.HospitalBloodDetailBean;
import com.cyvofen.android.slimcoach.event.HospitalBloodDetailEvent;
import com.cyvofen.android.slimcoach.ui.view.BaseFragmentActivity;
import com.cyvofen.android.slimcoach.ui.widget.ActionBar;
import com.cyvofen.android.slimcoach.ui.widget.LoadingView;
import com.cyvofen.android.slimcoach.ui.widget.SelectDialog2;
import com.cyvofen.android.slimcoach.util.NumberUtils;
import com.cyvofen.android.slimcoach.util.TimeUtils;

import api.HospitalApi;

import listener.EmptyActionBarListener;
import listener.TouchListener;

/**
 * 血生化详细
 */
public class BloodDetailActivity extends BaseFragmentActivity implements LoadingView.OnReloadingListener{
    private final static String TAG = BloodDetailActivity.class.getSimpleName();

    /**
     * Overlay attached to R.id.root; its status goes to loading on each request and to loaded or
     * error when the event for that request arrives.
     */
    private LoadingView loadingView;

    /**
     * Value labels, one per measured item, plus the patient name and report date; each unit label
     * below pairs with one value label and is only shown or hidden, never given text here.
     */
    private TextView progView;
    private TextView prlView;
    private TextView testoView;
    private TextView hLHView;
    private TextView hFSHView;
    private TextView e2View;
    private TextView iri0View;
    private TextView cholView;
    private TextView tgView;
    private TextView hdlcView;
    private TextView ldlcView;
    private TextView apoA1View;
    private TextView apoBView;
    private TextView glu0View;
    private TextView personView;
    private TextView timeView;
    private TextView progUnitView;
    private TextView prlUnitView;
    private TextView testoUnitView;
    private TextView hLHUnitView;
    private TextView hFSHUnitView;
    private TextView e2UnitView;
    private TextView glu0UnitView;
    private TextView iri0UnitView;
    private TextView cholUnitView;
    private TextView tgUnitView;
    private TextView hdlcUnitView;
    private TextView ldlcUnitView;
    private TextView apoA1UnitView;
    private TextView apoBUnitView;

    /**
     * Report id from the "id" extra; it stays null if the activity was started without it, and the
     * same value is sent on every reload.
     */
    private String bloodId;

    /**
     * The "id" key written here must match the one initData reads back.
     */
    public static void start(Context context, String id) {
        Intent starter = new Intent(context, BloodDetailActivity.class);
        starter.putExtra("id", id);
        context.startActivity(starter);
    }

    @Override
    protected void initData() {
        super.initData();
        // initView sends bloodId, so this must run before it for the request to carry the id.
        bloodId = getIntent().getStringExtra("id");
    }

    @Override
    protected void initView() {
        // The layout has to be set first, because initActionBar, initViews and the overlay all
        // look up views in it.
        setContentView(R.layout.activity_blood_detail);
        initActionBar();
        initViews();

        loadingView = new LoadingView(this);
        loadingView.attach(findViewById(R.id.root));
        loadingView.setOnReloadingListener(this);
        // The loading status goes up before the request so the overlay covers the still-empty
        // labels until the event arrives.
        loadingView.setStatus(LoadingView.STATUS_LOADING);
        HospitalApi.getInstance().getBloodDetail(bloodId);
    }

    private void initViews() {
        progView = (TextView) findViewById(R.id.tv_Prog);
        prlView=(TextView) findViewById(R.id.tv_PRL);
        testoView=(TextView) findViewById(R.id.tv_Testo);
        hLHView=(TextView) findViewById(R.id.tv_hLH);
        hFSHView=(TextView) findViewById(R.id.tv_hFSH);
        e2View=(TextView) findViewById(R.id.tv_E2);
        iri0View=(TextView) findViewById(R.id.tv_IRI0);
        cholView=(TextView) findViewById(R.id.tv_CHOL);
        tgView=(TextView) findViewById(R.id.tv_TG);
        hdlcView=(TextView) findViewById(R.id.tv_HDLC);
        ldlcView=(TextView) findViewById(R.id.tv_LDLC);
        apoA1View =(TextView) findViewById(R.id.tv_apoA1);
        apoBView =(TextView) findViewById(R.id.tv_apoB);
        glu0View=(TextView) findViewById(R.id.tv_GLU0);
        personView=(TextView) findViewById(R.id.tv_person);
        timeView=(TextView) findViewById(R.id.tv_time);

        progUnitView = (TextView) findViewById(R.id.tv_Prog_unit);
        prlUnitView=(TextView) findViewById(R.id.tv_PRL_unit);
        testoUnitView=(TextView) findViewById(R.id.tv_Testo_unit);
        hLHUnitView=(TextView) findViewById(R.id.tv_hLH_unit);
        hFSHUnitView=(TextView) findViewById(R.id.tv_hFSH_unit);
        e2UnitView=(TextView) findViewById(R.id.tv_E2_unit);
        glu0UnitView=(TextView) findViewById(R.id.tv_GLU0_unit);
        iri0UnitView=(TextView) findViewById(R.id.tv_IRI0_unit);
        cholUnitView=(TextView) findViewById(R.id.tv_CHOL_unit);
        tgUnitView=(TextView) findViewById(R.id.tv_TG_unit);
        hdlcUnitView=(TextView) findViewById(R.id.tv_HDLC_unit);
        ldlcUnitView=(TextView) findViewById(R.id.tv_LDLC_unit);
        apoA1UnitView=(TextView) findViewById(R.id.tv_apoA1_unit);
        apoBUnitView=(TextView) findViewById(R.id.tv_apoB_unit);
    }

    /**
     * isEnabled selects the success path; a success with a null bean still marks the screen loaded
     * and leaves the labels with the layout's own text. On failure the overlay shows its error
     * state, and only a failure that also reports isFinished calls the base class's
     * showLoginIfNeeded.
     */
    public void onEventMainThread(HospitalBloodDetailEvent event) {
        if (event.isEnabled()) {
            loadingView.setStatus(LoadingView.STATUS_LOADED);
            HospitalBloodDetailBean control = event.getBloodDetail();
            if (control != null) {
                fillData(control.getData());
            }
        } else {
            loadingView.setStatus(LoadingView.STATUS_ERROR);
            if (event.isFinished()) {
                showLoginIfNeeded();
            }
        }
    }


    /**
     * Each value is shown exactly as received. Its unit label is visible only when
     * NumberUtils.isFloatText accepts the text, so non-numeric values appear without a unit. Every
     * label is set explicitly, because a refill after reloading may change visibility either way.
     */
    private void fillData(HospitalBloodDetailBean.DataBean data){
        // A null data object leaves every label as it was, including any values from an earlier
        // fill.
        if(data!=null){
            progView.setText(data.getProg());
            if(NumberUtils.isFloatText(data.getProg()))
                progUnitView.setVisibility(View.VISIBLE);
            else
                progUnitView.setVisibility(View.GONE);

            prlView.setText(data.getPRL());
            if(NumberUtils.isFloatText(data.getPRL()))
                prlUnitView.setVisibility(View.VISIBLE);
            else
                prlUnitView.setVisibility(View.GONE);

            testoView.setText(data.getTesto());
            if(NumberUtils.isFloatText(data.getTesto()))
                testoUnitView.setVisibility(View.VISIBLE);
            else
                testoUnitView.setVisibility(View.GONE);

            hLHView.setText(data.getHLH());
            if(NumberUtils.isFloatText(data.getHLH()))
                hLHUnitView.setVisibility(View.VISIBLE);
            else
                hLHUnitView.setVisibility(View.GONE);

            hFSHView.setText(data.getHFSH());
            if(NumberUtils.isFloatText(data.getHFSH()))
                hFSHUnitView.setVisibility(View.VISIBLE);
            else
                hFSHUnitView.setVisibility(View.GONE);

            e2View.setText(data.getE2());
            if(NumberUtils.isFloatText(data.getE2()))
                e2UnitView.setVisibility(View.VISIBLE);
            else
                e2UnitView.setVisibility(View.GONE);

            iri0View.setText(data.getIRI0());
            if(NumberUtils.isFloatText(data.getIRI0()))
                iri0UnitView.setVisibility(View.VISIBLE);
            else
                iri0UnitView.setVisibility(View.GONE);

            cholView.setText(data.getCHOL());
            if(NumberUtils.isFloatText(data.getCHOL()))
                cholUnitView.setVisibility(View.VISIBLE);
            else
                cholUnitView.setVisibility(View.GONE);

            tgView.setText(data.getTG());
            if(NumberUtils.isFloatText(data.getTG()))
                tgUnitView.setVisibility(View.VISIBLE);
            else
                tgUnitView.setVisibility(View.GONE);

            hdlcView.setText(data.getHDLC());
            if(NumberUtils.isFloatText(data.getHDLC()))
                hdlcUnitView.setVisibility(View.VISIBLE);
            else
                hdlcUnitView.setVisibility(View.GONE);

            ldlcView.setText(data.getLDLC());
            if(NumberUtils.isFloatText(data.getLDLC()))
                ldlcUnitView.setVisibility(View.VISIBLE);
            else
                ldlcUnitView.setVisibility(View.GONE);

            apoA1View.setText(data.getApoA1());
            if(NumberUtils.isFloatText(data.getApoA1()))
                apoA1UnitView.setVisibility(View.VISIBLE);
            else
                apoA1UnitView.setVisibility(View.GONE);

            apoBView.setText(data.getApoB());
            if(NumberUtils.isFloatText(data.getApoB()))
                apoBUnitView.setVisibility(View.VISIBLE);
            else
                apoBUnitView.setVisibility(View.GONE);

            glu0View.setText(data.getGLU0());
            if(NumberUtils.isFloatText(data.getGLU0()))
                glu0UnitView.setVisibility(View.VISIBLE);
            else
                glu0UnitView.setVisibility(View.GONE);

            personView.setText(data.getName());
            // report_time is parsed by TimeUtils.parseDate and printed again with the pattern
            // yyyy/MM/dd, so only the day of the report is shown, not the time of day.
            timeView.setText(TimeUtils.parseDateWithFormat(TimeUtils.parseDate(data.getReport_time()),"yyyy/MM/dd"));
        }
    }

    /**
     * The left button finishes the activity after the listener's default handling has run.
     */
    private void initActionBar() {
        ActionBar bar = (ActionBar) findViewById(R.id.actionbar);
        bar.setTitle("血生化");
        bar.setActionBarListener(new EmptyActionBarListener() {
            @Override
            public void onLeftBtnClick() {
                super.onLeftBtnClick();
                finish();
            }
        });
    }

    // tag format: "title@normal range"
    public void showDetail(View view){
        // The tapped view must carry a String tag; the text before the first "@" becomes the title
        // and the text after it the range.
        String tag = (String) view.getTag();
        String[] string = tag.split("@");
        if (string.length >= 2){
            final SelectDialog2 dialog = new SelectDialog2(this);
            dialog.setCanceledOnTouchOutside(true);
            dialog.setTitle(string[0]);
            dialog.setContent("正常范围：\n" + string[1]);
            dialog.setLeftText("知道了");
            dialog.setSingleButtonMode(false);
            // Left gravity keeps a multi-line range readable instead of centring each line.
            dialog.getContentView().setGravity(Gravity.LEFT);

            // A touch-down delivered to the listener dismisses the dialog; release events are
            // ignored.
            dialog.setListener(new TouchListener() {
                @Override
                public void onDown(View v, int eventId, int index, Object obj) {
                    dialog.dismiss();
                }

                @Override
                public void onUp(View v, int eventId, int index, Object obj) {

                }
            });
            dialog.show();
        }

    }


    /**
     * Retry from the error overlay: it sets the status back to loading and sends the same request,
     * whose event onEventMainThread handles as before.
     */
    @Override
    public void reloading(View v) {
        loadingView.setStatus(LoadingView.STATUS_LOADING);
        HospitalApi.getInstance().getBloodDetail(bloodId);

    }
}
