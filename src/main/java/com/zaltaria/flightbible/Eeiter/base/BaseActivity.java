/*
 * Base activity extending AppCompatActivity; its only override forwards the persistable-state
 * onCreate to super and adds no behaviour of its own.
 */
package com.zaltaria.flightbible.Eeiter.base;

import android.os.Bundle;
import android.os.PersistableBundle;
import android.support.v7.app.AppCompatActivity;

public class BaseActivity extends AppCompatActivity {

    @Override
    public void onCreate(Bundle savedInstanceState, PersistableBundle persistentState) {
        super.onCreate(savedInstanceState, persistentState);

    }

}
