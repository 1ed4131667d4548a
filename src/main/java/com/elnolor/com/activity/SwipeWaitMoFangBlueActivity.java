package com.elnolor.com.activity;

import org.androidannotations.annotations.EActivity;

/** The MoFangBlue card reader's waiting screen (see SwipeWaitActivity). */
@EActivity
public class SwipeWaitMoFangBlueActivity extends SwipeWaitActivity {
}
