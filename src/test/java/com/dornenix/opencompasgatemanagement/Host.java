package com.dornenix.opencompasgatemanagement;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Looper;
import android.provider.MediaStore;
import android.widget.EditText;

import androidx.core.content.FileProvider;

import com.dornenix.opencompasgatemanagement.APIs.Retrofit_Call;
import com.dornenix.opencompasgatemanagement.Datamodel.Result;
import com.dornenix.opencompasgatemanagement.activities.LoginActivity;
import com.google.gson.Gson;
import com.squareup.picasso.PicassoProvider;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import retrofit2.Call;

import schoolserver.SchoolServer;

/**
 * What the Android host gives the app and Robolectric does not: Retrofit's main-thread callbacks,
 * Picasso's provider, a camera, and the school server's stand-in (in-process, or the one that
 * -Dschool.server=URL names).
 */
public final class Host {
    /** Size of the photo that openEntry sends. */
    public static final int PHOTO_WIDTH = 64, PHOTO_HEIGHT = 40;
    private static SchoolServer server;
    private static String url;

    public static void start() throws IOException {
        System.setProperty("java.vm.name", "Dalvik");
        url = System.getProperty("school.server");
        if (url == null) {
            server = new SchoolServer();
            url = server.start(0);
        }
        up();
        Application app = RuntimeEnvironment.getApplication();
        // FileProvider keeps the roots of the first test's files folder; each test has its own.
        try {
            Field roots = FileProvider.class.getDeclaredField("sCache");
            roots.setAccessible(true);
            ((Map<?, ?>) roots.get(null)).clear();
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        Robolectric.setupContentProvider(PicassoProvider.class, app.getPackageName() + ".com.squareup.picasso");
        ComponentName camera = new ComponentName("host.camera", "host.camera.CameraActivity");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(camera);
        IntentFilter capture = new IntentFilter(MediaStore.ACTION_IMAGE_CAPTURE);
        capture.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(camera, capture);
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
    }

    /** Points the app at a closed port of this machine, as if the server were down. */
    public static void down() throws IOException {
        try (ServerSocket closed = new ServerSocket(0)) {
            Global_Class.BASE_URL = "http://127.0.0.1:" + closed.getLocalPort() + "/";
        }
    }

    /** Points the app at a folder that the stand-in doesn't serve: each call is answered 404, with no body. */
    public static void broken() {
        Global_Class.BASE_URL = url + "missing/";
    }

    /** Points the app at a port of this machine that takes each call and never answers; closing it fails them. */
    public static ServerSocket hang() throws IOException {
        ServerSocket silent = new ServerSocket(0);
        Global_Class.BASE_URL = "http://127.0.0.1:" + silent.getLocalPort() + "/";
        return silent;
    }

    /** Points the app at the stand-in, and its photo URLs too, the way Global_Class builds them. */
    public static void up() {
        String upload = url + "school/upload/";
        Global_Class.BASE_URL = url;
        Global_Class.GATE_IMG_URL = upload;
        Global_Class.EMPLOYEE_PHOTO_URl = upload;
        Global_Class.STU_PHOTO_URl = upload;
        Global_Class.LOGO_URL = upload;
    }

    public static void stop() {
        if (server != null) {
            server.stop();
            server = null;
        }
    }

    /** Runs the main looper until done, as replies arrive from the server. */
    public static void waitFor(BooleanSupplier done) {
        long deadline = System.currentTimeMillis() + 10_000;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > deadline) {
                throw new AssertionError("timed out");
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            pause(10);
        }
    }

    /** Lets the other threads run for that long while the main looper stands still. */
    public static void pause(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
    }

    /** Signs in through LoginActivity as the stand-in's guard; returns the activity it opened. */
    public static Intent signIn() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.school_id)).setText("GVS");
        ((EditText) login.findViewById(R.id.username)).setText("guard1");
        ((EditText) login.findViewById(R.id.password)).setText("gate@123");
        login.findViewById(R.id.btnLogin).performClick();
        ShadowActivity shadow = shadowOf(login);
        Intent[] next = new Intent[1];
        waitFor(() -> (next[0] = shadow.getNextStartedActivity()) != null);
        return next[0];
    }

    /** Answers the camera intent as the host would: a picture written to the file asked for. */
    public static void takePhoto(Activity activity, int button) throws IOException {
        activity.findViewById(button).performClick();
        ShadowActivity.IntentForResult request;
        do {
            request = shadowOf(activity).getNextStartedActivityForResult();
        } while (!MediaStore.ACTION_IMAGE_CAPTURE.equals(request.intent.getAction()));
        String path = request.intent.<android.net.Uri>getParcelableExtra(MediaStore.EXTRA_OUTPUT).getLastPathSegment();
        File file = new File(activity.getExternalFilesDir("Pictures"), path);
        Files.write(file.toPath(), jpeg(400, 300));
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK, null);
    }

    /** A picture of that size, as the camera saves it. */
    private static byte[] jpeg(int width, int height) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        return out.toByteArray();
    }

    public static <T> T call(Call<T> call) throws IOException {
        return call.execute().body();
    }

    /** Opens an entry on the server as the guard's app sends it: tag Visitor or Staff. */
    public static void openEntry(String tag, String name) throws IOException {
        Result result = new Result();
        result.setMobile("9800000000");
        result.setName(name);
        result.setAddress("1 Main Road");
        result.setVisitor_type("Meet Staff");
        result.setEmpid("E2");
        result.setPtm_id("E2");
        result.setPurpose("Meeting");
        result.setPurpose_id("1");
        result.setPermitted_by("E10");
        result.setRemark("");
        RequestBody photo = RequestBody.create(MediaType.parse("image/jpeg"), jpeg(PHOTO_WIDTH, PHOTO_HEIGHT));
        call(Retrofit_Call.getApi().sendGateIn("7", "GVS", tag, "E10", new Gson().toJson(Collections.singletonList(result)),
                MultipartBody.Part.createFormData("file", "photo.jpg", photo), RequestBody.create(MediaType.parse("text/plain"), "photo.jpg")));
    }

    public static List<Result> entries(String tag, String page) throws IOException {
        return call(Retrofit_Call.getApi().getAllList("7", "E10", tag, page)).getData();
    }

    /** Closes the open entry of that name on the server. */
    public static void gateOut(String name) throws IOException {
        for (Result entry : entries("New", "")) {
            if (entry.getName().equals(name)) {
                call(Retrofit_Call.getApi().sendGateOut("7", "E10", entry.getGate_id(), entry.getGatein_type()));
            }
        }
    }
}
