/*
 * Drives a BixolonPrinter to print one of these: a re-admit pass, a student ID card with an expiry
 * time, QR code and photo, or a fixed sample of either. All the work happens inside a constructor.
 * Each constructor reads the saved printer model name and address from the preferences named in
 * Constants, copies its arguments into fields, opens the printer and calls a private print
 * routine. That routine reads the fields, sends text, barcode and image commands in order, then
 * cuts the paper and closes the printer. So an instance prints at most one slip, and a print
 * routine may run only after printerOpen.
 */
package com.fendanix.bixolonprinter;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import androidx.core.content.ContextCompat;

import com.fendanix.AdminVUE.R;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Calendar;

public class BixolonPrintFunction {

    /**
     * Slip content shared between the constructors and the print routines; each constructor fills
     * the fields its routine reads, and fields it does not set stay null.
     */
    String sisNumber,name,grade,orgName,photo,teacher,sectionID,room,courseTitle,courseID,attCode,period,groupCodeTitle1,groupCodeTitle2,reAdmitSlipNote,reportingPeriod,whichPrint;
    BixolonPrinter bixolonPrinter;
    Activity activity;
    /**
     * As int fields these start at 0, which PrintVelneRexReceipt treats as "leave this total off"
     * and PrintID treats as "use the default lifetime".
     */
    int daysToExpire,tardyAttCalVal1,tardyAttCalVal2,paperSize;
    /**
     * Holds the printer model name and address, looked up again in every constructor.
     */
    SharedPreferences myPreference;
    public static final String PRINTADMITPASS = "Admit Pass";
    public static final String PRINTSTUDENTID = "Student ID";

    /**
     * The first constructor compares whichAction against these two names, ignoring case, to pick a
     * sample slip.
     */
    public static final String SAMPLEPRINTADMITPASS = "Sample Admit Pass";
    public static final String SAMPLEPRINTID = "Sample Student ID";

    /**
     * Prints the re-admit pass from the fields set by the longest constructor; the date and time
     * come in as already formatted text instead of from a field.
     */
    private void PrintVelneRexReceipt(String dateNtime)
    {
        bixolonPrinter.printText("________________________________\n",BixolonPrinter.ALIGNMENT_CENTER,BixolonPrinter.ATTRIBUTE_FONT_A,1);
        bixolonPrinter.printText("Re-Admit Pass\n", BixolonPrinter.ALIGNMENT_CENTER,BixolonPrinter.ATTRIBUTE_REVERSE,2);
        bixolonPrinter.printText("________________________________\n",BixolonPrinter.ALIGNMENT_CENTER,BixolonPrinter.ATTRIBUTE_FONT_A,1);
        bixolonPrinter.printText(name+"\n", BixolonPrinter.ALIGNMENT_LEFT, BixolonPrinter.ATTRIBUTE_BOLD, 2);
        bixolonPrinter.printText("ID: "+sisNumber+"\n", BixolonPrinter.ALIGNMENT_LEFT, BixolonPrinter.ATTRIBUTE_BOLD, 1);
        // The whole body is built as one string so it goes out in a single printText call with one
        // alignment and attribute.
        String bodyReceipt = "Grade: "+grade+"\nTeacher: "+teacher+"\nPeriod: "+period+" Section: "+sectionID+" Room: "+room
                +"\nCourse: "+courseTitle+" ("+courseID+")"+"\nDate/Time: "+dateNtime+" " +"\nAttendance Code: "+attCode
                +"\nSchool: "+orgName+"\n\nTotals for -\n  "+reportingPeriod+"\n";
        // Each total line is added only when its count is above zero; with a tardy count of 2 and
        // an excused count of 0, only "  <tardy title>: 2" is appended.
        if(tardyAttCalVal1 >0)
        {
            bodyReceipt+="  "+groupCodeTitle1+": "+tardyAttCalVal1+"\n";
        }

        if(tardyAttCalVal2 >0)
        {
            bodyReceipt+="  "+groupCodeTitle2+": "+tardyAttCalVal2+"\n";
        }
        bixolonPrinter.printText(bodyReceipt, BixolonPrinter.ALIGNMENT_LEFT, BixolonPrinter.ATTRIBUTE_FONT_A, 1);
        bixolonPrinter.printText("________________________________\n\n",BixolonPrinter.ALIGNMENT_CENTER,BixolonPrinter.ATTRIBUTE_FONT_A,1);
        // Cut and close come after every line so the whole pass is on the slip before the paper is
        // cut; this class never reopens the printer afterwards.
        bixolonPrinter.cutPaper();
        bixolonPrinter.printerClose();
    }

    /**
     * Prints the ID card in this order: header, name and ID, grade, school and expiry, QR code,
     * photo, then the time of printing.
     */
    private void PrintID()
    {
        // A zero lifetime becomes five days; a negative value is used as given and puts the expiry
        // in the past.
        if(daysToExpire ==0)
        {
            daysToExpire =5;
        }

        // One Calendar serves both times: it is formatted for the print time first and only then
        // moved forward by daysToExpire, so swapping these steps would print the expiry as the
        // print time.
        Calendar cal = Calendar.getInstance();
        SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yyyy hh:mm:ss a");
        String formated = sdf.format(cal.getTime());

        cal.add(Calendar.DATE, daysToExpire);
        sdf = new SimpleDateFormat("MM/dd/yyyy hh:mm:ss a");
        String expireDate = sdf.format(cal.getTime());

        // Compact expiry stamp for the QR code, digits only, with the hour on the 12-hour clock
        // and no AM/PM marker; 5:07:09 PM ends the stamp with 050709.
        sdf = new SimpleDateFormat("MMddyyyyhhmmss");
        String expireDateTimeStamp = sdf.format(cal.getTime());

        String body = "Student ID Card\n";
        bixolonPrinter.printText(body,BixolonPrinter.ALIGNMENT_CENTER,BixolonPrinter.ATTRIBUTE_FONT_A, 2);
        bixolonPrinter.printText("________________________________\n",BixolonPrinter.ALIGNMENT_CENTER,BixolonPrinter.ATTRIBUTE_FONT_A,1);
        bixolonPrinter.printText(name+"\n", BixolonPrinter.ALIGNMENT_LEFT, BixolonPrinter.ATTRIBUTE_BOLD, 2);
        bixolonPrinter.printText("ID: "+sisNumber+"\n", BixolonPrinter.ALIGNMENT_LEFT, BixolonPrinter.ATTRIBUTE_BOLD, 1);
        String body2 = "Grade: "+grade+"\nSchool: "+orgName+"\n\nValid Until: "+expireDate+"\n\n";
        bixolonPrinter.printText(body2, BixolonPrinter.ALIGNMENT_LEFT, BixolonPrinter.ATTRIBUTE_FONT_A, 1);

        bixolonPrinter.printText("ID: "+sisNumber+"\n", BixolonPrinter.ALIGNMENT_LEFT, BixolonPrinter.ATTRIBUTE_BOLD, 2);
        // The QR payload is the ID, a newline, then the compact expiry stamp, so one scan yields
        // both; sisNumber must be non-null here.
        bixolonPrinter.printBarcode(sisNumber.concat("\n").concat(expireDateTimeStamp), BixolonPrinter.BARCODE_TYPE_QRCODE, 6, 255, BixolonPrinter.ALIGNMENT_CENTER, BixolonPrinter.BARCODE_HRI_BELOW);

        Bitmap iBitmap;
        // photo must be non-null; an empty name skips the file lookup and the placeholder image is
        // printed instead.
        if(photo.length()>0)
        {
            ContextWrapper cw = new ContextWrapper(activity);
            // private app directory "app_imageDir"
            File directory = cw.getDir("imageDir", Context.MODE_PRIVATE);
            File mypath=new File(directory,photo);

            if(mypath.exists())
            {
                Bitmap b = BitmapFactory.decodeFile(mypath.getAbsolutePath());
                // A file that exists but cannot be decoded falls back to the placeholder resource,
                // which is then scaled like a real photo.
                if (b == null) b = BitmapFactory.decodeResource(activity.getResources(), R.mipmap.nophoto);
                // Scaled to exactly 250 by 350 pixels whatever the source proportions; the two
                // placeholder branches below are not scaled.
                Bitmap out = Bitmap.createScaledBitmap(b, 250, 350, true);
                iBitmap = out;
            }
            else
            {
                Drawable iDrawable = ContextCompat.getDrawable(activity, R.mipmap.nophoto);
                iBitmap = ((BitmapDrawable) iDrawable).getBitmap();
            }
        }
        else
        {
            Drawable iDrawable = ContextCompat.getDrawable(activity, R.mipmap.nophoto);
            iBitmap = ((BitmapDrawable) iDrawable).getBitmap();
        }

        // Uses the same 250 value as the width of the scaled photo above.
        bixolonPrinter.printImage(iBitmap, 250, BixolonPrinter.ALIGNMENT_CENTER, 40);
        // This is the time captured before the calendar was advanced, so it shows when the card
        // was made.
        bixolonPrinter.printText("\n"+formated+"\n\n\n",BixolonPrinter.ALIGNMENT_CENTER,BixolonPrinter.ATTRIBUTE_FONT_A,1);

        bixolonPrinter.cutPaper();
        bixolonPrinter.printerClose();
    }

    /**
     * Fixed sample of the re-admit pass framed by "*Sample Print*" lines; it reads no fields, so
     * the sample constructor need not set any student data.
     */
    private void PrintSampleReceipt()
    {
        bixolonPrinter.printText("_______________*Sample Print*_____________\n"+"________________________________\n",BixolonPrinter.ALIGNMENT_CENTER,BixolonPrinter.ATTRIBUTE_FONT_A,1);
        bixolonPrinter.printText("Re-Admit Pass\n", BixolonPrinter.ALIGNMENT_CENTER,BixolonPrinter.ATTRIBUTE_REVERSE,2);
        bixolonPrinter.printText("________________________________\n",BixolonPrinter.ALIGNMENT_CENTER,BixolonPrinter.ATTRIBUTE_FONT_A,1);
        bixolonPrinter.printText("Jordan Miller\n", BixolonPrinter.ALIGNMENT_LEFT, BixolonPrinter.ATTRIBUTE_BOLD, 2);
        bixolonPrinter.printText("ID: 123456789\n", BixolonPrinter.ALIGNMENT_LEFT, BixolonPrinter.ATTRIBUTE_BOLD, 1);
        bixolonPrinter.printText("Grade: 12\nTeacher: Pat Rivera\nPeriod: 3 Section: 1077 Room: 200\nCourse: AM Govt.\nDate/Time: 06-13-2011 12:26 PM\nAttendance Code: UNV\nSchool: Maple Grove Academy\n  Total Tardy: 1.0\n  Total Excused: 1.0\n" +
                        "Sample note set at School/District setup.\n"
        , BixolonPrinter.ALIGNMENT_LEFT, BixolonPrinter.ATTRIBUTE_FONT_A, 1);
        bixolonPrinter.printText("________________________________\n_______________*Sample Print*_____________\n",BixolonPrinter.ALIGNMENT_CENTER,BixolonPrinter.ATTRIBUTE_FONT_A,1);
        bixolonPrinter.cutPaper();
        bixolonPrinter.printerClose();
    }

    /**
     * Fixed sample of the ID card; it prints the drawable p1 in place of a stored photo and a QR
     * code of the sample ID alone, with no expiry stamp.
     */
    private void PrintSampleID()
    {
        bixolonPrinter.printText("_______________*Sample Print*_____________\n" + "________________________________\n", BixolonPrinter.ALIGNMENT_CENTER, BixolonPrinter.ATTRIBUTE_FONT_A, 1);
        bixolonPrinter.printText("Student ID Card\n", BixolonPrinter.ALIGNMENT_CENTER,BixolonPrinter.ATTRIBUTE_REVERSE,2);
        bixolonPrinter.printText("________________________________\n",BixolonPrinter.ALIGNMENT_CENTER,BixolonPrinter.ATTRIBUTE_FONT_A,1);
        bixolonPrinter.printText("Jordan Miller\n", BixolonPrinter.ALIGNMENT_LEFT, BixolonPrinter.ATTRIBUTE_BOLD, 2);
        bixolonPrinter.printText("ID: 123456789\n", BixolonPrinter.ALIGNMENT_LEFT, BixolonPrinter.ATTRIBUTE_BOLD, 1);
        bixolonPrinter.printText("Grade: 12\nSchool: Maple Grove Academy\n\nValid Until: 12/30/2030 12:59 AM\n\n", BixolonPrinter.ALIGNMENT_LEFT, BixolonPrinter.ATTRIBUTE_FONT_A, 1);
        bixolonPrinter.printText("Sample note set at School/District setup.\n", BixolonPrinter.ALIGNMENT_LEFT, BixolonPrinter.ATTRIBUTE_FONT_A, 1);
        bixolonPrinter.printText("ID: 123456789\n", BixolonPrinter.ALIGNMENT_LEFT, BixolonPrinter.ATTRIBUTE_BOLD, 2);
        bixolonPrinter.printBarcode("123456789", BixolonPrinter.BARCODE_TYPE_QRCODE, 6, 255, BixolonPrinter.ALIGNMENT_CENTER, BixolonPrinter.BARCODE_HRI_BELOW);
        Bitmap icon = BitmapFactory.decodeResource(activity.getResources(),
                R.drawable.p1);
        bixolonPrinter.printImage(icon, 250, BixolonPrinter.ALIGNMENT_CENTER, 40);

        bixolonPrinter.printText("\n12/30/2030 12:59 AM\n" + "________________________________\n_______________*Sample Print*_____________\n", BixolonPrinter.ALIGNMENT_CENTER, BixolonPrinter.ATTRIBUTE_FONT_A, 1);
        bixolonPrinter.cutPaper();
        bixolonPrinter.printerClose();
    }

    /**
     * Sample-print entry: opens the printer, then prints a sample only when whichAction matches
     * one of the two sample names, ignoring case; any other value opens the printer and prints
     * nothing.
     */
    public  BixolonPrintFunction(Activity activity, String whichAction)
    {

        // Mode 0 is private mode; every constructor reads this file for the saved model name and
        // address.
        myPreference = activity.getSharedPreferences(Constants.BixolonPreferences,0);

        this.activity = activity;
        whichPrint = whichAction;
        bixolonPrinter = new BixolonPrinter(activity);

        // Missing settings come back as empty strings and are passed to printerOpen as they are.
        String modelName = myPreference.getString(Constants.CONST_BIXOLONNAME,"");
        String address = myPreference.getString(Constants.CONST_BIXOLONADDESS,"");

        // The printer must be open before a print routine sends anything.
        bixolonPrinter.printerOpen(0, modelName, address, false);

        if(whichPrint.equalsIgnoreCase(SAMPLEPRINTADMITPASS))
        {
            PrintSampleReceipt();
        }
        else if(whichPrint.equalsIgnoreCase(SAMPLEPRINTID))
        {
            PrintSampleID();
        }

    }
        /**
         * ID-card entry: stores the student data, opens the printer and prints the card at once; a
         * daysValid of 0 means five days.
         */
        public BixolonPrintFunction(Activity activity,String sis, String NAME,String gradeLevel,String schoolName, String photoPath, int daysValid) {

        myPreference = activity.getSharedPreferences(Constants.BixolonPreferences,0);

        bixolonPrinter = new BixolonPrinter(activity);

        String modelName = myPreference.getString(Constants.CONST_BIXOLONNAME,"");
        String address = myPreference.getString(Constants.CONST_BIXOLONADDESS,"");


        this.activity = activity;
        sisNumber = sis;
        name = NAME;
        grade = gradeLevel;
        orgName = schoolName;
        photo = photoPath;
        daysToExpire = daysValid;

        bixolonPrinter.printerOpen(0, modelName, address, false);

        this.PrintID();
    }

    /**
     * Re-admit pass entry: the two count strings are parsed to ints, and dateNtime goes straight
     * to the print routine without being stored.
     */
    public BixolonPrintFunction(Activity activity,String sis,String NAME,String gradeLevel,String schoolName, String photoPath,String instructor, String sectionNumber,String roomNum,
                                String course, String courseNum, String attCodeDescr, String dateNtime,String attCalVal1, String attCalVal2,String periodNum, String tardyCodeDesc, String excusedCodeDesc,
            String reportingPeriod) {

        myPreference = activity.getSharedPreferences(Constants.BixolonPreferences,0);

        bixolonPrinter = new BixolonPrinter(activity);

        String modelName = myPreference.getString(Constants.CONST_BIXOLONNAME,"");
        String address = myPreference.getString(Constants.CONST_BIXOLONADDESS,"");

        this.activity = activity;
        sisNumber = sis;
        name = NAME;
        grade = gradeLevel;
        orgName = schoolName;
        photo = photoPath;

        teacher = instructor;
        period = periodNum;
        sectionID = sectionNumber;
        room = roomNum;

        courseTitle = course;
        courseID = courseNum;
        attCode = attCodeDescr;

        groupCodeTitle1 = tardyCodeDesc;
        groupCodeTitle2 = excusedCodeDesc;

        this.reAdmitSlipNote=reAdmitSlipNote;
        this.reportingPeriod=reportingPeriod;

        // A null or empty count leaves the field at 0, so its line is left off; any other text
        // must be a plain integer, because "1.0" makes Integer.parseInt throw
        // NumberFormatException before the printer is opened.
        if(attCalVal1!=null && !attCalVal1.isEmpty()) {
            tardyAttCalVal1 = Integer.parseInt(attCalVal1);
        }
        if(attCalVal2!=null && !attCalVal2.isEmpty()) {
            tardyAttCalVal2 = Integer.parseInt(attCalVal2);
        }

        bixolonPrinter.printerOpen(0, modelName, address, false);

        PrintVelneRexReceipt(dateNtime);
    }
}
