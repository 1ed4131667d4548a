package com.elnolor.com.activity;

import org.androidannotations.annotations.EActivity;

/** The HuiXing card reader's waiting screen (see SwipeWaitActivity). */
@EActivity
public class SwipeWaitHuiXingActivity extends SwipeWaitActivity {
}
