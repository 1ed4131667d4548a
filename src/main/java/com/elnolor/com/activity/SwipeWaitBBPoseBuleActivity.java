package com.elnolor.com.activity;

import org.androidannotations.annotations.EActivity;

/** The BBPoseBule card reader's waiting screen (see SwipeWaitActivity). */
@EActivity
public class SwipeWaitBBPoseBuleActivity extends SwipeWaitActivity {
}
