/*
 * Shows the signed-in employee's profile, read entirely from the values LoginActivity saved in
 * ShareUtils, with no network call of its own. Init binds the views and Start fills them, so Start
 * depends on Init having run first. The photo is loaded with Picasso from a URL built from the
 * saved school code and photo file name.
 */
package com.dornenix.opencompasgatemanagement.activities;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.dornenix.opencompasgatemanagement.Global_Class;
import com.dornenix.opencompasgatemanagement.R;
import com.dornenix.opencompasgatemanagement.ShareUtils;
import com.squareup.picasso.Picasso;

public class ProfileActivity extends AppCompatActivity {

    private ShareUtils shareUtils;
    Toolbar toolbar;
    TextView empName,mobile_no,email,gender,dob,blood_group,marital_status,address_line,emp_id,department,designation;

    ImageView profile_photo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profile);
        Init();
        Start();
    }

    private void Init() {
        shareUtils=new ShareUtils(getApplicationContext());
        toolbar=findViewById(R.id.toolbar);
        empName=findViewById(R.id.empName);
        profile_photo=findViewById(R.id.profile_photo);

        mobile_no=findViewById(R.id.mobile_no);
        email=findViewById(R.id.email);
        gender=findViewById(R.id.gender);
        dob=findViewById(R.id.dob);
        blood_group=findViewById(R.id.blood_group);
        marital_status=findViewById(R.id.marital_status);
        address_line=findViewById(R.id.address_line);
        emp_id=findViewById(R.id.emp_id);
        department=findViewById(R.id.department);
        designation=findViewById(R.id.designation);
    }

    private void Start() {
        toolbar.setTitle("Profile");

        toolbar.setTitleTextColor(getResources().getColor(R.color.white));
        setSupportActionBar(toolbar);
        // setSupportActionBar must come first; getSupportActionBar returns the action bar backed
        // by this toolbar only after that call.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // The custom icon replaces the default up arrow, and the listener below finishes the
        // activity, which returns to the screen that opened it.
        toolbar.setNavigationIcon(R.drawable.ic_arrow_back_black_24dp);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        try{
            // Builds base + school code + "/employeephoto/" + file, so school code S1 and photo
            // a.jpg give base + "S1/employeephoto/a.jpg". The same drawable shows while loading
            // and if loading fails.
            Picasso.get().load(Global_Class.EMPLOYEE_PHOTO_URl+shareUtils.getStringData("schoolcode")+"/employeephoto/"+shareUtils.getStringData("photo")).placeholder(R.drawable.images).error(R.drawable.images).into(profile_photo);
        }catch (Exception e){}

        // Only the saved code F shows Female; every other value, an empty one included, shows
        // Male.
        if (shareUtils.getStringData("gender").equals("F")){
            gender.setText("Female");
        }else {
            gender.setText("Male");
        }


        empName.setText(shareUtils.getStringData("name"));
        mobile_no.setText(shareUtils.getStringData("mobile"));
        email.setText(shareUtils.getStringData("email"));
        dob.setText(shareUtils.getStringData("dob"));
        blood_group.setText(shareUtils.getStringData("bloodgroup"));
        marital_status.setText(shareUtils.getStringData("maritalstatus"));
        address_line.setText(shareUtils.getStringData("address"));
        // The employee id field shows the saved empcode, not empid.
        emp_id.setText(shareUtils.getStringData("empcode"));
        department.setText(shareUtils.getStringData("department"));
        designation.setText(shareUtils.getStringData("designation"));


    }

}
