/*
 * Holds app-wide mutable statics that screens read and write directly: server URLs, chosen ids,
 * selection flags and cached lists. The four image URLs are joined from BASE_URL once, when the
 * class loads, so assigning BASE_URL afterwards leaves them on the old value.
 */
package com.dornenix.opencompasgatemanagement;

import com.dornenix.opencompasgatemanagement.Datamodel.Result;

import java.util.ArrayList;

public class Global_Class {
          public static String ACCESS_TOKEN = "YOUR_ACCESS_TOKEN";
          public static String BASE_URL = "https://school.example/";
          public  static String GATE_IMG_URL = BASE_URL +"school/upload/";
          public  static String EMPLOYEE_PHOTO_URl = BASE_URL +"school/upload/";
          public  static String STU_PHOTO_URl = BASE_URL +"school/upload/";
          public static String LOGO_URL = BASE_URL +"school/upload/";
          /**
           * STAFF_ID and PBY_ID start as null, while PTM_ID starts as an empty string.
           */
          public static String STAFF_ID ;
          public static String PBY_ID;
          public static String PTM_ID="";
          public static boolean is_selected = false;
          public static boolean CLICK_FROM;
          public static String STU_NAME = "";
          public static String STU_ID = "";

    public static ArrayList<Result> list_purpose = new ArrayList<>();
    public static ArrayList<Result> list_per_to_meet = new ArrayList<>();
    public static ArrayList<Result> list_permitby = new ArrayList<>();
    public static ArrayList<Result> emp_class_list_array = new ArrayList<>();
}
