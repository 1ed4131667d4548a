package com.elnolor.com.activity;

import org.androidannotations.annotations.EActivity;

/** The ZhongCiBlue card reader's waiting screen (see SwipeWaitActivity). */
@EActivity
public class SwipeWaitZhongCiBlueActivity extends SwipeWaitActivity {
}
