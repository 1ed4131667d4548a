package com.elnolor.com.activity;

import org.androidannotations.annotations.EActivity;

/** The MoFang card reader's waiting screen (see SwipeWaitActivity). */
@EActivity
public class SwipeWaitMoFangActivity extends SwipeWaitActivity {
}
