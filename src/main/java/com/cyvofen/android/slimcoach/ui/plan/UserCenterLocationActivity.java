/*
 * Lets the user change their region from the user center. Save reads the wheel's value and uploads
 * it only when the network is up and the value differs from the stored address. The handler shows
 * the progress dialog, and on a successful reply writes the address to the local user record and
 * closes; otherwise it shows a failure toast.
 */
package com.cyvofen.android.slimcoach.ui.plan;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.cyvofen.android.slimcoach.R;
import com.cyvofen.android.slimcoach.cfg.PrefConf;
import com.cyvofen.android.slimcoach.db.impl.Dao;
import com.cyvofen.android.slimcoach.manager.ToastManager;
import com.cyvofen.android.slimcoach.net.NetWork;
import com.cyvofen.android.slimcoach.service.UploadSelfinfoTask;

import lib.queue.transaction.gson.parser.LongParser;

/**
 * 用户中心里修改所在地区：同 FormulateLocationActivity 的地区选择，保存键提交到服务器
 */
public class UserCenterLocationActivity extends FormulateLocationActivity {

	private String mLocation;

	private Handler mSaveHandler = new Handler() {
		public void handleMessage(Message msg) {
			// A SHOWDLOG message carries the text for the progress dialog.
			if (msg.what == SHOWDLOG) {
				showDl((String) msg.obj);
			} else if (msg.what == UploadSelfinfoTask.UPLOAD_USERINFO) {
				cancleDl();
				LongParser lp = (LongParser) msg.obj;
				if (lp != null && lp.isSuccess()) {
					// 提交成功后，修改本地数据库中的地区
					mUser_t.setAddress(mLocation);
					// The local record changes only after the server accepted it; if the update
					// affects no row, the code falls through to the failure toast.
					if (Dao.getUserDao().updateUser(PrefConf.getUid(), mUser_t) > 0) {
						ToastManager.show(UserCenterLocationActivity.this, getString(R.string.userinfo_save_succ));
						finish();
						return;
					}
				}
				ToastManager.show(UserCenterLocationActivity.this, getString(R.string.userinfo_save_fatal));
			}
		}
	};

	@Override
	protected void init() {
		super.init();
		mStoreBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (NetWork.isConnected(UserCenterLocationActivity.this)) {
					// The value is kept in a field, so the handler stores the same address that
					// was uploaded.
					mLocation = mWheelView.getValue();
					// An unchanged value sends nothing, shows no toast and leaves the screen open.
					if (!mLocation.equals(mUser_t.getAddress())) {
						startShowDlg(mSaveHandler, getString(R.string.userinfo_saving));
						new UploadSelfinfoTask(UserCenterLocationActivity.this, PrefConf.getToken(), mSaveHandler,
								"address", mLocation).start();
					}
				} else {
					ToastManager.show(UserCenterLocationActivity.this, getString(R.string.network_not_connected));
				}
			}
		});
	}
}
