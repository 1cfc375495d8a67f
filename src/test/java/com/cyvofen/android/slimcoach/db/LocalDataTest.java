/*
 * Exercises the local stores with no server: users saved and found through AccountService and the
 * greenDAO UserDao, rows from the bundled food table, provinces, cities and address codes from
 * CityDao, plans kept per uid by PlanDao, and the profile values UserInfo derives from a user row.
 * Each test writes the rows it reads, except the food and city tests, which rely on bundled data.
 */
package com.cyvofen.android.slimcoach.db;

import android.content.ContentValues;

import com.cyvofen.android.slimcoach.cfg.PrefConf;
import com.cyvofen.android.slimcoach.data.UserInfo;
import com.cyvofen.android.slimcoach.db.entity.FoodEnergy;
import com.cyvofen.android.slimcoach.db.entity.Plan;
import com.cyvofen.android.slimcoach.db.entity.User;
import com.cyvofen.android.slimcoach.db.impl.Dao;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import api.AccountService;
import app.area.CityDao;
import app.model.Province;
import app.model.Region;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The local stores: greenDAO's slim_coach, the bundled slim.db and the city database. */
@RunWith(RobolectricTestRunner.class)
public class LocalDataTest {

	@Test
	public void userStoredThroughGreenDaoIsFoundByAccount() {
		User user = new User();
		user.setAccount("13600000001");
		user.setNickname("小燕");
		user.setWeight(58.5f);
		AccountService.getInstance().saveUser(user);

		// queryUser matches on account, so the saved row is found by "13600000001" and an account
		// never saved gives null.
		User found = AccountService.getInstance().queryUser("13600000001");
		assertEquals("小燕", found.getNickname());
		// A delta of 0 works because 58.5 is exact in binary floating point.
		assertEquals(58.5f, found.getWeightValue(), 0f);
		assertNull(AccountService.getInstance().queryUser("13600000002"));
	}

	@Test
	public void foodSearchFindsAFoodByItsNameOnly() {
		// The where clause FoodEnergyActivity builds for a keyword.
		List<FoodEnergy> found = Dao.getFoodEnergyDao().getOrderByLimit("name LIKE '%鸡胸%'", null, "0, 30");
		assertEquals(1, found.size());
		assertEquals("鸡胸肉", found.get(0).getName());
		assertEquals(133, found.get(0).getEnergy());
	}

	@Test
	public void cityListGivesAProvincesCities() {
		CityDao cities = new CityDao();
		Province guangdong = null;
		// No break: if two provinces shared the name, the last one would be kept.
		for (Province province : cities.getProvinces()) {
			if ("广东省".equals(province.getName())) {
				guangdong = province;
			}
		}
		assertNotNull(guangdong);
		List<String> names = new ArrayList<String>();
		// Cities come from getAreasByPid with the province's id; a city of another province, 杭州市,
		// must not appear.
		for (Region city : cities.getAreasByPid(guangdong.getId())) {
			names.add(city.getName());
		}
		assertTrue(names.contains("广州市"));
		assertTrue(names.contains("深圳市"));
		assertFalse(names.contains("杭州市"));
	}

	@Test
	public void addressCodeOfACityIsItsProvinceAndId() {
		// The code SlimSchemeActivity stores as the user's address: "province,city,0".
		CityDao cities = new CityDao();
		Region shenzhen = null;
		// Province id 3 is passed directly, so this test expects 深圳市 among that province's areas.
		for (Region city : cities.getAreasByPid(3)) {
			if ("深圳市".equals(city.getName())) {
				shenzhen = city;
			}
		}
		assertNotNull(shenzhen);
		// The short name without 市 resolves to the city; a city id of, say, 77 would give
		// "3,77,0".
		assertEquals("3," + shenzhen.getId() + ",0", cities.getCodeByName("深圳"));
	}

	@Test
	public void serverProfileUpdatesOnlyThatUsersRow() {
		// LoginActivity keeps the server's profile over the local one with update(userServer).
		User local = new User(1);
		local.setAccount("local");
		local.setName("本机");
		Dao.getUserDao().insertUser(local);
		User old = new User(1234);
		old.setAccount("13600000003");
		old.setName("旧名");
		Dao.getUserDao().insertUser(old);

		User server = new User(1234);
		server.setAccount("13600000003");
		server.setName("新名");
		// update(User) is keyed by the user's id, so only row 1234 gets 新名 while row 1 keeps 本机.
		Dao.getUserDao().update(server);

		assertEquals("新名", Dao.getUserDao().getUserByID(1234).getName());
		assertEquals("本机", Dao.getUserDao().getUserByID(1).getName());
	}

	@Test
	public void accountPlanAfterRegisterKeepsTheUsersPlan() {
		// UserDataManager.saveLackUserInfo saves a new Plan(-1) carrying only the new account.
		PrefConf.setUid(1234);
		Plan plan = new Plan(1234);
		plan.setTargetWeight("50.0");
		Dao.getPlanDao().savetPlan(plan);

		Plan lack = new Plan(-1);
		lack.setAccount("13600000004");
		// Saving this Plan(-1), which carries only an account, must not overwrite uid 1234's plan,
		// whose target weight stays "50.0".
		Dao.getPlanDao().savetPlan(lack);

		assertEquals("50.0", Dao.getPlanDao().getPlanByUid(1234).getTargetWeight());
	}

	@Test
	public void daysSinceJoiningCountFromTheUsersCreateTime() {
		// The day count PlanActivity shows: a user created nine days ago is on day 10.
		User user = new User(1234);
		user.setAccount("13600000005");
		Dao.getUserDao().insertUser(user);
		ContentValues cv = new ContentValues();
		// 9 * 24 * 3600 * 1000 = 777600000 ms, nine days before now; the day column set to 3 is
		// not what the expected count follows.
		cv.put("create_time", System.currentTimeMillis() - 9 * 24 * 3600 * 1000L);
		cv.put("day", 3);
		Dao.getUserDao().update(cv, "u_id = 1234");

		UserInfo.init(1234);
		// Nine whole days since create_time give day 10, counting the creation day as day 1.
		assertEquals(10, UserInfo.get().getUserCreateDays());
	}

	@Test
	public void profileOfAUidWithoutAUserRowStaysReadable() {
		// A saved uid whose user row is missing: the nickname reads empty and the account after it reads none.
		PrefConf.setUid(4321);
		// No user row is inserted for 4321 in this test, so init must cope with the missing row
		// instead of throwing.
		UserInfo.init(4321);
		assertEquals("", UserInfo.get().getName());
		assertNull(UserInfo.get().getAccount());
	}
}
