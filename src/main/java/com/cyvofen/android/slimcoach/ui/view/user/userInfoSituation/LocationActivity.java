/*
 * Lets the user pick a city and returns it to the caller. The city comes either from a two-level
 * province and city list read from CityDao, or from tapping the address that the Baidu location
 * client reports. initView builds the adapter over the shared items list, creates and configures
 * the location client, loads the provinces and wires the listeners. onStart then starts location,
 * asking for permission first if needed, and shows the provinces. atProvinceLevel decides whether
 * a tapped position indexes provinces or cities. Every pick goes through returnResult, which sets
 * RESULT_OK with the name and finishes.
 */
package com.cyvofen.android.slimcoach.ui.view.user.userInfoSituation;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.cyvofen.android.slimcoach.R;
import com.cyvofen.android.slimcoach.ui.view.BaseFragmentActivity;
import com.cyvofen.android.slimcoach.ui.widget.ActionBar;

import app.area.CityDao;

import listener.EmptyActionBarListener;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class LocationActivity extends BaseFragmentActivity {
    /**
     * The extra key under which returnResult puts the chosen city name.
     */
    public static final String EXTRA_CITY_NAME = "EXTRA_KEY_CITY_NAME";

    private TextView titleView;
    private TextView addressView;
    private ListView listView;
    private ActionBar actionBar;

    /**
     * Wraps the items list itself, so showItems can refill that list and then notify the adapter
     * instead of building a new one.
     */
    ArrayAdapter<String> adapter;
    /**
     * Set by the location listener. While it is empty, tapping the address view does nothing.
     */
    private String currentAddress;
    private CityDao cityDao;
    public LocationClient locationClient = null;
    public BDLocationListener locationListener = new LocationListener();

    private String[] provinces = new String[]{};
    private String[] cities = new String[]{};

    List<String> items = new ArrayList<>();
    /**
     * True while the list shows provinces, false while it shows the cities of one province.
     */
    boolean atProvinceLevel = true;

    private static final int REQUEST_LOCATION_PERMISSION = 1;

    @Override
    protected void initView() {
        setContentView(R.layout.activity_location);
        titleView = (TextView) findViewById(R.id.listTitle);
        addressView = (TextView) findViewById(R.id.tv_address);
        listView = (ListView) findViewById(R.id.list);
        actionBar = (ActionBar) findViewById(R.id.actionbar);
        adapter = new ArrayAdapter<>(this, R.layout.item_location_list_text, items);
        listView.setAdapter(adapter);
        locationClient = new LocationClient(getApplicationContext());
        locationClient.registerLocationListener(locationListener);
        // Must come after the client is created, because it calls setLocOption on it.
        configureLocationOption();
        cityDao = new CityDao();
        // A province's position in this array, plus one, is used later as the pid for its cities.
        provinces = cityDao.getProvinceNames();
        createPasswordTipDialog();
    }

    /**
     * On API 23 and up, location starts only when both location permissions are granted. Otherwise
     * they are requested and startLocation runs from onRequestPermissionsResult. Below API 23
     * location starts at once.
     */
    private void checkAutoLogin() {
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
            int permissionCoarseLocation = ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION);
            int permissionFineLocation = ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION);
            if (permissionCoarseLocation == PackageManager.PERMISSION_GRANTED &&
                    permissionFineLocation == PackageManager.PERMISSION_GRANTED) {
                startLocation();
            } else {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION}, REQUEST_LOCATION_PERMISSION);
            }
        } else {
            startLocation();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == REQUEST_LOCATION_PERMISSION && grantResults.length > 0) {
            // Indexes 0 and 1 follow the request order, coarse then fine, and location starts only
            // if both were granted.
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
                startLocation();
            }
        }
    }

    private void createPasswordTipDialog() {

        actionBar.setActionBarListener(new EmptyActionBarListener() {
            @Override
            public void onLeftBtnClick() {
                LocationActivity.this.finish();
            }
        });
        addressView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps are ignored until a fix with a non-empty address has arrived.
                if (!TextUtils.isEmpty(currentAddress)) {
                    returnResult(currentAddress);
                }
            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                onItemSelected(position);
            }
        });

    }

    private void onItemSelected(int position) {
        if (atProvinceLevel) {
            atProvinceLevel = false;
            titleView.setText(provinces[position]);
            // The pid is position plus one. Tapping the first province, position 0, asks for pid
            // 1, so the province order must match the pids.
            cities = cityDao.getNamesByPid(position + 1);
            // A province with a single city returns that name at once, without showing a second
            // list.
            if (cities.length == 1) {
                returnResult(cities[0]);
            } else {
                showItems(this.cities);
            }

        } else {
            // At city level the position indexes the cities array loaded in the province step.
            returnResult(cities[position]);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // onStart runs each time the screen becomes visible, so location restarts and the list
        // goes back to provinces even if a city list was showing.
        checkAutoLogin();
        showProvinces();
    }

    private void showProvinces() {
        atProvinceLevel = true;
        titleView.setText("全部省份");
        showItems(this.provinces);
    }

    private void showItems(String[] items) {
        this.items.clear();
        this.items.addAll(Arrays.asList(items));
        adapter.notifyDataSetChanged();
        // Scrolls to the first entry so a new list does not open at the old scroll position.
        listView.setSelection(0);
    }

    private void startLocation() {
        // Clears the previous address before the new location request begins.
        addressView.setText("");
        if (locationClient != null) {
            locationClient.start();
        }
    }

    @Override
    public void onBackPressed() {
        if (!atProvinceLevel) {
            showProvinces();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The client is stopped and set to null; startLocation checks for null, so a later call
        // does nothing.
        if (locationClient != null) {
            locationClient.stop();
            locationClient = null;
        }
        cityDao = null;
    }

    /**
     * 配置定位参数
     */
    private void configureLocationOption() {
        // High accuracy mode with bd09ll coordinates, and a scan span of 2000 ms, which asks for
        // repeated fixes about every two seconds while the client runs. Address, location
        // description and POI data are requested with each fix.
        LocationClientOption option = new LocationClientOption();
        option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
        option.setCoorType("bd09ll");
        option.setScanSpan(2000);
        option.setIsNeedAddress(true);
        option.setOpenGps(true);
        option.setLocationNotify(true);
        option.setIsNeedLocationDescribe(true);
        option.setIsNeedLocationPoiList(true);
        option.SetIgnoreCacheException(false);
        option.setIgnoreKillProcess(false);
        option.setEnableSimulateGps(false);
        locationClient.setLocOption(option);
    }

    private void returnResult(String cityName) {
        Intent intent = new Intent();
        intent.putExtra(EXTRA_CITY_NAME, cityName);
        // The caller reads the name from EXTRA_CITY_NAME in the RESULT_OK intent.
        setResult(RESULT_OK, intent);
        finish();
    }

    /**
     * Receives each location fix and updates both the address text and currentAddress, so the
     * address view always offers the latest fix.
     */
    public class LocationListener implements BDLocationListener {
        @Override
        public void onReceiveLocation(BDLocation location) {
            String city = location.getCity();
            currentAddress = location.getAddrStr();
            // An empty address shows a retry hint, and currentAddress stays empty so a tap on it
            // is ignored.
            if (TextUtils.isEmpty(currentAddress)) {
                addressView.setText("无法定位，打开网络和定位功能重试...");
            } else {
                // The city is shown before the address, but only currentAddress is returned when
                // the view is tapped.
                String text = city + " " + currentAddress;
                addressView.setText(text);
            }
        }

    }
}
