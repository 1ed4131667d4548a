/*
 * Walks the card route that begins after the settlement choice, feeding each screen the intent its
 * predecessor started. In the first test the pool list's chosen row sets the poolId. The merchant
 * list stores its row under ispool and then opens the reader screen for the saved address. In the
 * second test the button with no pool clears ispool and opens the Bluetooth picker. The picker
 * stores the chosen bonded device's address and starts a different reader screen. Both lists load
 * from the server, so each waits on the adapter's row count.
 */
package com.elnolor.com.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.elnolor.com.utils.StorageAppInfoUtil;
import com.elnolor.com.utils.StorageCustomerInfoUtil;
import com.norvanix.com.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowBluetoothAdapter;

import java.util.LinkedHashSet;
import java.util.Set;

/** The card route after the settlement choice: a pool, a merchant and the card reader's screen. */
public class PaymentCardPathTest extends ServerTestCase {

    /**
     * Builds the same extras the swipe tab sends for a 990.00 card trade, but with style "0", so
     * the pool screen can be opened without the tab.
     */
    private static Intent trade(Class<?> screen) {
        return new Intent(RuntimeEnvironment.getApplication(), screen).putExtra("style", "0")
                .putExtra("money", "990.00").putExtra("tradetype", "consume")
                .putExtra("feeRate", "0.0060").putExtra("topFeeRate", "0");
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /**
     * Returns the list only after its adapter reaches the expected count; a wrong count makes
     * waitFor, not an assertion, fail.
     */
    private ListView loadedList(Activity a, int rows) {
        ListView list = (ListView) a.findViewById(R.id.list_lv);
        waitFor(() -> list.getAdapter().getCount() == rows);
        return list;
    }

    @Test
    public void poolThenMerchantThenTheSavedReadersScreen() {
        selectPoolActivity pools = Robolectric.buildActivity(selectPoolActivity.class, trade(selectPoolActivity.class)).setup().get();
        // The pool list's first row is expected to read 餐饮商户池.
        ListView list = loadedList(pools, 2);
        assertEquals("餐饮商户池", ((TextView) list.getAdapter().getView(0, null, list)).getText().toString());
        // Clicking position 1 should pass poolId P002 on to the merchant screen, along with the
        // amount still as 990.00.
        list.performItemClick(null, 1, 1);
        Intent next = ((ShadowActivity) Shadow.extract(pools)).getNextStartedActivity();
        assertEquals("P002", next.getStringExtra("poolId"));
        assertEquals("990.00", next.getStringExtra("money"));

        // Terminal type 1 and a stored reader address are set before the merchant screen opens,
        // because its click chooses the reader screen from them.
        StorageAppInfoUtil.putInfo(pools, "terminal_type", "1");
        StorageAppInfoUtil.putInfo(pools, "bluetooth_address", "00:11:22:33:44:55");
        SelectMerchantActivity merchants = Robolectric.buildActivity(SelectMerchantActivity.class, next).setup().get();
        // Clicking the third of three merchants stores its number under ispool and starts
        // SwipeWaitBluetoothActivity_ with the saved address.
        loadedList(merchants, 3).performItemClick(null, 2, 2);
        assertEquals("898440357990006", StorageCustomerInfoUtil.getInfo("ispool", merchants));
        Intent reader = ((ShadowActivity) Shadow.extract(merchants)).getNextStartedActivity();
        assertEquals(SwipeWaitBluetoothActivity_.class.getName(), reader.getComponent().getClassName());
        assertEquals("00:11:22:33:44:55", reader.getStringExtra("blue_address"));

        // The reader screen formats the amount with a ￥ prefix, names the consume trade 消费 and
        // asks for a swipe.
        Activity wait = Robolectric.buildActivity(SwipeWaitBluetoothActivity_.class, reader).setup().get();
        assertEquals("￥990.00", text(wait, R.id.tv_money));
        assertEquals("消费", text(wait, R.id.tv_trade));
        assertEquals("请刷卡", text(wait, R.id.tv_tip));
    }

    @Test
    public void withNoPoolAndNoSavedReaderABondedDeviceIsPicked() {
        // A pool is stored up front so the test can show the button clears ispool to an empty
        // string.
        StorageCustomerInfoUtil.putInfo(RuntimeEnvironment.getApplication(), "ispool", "P001");
        selectPoolActivity pools = Robolectric.buildActivity(selectPoolActivity.class, trade(selectPoolActivity.class)).setup().get();
        loadedList(pools, 2);
        pools.findViewById(R.id.btn).performClick();
        assertEquals("", StorageCustomerInfoUtil.getInfo("ispool", pools));
        Intent next = ((ShadowActivity) Shadow.extract(pools)).getNextStartedActivity();
        assertEquals(BluetoothSelectActivity_.class.getName(), next.getComponent().getClassName());

        // The shadow adapter is given two bonded devices. A LinkedHashSet keeps them in insertion
        // order, so the test expects the second address at row 1.
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        Set<BluetoothDevice> bonded = new LinkedHashSet<BluetoothDevice>();
        bonded.add(adapter.getRemoteDevice("00:11:22:33:44:01"));
        bonded.add(adapter.getRemoteDevice("00:11:22:33:44:02"));
        ((ShadowBluetoothAdapter) Shadow.extract(adapter)).setBondedDevices(bonded);
        BluetoothSelectActivity_ select = Robolectric.buildActivity(BluetoothSelectActivity_.class, next).setup().get();
        // With no saved address the picker is the way in. Choosing a device saves its address,
        // starts SwipeWaitAnFuBlueNoKeyActivity_ with the address and the 990.00 amount, and
        // finishes the picker.
        loadedList(select, 2).performItemClick(null, 1, 1);
        assertEquals("00:11:22:33:44:02", StorageAppInfoUtil.getInfo("bluetooth_address", select));
        Intent reader = ((ShadowActivity) Shadow.extract(select)).getNextStartedActivity();
        assertEquals(SwipeWaitAnFuBlueNoKeyActivity_.class.getName(), reader.getComponent().getClassName());
        assertEquals("00:11:22:33:44:02", reader.getStringExtra("blue_address"));
        assertEquals("990.00", reader.getStringExtra("money"));
        assertTrue(select.isFinishing());
    }
}
