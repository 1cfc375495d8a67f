/*
 * Shows a two-sided PK vote for an operation. It loads the saved PkVote by the operation's nid, or
 * requests details when none is stored, then fills the title, deadline, both sides' text and the
 * vote counts. Every view fill ends with a request for fresh counts, while a tap on either button
 * sends a vote once the network and login checks pass. Both requests return through the same
 * handler, and the isGetPkVotes flag, as it stands when a reply is handled, decides whether that
 * reply stores the voted state, disables the buttons and shows a toast. The picture loads only
 * after the window gains focus.
 */
package com.cyvofen.android.slimcoach.ui.operation;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.syviza.log.SlimLog;
import com.syviza.os.UIHelper;
import com.syviza.widget.ScaleImageView;
import com.cyvofen.android.slimcoach.R;
import com.cyvofen.android.slimcoach.SlimApp;
import com.cyvofen.android.slimcoach.bean.parser.PkVoteResultParser;
import com.cyvofen.android.slimcoach.cfg.PrefConf;
import com.cyvofen.android.slimcoach.db.entity.Operation;
import com.cyvofen.android.slimcoach.db.entity.PkVote;
import com.cyvofen.android.slimcoach.db.impl.Dao;
import com.cyvofen.android.slimcoach.manager.OperManager;
import com.cyvofen.android.slimcoach.manager.ToastManager;
import com.cyvofen.android.slimcoach.net.NetWork;
import com.cyvofen.android.slimcoach.ui.login.LoginActivity2;
import com.cyvofen.android.slimcoach.utils.DateTimeUtil;

import java.util.Date;

import lib.cache.bitmap.ImageManager;
import lib.cache.bitmap.api.BitmapLoadCallback;
import lib.cache.bitmap.utils.CacheUtils;

public class PkVoteActivity extends OperWebActivityBase {
    private static final String TAG = "PkVoteActivity";
    /** View */
    TextView mTitleTv, mDeadlineTv,
            mPosVotesTv, mPosDescTv,
            mNegVotesTv, mNegDescTv,
            mEditorWordsTv, mEditorWordsTitleTv;
    ScaleImageView mPicImageview;
    Button mPosBtn, mNegBtn;
    View mActionBtnLayout, mEditorWardsLayout;
    Context cxt;
    /** Data*/
    PkVote pkVote;
    /**
     * Side chosen by the last tap. Count fetches send it too, carrying whatever the last tap set,
     * or false before any tap.
     */
    boolean supportPositive = false;
    /**
     * Set only after a bitmap is shown, so later focus changes skip loading. A failed load leaves
     * it false.
     */
    boolean isLoadPic = false;
    /**
     * True for a count fetch and false after a tap. handlePkVoteResult reads it when the reply
     * arrives, not when the request was sent.
     */
    boolean isGetPkVotes = true;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        cxt = this;
        initres();
        initData();
    }

    @Override
    protected int getContentLayout() {
        return R.layout.activity_pk_vote;
    }

    private void initres() {
        initBase();
        mTitleTv = (TextView) findViewById(R.id.title_tv);
        mDeadlineTv = (TextView) findViewById(R.id.deadline_tv);
        mPosVotesTv = (TextView) findViewById(R.id.positive_votes_tv);
        mPosDescTv = (TextView) findViewById(R.id.positive_desc_tv);
        mNegVotesTv = (TextView) findViewById(R.id.negative_votes_tv);
        mNegDescTv = (TextView) findViewById(R.id.negative_desc_tv);
        mPicImageview = (ScaleImageView) findViewById(R.id.pic_imageview);
        mPosBtn = (Button) findViewById(R.id.positive_btn);
        mNegBtn = (Button) findViewById(R.id.negative_btn);
        mEditorWordsTv = (TextView) findViewById(R.id.editor_words_tv);
        mActionBtnLayout = findViewById(R.id.action_btn_layout);
        mEditorWardsLayout = findViewById(R.id.editor_wards_layout);
        mEditorWordsTitleTv = (TextView) findViewById(R.id.editor_words_title_tv);
        UIHelper.setFakeBoldText(mEditorWordsTitleTv);
        //设置点击
        mPosBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Marking the request as a tap lets checkPkVote prompt for login or network, and
                // lets the reply store the vote and show a toast.
                isGetPkVotes = false;
                supportPositive = true;
                checkPkVote();
            }
        });

        mNegBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isGetPkVotes = false;
                supportPositive = false;
                checkPkVote();
            }
        });
    }

    private void initData() {
        String text = getIntent().getStringExtra("head_text");
        setHeadText(text);
        // operation comes from the base class. Without it there is no nid to look up, so nothing
        // is filled.
        if (operation != null) {
            int nid = operation.getNid();
            pkVote = Dao.getPkVoteDao().getByNid(nid);
            // No stored copy exists, so details are requested instead of filling the views now.
            if (pkVote == null) {
                requestOperationDetails();
            } else {
                updateViews(pkVote);
            }
        } else {
            Log.e(TAG, "The operation is null !! ");
        }
    }

    private void getPkVotes() {
        //获取投票结果
        isGetPkVotes = true;
        // The count fetch calls startVote directly and skips checkPkVote, so it runs without the
        // network or login checks.
        startVote(true);
    }

    private void updateViews(PkVote pk) {
        if (pk == null) {
            Log.e(TAG, "load everyonePk is null !! ");
        } else {
            //标记为阅读状态
            String wh = "nid=" + nid;
            int count = mOperDao.markAsRead(true, wh);
            if (count <= 0) {
                Log.e(TAG, "markAsRead pk oper failed wh: " + wh);
            }
            SlimLog.v(TAG, "loading everyonePk: " + pk);

            String deadline = pk.getJzrq();
            mTitleTv.setText(pk.getTitle());
            mDeadlineTv.setText(getString(R.string.deadline_date, deadline));
            updateVoteView(pk.getZfps(), pk.getFfps());
            mPosDescTv.setText(pk.getZfgd());
            mNegDescTv.setText(pk.getFfgd());
            mEditorWordsTv.setText(pk.getXbdh());

            // voted 0 means not yet voted, so both buttons stay enabled. Any other value, such as
            // the 1 written after a successful tap, disables them.
            boolean voteEnabled = pk.getVoted() == 0 ? true : false;
            mPosBtn.setEnabled(voteEnabled);
            mNegBtn.setEnabled(voteEnabled);

            // The deadline string is parsed to millis and counts as expired only when now is
            // strictly later. With a deadline of 1000 and now 1001 the vote is expired; with now
            // 1000 it is not.
            long deadlineTime = DateTimeUtil.parseTimeHour(deadline);
            long now = System.currentTimeMillis();
            boolean isExpired = now > deadlineTime ? true : false;
            SlimLog.w(TAG, "PK: isExpired= " + isExpired + ", actionEnable= " + actionEnable +
                            ", deadline time= " + new Date(deadlineTime).toLocaleString() +
                            ", today= " + new Date(now).toLocaleString()
            );

            // The buttons show only while the vote is open and the base class allows actions;
            // otherwise the editor's words take their place.
            if (!isExpired && actionEnable) {
                mActionBtnLayout.setVisibility(View.VISIBLE);
                mEditorWardsLayout.setVisibility(View.GONE);
            } else {
                mActionBtnLayout.setVisibility(View.GONE);
                mEditorWardsLayout.setVisibility(View.VISIBLE);
            }

            // This runs after every fill, including fills from updateViewData, so stored counts
            // are always followed by a refresh.
            getPkVotes();
        }
    }

    private void updateVoteView(String posVotes, String negVotes) {
        // The count is appended to the label resource text as received, for example the label
        // followed by "12", with no formatting.
        mPosVotesTv.setText(getString(R.string.pk_positive_vites) + posVotes);
        mNegVotesTv.setText(getString(R.string.pk_negative_vites) + negVotes);
    }

    private void loadPic() {
        // Needs pkVote, so a focus gain before the data arrives does nothing, and the next focus
        // gain tries again.
        if (!isLoadPic && pkVote != null) {
            final String url = pkVote.getPic();
            final ImageManager mg = SlimApp.getImageManager();
            BitmapLoadCallback callback = new BitmapLoadCallback() {
                @Override
                public void onAsyncLoad(final String url, Bitmap bmp) {
                    if (bmp == null) {
                        Log.e(TAG, "Bitmap is null, onlongclick ti reload url: " + url);
                        // A null bitmap switches to a click-to-load placeholder. The retry uses
                        // the view-based loadBitmap, which does not go through this callback or
                        // setPicImage, so isLoadPic stays false.
                        mPicImageview.setImageResource(R.drawable.click_load_img);
                        mPicImageview.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                mPicImageview.setImageResource(R.drawable.loading_img);
                                mg.loadBitmap(mPicImageview, url);
                            }
                        });

                    } else {
                        setPicImage(url, bmp);
                    }
                }
            };
            boolean isMobileDataMode = mg.isMobileDataMode(mAct);
            mg.loadBitmap(url, callback, isMobileDataMode);
        }
    }

    private void setPicImage(final String url, final Bitmap bmp) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                // isLoadPic is set only here, once a bitmap exists, so only a successful load
                // stops later attempts.
                isLoadPic = true;
                mPicImageview.setImageBitmap(bmp);
                // The view's scaled bitmap, not the original, is saved under the url. Nothing is
                // saved when the view returns null.
                Bitmap scalebmp = mPicImageview.getScaledBitmap();
                if (scalebmp != null) {
                    CacheUtils.saveImageToSD(scalebmp, url, 100);
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * 考虑到 imageview 页面还没有全部 显示，所以当页面显示到前台后再去加载图片
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Acts only on gaining focus; losing focus does nothing.
        if (hasFocus) {
            loadPic();
        }
    }

    @Override
    protected void updateViewData(Operation oper) {
        if (oper != null) {
            // The received operation is cast to PkVote and replaces the field before the views are
            // filled.
            pkVote = (PkVote) oper;
            updateViews(pkVote);
        }
    }

    private void startVote(boolean isGetVotes) {
        // Both the fetch and the vote use the stored pkVote's nid and the current supportPositive.
        // handler is passed in, and it acts only on PK_VOTE_REQ_CODE messages.
        mManager.pkVote(this, pkVote.getNid(), supportPositive, isGetVotes, handler);
    }

    private void checkPkVote() {
        // The network is checked first, then login. The login prompt and the network toast happen
        // only for taps, so a failed check on a fetch does nothing.
        if (NetWork.isConnected(this)) {
            if (PrefConf.getLoginState()) {
                //投票
                startVote(false);
            } else {
                if (!isGetPkVotes) {
                    //未登录
                    LoginActivity2.startMustLogin(this, RESULT_OK);
                }
            }
        } else {
            if (!isGetPkVotes) {
                toastMsg(getString(R.string.network_not_connected));
            }
        }
    }

    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Messages with any other what value are ignored.
            switch (msg.what) {
                case OperManager.PK_VOTE_REQ_CODE:
                    handlePkVoteResult(msg);
                    break;
            }
        }
    };

    private void handlePkVoteResult(Message msg) {
        String errMsg;
        // msg.obj is cast to PkVoteResultParser. A null value is handled like a timeout.
        PkVoteResultParser parser = (PkVoteResultParser) msg.obj;
        log(TAG, "handlePkVoteResult parser: " + parser);
        if (parser != null) {
            if (parser.isSuccess()) {
                //投票成功，更新票数和投票状态
                PkVoteResultParser.PkVoteResultData data = parser.getData();
                ContentValues values = new ContentValues();
                // done and voted are written only after a tap, even when data is missing. The
                // counts are written and shown only when data is present.
                if (!isGetPkVotes) {
                    values.put("done", 1);
                    values.put("voted", 1);
                    pkVote.setVoted(1);
                }
                if (data != null) {
                    values.put("zfps", data.getPositive());
                    values.put("ffps", data.getNegative());
                } else {
                    Log.w(TAG, "pk vate data error parser: " + parser);
                }
                // values is empty only for a count fetch with no data, and then no update runs.
                String wh = "nid=" + pkVote.getNid();
                if (values.size() > 0) {
                    Dao.getPkVoteDao().update(values,wh);
                }

                // The shown counts change only when data came back; the buttons are disabled after
                // any successful tap.
                if (data != null) {
                    updateVoteView(data.getPositive(), data.getNegative());
                }
                if (!isGetPkVotes) {
                    mPosBtn.setEnabled(false);
                    mNegBtn.setEnabled(false);
                }

                // Even on success, an error with code "500" replaces the success text with that
                // error's message.
                errMsg = getString(R.string.vote_success);
                if (parser.getError() != null) {
                    if ("500".equals(parser.getError().getCode())) {
                        errMsg = parser.getError().getMsg();
                    }
                }
            } else {
                // The failure text comes from the error when present, otherwise the timeout text
                // is used.
                if (parser.getError() != null) {
                    errMsg = parser.getError().getMsg();
                } else {
                    errMsg = getString(R.string.connect_timeout);
                }
                Log.e(TAG, "handlePkVoteResult failed, parser: " + parser);
            }
        } else {
            errMsg = getString(R.string.connect_timeout);
            Log.e(TAG, "handlePkVoteResult Parser is null !! ");
        }


        //用户点击投票时才提示结果
        if (!isGetPkVotes && !TextUtils.isEmpty(errMsg)) {
            ToastManager.show(mAct, errMsg);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case LoginActivity2.LOGIN_REQUEST_CODE:
                // After a successful login the tap is replayed. isGetPkVotes and supportPositive
                // still hold the tapped values, so checkPkVote now sends the vote.
                if (resultCode == RESULT_OK) {
                    checkPkVote();
                } else {
                    Log.e(TAG, "login RESULT_CANCELED !! ");
                }
                break;
        }
    }
}
