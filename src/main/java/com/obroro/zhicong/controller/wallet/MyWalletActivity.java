/*
 * Empty wallet screen; AndroidAnnotations generates the MyWalletActivity_ subclass that gets
 * started.
 */
package com.obroro.zhicong.controller.wallet;

import android.app.Activity;

import org.androidannotations.annotations.EActivity;

@EActivity
public class MyWalletActivity extends Activity {
}
