/*
 * Sets a ModView as the whole content before any module is wired to this activity. Commands such
 * as Device.getWidth answer only after onCreate has run, which is why the tests launch this
 * activity before calling them.
 */
package com.teltavel.app;

import android.app.Activity;
import android.os.Bundle;

import com.teltavel.extend.ByteAd;
import com.teltavel.extend.Device;
import com.teltavel.extend.DownloadDialog;
import com.teltavel.extend.TencentAd;

/**
 * The launcher: shows the engine's view and registers the script commands of every module.
 */
public class ModActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(new ModView(this));
        Device.onRegisterScript(this);
        ByteAd.onRegisterScript(this);
        TencentAd.onRegisterScript(this);
        DownloadDialog.onCreate(this);
    }
}
