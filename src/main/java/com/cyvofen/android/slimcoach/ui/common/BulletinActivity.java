/*
 * Displays one bulletin passed in the intent. The header shows its title, a date line is built
 * from its creation and invalid times, and below come the content text and an image or a fallback
 * drawable. The history button opens LogListActivity with the bulletin type as its extra and
 * closes this screen. A check for newer bulletins runs on create only when checkUpdateEnable is
 * true, and that field starts false.
 */
package com.cyvofen.android.slimcoach.ui.common;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageButton;

import com.syviza.cache.bitmap.ImageManager;
import com.syviza.manager.BulletinManager;
import com.cyvofen.android.slimcoach.R;
import com.cyvofen.android.slimcoach.bean.bulletin.Bulletin;
import com.cyvofen.android.slimcoach.cfg.Constant;
import com.cyvofen.android.slimcoach.ui.ActivityBase;
import com.cyvofen.android.slimcoach.utils.DateTimeUtil;
import com.cyvofen.android.slimcoach.view.CurtainView;
import com.cyvofen.android.slimcoach.view.TitleTextView;

public class BulletinActivity extends ActivityBase{
	private static final String TAG = "BulletinActivity";
	
	TitleTextView mTitle, mDesc;
    CurtainView mCurtain;
    ImageButton mLog;
    boolean showLogIcon = true;
    boolean checkUpdateEnable = false;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bulletin);

        // Defaults to false when the extra is absent, replacing the field's initial true.
        showLogIcon = getIntent().getBooleanExtra("showLogIcon", false);
        init();
        
        if(checkUpdateEnable)
            BulletinManager.get().checkNewData(this);
    }

	void init() {
		initBase();
        initRes();

        // A generic title, which updateView replaces with the bulletin's own title when a bulletin
        // is supplied.
        mHeadText.setText(R.string.bulltin);
        Bulletin bulletin = (Bulletin) getIntent().getSerializableExtra(
				"intent_extra");
		updateView(bulletin);
	}
	
	void initRes(){
        mTitle = (TitleTextView)findViewById(R.id.title_date);
        mDesc = (TitleTextView) findViewById(R.id.desc);
        mCurtain = (CurtainView)findViewById(R.id.curtain_view);
        mLog = (ImageButton) findViewById(R.id.action_btn_1);
        mLog.setBackgroundResource(R.drawable.history_icon_bg);
        mLog.setOnClickListener(this);
        
        mDesc.setTitleVisibility(View.GONE);
	}
	
	void updateView(Bulletin bulletin){
		if(bulletin != null) {
		    mHeadText.setText(bulletin.getTitle());

		    // A positive create time plus invalid time "X" gives "<date> / X". With only the
		    // invalid time the text starts with " / ", and with neither the date view is hidden.
		    StringBuffer sbDesc = new StringBuffer();
	        if(bulletin.getCreateTime() > 0) {
	            sbDesc.append(DateTimeUtil.formatDate(bulletin.getCreateTime()));
	        }
	        if(!TextUtils.isEmpty(bulletin.getInvalidTime())) {
	            sbDesc.append(" / " + bulletin.getInvalidTime());
	        }
	        String descText = sbDesc.toString();
	        if(!TextUtils.isEmpty(descText)) {
	            mTitle.setText(descText);
	            mTitle.setTitleVisibility(View.GONE);
	        } else {
	            mTitle.setVisibility(View.GONE);
	        }

	        mDesc.setText(bulletin.getContent());
	        // Expired bulletins get the sub-title colour on the date line.
	        if(bulletin.isExpired())
	            mTitle.setTitleColor(this.getResources().getColor(R.color.string_title_sub));

	        String url = bulletin.getImgUrl();
            // A remote image loads into the curtain's image view; without a URL the about drawable
            // is shown.
            if(!TextUtils.isEmpty(url)) {
                ImageManager.get(this).loadImage(this, mCurtain.getImage(), url, true);
            } else {
                mCurtain.setImage(R.drawable.about);
            }
		}
    }

	@Override
    public void onClick(View v) {
        if(v == mLog) {
            Intent intent = new Intent(this, LogListActivity.class);
            intent.putExtra("intent_extra_text", Constant.SlimType.bulletin.toString());
            startActivity(intent);
            // Finishing here means going back from the log list does not return to this bulletin.
            finish();
        }
    }
}
