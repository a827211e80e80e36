/*
 * Signs a staff user in by checking three fields and sending them, with a shared access token,
 * through Retrofit. On a TRUE success it writes the first employee record and the principal into
 * ShareUtils and copies four lookup lists into Global_Class static fields. It then replaces the
 * task with MainActivity. The saved is_login flag is what SplashScreenActivity checks on later
 * launches to skip this screen. Init must run before Start, because the click handlers use the
 * views and the dialog it creates.
 */
package com.dornenix.opencompasgatemanagement.activities;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.dornenix.opencompasgatemanagement.APIs.Retrofit_Call;
import com.dornenix.opencompasgatemanagement.Datamodel.Datamodel;
import com.dornenix.opencompasgatemanagement.Global_Class;
import com.dornenix.opencompasgatemanagement.Global_Method;
import com.dornenix.opencompasgatemanagement.R;
import com.dornenix.opencompasgatemanagement.ShareUtils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class LoginActivity extends AppCompatActivity {

    EditText school_id;
    EditText username;
    EditText password;
    TextView forgot_pass;
    TextView btnLogin;
    TextView loginOtp;


    /**
     * Both are created once in Init; the login callback shows the dialog before the request and
     * dismisses it in onResponse and in onFailure.
     */
    ShareUtils shareUtils;
    ProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        Init();
        Start();
    }

    /**
     * Must run after setContentView, since findViewById searches the layout inflated there.
     */
    private void Init() {
        shareUtils = new ShareUtils(getApplicationContext());
        progressDialog = new Global_Method().Loading_Show(this);
        school_id = findViewById(R.id.school_id);
        username = findViewById(R.id.username);
        password = findViewById(R.id.password);
        forgot_pass = findViewById(R.id.forgot_pass);
        btnLogin = findViewById(R.id.btnLogin);
        loginOtp=findViewById(R.id.loginOtp);

    }

    private void Start() {


        loginOtp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(LoginActivity.this, EnterMobileActivity.class);
                startActivity(intent);
            }
        });

        btnLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Fields are checked in the order school code, username, password, so only the
                // first empty one gets focus and a toast. Text made only of spaces is not equal to
                // the empty string and passes.
                if (school_id.getText().toString().equals("")) {
                    school_id.requestFocus();
                    Toast.makeText(LoginActivity.this, "Please Enter School Code", Toast.LENGTH_SHORT).show();
                } else if (username.getText().toString().equals("")) {
                    username.requestFocus();
                    Toast.makeText(LoginActivity.this, "Please Enter Username", Toast.LENGTH_SHORT).show();
                } else if (password.getText().toString().equals("")) {
                    password.requestFocus();
                    Toast.makeText(LoginActivity.this, "Please Enter Password", Toast.LENGTH_SHORT).show();
                } else
                    try {
                        // The catch covers only exceptions thrown while building and enqueuing the
                        // call; errors inside the asynchronous callbacks happen later and are not
                        // caught here.
                        Login(school_id.getText().toString(), username.getText().toString(), password.getText().toString());
                    } catch (Exception e) {
                        e.printStackTrace();
                        Toast.makeText(LoginActivity.this, "Something went wrong.", Toast.LENGTH_SHORT).show();
                    }

            }
        });

    }


    /**
     * Enqueues the request and returns at once; Retrofit on Android delivers onResponse or
     * onFailure later on the main thread, where touching views and toasts is allowed.
     */
    private void Login(String schoolCode, String userName, String userPassword) {
        progressDialog.show();
        Call<Datamodel> call = Retrofit_Call.getApi().Login(schoolCode, userName, userPassword, Global_Class.ACCESS_TOKEN);
        call.enqueue(new Callback<Datamodel>() {
            @Override
            public void onResponse(Call<Datamodel> call, Response<Datamodel> response) {
                // Only the status code is logged; the full response carries the credentials and personal data
                Log.d("mmmmmmmmmmmmm", String.valueOf(response.code()));
                Datamodel datamodel = response.body();
                // Only the exact string TRUE counts as success; any other value shows the server's
                // msg text instead.
                if (datamodel.getSuccess().equals("TRUE")) {
                    shareUtils.saveString("is_login", "TRUE");
                    // Every profile key is read from the first entry of data; any later entries
                    // are ignored.
                    shareUtils.saveString("name", datamodel.getData().get(0).getName());
                    shareUtils.saveString("empid", datamodel.getData().get(0).getEmpid());
                    shareUtils.saveString("empcode", datamodel.getData().get(0).getEmpcode());
                    shareUtils.saveString("maritalstatus", datamodel.getData().get(0).getMaritalstatus());
                    shareUtils.saveString("bloodgroup", datamodel.getData().get(0).getBloodgroup());
                    shareUtils.saveString("gender", datamodel.getData().get(0).getGender());
                    shareUtils.saveString("department", datamodel.getData().get(0).getDepartment());
                    shareUtils.saveString("designation", datamodel.getData().get(0).getDesignation());
                    shareUtils.saveString("dob", datamodel.getData().get(0).getDob());
                    shareUtils.saveString("mobile", datamodel.getData().get(0).getMobile());
                    shareUtils.saveString("email", datamodel.getData().get(0).getEmail());
                    shareUtils.saveString("address", datamodel.getData().get(0).getAddress());
                    shareUtils.saveString("photo", datamodel.getData().get(0).getPhoto());
                    shareUtils.saveString("school_id", datamodel.getData().get(0).getSchoolId());
                    shareUtils.saveString("schoolcode", datamodel.getData().get(0).getSchoolcode());
                    shareUtils.saveString("schoolname", datamodel.getData().get(0).getSchoolname());
                    shareUtils.saveString("sch_email", datamodel.getData().get(0).getSchEmail());
                    shareUtils.saveString("sch_mobile", datamodel.getData().get(0).getSchMobile());
                    shareUtils.saveString("url", datamodel.getData().get(0).getUrl());
                    shareUtils.saveString("logo", datamodel.getData().get(0).getLogo());
                    shareUtils.saveString("sch_addres", datamodel.getData().get(0).getSchAddres());

                    // The top-level empid and name are saved as the principal, separate from the
                    // signed-in employee's own empid saved above.
                    shareUtils.saveString("princ_id", datamodel.getEmpid());
                    shareUtils.saveString("principal", datamodel.getName());
                    // The splash screen reloads the same four lists on relaunch, but it takes the
                    // class list from data there, not data5.
                    Global_Class.list_per_to_meet = datamodel.getData4();
                    Global_Class.list_permitby = datamodel.getData3();
                    Global_Class.list_purpose = datamodel.getData2();
                    Global_Class.emp_class_list_array = datamodel.getData5();


                    Intent intent = new Intent(LoginActivity.this, MainActivity.class);
                    // NEW_TASK with CLEAR_TASK removes LoginActivity from the back stack, so
                    // pressing back in MainActivity does not return to the login form.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(intent);

                } else {
                    Toast.makeText(getApplicationContext(), datamodel.getMsg(), Toast.LENGTH_SHORT).show();
                }
                // Runs after the saves and the navigation, on both the success and the message
                // branch.
                progressDialog.dismiss();
            }

            @Override
            public void onFailure(Call<Datamodel> call, Throwable t) {
                // Retrofit calls this for network errors and for errors while parsing the reply;
                // HTTP error statuses arrive at onResponse instead.
                Log.d("GGGG", t.toString());
                Toast.makeText(getApplicationContext(), "Please Connect Internet", Toast.LENGTH_SHORT).show();
                progressDialog.dismiss();
            }
        });
    }
}
