/*
 * Routes each launch. If the saved is_login flag equals TRUE, it fetches the employee list for the
 * saved school, refreshes the principal and the four Global_Class lists, and opens MainActivity;
 * otherwise it opens LoginActivity. Both routes clear the task, so the splash screen leaves the
 * back stack. The Global_Class lists are static fields that last only as long as the process, so
 * this fetch fills them again after the app restarts.
 */
package com.dornenix.opencompasgatemanagement.activities;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.google.gson.Gson;
import com.dornenix.opencompasgatemanagement.APIs.Retrofit_Call;
import com.dornenix.opencompasgatemanagement.Datamodel.Datamodel;
import com.dornenix.opencompasgatemanagement.Global_Class;
import com.dornenix.opencompasgatemanagement.R;
import com.dornenix.opencompasgatemanagement.ShareUtils;

import java.util.Calendar;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SplashScreenActivity extends AppCompatActivity {
    ShareUtils shareUtils;
    TextView copyright,versionName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash_screen);

        shareUtils=new ShareUtils(getApplicationContext());

        copyright=findViewById(R.id.copyright);
        versionName=findViewById(R.id.versionName);

        try {
            // The end year comes from the device clock, so the notice changes each calendar year
            // without a rebuild.
            copyright.setText("© 2017 - " + Calendar.getInstance().get(Calendar.YEAR) + " Sample Works");
            // getPackageInfo declares NameNotFoundException; the empty catch absorbs it and leaves
            // the version text as it is in the layout.
            String versionname = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
            versionName.setText("Version " + versionname);
        }catch (Exception e){}


        // LoginActivity sets is_login to TRUE only after a successful login, so any other stored
        // value sends the user to the login form.
        if (shareUtils.getStringData("is_login").equals("TRUE")) {
            getData();
        } else {
            Intent intent = new Intent(SplashScreenActivity.this, LoginActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
        }
    }


    /**
     * Uses the school_id stored at login. Only the principal and the four lists are refreshed,
     * not the saved profile keys.
     */
    private void getData() {
        Call<Datamodel> call1 = Retrofit_Call.getApi().getEmpList(shareUtils.getStringData("school_id"));
        call1.enqueue(new Callback<Datamodel>() {
            @Override
            public void onResponse(Call<Datamodel> call, Response<Datamodel> response) {
                // The whole parsed reply is turned back into JSON with Gson for the debug log.
                Log.d("mmmmmmmmmmmmm", new Gson().toJson(response.body()));
                Datamodel datamodel = response.body();


                // These two keys are overwritten on each launch, so a change of principal on the
                // server shows up without a new login.
                shareUtils.saveString("princ_id", datamodel.getEmpid());
                shareUtils.saveString("principal", datamodel.getName());
                Global_Class.list_per_to_meet = datamodel.getData4();
                Global_Class.list_permitby = datamodel.getData3();
                Global_Class.emp_class_list_array = datamodel.getData();
                Global_Class.list_purpose = datamodel.getData2();

                Intent intent = new Intent(SplashScreenActivity.this, MainActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
            }

            @Override
            public void onFailure(Call<Datamodel> call, Throwable t) {
                Log.d("GGGG", t.toString());
                // No navigation happens on failure, so the user stays on the splash screen after
                // the toast.
                Toast.makeText(getApplicationContext(), "Please Connect Internet", Toast.LENGTH_SHORT).show();
            }
        });
    }
}
