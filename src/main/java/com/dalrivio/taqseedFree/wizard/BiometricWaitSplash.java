/*
 * Hosts the biometric prompt: it applies the saved language and shows a waiting layout. On every
 * resume it builds a BiometricAuth in mode 1 for itself, which shows the prompt and later finishes
 * this activity.
 */
package com.dalrivio.taqseedFree.wizard;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.dalrivio.R;
import com.dalrivio.taqseedFree.BaseActivity;
import com.dalrivio.taqseedFree.biometric.BiometricAuth;

public class BiometricWaitSplash extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        BaseActivity.applySavedLanguage(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_biometric_splash);

    }


    @Override
    protected void onResume() {
        super.onResume();

        new BiometricAuth(this,this,1,BiometricWaitSplash.class);

    }

    @Override
    protected void onStop() {
        super.onStop();


    }
}
