package com.elnolor.com.activity;

import org.androidannotations.annotations.EActivity;

/** The BBPose card reader's waiting screen (see SwipeWaitActivity). */
@EActivity
public class SwipeWaitBBPoseActivity extends SwipeWaitActivity {
}
