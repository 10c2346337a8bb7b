/*
 * Shows the activity_gold_tasks layout and nothing more; no views are looked up or given
 * listeners.
 */
package com.zaltaria.flightbible.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import kotlin.Metadata;

import com.zaltaria.flightbible.R;

@Metadata
public final class GoldTasksActivity extends AppCompatActivity
{
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gold_tasks);
    }

}
