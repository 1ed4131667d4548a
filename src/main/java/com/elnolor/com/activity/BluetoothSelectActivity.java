/*
 * Lists every paired Bluetooth device as name and address, two lines per row. Tapping a row stores
 * that device's address under "bluetooth_address" and starts the screen from
 * SwipeWaitActivity.next. It then finishes this one, so back from there does not return here.
 */
package com.elnolor.com.activity;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.elnolor.com.utils.StorageAppInfoUtil;
import com.elnolor.com.utils.ViewUtils;
import com.norvanix.com.R;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

/**
 * The bonded Bluetooth devices; a tap saves the card reader's address ("bluetooth_address") and
 * goes on to the terminal's screen with the extras this screen was given.
 */
@EActivity(R.layout.activity_title_list)
public class BluetoothSelectActivity extends BaseActivity {

    @ViewById
    TextView tv_title_des;
    @ViewById
    ListView list_lv;

    @AfterViews
    void init() {
        tv_title_des.setText("选择蓝牙刷卡器");
        final List<String> addresses = new ArrayList<String>();
        List<String> names = new ArrayList<String>();
        // getDefaultAdapter returns null on a device without Bluetooth, and the list then stays
        // empty.
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        if (adapter != null) {
            for (BluetoothDevice device : adapter.getBondedDevices()) {
                // addresses and names are filled in step, so a row's position indexes its address.
                addresses.add(device.getAddress());
                // A device whose name is null shows "null" on the first line.
                names.add(device.getName() + "\n" + device.getAddress());
            }
        }
        list_lv.setAdapter(new ArrayAdapter<String>(this, android.R.layout.test_list_item, names));
        list_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                StorageAppInfoUtil.putInfo(context, "bluetooth_address", addresses.get(position));
                startActivity(SwipeWaitActivity.next(BluetoothSelectActivity.this));
                finish();
            }
        });
    }

    @Click
    void ll_back() {
        ViewUtils.overridePendingTransitionBack(this);
    }
}
