/*
 * Signs the user in with a Google account and then with FirebaseAuth. The sign-in button starts
 * the client's intent under RC_SIGN_IN, onActivityResult takes the account from the returned data,
 * and firebaseAuthWithGoogle turns its ID token into a credential. On success the FirebaseUser
 * goes into BaseActivity.currentUser and updateUi, RESULT_OK is set, and downloadBackup waits for
 * the backup's metadata before closing the activity. Sign-out clears currentUser and resets the
 * screen.
 */
package com.dalrivio.taqseedFree;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.c_2;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.g_2;
import com.google.firebase.auth.h_2;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.storage.FirebaseStorage;
import com.google.firebase.storage.StorageMetadata;
import com.google.firebase.storage.StorageReference;
import com.dalrivio.R;
import com.dalrivio.taqseedFree.progress.WaitDialogHelper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class SingInGoogleTaqseed  extends BaseActivity implements
        View.OnClickListener {

    private static final String TAG = "GoogleActivity";
    /**
     * Matched in onActivityResult to recognise the result of signIn's intent.
     */
    private static final int RC_SIGN_IN = 9001;

    private c_2 signInClient;
    private FirebaseAuth auth;

    private TextView statusText;
    private TextView nameText;
    private TextView emailText;
    private TextView useServiceText;
    private LinearLayout statusLayout;
    private LinearLayout nameLayout;
    private LinearLayout emailLayout;







    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sing_in_google_taqseed);
        setTitle(getText(R.string.Google_account));



        statusLayout = findViewById(R.id.lin_sing_status);
        nameLayout = findViewById(R.id.lin_sing_name);
        emailLayout = findViewById(R.id.lin_sing_email);

        statusText = findViewById(R.id.tv_sing_status);
        nameText = findViewById(R.id.tv_sing_name);
        emailText = findViewById(R.id.tv_sing_email);
        useServiceText = findViewById(R.id.tv_sing_use_service);

        findViewById(R.id.signInButton).setOnClickListener(this);
        findViewById(R.id.signOutButton).setOnClickListener(this);

        // requestIdToken with the web client id makes the account carry the ID token that
        // firebaseAuthWithGoogle needs; without it getIdToken would have nothing to pass.
        GoogleSignInOptions gso =
                new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                        .requestIdToken(getString(R.string.default_web_client_id))

                        .requestEmail()
                        .build();

        signInClient = com.google.android.gms.auth.api.signin.a_2.a(this, gso);

        auth = FirebaseAuth.getInstance();
        // Lets the service text scroll by itself even inside a scrolling parent.
        scrollBarTextView(useServiceText);
    }

    /**
     * Gives a TextView a scrolling movement method and, for any view, asks the parent not to
     * intercept touches from the first event until ACTION_UP, so drags scroll the text instead of
     * the parent; returning false leaves the event to the view's own handling.
     */
    public static void scrollBarTextView(View view) {
        if (view instanceof TextView) {
            TextView tv = (TextView) view;
            tv.setMovementMethod(new ScrollingMovementMethod());
        }
        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                v.getParent().requestDisallowInterceptTouchEvent(true);
                switch (event.getAction() & MotionEvent.ACTION_MASK) {
                    case MotionEvent.ACTION_UP:
                        v.getParent().requestDisallowInterceptTouchEvent(false);
                        break;
                }
                return false;
            }
        });
    }

    @Override
    public void onStart() {
        super.onStart();
        // Refreshes the screen from auth.f() each time the activity becomes visible.
        updateUi(auth.f());

    }

    @Override
    public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == RC_SIGN_IN) {
            Task<GoogleSignInAccount> task = com.google.android.gms.auth.api.signin.a_2.c(data);
            try {

                // getResult rethrows a failed sign-in as ApiException; the catch logs it and shows
                // the signed-out state.
                GoogleSignInAccount account = task.getResult(com.google.android.gms.common.api.ApiException.class);
                firebaseAuthWithGoogle(account);
            } catch (com.google.android.gms.common.api.ApiException e) {
                Log.w(TAG, "Google sign in failed", e);
                updateUi(null);
            }
        }
    }

    private void firebaseAuthWithGoogle(GoogleSignInAccount account) {
        Log.d(TAG, "firebaseAuthWithGoogle:" + account.getId());
        g_2 credential = com.google.firebase.auth.d0.a(account.getIdToken(), null);
        auth.p(credential)
                .addOnCompleteListener(this, new OnCompleteListener<h_2>() {
                    @Override
                    public void onComplete(Task<h_2> task) {
                        if (task.isSuccessful()) {
                            Log.d(TAG, "signInWithCredential:success");
                            FirebaseUser user = auth.f();
                            // Stores the user in the shared static BaseActivity.currentUser; the
                            // failure branch sets it back to null.
                            BaseActivity.currentUser = user;
                            updateUi( user);
                            downloadBackup(SingInGoogleTaqseed.this,SingInGoogleTaqseed.this,user);
                            Intent data = getIntent();
                            // Hands the launching intent back with RESULT_OK; the activity itself
                            // is closed later by downloadBackup's second task.
                            setResult(RESULT_OK, data);



                        } else {
                            Log.w(TAG, "signInWithCredential:failure", task.getException());
                            updateUi( null);
                            BaseActivity.currentUser = null;


                        }
                    }
                });
    }

    /**
     * Two tasks go to one single-thread executor, so they run strictly in order. The first asks
     * for the backup's metadata and waits for an answer. The second closes the activity and the
     * dialog. backupSize 0 means no answer yet, -1 means the request failed, and anything else is
     * the value from getSizeBytes().
     */
    @Override
    public void downloadBackup(Context context, Activity activity, FirebaseUser currentUser) {


        // Reset before the tasks start, so an answer left from an earlier call cannot end the wait
        // at once.
        backupSize = 0;
        final ExecutorService executor = Executors.newSingleThreadExecutor();
        final WaitDialogHelper waitDialogHelper = new WaitDialogHelper(context, activity, executor, 123,
                0, false);

        waitDialogHelper.show();


        executor.execute(new Runnable() {
            @Override
            public void run() {
                Log.d("timeINN", backupSize + "");

                if (currentUser != null) {
                    // The same L() value that updateUi shows in the email field names both the
                    // storage folder and the .db file asked about here.
                    String uid2 = currentUser.L();

                    FirebaseStorage storage = null;
                    StorageReference storageRef = null;
                    try {
                        storage = FirebaseStorage.getInstance();
                        storageRef = storage.getReferenceFromUrl("gs://app-storage.example/dateBase/" + uid2 + "/").child(uid2 + ".db");
                    } catch (Exception e) {

                    }


                    // The listeners only write backupSize; the loop below, on the executor thread,
                    // polls it to learn that the request has answered.
                    storageRef.getMetadata().addOnSuccessListener(new com.google.android.gms.tasks.OnSuccessListener<StorageMetadata>() {
                        @Override
                        public void onSuccess(StorageMetadata stateSnapshot) {
                            backupSize = stateSnapshot.getSizeBytes();

                        }
                    }).addOnFailureListener(new com.google.android.gms.tasks.OnFailureListener() {
                        @Override
                        public void onFailure(Exception exception) {
                            backupSize = -1;


                        }
                    });
                    // wait until the metadata request has answered
                    while (backupSize == 0) {
                        try {
                            // Polls once per second; an interrupt is printed and the loop keeps
                            // waiting. With a null currentUser this task returns at once and the
                            // activity closes straight away.
                            Thread.sleep(1000);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }


                }
            }
        });

        executor.execute(new Runnable() {
            @Override
            public void run() {
                // Runs only after the first task returns, so the activity closes once the metadata
                // has answered or no user was given.
                Log.d("timeINN_end", backupSize + "");
                activity.finish();
                waitDialogHelper.hide();

            }
        });
        executor.shutdown();


    }


    /**
     * Launches the client's sign-in intent; its result comes back in onActivityResult under
     * RC_SIGN_IN.
     */
    private void signIn() {
        Intent signInIntent = signInClient.q();
        startActivityForResult(signInIntent, RC_SIGN_IN);
    }

    private void signOut() {
        // currentUser is cleared right away below, but the screen resets only when the client's
        // r() task completes.
        auth.r();
        // Google sign out

        signInClient.r().addOnCompleteListener(this,
                new OnCompleteListener<Void>() {
                    @Override
                    public void onComplete(Task<Void> task) {
                        updateUi( null);

                    }
                });
        BaseActivity.currentUser = null;
    }

    private void updateUi(FirebaseUser user) {
        // INVISIBLE keeps the name and email rows' space so the layout does not shift; the sign-in
        // button and the signOutAndDisconnect view swap between GONE and VISIBLE.
        if (user != null) {

            nameLayout.setVisibility(View.VISIBLE);
            emailLayout.setVisibility(View.VISIBLE);
            statusText.setText(R.string.Connected);
            nameText.setText(user.I());
            emailText.setText(user.L());
            findViewById(R.id.signInButton).setVisibility(View.GONE);
            findViewById(R.id.signOutAndDisconnect).setVisibility(View.VISIBLE);
        } else {
            nameLayout.setVisibility(View.INVISIBLE);
            emailLayout.setVisibility(View.INVISIBLE);
            statusText.setText(R.string.not_connected);
            findViewById(R.id.signInButton).setVisibility(View.VISIBLE);
            findViewById(R.id.signOutAndDisconnect).setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        int i = v.getId();
        if (i == R.id.signInButton) {
            // Sign-in starts only when BaseActivity.isOnline passes; sign-out needs no check.
            if (isOnline(this, true)) {
                signIn();
            }
        } else if (i == R.id.signOutButton) {
            signOut();
        }
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_back_only, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.men_menu_back_only_back) {
            // The back item acts like the system back key; the call still falls through to the
            // superclass.
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }





}
