/*
 * Builds a student ID card and sends it to the printer type named in the stored preferences.
 * onPrintClicked loads prefs and settings, which the other printing methods read, and then picks
 * the path: Star printers through printStar, Bluetooth printers through printCard, Bixolon
 * printers through BixolonPrintFunction. The Star and Bluetooth paths work out an expiry a set
 * number of days ahead from the main screen data and print the name, SIS number, grade, school,
 * expiry and issue time. On the Star path, a QR code from buildBarcodeBytes and a photo from
 * buildPhotoBytes are spliced in as StarIO command bytes, and sendToStarPrinter writes everything
 * over a StarIOPort.
 */
package app.studentcard;

import app.core.AppUtils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import bluetooth.BluetoothPrinter;

import com.fendanix.AdminVUE.MainScreen.MainScreenData;
import com.fendanix.AdminVUE.SearchedStudentlist.StudentRecord;
import com.fendanix.bixolonprinter.BixolonPrintFunction;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

import printer.PrinterModels;
import printer.PrinterSettings;
import printer.PrinterSettingsManager;

import com.starmicronics.stario.StarIOPort;
import com.starmicronics.stario.StarIOPortException;
import com.starmicronics.stario.StarPrinterStatus;
import com.starmicronics.starioextension.ICommandBuilder;
import com.starmicronics.starioextension.StarIoExt;

/*
 * 'StudentIdPrinter' class is used to print the Student ID card.
 * Printable text, barcode and photo are generated in this class and passed to the selected printer.
 */
public class StudentIdPrinter {

	/**
	 * onPrintClicked passes address and model to printCard, which uses them as port name and port
	 * settings only when the Star printer name is stored.
	 */
	String address = "";
	String model = "mini";
	/**
	 * Passed as the copy or print count; printStar and printCard only test whether it equals 3.
	 */
	int copies = 2;
	Activity activity;
	StudentRecord student;
	/**
	 * prefs and settings are assigned in onPrintClicked, and printStar, printCard, buildPhotoBytes
	 * and buildBarcodeBytes read them, so they must be set before any of those run.
	 */
	SharedPreferences prefs;
	PrinterSettings settings;
	MainScreenData mainScreen;
	/**
	 * Checked with isConnected in onPrintClicked before printCard is called, and again inside
	 * printCard before printing.
	 */
	BluetoothPrinter bluetoothPrinter;

	/**
	 * Only stores its arguments; no preference, setting or printer is touched until
	 * onPrintClicked.
	 */
	public StudentIdPrinter(Activity activity, StudentRecord student, MainScreenData mainScreen, BluetoothPrinter bluetoothPrinter) {
		this.activity = activity;
		this.student = student;
		this.mainScreen = mainScreen;
		this.bluetoothPrinter = bluetoothPrinter;

	}

	/*
	 * printStar() - This method prints the details on the Star Micronics thermal printer.
	 */
	private boolean printStar(Context context, String portName, String portSettings, int PrintCount) {

		// The emulation selects which StarIO command set the builder emits for the configured
		// model; the QR code and photo builders get the same value, so all bytes target one
		// printer type.
		StarIoExt.Emulation emulation = PrinterModels.getEmulation(settings.getModel());

		ArrayList<byte[]> commands = new ArrayList<byte[]>();

		/*
		 * Get 'no of days' from Main Screen to calculate the ID card expire date.
		 */
		int ExpiredDate = 5;
		// Expiry days default to 5; a non-null value goes through Integer.parseInt, which throws
		// NumberFormatException for non-numeric text, and a result of zero or less falls back to
		// 5, so "30" gives 30 days and "0" gives 5.
		if (mainScreen.getNumberOfDaysTempIdCardToExpireInDays() != null) {
			String temp = mainScreen.getNumberOfDaysTempIdCardToExpireInDays();
			ExpiredDate = Integer.parseInt(temp);

		}
		if (ExpiredDate <= 0) {
			ExpiredDate = 5;
		}
		if (prefs.getString("Printer Name", "").equalsIgnoreCase("Star Micronics")) {
			emulation = PrinterModels.getEmulation(settings.getModel());
		}
		// The issue time is formatted before the days are added, so dateStr is the moment of
		// printing and dateStr1 is the expiry at the same clock time; with 5 days, a card printed
		// on the 1st expires on the 6th. The pattern uses a 12-hour clock with an AM/PM marker.
		Calendar now = Calendar.getInstance();
		SimpleDateFormat df = new SimpleDateFormat("MM/dd/yyyy hh:mm:ss a");
		String dateStr = df.format(now.getTime());
		now.add(Calendar.DATE, ExpiredDate);
		String dateStr1 = df.format(now.getTime());
		SimpleDateFormat df1 = new SimpleDateFormat("");
		String df_time = df1.format(now.getTime());
		ICommandBuilder builder = StarIoExt.createCommandBuilder(emulation);

		// Every append between beginDocument and endDocument becomes one command block, which
		// getCommands returns as the single entry in commands.
		builder.beginDocument();

		if (PrintCount == 3) {

			builder.appendAlignment(ICommandBuilder.AlignmentPosition.Center);

			// Generates text region
			builder.appendMultiple("Student ID Card\n".getBytes(), 2, 2);
			builder.append("".getBytes());

		} else {
			builder.appendAlignment(ICommandBuilder.AlignmentPosition.Center);

			// Generates text region
			builder.appendMultiple("Student ID Card\n".getBytes(), 2, 2);
			builder.append("".getBytes());
		}

		// Reset alignment
		builder.appendAlignment(ICommandBuilder.AlignmentPosition.Left);
		// appendMultiple with 2 and 2 prints the name at double width and double height, the same
		// as the title.
		builder.appendMultiple((student.getFormattedName() + "\n").getBytes(), 2, 2);
		builder.appendInvert(true);
		builder.append(("" + student.getSisNumber() + "\n").getBytes());
		builder.appendInvert(false);
		builder.append(("Grade: " + student.getGrade() + "\nSchool: " + student.getOrganizationName() + "\n\n").getBytes());
		// This inversion is not turned off until just before the final line feeds, so the expiry
		// line, the large SIS number and the issue time all print inverted.
		builder.appendInvert(true);
		builder.append(("Valid until: " + dateStr1 + "\n\n").getBytes());
		builder.appendMultiple(("" + student.getSisNumber() + "\n").getBytes(), 2, 2);
		builder.appendAlignment(ICommandBuilder.AlignmentPosition.Center);
		// The QR code and the photo are separate StarIO documents from their own builders,
		// appended here as raw bytes into this document.
		builder.append(buildBarcodeBytes(emulation, student.getSisNumber(), df_time));
		builder.append("\n".getBytes());
		builder.append(buildPhotoBytes(emulation));

		builder.appendAlignment(ICommandBuilder.AlignmentPosition.Center);

		builder.appendInvert(true);
		builder.append(("\n" + dateStr + "\n").getBytes());

		builder.appendAlignment(ICommandBuilder.AlignmentPosition.Left);
		builder.appendInvert(false);
		builder.appendLineFeed(4);
		builder.appendCutPaper(ICommandBuilder.CutPaperAction.FullCut);
		builder.endDocument();
		commands.add(builder.getCommands());

        // The boolean from sendToStarPrinter is returned, but onPrintClicked does not use it.
        return sendToStarPrinter(context, portName, portSettings, commands);
	}
    /**
     * Opens the port, checks that the printer is online, writes all command arrays as one buffer,
     * then waits for the printer to finish and inspects the final status. Any StarIOPortException,
     * whether from opening, writing or the status checks, is shown in a non-cancelable Failure
     * dialog and gives false. True means the bytes were written and no cover, paper or offline
     * problem was reported.
     */
    private boolean sendToStarPrinter(Context context, String portName, String portSettings, ArrayList<byte[]> commands)
    {
        StarIOPort port = null;
        try
        {
            // getPort gets 20000 ms to open the named port with the given settings.
            port = StarIOPort.getPort(portName, portSettings, 20000, context);

            try
            {
                // A 500 ms pause follows opening; an interrupt during it is ignored and printing
                // carries on.
                Thread.sleep(500);
            }
            catch (InterruptedException e)
            {
            }

            // beginCheckedBlock reads the status before anything is sent, so an offline printer
            // aborts the job before any bytes are written.
            if (true == port.beginCheckedBlock().offline)
            {
                throw new StarIOPortException("A printer is offline");
            }

            // All command arrays are joined into one buffer so writePort sends the whole card in a
            // single call.
            byte[] wkBytes = AppUtils.concatByteArrays(commands);
            port.writePort(wkBytes, 0, wkBytes.length);

            // endCheckedBlock then waits up to 30000 ms for the printer to finish before returning
            // its status.
            port.setEndCheckedBlockTimeoutMillis(30000);

            StarPrinterStatus status = port.endCheckedBlock();

            // Only the first matching problem is reported, checked in the order cover open, paper
            // empty, offline.
            if (true == status.coverOpen)
            {
                throw new StarIOPortException("Printer cover is open");
            }
            else if (true == status.receiptPaperEmpty)
            {
                throw new StarIOPortException("Receipt paper is empty");
            }
            else if (true == status.offline)
            {
                throw new StarIOPortException("Printer is offline");
            }
        }
        catch (StarIOPortException e)
        {
            // The dialog is built from the given Context, so that Context must be able to show
            // dialogs, as the Activity passed by onPrintClicked can.
            AlertDialog.Builder dialog = new AlertDialog.Builder(context);
            dialog.setNegativeButton("", null);
            AlertDialog alert = dialog.create();
            alert.setTitle("Failure");
            alert.setMessage(e.getMessage());
            alert.setCancelable(false);
            alert.show();

            return false;
        }
        finally
        {
            // The port is released on every path, success or failure; an error while releasing is
            // swallowed, so it neither throws nor changes the returned value.
            if (port != null) {
                try {
                    StarIOPort.releasePort(port);
                } catch (StarIOPortException e) {
                    /* nop */
                }
            }
        }

        return true;
    }

    /**
     * Builds the card as a list of byte arrays, which the Bluetooth printer or the Star port
     * receives in order. The text lines match printStar. The QR code and photo come from
     * buildBarcodeBytes and buildPhotoBytes when the Star name is stored, and the code block comes
     * from buildBluetoothText when the Bluetooth name is stored. Returns false when neither name
     * matches or the Bluetooth printer is not connected.
     */
    public boolean printCard(Context context, String address2, String model2, int copies2) {
        /*
         * Get 'no of days' from Main Screen to calculate the ID card expire date.
         * Processing commands
         */
        StarIoExt.Emulation emulation =  null;
        ArrayList<byte[]> commands;
        commands = new ArrayList<>();
        // Same expiry rule as printStar: 5 days by default, replaced by the parsed main screen
        // value, and back to 5 when that value is zero or less.
        int i = 5;
        if (mainScreen.getNumberOfDaysTempIdCardToExpireInDays() != null) {
            String temp = mainScreen.getNumberOfDaysTempIdCardToExpireInDays();
            i = Integer.parseInt(temp);

        }

        if (i <= 0) {
            i = 5;
        }
        if (prefs.getString("Printer Name", "").equalsIgnoreCase("Star Micronics")) {
            emulation = PrinterModels.getEmulation(settings.getModel());
        }
        Calendar now = Calendar.getInstance();
        SimpleDateFormat df = new SimpleDateFormat("MM/dd/yyyy hh:mm:ss a");
        String dateStr = df.format(now.getTime());
        now.add(Calendar.DATE, i);
        String dateStr1 = df.format(now.getTime());
        SimpleDateFormat df1 = new SimpleDateFormat("");
        String df_time = df1.format(now.getTime());

        commands.add(new byte[] {});

        if (copies2 == 3) {

            commands.add(new byte[] {});

            // Generates text region
            commands.add("Student ID Card\n".getBytes());
            commands.add(new byte[] {});

            commands.add("".getBytes());

        } else {
            commands.add(new byte[] {});

            // Generates text region
            commands.add("Student ID Card\n".getBytes());
            commands.add(new byte[] {});

            commands.add("".getBytes());
        }
        commands.add(new byte[]{});

        // Reset alignment
        commands.add(new byte[]{});

        commands.add((student.getFormattedName() + "\n").getBytes());

        commands.add(new byte[]{});

        commands.add(new byte[]{});
        commands.add(("" + student.getSisNumber() + "\n").getBytes());
        commands.add(new byte[]{});

        commands.add(("Grade: " + student.getGrade() + "\nSchool: " + student.getOrganizationName() + "\n\n").getBytes());
        commands.add(new byte[]{});

        commands.add(("Valid until: " + dateStr1 + "\n\n").getBytes());
        commands.add(new byte[]{});

        commands.add(new byte[]{});

        commands.add(new byte[]{});
        commands.add(("" + student.getSisNumber() + "\n").getBytes());

        commands.add(new byte[]{});

        commands.add(new byte[]{});
        commands.add(new byte[]{});
        commands.add(new byte[]{});
        // The printer name is read from prefs again at each check, so one stored name chooses both
        // the code bytes here and the destination at the end.
        if (prefs.getString("Printer Name", "").equalsIgnoreCase("Star Micronics")) {
            commands.add(buildBarcodeBytes(emulation, student.getSisNumber(), df_time));
            commands.add(new byte[]{});
            commands.add(new byte[]{});
            commands.add("\n".getBytes());
            commands.add(new byte[]{});
            commands.add(new byte[]{});
            commands.add(buildPhotoBytes(emulation));

            commands.add(new byte[]{});
            commands.add(new byte[]{});
        } else if (prefs.getString("Printer Name", "").equalsIgnoreCase("BlueTooth Printer")) {
            // Bluetooth output gets only this header-plus-data block carrying the SIS number and
            // time, with no photo.
            commands.add(buildBluetoothText(student.getSisNumber(), df_time));
        }

        commands.add(new byte[]{});
        commands.add(new byte[]{});

        // Generates text region
        commands.add(new byte[]{});
        commands.add(("\n" + dateStr + "\n").getBytes());
        commands.add(new byte[]{});
        commands.add(new byte[]{});

        commands.add(new byte[]{});
        commands.add(new byte[]{});
        commands.add(new byte[]{});
        commands.add(new byte[]{});

        if (prefs.getString("Printer Name", "").equalsIgnoreCase("Star Micronics")) {
            // On the Star path, address2 and model2 become the port name and port settings.
            return sendToStarPrinter(context, address2, model2, commands);
        } else if (prefs.getString("Printer Name", "").equalsIgnoreCase("BlueTooth Printer")) {
            // Connection is checked here as well as in onPrintClicked, so a direct call while
            // disconnected shows a Toast and returns false instead of printing.
            if (bluetoothPrinter.isConnected()) {
                return bluetoothPrinter.print(commands);
            }
            else {
                Toast.makeText(activity,"Printer is not connected, please connect a printer",Toast.LENGTH_SHORT).show();
            }
        }
        return false;


    }


    /*
     * Prints the card on the printer selected in the preferences.
     */
    public void onPrintClicked() {
        // Preferences and printer settings are reloaded on every click, so a newly chosen printer
        // is used on the next print.
        prefs = activity.getSharedPreferences("AdminVUEPreferences", Context.MODE_PRIVATE);
        settings = new PrinterSettingsManager(activity).getSettings();
        // With no stored printer name nothing is printed and no message is shown; a name that
        // matches none of the three branches also does nothing.
        if (prefs.contains("Printer Name")) {

            // The Star path takes its port name and settings from PrinterSettings, not from the
            // address and model fields.
            if (prefs.getString("Printer Name", "").equalsIgnoreCase("Star Micronics")) {
                // For Star Micronics Thermal Printers
                printStar(activity, settings.getPortName(), settings.getPortSettings(), copies);

            } else if (prefs.getString("Printer Name", "").equalsIgnoreCase("BlueTooth Printer")) {
                // For Generic Bluetooth Printers
                if (bluetoothPrinter.isConnected()) {
                    // printCard's result is not used here; printCard shows its own Toast only in
                    // the not-connected case.
                    printCard(activity, address, model, copies);
                }
                else {
                    Toast.makeText(activity,"Printer is not connected, please connect a printer.",Toast.LENGTH_SHORT).show();
                }
            } else if (prefs.getString("Printer Name", "").equalsIgnoreCase("Bixolon Ltd")) {
                // The Bixolon path gets the day count itself, after the same default of 5 and the
                // same fallback for zero or less, together with the raw student fields and photo
                // file name.
                int ExpiredDate = 5;
                if (mainScreen.getNumberOfDaysTempIdCardToExpireInDays() != null) {
                    String temp = mainScreen.getNumberOfDaysTempIdCardToExpireInDays();
                    ExpiredDate = Integer.parseInt(temp);

                }
                if (ExpiredDate <= 0) {
                    ExpiredDate = 5;
                }
                // For Bixolon Thermal Printers
                 new	BixolonPrintFunction(activity, student.getSisNumber(), student.getFormattedName(),
                        student.getGrade(), student.getOrganizationName(),student.getPhotoFileName(),ExpiredDate);

            }
        }
    }








	/*
	 * Generates the photo data; falls back to the 'nophoto' image when no photo file is available.
	 */
	public byte[] buildPhotoBytes( StarIoExt.Emulation emulation) {

		ICommandBuilder builder = StarIoExt.createCommandBuilder(emulation);

		builder.beginDocument();

		Bitmap bitmap = null;
		Bitmap Resizedbitmap = null;
		// The photo is looked up by file name in the app's private imageDir directory; an empty
		// name or a missing file uses the nophoto drawable instead.
		if (student.getPhotoFileName().length() > 0) {
			File mydir = activity.getDir("imageDir", Context.MODE_PRIVATE); //Creating an internal dir;
			File fileWithinMyDir = new File(mydir, student.getPhotoFileName());
			if (fileWithinMyDir.exists())
			{
				bitmap = BitmapFactory.decodeFile(fileWithinMyDir.getAbsolutePath());
				// A file that exists but cannot be decoded also falls back to nophoto, so the
				// scaling step still has a bitmap to work on.
				if (bitmap == null) bitmap = BitmapFactory.decodeResource(activity.getResources(), com.fendanix.AdminVUE.R.drawable.nophoto);
				// Only this branch rescales, to half the print width and a fixed height of 350;
				// the nophoto images from the else branches keep their drawable size until the
				// builder scales them.
				Resizedbitmap = Bitmap.createScaledBitmap(bitmap, settings.getPrintWidth() / 2, 350, true);
			}
			else {
				Drawable drawable = ContextCompat.getDrawable(activity, com.fendanix.AdminVUE.R.drawable.nophoto);
				bitmap = ((BitmapDrawable) drawable).getBitmap();
			}

		}
		else {
			Drawable drawable = ContextCompat.getDrawable(activity, com.fendanix.AdminVUE.R.drawable.nophoto);
			bitmap = ((BitmapDrawable) drawable).getBitmap();
		}
		// appendBitmapWithAbsolutePosition draws the image with diffusion, half the print width
		// wide and scaled in both directions, offset a quarter of the print width from the left,
		// which centres it; a print width of 576 gives an image 288 wide starting at 144.
		if (Resizedbitmap != null) {
			builder.appendBitmapWithAbsolutePosition(Resizedbitmap, true, settings.getPrintWidth() / 2, true, settings.getPrintWidth() / 4);
		}
		else {
			builder.appendBitmapWithAbsolutePosition(bitmap, true, settings.getPrintWidth() / 2, true, settings.getPrintWidth() / 4);
		}
		builder.endDocument();
		return builder.getCommands();
	}

    /*
     * Generates the code data for Bluetooth printers.
     */
	public byte[] buildBluetoothText(String student_id, String print_dt) {
        byte[] data;
        try {
            // The SIS number and print time are joined by a newline and encoded as UTF-8; the
            // platform default encoding is used only if UTF-8 is reported missing.
            data = (student_id + "\n" + print_dt).getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            /* UTF-8 encoding not found. should never happen */
            data = (student_id + "\n" + print_dt).getBytes();
        }

        // ESC Z command header; bytes 5 and 6 hold the data length
        byte[] header = new byte[]{
                0x1B, 0x5A,
                0x00,
                0x03,
                0x06,
                0x00,
                0x00
        };

        // pL and pH hold the data length as low byte then high byte; 300 bytes gives pL 44 and pH
        // 1. With only two length bytes, any length above 65535 loses its upper bits.
        header[5] = (byte)(data.length & 0xFF);		// pL
        header[6] = (byte)((data.length & 0xFF00) >> 8);// pH

        // The result is the seven-byte header followed directly by the data, so its length is 7
        // plus the data length.
        byte[] buffer = new byte[header.length + data.length];
        System.arraycopy(header, 0, buffer, 0, header.length);
        System.arraycopy(data, 0, buffer, header.length, data.length);

        return buffer;
    }

    /*
     * Generates the barcode data for Star Micronics printers only.
     */
    public byte[] buildBarcodeBytes( StarIoExt.Emulation emulation, String student_id,String print_dt){

        ICommandBuilder builder = StarIoExt.createCommandBuilder(emulation);
        byte[] data;

        try {
            // The QR payload is the SIS number and print time joined by a newline, encoded the
            // same way as in buildBluetoothText.
            data = (student_id+"\n"+print_dt).getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            /* UTF-8 encoding not found. should never happen */
            data = (student_id + "\n" + print_dt).getBytes();
        }

        // The QR code uses model 2, error correction level L and cell size 8, placed a third of
        // the print width from the left.
        builder.beginDocument();

        // Generates barcode region
        builder.appendQrCodeWithAbsolutePosition(data, ICommandBuilder.QrCodeModel.No2,ICommandBuilder.QrCodeLevel.L, 8, (settings.getPrintWidth() / 3));

        builder.endDocument();

        // getCommands returns a complete document, which printStar and printCard splice into their
        // own output as raw bytes.
        return builder.getCommands();
    }
}
