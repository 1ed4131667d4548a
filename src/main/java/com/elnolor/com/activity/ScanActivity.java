package com.elnolor.com.activity;

/** The scan terminal's waiting screen: the same plain screen as SwipeWaitActivity. */
public class ScanActivity extends SwipeWaitActivity {
}
