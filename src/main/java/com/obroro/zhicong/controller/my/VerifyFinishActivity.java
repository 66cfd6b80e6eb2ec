/*
 * Empty screen; AndroidAnnotations generates the VerifyFinishActivity_ subclass that gets started.
 */
package com.obroro.zhicong.controller.my;

import android.app.Activity;

import org.androidannotations.annotations.EActivity;

@EActivity
public class VerifyFinishActivity extends Activity {
}
