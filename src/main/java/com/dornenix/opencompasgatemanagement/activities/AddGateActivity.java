/*
 * Gate-entry screen that records either a visitor coming in (tag "Visitor", button "GATE IN") or a
 * staff member going out (tag "Staff", button "GATE OUT"), with a camera photo attached. onCreate
 * runs Init, which binds views and builds the three bottom-sheet picker dialogs, and then Start,
 * which fills the spinners from lists held in Global_Class and wires every listener. The
 * visiting-type spinner sets Global_Class.is_selected and PTM_ID. The submit handler reads these,
 * together with Global_Class.STAFF_ID, then validates the active form, packs it into a one-element
 * JSON array and uploads it with the compressed photo through sendGateIn. The student picker loads
 * in steps: choosing a class fetches its sections, and choosing a section fetches its students.
 */
package com.dornenix.opencompasgatemanagement.activities;

import android.Manifest;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SearchView;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import io.github.florent37.shapeofview.shapes.CircleView;
import com.google.gson.Gson;
import com.dornenix.opencompasgatemanagement.APIs.Retrofit_Call;
import com.dornenix.opencompasgatemanagement.Datamodel.Datamodel;
import com.dornenix.opencompasgatemanagement.Datamodel.Result;
import com.dornenix.opencompasgatemanagement.Global_Class;
import com.dornenix.opencompasgatemanagement.Global_Method;
import com.dornenix.opencompasgatemanagement.R;
import com.dornenix.opencompasgatemanagement.ShareUtils;
import com.dornenix.opencompasgatemanagement.adapters.EmployeeListAdapter;
import com.dornenix.opencompasgatemanagement.adapters.PermittedByAdapter;
import com.dornenix.opencompasgatemanagement.adapters.StudentNameAdapter;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class AddGateActivity extends AppCompatActivity{
    private LinearLayout typeVisitor,typeEmployee;
    private EditText mobileNum,visitorName;
    private TextView select_student ;
    private Spinner visiting_type;
    private TextView staffName,person_to_meet,permitted_by;
    private Spinner select_purpose;
    private Button btn_camera,submit_btn;
    private CircleView gate_photo ;
    /**
     * Holds the compressed photo that will be uploaded. It is null until a capture succeeds and is
     * set back to null after a successful submit, so both submit branches refuse to send until a
     * new photo is taken.
     */
    private File file ;
    private ImageView cir_image ,iv_photo;
    /**
     * Four dialogs: dialog is the full-screen photo preview, searchDialog picks a person to meet
     * or a staff member, stuDialog picks a student, and permitByDialog picks who permitted the
     * entry.
     */
    private Dialog dialog,searchDialog,stuDialog,permitByDialog;
    private TextView Visitor,Employee,fileName;
    private LinearLayout visitor_layout,staff_layout,stu_layout,emp_layout,no_data_layout,data_layout,princ_layout;
    private ShareUtils shareUtils ;
    /**
     * tag is either "Visitor" or "Staff". It chooses which validation branch the submit button
     * runs and is also sent to the server as the entry type.
     */
    private String tag,staff_id;
    /**
     * Request codes that tie the permission request and the camera result back to this activity's
     * callbacks.
     */
    private static final int MY_CAMERA_PERMISSION_CODE = 100;
    private static final int CAMERA_REQUEST = 1888;
    /**
     * Absolute path of the file the camera writes into. createImageFile sets it just before the
     * camera launches, and onActivityResult reads it afterwards, because the result intent is not
     * used to find the image.
     */
    private String imageFilePath = "";
    private final String get_file_name="";
    private EditText address;
    private ProgressDialog progressDialog;
    private RecyclerView student_recyclerView,emp_recyclerView,emp_recyclerView2;
    private EmployeeListAdapter employeeListAdapter;

    private SearchView search_view,search_student,search_view2;
    private StudentNameAdapter studentNameAdapter;

    private Spinner class_list,home_work_section_list,spinClass;
    private LinearLayout sectionLayout;
    private LinearLayout item_layout,data_layout_student;
    private ImageView closeSearchItem,closeSearch,closeSearch2;
    private PermittedByAdapter permittedByAdapter;
    private TextView principal_name;
    private EditText remark;
    /**
     * Id that matches the selected purpose. The listener in loadPurpose keeps it in step with the
     * spinner, and the placeholder row maps to "0".
     */
    private String purpose_id;
    /**
     * Init must run before Start, because every listener that Start attaches goes onto a view or
     * dialog that Init looks up.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_gate);
        Init();
        Start();
    }

    /**
     * Binds the main form views and builds the three picker dialogs. searchDialog and
     * permitByDialog inflate the same layout, so each dialog's child views are looked up on that
     * dialog to keep the two sets apart.
     */
    private void Init(){
        shareUtils =  new  ShareUtils(getApplicationContext());
        progressDialog = new Global_Method().Loading_Show(AddGateActivity.this);
        typeVisitor=findViewById(R.id.typeVisitor);
        typeEmployee=findViewById(R.id.typeEmployee);
        Visitor=findViewById(R.id.Visitor);
        Employee=findViewById(R.id.Employee);
        visitor_layout=findViewById(R.id.visitor_layout);
        mobileNum=findViewById(R.id.mobileNum);
        address=findViewById(R.id.address);
        visitorName=findViewById(R.id.visitorName);
        select_student=findViewById(R.id.select_student);
        visiting_type=findViewById(R.id.visiting_type);
        person_to_meet =  findViewById(R.id.person_to_meet);
        select_purpose =  findViewById(R.id.select_purpose);
        permitted_by =  findViewById(R.id.permitted_by);
        staff_layout=findViewById(R.id.staff_layout);
        staffName=findViewById(R.id.staffName);
        btn_camera=findViewById(R.id.btn_camera);
        fileName=findViewById(R.id.fileName);
        gate_photo=findViewById(R.id.gate_photo);
        cir_image=findViewById(R.id.cir_image);
        remark=findViewById(R.id.remark);
        submit_btn=findViewById(R.id.submit_btn);
        stu_layout=findViewById(R.id.stu_layout);
        emp_layout=findViewById(R.id.emp_layout);
        princ_layout=findViewById(R.id.princ_layout);
        principal_name=findViewById(R.id.principal_name);
        //For Person to Meet
        searchDialog =  new Dialog(this, R.style.full_screen_dialog);
        searchDialog.setContentView(R.layout.search_emp_dialog);
        // A transparent background, bottom gravity and a full-width, wrap-height window make the
        // dialog sit as a sheet along the bottom of the screen. The other two picker dialogs
        // repeat this setup.
        searchDialog.getWindow().setBackgroundDrawable( new ColorDrawable(Color.TRANSPARENT));
        searchDialog.getWindow().setGravity(Gravity.BOTTOM);
        searchDialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        closeSearch =  searchDialog.findViewById(R.id.closeSearchItem);
        search_view =  searchDialog.findViewById(R.id.search_view);
        spinClass =  searchDialog.findViewById(R.id.spinClass);
        emp_recyclerView =  searchDialog.findViewById(R.id.item_name_recyclerView);

        //For Permitted by
        permitByDialog =  new Dialog(this, R.style.full_screen_dialog);
        permitByDialog.setContentView(R.layout.search_emp_dialog);
        permitByDialog.getWindow().setBackgroundDrawable( new ColorDrawable(Color.TRANSPARENT));
        permitByDialog.getWindow().setGravity(Gravity.BOTTOM);
        permitByDialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        closeSearch2 =  permitByDialog.findViewById(R.id.closeSearchItem);
        search_view2 =  permitByDialog.findViewById(R.id.search_view);
        emp_recyclerView2 =  permitByDialog.findViewById(R.id.item_name_recyclerView);
        // Only permitByDialog gets its empty-state and data containers bound. Start switches
        // between them depending on whether the permitted-by list has entries.
        no_data_layout =  permitByDialog.findViewById(R.id.no_data_layout);
        data_layout =  permitByDialog.findViewById(R.id.data_layout);



        //for student
        stuDialog = new Dialog(this, R.style.full_screen_dialog);
        stuDialog.setContentView(R.layout.search_student_dialog);
        stuDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        stuDialog.getWindow().setGravity(Gravity.BOTTOM);
        stuDialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        closeSearchItem =  stuDialog.findViewById(R.id.closeSearchItem);
        class_list = stuDialog.findViewById(R.id.class_list);
        sectionLayout = stuDialog.findViewById(R.id.sectionLayout);
        home_work_section_list = stuDialog.findViewById(R.id.home_work_section_list);
        search_student =  stuDialog.findViewById(R.id.search_student);
        data_layout_student = stuDialog.findViewById(R.id.data_layout_student);
        student_recyclerView = stuDialog.findViewById(R.id.student_recyclerView);
        item_layout = stuDialog.findViewById(R.id.item_layout);

    }
    /**
     * Fills the purpose, class and class-name spinners first, then attaches the listeners. The
     * class-name spinner's listener only touches employeeListAdapter when it fires, and that
     * adapter is assigned further down in this method.
     */
    private void Start(){
        loadPurpose();
        loadClass();
        loadClassName();
        closeSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                searchDialog.dismiss();
            }
        });
        closeSearch2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                permitByDialog.dismiss();
            }
        });

        select_student.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                stuDialog.show();
            }
        });

        closeSearchItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                stuDialog.dismiss();
            }
        });


        // The form starts in visitor mode, so submit validates visitor fields until the staff tab
        // is tapped.
        tag ="Visitor" ;

         // Full-screen photo preview. onActivityResult fills iv_photo with the captured image, and
         // tapping the small circular thumbnail opens this dialog.
         dialog =   new Dialog(this,R.style.full_screen_dialog);
        dialog.setContentView(R.layout.photo_view_layout);
        dialog.setCancelable(true);
        dialog.getWindow().setBackgroundDrawable( new ColorDrawable(Color.TRANSPARENT));
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
         iv_photo = dialog.findViewById(R.id.iv_photo);

        //Load Employee Data

         employeeListAdapter = new EmployeeListAdapter(Global_Class.list_per_to_meet, AddGateActivity.this, person_to_meet,staffName,searchDialog);
         // The employee adapter receives the shared person-to-meet list, both target TextViews and
         // searchDialog. One adapter therefore serves both the person-to-meet and the staff-name
         // pickers.
         RecyclerView.LayoutManager layoutManager =  new LinearLayoutManager(AddGateActivity.this, RecyclerView.VERTICAL, false);
        emp_recyclerView.setLayoutManager(layoutManager);
        emp_recyclerView.setAdapter(employeeListAdapter);
        emp_recyclerView.setNestedScrollingEnabled(false);
        // Mode 1 routes text typed in searchDialog to employeeListAdapter's filter.
        search(search_view,1);

        // The permitted-by adapter and its search listener are set up only when the list has
        // entries. Mode 2 filtering therefore only runs once permittedByAdapter exists. An empty
        // list shows the no-data layout instead.
        if (Global_Class.list_permitby.isEmpty())
        {
            no_data_layout.setVisibility(View.VISIBLE);
            data_layout.setVisibility(View.GONE);
        }else
        {
            data_layout.setVisibility(View.VISIBLE);
            no_data_layout.setVisibility(View.GONE);
            permittedByAdapter = new PermittedByAdapter(Global_Class.list_permitby, AddGateActivity.this, permitted_by,permitByDialog);
            RecyclerView.LayoutManager layoutManager2 =  new LinearLayoutManager(AddGateActivity.this, RecyclerView.VERTICAL, false);
            emp_recyclerView2.setLayoutManager(layoutManager2);
            emp_recyclerView2.setAdapter(permittedByAdapter);
            emp_recyclerView2.setNestedScrollingEnabled(false);
            search(search_view2,2);
        }

        visiting_type.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            // Maps the visiting-type position to the picker that is shown. Position 0 is the
            // placeholder and hides all pickers. Positions 1 and 3 show the employee picker, 2
            // shows the student picker, and 4 shows the principal.
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                switch (position){
                    case 1:
                        emp_layout.setVisibility(View.VISIBLE);
                        stu_layout.setVisibility(View.GONE);
                        princ_layout.setVisibility(View.GONE);
                        // Clearing is_selected here stops an earlier principal choice (position 4)
                        // from still counting once the user switches to another type.
                        Global_Class.is_selected = false;
                        break;
                    case 2:
                        emp_layout.setVisibility(View.GONE);
                        stu_layout.setVisibility(View.VISIBLE);
                        princ_layout.setVisibility(View.GONE);
                        Global_Class.is_selected = false;
                        break;
                    case 3:
                        emp_layout.setVisibility(View.VISIBLE);
                        stu_layout.setVisibility(View.GONE);
                        princ_layout.setVisibility(View.GONE);
                        Global_Class.is_selected = false;
                        break;
                    case 4:
                        emp_layout.setVisibility(View.GONE);
                        stu_layout.setVisibility(View.GONE);
                        princ_layout.setVisibility(View.VISIBLE);

                        // The principal is not picked from a list. The name and id come from
                        // stored preferences, and is_selected becomes true straight away. In this
                        // class, position 4 is the only place that sets is_selected to true.
                        principal_name.setText(shareUtils.getStringData("principal"));
                        Global_Class.is_selected = true;
                        Global_Class.PTM_ID = shareUtils.getStringData("princ_id");
                        break;
                    default:
                        emp_layout.setVisibility(View.GONE);
                        stu_layout.setVisibility(View.GONE);
                        princ_layout.setVisibility(View.GONE);
                        break;
                }

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });




        // Visitor tab: switches to visitor mode, relabels the button and shows the visitor fields.
        // The tab backgrounds and text colours are swapped so that the active tab is the
        // highlighted one.
        typeVisitor.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tag ="Visitor" ;
                submit_btn.setText("GATE IN");
                staff_layout.setVisibility(View.GONE);
                visitor_layout.setVisibility(View.VISIBLE);
                typeVisitor.setBackgroundResource(R.drawable.rectangle_bluecornnor);
                typeEmployee.setBackgroundResource(R.drawable.rectangle_whiterounded);
                Visitor.setTextColor(Color.parseColor("#ffffff"));
                Employee.setTextColor(Color.parseColor("#919ca5"));
            }
        });
        // Staff tab: the mirror of the visitor tab. It switches tag to "Staff", which changes both
        // the validation branch and the entry type sent to the server.
        typeEmployee.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tag ="Staff" ;
                submit_btn.setText("GATE OUT");
                staff_layout.setVisibility(View.VISIBLE);
                visitor_layout.setVisibility(View.GONE);
                typeVisitor.setBackgroundResource(R.drawable.rectangle_whiterounded);
                typeEmployee.setBackgroundResource(R.drawable.rectangle_bluecornnor);
                Visitor.setTextColor(Color.parseColor("#919ca5"));
                Employee.setTextColor(Color.parseColor("#ffffff"));
            }
        });
        // The camera opens only when the CAMERA permission is already granted. Otherwise this tap
        // only asks for the permission.
        btn_camera.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ContextCompat.checkSelfPermission(AddGateActivity.this,Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                    requestPermissions(new String[]{Manifest.permission.CAMERA}, MY_CAMERA_PERMISSION_CODE);
                }   else {
                    openCameraIntent();
                }
            }
        });

        // Runs the checks for the current mode in order, and the first failure is the only one
        // reported. Only when all pass is the form serialized and handed to sendGateIn.
        submit_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (tag.equals("Visitor")) {

                    // The empty check trims spaces, but the length check counts the raw text.
                    // "9876543210" passes, while "98765" fails with "Enter valid number".
                    if (mobileNum.getText().toString().trim().equals("")) {
                        mobileNum.requestFocus();
                        mobileNum.setError("Enter Number");
                    } else if (mobileNum.getText().toString().length() != 10) {
                        mobileNum.requestFocus();
                        mobileNum.setError("Enter valid number");
                    } else if (visitorName.getText().toString().trim().equals("")) {
                        visitorName.requestFocus();
                        visitorName.setError("Enter Visitor Name");
                    } else if (address.getText().toString().equals("")) {
                        address.requestFocus();
                        address.setError("Enter Address");
                    }  else if (visiting_type.getSelectedItemPosition() == 0) {
                            Toast.makeText(getApplicationContext(), "Please Select Visiting Type", Toast.LENGTH_SHORT).show();
                    } else if (select_purpose.getSelectedItemPosition() == 0) {
                        Toast.makeText(getApplicationContext(), "Please Select Purpose", Toast.LENGTH_SHORT).show();
                    } else if (file == null) {
                        Toast.makeText(getApplicationContext(), "Please Take Image ", Toast.LENGTH_SHORT).show();
                    } else {
                        // Even with every field filled, a visitor entry is sent only when
                        // is_selected is true, meaning a person, student or principal has been
                        // chosen.
                        if (Global_Class.is_selected) {
                            try {
                                // The server receives a JSON array that Gson builds from a list
                                // holding exactly one Result.
                                ArrayList<Result> list = new ArrayList<>();
                                Result result = new Result();
                                result.setMobile(mobileNum.getText().toString());
                                result.setName(visitorName.getText().toString());
                                result.setAddress(address.getText().toString());
                                result.setVisitor_type(visiting_type.getSelectedItem().toString());
                                result.setPtm_id(Global_Class.PTM_ID);
                                result.setPurpose(select_purpose.getSelectedItem().toString());
                                result.setPurpose_id(purpose_id);
                                // permitted_by is always the logged-in user's stored empid,
                                // whatever the permitted_by picker shows.
                                result.setPermitted_by(shareUtils.getStringData("empid"));
                                result.setRemark(remark.getText().toString());
                                list.add(result);
                                sendGateIn(tag, new Gson().toJson(list));
                            } catch (Exception ex) {
                                Toast.makeText(getApplicationContext(), "Something went wrong", Toast.LENGTH_SHORT).show();
                                progressDialog.dismiss();
                            }
                        } else {
                            Toast.makeText(AddGateActivity.this, "Please select student or person to meet.", Toast.LENGTH_SHORT).show();
                        }
                    }
                } else {
                    if (mobileNum.getText().toString().trim().equals("")) {
                        mobileNum.requestFocus();
                        mobileNum.setError("Enter Number");
                    } else if (mobileNum.getText().toString().length() != 10) {
                        mobileNum.requestFocus();
                        mobileNum.setError("Enter valid number");
                    }
                    else if (staffName.getText().toString().trim().equals("Select Employee Name")){
                        Toast.makeText(getApplicationContext(),"Please Select Employee Name", Toast.LENGTH_SHORT).show();
                    }else if (select_purpose.getSelectedItemPosition() == 0) {
                        Toast.makeText(getApplicationContext(), "Please Select Purpose", Toast.LENGTH_SHORT).show();
                    } else if (file == null) {
                        Toast.makeText(getApplicationContext(), "Please Take Image ", Toast.LENGTH_SHORT).show();
                    } else {

                        try {
                            ArrayList<Result> list = new ArrayList<>();
                            Result result = new Result();
                            result.setMobile(mobileNum.getText().toString());
                            result.setName(staffName.getText().toString());
                            // The staff id comes from Global_Class.STAFF_ID, not from this
                            // screen's views.
                            result.setEmpid(Global_Class.STAFF_ID);
                            result.setPurpose(select_purpose.getSelectedItem().toString());
                            result.setPurpose_id(purpose_id);
                            result.setPermitted_by(shareUtils.getStringData("empid"));
                            result.setRemark(remark.getText().toString());
                            list.add(result);
                            sendGateIn(tag, new Gson().toJson(list));
                        } catch (Exception ex) {
                            Toast.makeText(getApplicationContext(), "Something went wrong", Toast.LENGTH_SHORT).show();
                            progressDialog.dismiss();
                        }
                    }
                }
            }
        });

        // Both person_to_meet and staffName open the same searchDialog. CLICK_FROM is the only
        // value set here that differs between the two openings: true for person to meet, false for
        // staff name.
        person_to_meet.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Global_Class.CLICK_FROM = true;
                searchDialog.show();
            }
        });

        staffName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Global_Class.CLICK_FROM = false;
                searchDialog.show();
            }
        });

        permitted_by.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                permitByDialog.show();
            }
        });

    }
    /**
     * Launches the system camera only when some app can handle ACTION_IMAGE_CAPTURE. If the image
     * file cannot be created, the method returns without launching. EXTRA_OUTPUT carries a
     * FileProvider content URI, so the camera writes the full image into the file that
     * createImageFile made. The authority is the package name plus ".provider", which must match
     * the provider declared in the manifest.
     */
    private void openCameraIntent(){
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        if(intent.resolveActivity(getPackageManager()) != null) {
            File mediaFile = null ;
            try{
                mediaFile = createImageFile();
            }catch (IOException e){
                e.printStackTrace();
                return;
            }
            Uri mediaUri = FileProvider.getUriForFile(this,getPackageName() + ".provider",mediaFile);
            intent.putExtra(MediaStore.EXTRA_OUTPUT,mediaUri);
            startActivityForResult(intent,CAMERA_REQUEST);
        }
    }

    /**
     * Attaches a live filter to a search box. is_from picks the adapter: 1 for employees, 2 for
     * permitted-by, 3 for students. Any other value filters nothing. Each text change re-filters,
     * while submit returns false and is left to the SearchView default.
     */
    private void search(SearchView view, int is_from){
        view.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String s) {
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                switch (is_from){
                    case 1:
                        employeeListAdapter.getFilter().filter(newText);
                        break;
                    case 2:
                        permittedByAdapter.getFilter().filter(newText);
                        break;
                    case 3:
                        studentNameAdapter.getFilter().filter(newText);
                        break;
                }
                return true;
            }
        });
    }

    /**
     * Handles only the camera request. On success, the upload file is first the raw capture and is
     * then replaced by the compressed copy that Global_Method returns. Both previews still load
     * the original, uncompressed path. A cancel only shows a toast.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == CAMERA_REQUEST){
            if (resultCode==RESULT_OK){

                file =  new File(imageFilePath);
                Log.d("gggggggggggg","Filename "+file.getName());
                String compressed_path =  Global_Method.resizeAndCompressImageBeforeSend(this,imageFilePath,file.getName());
                file =  new File(compressed_path);
                gate_photo.setVisibility(View.VISIBLE);
                fileName.setVisibility(View.GONE);
                cir_image.setImageURI(Uri.parse(imageFilePath));
                iv_photo.setImageURI(Uri.parse(imageFilePath));
                // The thumbnail's tap listener is attached only after a photo exists, so the
                // preview dialog never opens empty.
                cir_image.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.show();
                    }
                });
            }else if (resultCode==RESULT_CANCELED){
                Toast.makeText(getApplicationContext(),"You cancelled the operation",Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Builds a name prefix from the current time (yyyyMMdd_HHmmss). createTempFile adds a unique
     * suffix and the ".jpg" extension, so two captures in the same second still get different
     * files. The file is created in the app-specific Pictures directory, and its path is stored
     * for onActivityResult.
     */
    private File createImageFile() throws IOException {
        String time_stamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault()).format(new Date());
        String imageFileName = "IMG_"+time_stamp+"_";
        File storedir = getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        File image = File.createTempFile(imageFileName,".jpg",storedir);
        imageFilePath = image.getAbsolutePath();
        Log.d("ggggggggg",""+image);
        return image;
    }

    /**
     * Uploads one gate entry as multipart: the photo as form part "file" with a wildcard media
     * type, and its name again as a separate text part. School id, school code, tag, employee id
     * and the JSON data are passed as strings. Concatenating with "" turns a missing (null)
     * preference into the text "null".
     */
    private void sendGateIn(String tag, String data){
        progressDialog.show();
        RequestBody requestFile = RequestBody.create(MediaType.parse("*/*"), file);
        MultipartBody.Part file_part = MultipartBody.Part.createFormData("file",file.getName(),requestFile);
        RequestBody file_name = RequestBody.create(MediaType.parse("text/plain"),file.getName());
        Log.d("FFFFFF",""+file_part);
        Call<Datamodel> sendGateIn = Retrofit_Call.getApi().sendGateIn(""+shareUtils.getStringData("school_id"),""+shareUtils.getStringData("schoolcode"),""+tag,""+shareUtils.getStringData("empid"),""+data,file_part,file_name);
        Log.d("RRRRR","?tag="+tag+"&id="+shareUtils.getStringData("empid")+"&school_code="+shareUtils.getStringData("schoolcode")+"&data="+data+"  &file="+file_part+file_name);
        sendGateIn.enqueue(new Callback<Datamodel>() {
            @Override
            public void onResponse(Call<Datamodel> call, Response<Datamodel> response) {
                Log.d("mmmmmmmmmmmmm",new Gson().toJson(response.body()));
                Datamodel datamodel =  response.body();
                // Success means getSuccess() equals "TRUE" exactly. The form is then reset to its
                // starting labels. visiting_type.setSelection(0) makes the visiting-type listener
                // hide all pickers, and clearing file means the next entry needs a new photo. tag
                // is kept, so the screen stays in the same mode.
                if (datamodel.getSuccess().equals("TRUE")){
                    select_student.setText("Select Student Name");
                    remark.setText("");
                    Global_Class.is_selected =  false;
                    visiting_type.setSelection(0);
                    mobileNum.setText("");
                    visitorName.setText("");
                    staffName.setText("Select Employee Name");
                    address.setText("");
                    person_to_meet.setText("Select Person Name");
                    select_purpose.setSelection(0);
                    gate_photo.setVisibility(View.GONE);
                    fileName.setVisibility(View.VISIBLE);
                    file =  null;
                    Toast.makeText(getApplicationContext(),""+datamodel.getMsg(), Toast.LENGTH_SHORT).show();
                }else {
                    Toast.makeText(getApplicationContext(),""+datamodel.getMsg(), Toast.LENGTH_SHORT).show();
                }
                // The progress dialog closes whether the server accepted or refused the entry. The
                // server's message is shown in both cases.
                progressDialog.dismiss();
            }

            @Override
            public void onFailure(Call<Datamodel> call, Throwable t) {
                Log.d("onFailure",t.toString());
                // onFailure covers transport errors and HTTP error statuses. Server-side
                // rejections arrive in onResponse instead.
                Toast.makeText(getApplicationContext(),"Please Connect Internet", Toast.LENGTH_SHORT).show();
                progressDialog.dismiss();
            }
        });
    }



    /**
     * Builds two parallel lists with the same index: display names and ids, with a placeholder at
     * index 0 whose id is "0". With purposes A and B, the names are [Select Purpose, A, B] and the
     * ids are ["0", idA, idB], so choosing position 2 sets purpose_id to idB. Both lists are
     * copied from Global_Class.list_purpose once, when the screen is created.
     */
    private void loadPurpose(){
        ArrayList<String>list_purpose = new ArrayList<>();
        ArrayList<String> list_purpose_id =  new ArrayList<>();
        list_purpose.add("Select Purpose");
        list_purpose_id.add("0");
        for (Result result : Global_Class.list_purpose){
            list_purpose.add(result.getPurpose());
            list_purpose_id.add(result.getPurpose_id());
        }
        ArrayAdapter<String >arrayAdapter =  new ArrayAdapter<>(AddGateActivity.this, R.layout.spinner_layout,list_purpose);
        arrayAdapter.setDropDownViewResource(R.layout.spinner_text_drop);
        select_purpose.setAdapter(arrayAdapter);
        select_purpose.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                try {
                    purpose_id = list_purpose_id.get(position);
                }catch (Exception e){

                }
            }
            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }

    /**
     * Fills the class spinner inside stuDialog from Global_Class.emp_class_list_array, with
     * "Select Class" and an empty id at index 0. Choosing a real class starts the section fetch,
     * which then leads to the student fetch.
     */
    public void loadClass(){
        ArrayList<String> list_class_name = new ArrayList<String>();
        ArrayList<String> list_class_id = new ArrayList<String>();
        list_class_name.add("Select Class");
        list_class_id.add("");
        for (Result result : Global_Class.emp_class_list_array){
            list_class_name.add(result.getName());
            list_class_id.add(result.getId());
            Log.d("OJOJOJ", "onResponse: "+result.getName()+"getId: "+result.getId());
        }

        ArrayAdapter<String> class_list_adapter = new ArrayAdapter<String>(getApplicationContext(), R.layout.spinner_layout, list_class_name);
        class_list_adapter.setDropDownViewResource(R.layout.spinner_text_drop);
        class_list.setAdapter(class_list_adapter);

        class_list.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long l) {
                try {
                    String spin_class_name = list_class_name.get(position);
                    String spin_class_id = list_class_id.get(position);
                    Log.d("CCCCCC", "spin_class_id :" + spin_class_id);
                    Log.d("CCCCCC", "spin_class_name : " + spin_class_name);
                    // The placeholder is recognised by its text, not its position. Any real class
                    // has to have a different name for its sections to load.
                    if (!spin_class_name.equals("Select Class")) {
                        getSection(spin_class_id);
                    }
                } catch (Exception e) {
                }
            }
            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
                Toast.makeText(getApplicationContext(), "Please Select Class Name", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Fetches the sections of the chosen class and rebuilds the section spinner. Four
     * index-aligned lists are kept, each with a placeholder at 0. Only the batch id of the chosen
     * row goes to getStudent, while section and group ids are only logged. A refused reply hides
     * the section row.
     */
    private void getSection(String spin_class_id) {
        progressDialog.show();
        Call<Datamodel> getSection = Retrofit_Call.getApi().getSection(shareUtils.getStringData("school_id"), "section_list", spin_class_id);
        getSection.enqueue(new Callback<Datamodel>() {
            @Override
            public void onResponse(Call<Datamodel> call, Response<Datamodel> response) {
                Log.d("GetSection",new Gson().toJson(response.body()));
                Datamodel body = response.body();
                if (body.getSuccess().equals("TRUE")) {
                    sectionLayout.setVisibility(View.VISIBLE);
                    List<Result> data = body.getData();
                    ArrayList<String> list_section_name = new ArrayList<String>();
                    ArrayList<String> list_section_id = new ArrayList<String>();
                    ArrayList<String> list_batch_id = new ArrayList<String>();
                    ArrayList<String> list_group_id = new ArrayList<String>();
                    list_section_name.add("Select Section");
                    list_section_id.add("");
                    list_batch_id.add("");
                    list_group_id.add("");
                    for (Result result : data) {
                        list_section_name.add(result.getName());
                        list_section_id.add(result.getId());
                        list_batch_id.add(result.getBatchId());
                        list_group_id.add(result.getGroup());
                        Log.d("OJOJOJ", "onResponse: " + result.getName() + "getId: " + result.getId()+"getBatch_Id: " + result.getBatchId() + "getGroup_Id: " + result.getGroup());
                    }

                    ArrayAdapter<String> section_list_adapter = new ArrayAdapter<String>(getApplicationContext(), R.layout.spinner_layout, list_section_name);
                    section_list_adapter.setDropDownViewResource(R.layout.spinner_text_drop);

                    home_work_section_list.setAdapter(section_list_adapter);
                    // The listener is replaced every time sections are loaded, so it always reads
                    // the lists from the latest fetch.
                    home_work_section_list.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                        @Override
                        public void onItemSelected(AdapterView<?> adapterView, View view, int position, long l) {
                            try{
                            String spin_section_name = list_section_name.get(position);
                            String spin_section_id = list_section_id.get(position);
                            String spin_batch_id = list_batch_id.get(position);
                            String spin_group_id = list_group_id.get(position);

                            Log.d("SSSSSS", "spin_section_name : " + spin_section_name);
                            Log.d("SSSSSS", "spin_section_id :" + spin_section_id);
                            Log.d("SSSSSS", "spin_batch_id :" + spin_batch_id);
                            Log.d("SSSSSS", "spin_group_id :" + spin_group_id);

                            // Position 0 is the "Select Section" row, so it does not start a
                            // student fetch.
                            if (position > 0) {
                                getStudent(spin_batch_id);
                            }
                            } catch (Exception e) {

                            }
                        }

                        @Override
                        public void onNothingSelected(AdapterView<?> adapterView) {
                            Toast.makeText(getApplicationContext(), "Please Select Class Name", Toast.LENGTH_SHORT).show();
                        }
                    });

                } else {
                    sectionLayout.setVisibility(View.GONE);
                    Toast.makeText(AddGateActivity.this, "Something went wrong please try again later.", Toast.LENGTH_SHORT).show();
                }
                progressDialog.dismiss();

            }

            @Override
            public void onFailure(Call<Datamodel> call, Throwable t) {
                progressDialog.dismiss();
                Log.d("GGGG", t.toString());
                Toast.makeText(AddGateActivity.this, "Please connect to the internet and try again.", Toast.LENGTH_SHORT).show();
            }
        });

    }

    /**
     * Fetches the students of one batch into stuDialog. A non-empty result builds a new
     * StudentNameAdapter bound to select_student and stuDialog. It also re-attaches mode 3 search,
     * which replaces the earlier query listener, so typing filters the newest list.
     */
    private void getStudent(String spin_batch_id) {
        progressDialog.show();
        Call<Datamodel> getStudent = Retrofit_Call.getApi().getStudent(shareUtils.getStringData("school_id"), spin_batch_id);
        Log.d("RRRRRR8", "?school_id=" + shareUtils.getStringData("school_id") + "&batch_id=" + spin_batch_id);
        getStudent.enqueue(new Callback<Datamodel>() {
            @Override
            public void onResponse(Call<Datamodel> call, Response<Datamodel> response) {
                Log.d("RRRRRR9", " data "+new Gson().toJson(response.body()));
                Datamodel datamodel = response.body();
                // A refused request, which may carry no data list, shows the empty state too.
                if (!"TRUE".equals(datamodel.getSuccess()) || datamodel.getData().isEmpty()) {
                    // item_layout is the empty-state container. It shows instead of the student
                    // list when there is nothing to pick.
                    item_layout.setVisibility(View.VISIBLE);
                    data_layout_student.setVisibility(View.GONE);
                } else {
                    item_layout.setVisibility(View.GONE);
                    data_layout_student.setVisibility(View.VISIBLE);
                    studentNameAdapter = new StudentNameAdapter(getApplicationContext(), datamodel.getData(),stuDialog,select_student);

                    LinearLayoutManager layoutManager = new LinearLayoutManager(AddGateActivity.this, RecyclerView.VERTICAL, false);
                    student_recyclerView.setLayoutManager(layoutManager);
                    student_recyclerView.setAdapter(studentNameAdapter);
                    student_recyclerView.setNestedScrollingEnabled(false);
                    search(search_student,3);
                }
                progressDialog.dismiss();
            }

            @Override
            public void onFailure(Call<Datamodel> call, Throwable t) {
                progressDialog.dismiss();
                Toast.makeText(getApplicationContext(), "Please Connect Internet", Toast.LENGTH_SHORT).show();
                Log.d("FFFF", " Error " + t);
            }
        });
    }

    /**
     * Fills the class filter in searchDialog with "All" followed by each distinct, non-empty class
     * name from the person-to-meet list, in the order they first appear. Names [X, Y, X, ""] give
     * [All, X, Y].
     */
    public void loadClassName(){
        ArrayList<String> list_class_name = new ArrayList<String>();
        list_class_name.add("All");
        for (Result result : Global_Class.list_per_to_meet){
            if (!list_class_name.contains(result.getClass_name()) && !result.getClass_name().equals("")){
                list_class_name.add(result.getClass_name());
            }
        }
        ArrayAdapter<String> class_name_adapter = new ArrayAdapter<String>(getApplicationContext(), R.layout.spinner_layout, list_class_name);
        class_name_adapter.setDropDownViewResource(R.layout.spinner_text_drop);
        spinClass.setAdapter(class_name_adapter);
        spinClass.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long l) {

                // A real class sends its trimmed name to the employee adapter's filter, and "All"
                // sends "" instead. The search box uses the same filter with a single string, so
                // the later input replaces the earlier one rather than combining with it.
                if (position > 0){
                    String class_name = list_class_name.get(position);
                    employeeListAdapter.getFilter().filter(class_name.trim());
                    Log.d("MMMMMMMMMMMMM", "onItemSelected: "+list_class_name.get(position));
                } else {
                    employeeListAdapter.getFilter().filter("");
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
    }

}
