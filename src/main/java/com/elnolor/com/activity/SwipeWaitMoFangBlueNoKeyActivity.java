package com.elnolor.com.activity;

import org.androidannotations.annotations.EActivity;

/** The MoFangBlueNoKey card reader's waiting screen (see SwipeWaitActivity). */
@EActivity
public class SwipeWaitMoFangBlueNoKeyActivity extends SwipeWaitActivity {
}
