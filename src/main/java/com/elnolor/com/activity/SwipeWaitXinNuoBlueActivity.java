package com.elnolor.com.activity;

import org.androidannotations.annotations.EActivity;

/** The XinNuoBlue card reader's waiting screen (see SwipeWaitActivity). */
@EActivity
public class SwipeWaitXinNuoBlueActivity extends SwipeWaitActivity {
}
