package com.elnolor.com.activity;

import org.androidannotations.annotations.EActivity;

/** The YiFengBlue card reader's waiting screen (see SwipeWaitActivity). */
@EActivity
public class SwipeWaitYiFengBlueActivity extends SwipeWaitActivity {
}
