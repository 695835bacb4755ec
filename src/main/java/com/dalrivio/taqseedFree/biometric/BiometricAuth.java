/*
 * Gates entry behind a system biometric prompt, using the static flag active as the signal shared
 * between screens. startBiometricCheck reads the biometric-login setting, checks the device with
 * canAuthenticate, and then either warns with a toast or opens BiometricWaitSplash. That screen
 * builds this class in mode 1, and the constructor shows the prompt at once. The prompt callbacks
 * store a result code, and handleResult turns it into a new active value and decides what happens
 * to the host activity.
 */
package com.dalrivio.taqseedFree.biometric;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.widget.Toast;

import androidx.biometric.BiometricManager;
import androidx.biometric.BiometricPrompt;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;

import com.dalrivio.R;
import com.dalrivio.taqseedFree.BaseActivity;
import com.dalrivio.taqseedFree.Settings.SettingsPrefs;
import com.dalrivio.taqseedFree.wizard.BiometricWaitSplash;

import java.util.concurrent.Executor;

public class BiometricAuth {
    private Context context ;
    private Executor executor;
    private BiometricPrompt prompt;
    private BiometricPrompt.PromptInfo promptInfo;
   /**
    * Starts true. It is cleared by canAuthenticate when biometrics are unusable, by a successful
    * prompt, and by startBiometricCheck when the setting is off. Failures, errors and cancels set
    * it true again. Splash moves on only while it is false.
    */
   public static boolean active=true;
    private Activity activity;
    private Class returnClass;
    /**
     * Read by handleResult: 1 is success, 2 a rejected attempt, 3 an error that sends the app to
     * the background, and 4 a system cancel.
     */
    private int result;
    private int mode;// 1 show
    /**
     * Constructing the object is enough to show the prompt, because initPrompt runs here; context
     * must be a FragmentActivity for the prompt to be built.
     */
    public BiometricAuth(Context context, Activity activity, int mode, Class returnClass ) {
        this.context=context;
        this.activity=activity;
        this.mode=mode;
        this.returnClass = returnClass;
        initPrompt();

    }


    // 1: biometrics ready, -1: no usable hardware, 0: otherwise
    public static int canAuthenticate(Context context) {

        final BiometricManager  biometricManager   ;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            biometricManager =BiometricManager.from(context);
            // Below API 28 nothing is queried, and 0 is returned with active unchanged.
            // NONE_ENROLLED clears active and breaks to the final return 0; unlisted statuses also
            // give 0 without touching active.
            switch (biometricManager.canAuthenticate()) {

                case BiometricManager.BIOMETRIC_SUCCESS: {
                    return 1;
                }
                case BiometricManager.BIOMETRIC_ERROR_NONE_ENROLLED: {
                    active = false;
                    break;
                }
                case BiometricManager.BIOMETRIC_ERROR_NO_HARDWARE: {
                    active = false;
                    return -1;
                }
                case BiometricManager.BIOMETRIC_ERROR_HW_UNAVAILABLE: {
                    active = false;
                    return -1;
                }
                default:
            }

        }    return 0;
    }










    public static void startBiometricCheck(Context context,Activity activity)
    {
        BaseActivity.applySavedLanguage(context);
        boolean useBiometric;
        // Captured before canAuthenticate can clear active, so the warning toasts show only on a
        // check made while active was still true. Example: with the setting on, no sensor and
        // active true, canAuthenticate returns -1 and clears active, the toast shows, and no
        // screen opens.
        boolean wasActive = active;


        useBiometric =SettingsPrefs.isBioMetricLogin(context);

        try
        {
            if (useBiometric)
            {
                if (canAuthenticate(context) == -1&& wasActive)
                {
               Toast
               .makeText(context, activity.getText(R.string.Your_device_does_not_have_biometrics_for_authentication), Toast.LENGTH_SHORT).show();
                }
                else if (canAuthenticate(context) == 0&& wasActive)
                {
              Toast
              .makeText(context, activity.getText(R.string.you_have_no_vital_signs_of_authentication), Toast.LENGTH_SHORT).show();
                }
                else {
                    // active can still be true here only if it was true before and canAuthenticate
                    // reported 1, so the wait screen opens only in that case.
                    if (active){activity.startActivity(new Intent(context, BiometricWaitSplash.class));}
                }

            }else{ active=false;}
     }
     catch (Exception e){
            Toast.makeText(context, e.getMessage(), Toast.LENGTH_SHORT).show();
            active=false;
     }






    }

    /**
     * Shows the prompt only in mode 1, while active is true, on API 28 or higher; otherwise the
     * object does nothing. The main executor runs the callbacks on the UI thread, where they may
     * finish the activity.
     */
    public void initPrompt()
    {

        if (active&&mode==1) {

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {

                try {
                    executor = ContextCompat.getMainExecutor(context);
                    prompt = new BiometricPrompt((FragmentActivity) context, executor, new BiometricPrompt.AuthenticationCallback() {
                        @Override
                        public void onAuthenticationError(int errorCode, CharSequence errString) {
                            super.onAuthenticationError(errorCode, errString);
                            String error;
                            // ERROR_CANCELED maps to 4 with no toast, and ERROR_NO_BIOMETRICS maps
                            // to 1, which is handled like a success. Every other error maps to 3
                            // with a message; the default case uses the system's errString.
                            switch (errorCode) {
                                case BiometricPrompt.ERROR_CANCELED:
                                    result=4;
                                    error= "";
                                    break;
                                case BiometricPrompt.ERROR_NO_BIOMETRICS:
                                    result=1;
                                    error= "";
                                    break;
                                case BiometricPrompt.ERROR_TIMEOUT:
                                    result=3;
                                    error=activity.getText(R.string.The_time_specified_for_displaying_biometrics_expired).toString();
                                    break;
                                case BiometricPrompt.ERROR_LOCKOUT:
                                    result=3;
                                    error=activity.getText(R.string.You_have_made_several_attempts_and_you_can_try).toString();
                                    break;
                                case BiometricPrompt.ERROR_NEGATIVE_BUTTON:
                                    result=3;
                                    error=activity.getText(R.string.you_have_disabled_the_login_with_biometrics).toString();
                                    break;
                                case BiometricPrompt.ERROR_USER_CANCELED:
                                    result=3;
                                    error=activity.getText(R.string.you_have_disabled_the_login_with_biometrics).toString();
                                    break;
                                default:
                                    result=3;
                                    error=""+errString;
                            }
                            if (errorCode!=BiometricPrompt.ERROR_CANCELED)Toast.makeText(context, " "+activity.getText(R.string.authentication_error)+""+error+" ("+errorCode+")",Toast.LENGTH_SHORT).show();
                            handleResult();





                        }

                        @Override
                        public void onAuthenticationFailed() {
                            super.onAuthenticationFailed();
                            result=2;
                            handleResult();


                        }

                        @Override
                        public void onAuthenticationSucceeded(BiometricPrompt.AuthenticationResult authResult) {
                            super.onAuthenticationSucceeded(authResult);
                            Toast.makeText(context, activity.getText(R.string.successful_authentication), Toast.LENGTH_LONG).show();
                            result=1;
                            handleResult();

                        }
                    });

                    // With confirmation not required, passive biometrics such as face unlock
                    // complete without an extra tap.
                    promptInfo = new BiometricPrompt.PromptInfo.Builder()
                            .setTitle(activity.getText(R.string.Biometric_login))
                            .setSubtitle(activity.getText(R.string.Biometric_login_installment)+" "+activity.getText(R.string.app_name))
                            .setNegativeButtonText(activity.getText(R.string.cancel))
                            .setConfirmationRequired(false)
                            .build();
                    prompt.authenticate(promptInfo);
                }catch (Exception e){}

            }
        }
    }




    /**
     * Example: success sets 1, so active becomes false and the wait screen finishes. A timeout
     * sets 3, so active stays true, the whole task moves to the background and the screen
     * finishes.
     */
    public void handleResult(){
        switch(result){
            case -1: active=false; activity.finish(); break;
            case 0: active=false; activity.finish(); break;
            case 1: active=false; activity.finish(); break;
            case 2: active=true; break;
            case 3: active=true; activity.moveTaskToBack(true);activity.finish(); break;
            case 4: active=true; activity.finish(); break;
        }
    }


}
