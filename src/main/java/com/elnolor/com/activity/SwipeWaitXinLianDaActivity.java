package com.elnolor.com.activity;

import org.androidannotations.annotations.EActivity;

/** The XinLianDa card reader's waiting screen (see SwipeWaitActivity). */
@EActivity
public class SwipeWaitXinLianDaActivity extends SwipeWaitActivity {
}
