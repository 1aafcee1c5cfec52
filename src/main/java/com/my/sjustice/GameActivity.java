/*
 * The game's Activity forwards each lifecycle callback and every activity result to
 * MCSocialWrapper's static methods; only onCreate hands over the activity itself. The wrapper is
 * called after super on the way up (create, start, resume, result) and before super on the way
 * down (pause, stop, destroy). Results reach the wrapper with their request code, result code and
 * data unchanged.
 */
package com.my.sjustice;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.my.sjustice.mcsocial.MCSocialWrapper;

/**
 * The game's activity: it forwards its lifecycle to the social wrapper.
 */
public class GameActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MCSocialWrapper.OnCreate(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        MCSocialWrapper.OnStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        MCSocialWrapper.OnResume();
    }

    @Override
    protected void onPause() {
        MCSocialWrapper.OnPause();
        super.onPause();
    }

    @Override
    protected void onStop() {
        MCSocialWrapper.OnStop();
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        MCSocialWrapper.OnDestroy();
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        MCSocialWrapper.OnActivityResult(requestCode, resultCode, data);
    }
}
