package com.cyvofen.android.slimcoach.ui.view.user;

import android.Manifest;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.cyvofen.android.slimcoach.R;
import com.cyvofen.android.slimcoach.app.AppRoot;
import com.cyvofen.android.slimcoach.db.entity.Record;
import com.cyvofen.android.slimcoach.bean.WeightGirthData;
import com.cyvofen.android.slimcoach.ui.view.MainActivity;
import com.cyvofen.android.slimcoach.ui.view.home.CurveDataActivity;
import com.cyvofen.android.slimcoach.ui.view.guide.AccountJobs;
import com.cyvofen.android.slimcoach.ui.view.guide.CreatePlanOrNotActivity;
import com.cyvofen.android.slimcoach.ui.view.guide.StartActivity;
import com.cyvofen.android.slimcoach.util.DataUtils;
import com.cyvofen.android.slimcoach.util.TimeUtils;
import com.meetme.android.horizontallistview.HorizontalListView;
import com.yolanda.health.qnblesdk.out.StandInScale;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.concurrent.Callable;

import api.RecordSyncManager;
import standin.StandInServer;

import static com.cyvofen.android.slimcoach.ui.view.guide.AccountJobs.idle;
import static com.cyvofen.android.slimcoach.ui.view.guide.AccountJobs.next;
import static com.cyvofen.android.slimcoach.ui.view.guide.AccountJobs.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J7: a user with a plan binds the body scale from the Me tab's devices, weighs on it and saves the weighing; Home's weigh entry weighs, with a plan or without. */
@RunWith(RobolectricTestRunner.class)
public class ScaleJobTest {

	private StandInServer server;

	@Before
	public void setUp() throws Exception {
		server = AccountJobs.startServer();
		AccountJobs.clearUser();
	}

	@After
	public void tearDown() {
		AccountJobs.closeAll();
		server.stop();
	}

	/** The scale takes its time to be seen, to connect and to settle: the looper's clock moves on. */
	private static void scaleTime() {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
	}

	@Test
	public void scaleWeighingIsSavedAndListed() throws Exception {
		shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION);
		StandInScale.setNextWeight(66.0);
		AccountJobs.logIn(AccountJobs.register(server), AccountJobs.PROFILE_WITH_PLAN);
		MainActivity main = next(Robolectric.buildActivity(StartActivity.class).setup().get(), MainActivity.class);
		main.findViewById(R.id.tab_user).performClick();
		idle();
		main.findViewById(R.id.sb_device).performClick();
		DeviceListActivity list = next(main, DeviceListActivity.class);
		list.findViewById(R.id.btn_bind).performClick();
		DeviceYolandaBindActivity bind = next(list, DeviceYolandaBindActivity.class);
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				scaleTime();
				return "绑定成功".equals(ShadowToast.getTextOfLatestToast());
			}
		});
		bind.findViewById(R.id.btn_go_weigh).performClick();
		final DeviceWeighActivity weigh = next(bind, DeviceWeighActivity.class);
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				scaleTime();
				return weigh.findViewById(R.id.actionbar_btn_right).isEnabled();
			}
		});
		assertEquals("66.0", ((TextView) weigh.findViewById(R.id.tv_weight_value)).getText().toString());
		// BMI of 66 kg at 165 cm
		assertEquals("24.2", ((TextView) weigh.findViewById(R.id.tv_bmi)).getText().toString());
		weigh.findViewById(R.id.actionbar_btn_right).performClick();
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return weigh.isFinishing();
			}
		});
		assertEquals(66.0f, RecordSyncManager.getInstance().getWeightOn(TimeUtils.getTodayDate()), 0.01f);
		// the weighing is keyed as a weight record (type 5), not as a record of the default type 0
		int weights = 0;
		for (Record record : AppRoot.getDaoSession().getRecordDao().loadAll()) {
			if (record.getCount() == 5) {
				weights++;
				assertEquals(DataUtils.addTimeOffset(record.getStartTime(), 5), record.getEndTime());
			}
		}
		assertTrue(weights > 0);

		// The home tab's device history opens the weight curve, which holds the weighing and its BMI.
		main.findViewById(R.id.tab_home).performClick();
		idle();
		main.findViewById(R.id.tv_buy_device).performClick();
		CurveDataActivity curve = next(main, CurveDataActivity.class);
		assertEquals("BMI：24.2", ((TextView) curve.findViewById(R.id.tv_bmi)).getText().toString());
		ListAdapter chart = ((HorizontalListView) curve.findViewById(R.id.hlv_content)).getAdapter();
		assertEquals(66.0f, ((WeightGirthData) chart.getItem(chart.getCount() - 1)).getValue(), 0.01f);

		// The binding screen opened again with the scale bound (as after turning the phone) weighs on the bound scale.
		AccountJobs.closeAll();
		DeviceYolandaBindActivity again = AccountJobs.show(DeviceYolandaBindActivity.class, null);
		again.findViewById(R.id.btn_go_weigh).performClick();
		assertEquals("66.0", weighFrom(next(again, DeviceYolandaBindingActivity.class)));

		// Back in the app later, with the scale bound, the home tab's weigh entry finds it and weighs as the body-fat
		// entry does.
		AccountJobs.closeAll();
		main = next(Robolectric.buildActivity(StartActivity.class).setup().get(), MainActivity.class);
		StandInScale.setNextWeight(65.5);
		TextView weighEntry = (TextView) main.findViewById(R.id.tv_bind_device);
		assertEquals(main.getString(R.string.home_measure_weight), weighEntry.getText().toString());
		weighEntry.performClick();
		assertEquals("65.5", weighFrom(next(main, DeviceYolandaBindingActivity.class)));

		// A user without a plan skips making one: the empty home's weigh entry weighs the same way.
		AccountJobs.closeAll();
		AccountJobs.clearUser();
		AccountJobs.logIn(AccountJobs.register(server), null);
		CreatePlanOrNotActivity choose = next(Robolectric.buildActivity(StartActivity.class).setup().get(), CreatePlanOrNotActivity.class);
		choose.findViewById(R.id.skip_plan_btn).performClick();
		main = next(choose, MainActivity.class);
		StandInScale.setNextWeight(64.0);
		main.findViewById(R.id.tv_bind_device).performClick();
		assertEquals("64.0", weighFrom(next(main, DeviceYolandaBindingActivity.class)));
	}

	/** The binding screen finds the bound scale and opens the weighing: the weight it shows. */
	private static String weighFrom(final DeviceYolandaBindingActivity binding) throws Exception {
		binding.findViewById(R.id.btn_go_weigh).performClick();
		final Intent[] found = new Intent[1];
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				scaleTime();
				Intent started = shadowOf(binding).getNextStartedActivity();
				found[0] = started != null && started.getComponent() != null ? started : found[0];
				return found[0] != null;
			}
		});
		assertEquals(DeviceWeighActivity.class.getName(), found[0].getComponent().getClassName());
		final DeviceWeighActivity weigh = AccountJobs.show(DeviceWeighActivity.class, found[0]);
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				scaleTime();
				return weigh.findViewById(R.id.actionbar_btn_right).isEnabled();
			}
		});
		return ((TextView) weigh.findViewById(R.id.tv_weight_value)).getText().toString();
	}
}
