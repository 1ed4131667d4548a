package com.elnolor.com.activity;

import org.androidannotations.annotations.EActivity;

/** The Bluetooth card reader's waiting screen (see SwipeWaitActivity). */
@EActivity
public class SwipeWaitBluetoothActivity extends SwipeWaitActivity {
}
