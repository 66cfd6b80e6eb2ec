/*
 * Empty login screen; AndroidAnnotations generates the LoginActivity_ subclass that gets started.
 */
package com.obroro.zhicong.controller.login;

import android.app.Activity;

import org.androidannotations.annotations.EActivity;

@EActivity
public class LoginActivity extends Activity {
}
