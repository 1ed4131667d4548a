package com.elnolor.com.activity;

import org.androidannotations.annotations.EActivity;

/** The AnFuBlueNoKey card reader's waiting screen (see SwipeWaitActivity). */
@EActivity
public class SwipeWaitAnFuBlueNoKeyActivity extends SwipeWaitActivity {
}
