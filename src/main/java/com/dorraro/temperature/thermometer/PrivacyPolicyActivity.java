/*
 * Shows the privacy policy screen, whose layout's first child holds the privacy_policy_text
 * string.
 */
package com.dorraro.temperature.thermometer;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.thermometer.room.indoor.temperature.humidity.devsoltechnology.R;

public class PrivacyPolicyActivity extends AppCompatActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_privacy_policy);
    }
}
