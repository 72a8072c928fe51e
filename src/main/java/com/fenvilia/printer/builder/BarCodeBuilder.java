/*
 * Turns barcode requests into printer command byte arrays, for linear barcodes (UPC, EAN, Code 39,
 * ITF, Codabar, Code 93, Code 128) and for PDF417, MaxiCode, Data Matrix, QR Code and EAN 128. The
 * public getBarCodeData picks the path from a numeric symbology code. Linear codes are checked by
 * validateData and then built by get1DBarCode, which first rewrites Code 128 data through
 * getCode128. The other symbols go straight to their own builders. Each builder sizes a ByteBuffer
 * from the lengths of command constants, then fills it in a fixed order, usually ending with a
 * store-data command, a two-byte length, the data and a print command.
 */
package com.fenvilia.printer.builder;

import com.fenvilia.printer.MobileCommand;
import com.fenvilia.printer.POSCommand;
import com.fenvilia.printer.POSPrinter;
import com.fenvilia.printer.Printer;
import com.fenvilia.printer.PrinterCommand;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;

/**
 * Declares no fields, so each call builds and returns a new array and never depends on an earlier
 * call.
 */
public class BarCodeBuilder {

    /**
     * Writes a linear barcode command in a fixed order: height byte, width byte, HRI font,
     * alignment, HRI position, the symbology's print command, one length byte, then the data. It
     * expects arguments that validateData has already checked. For example, UPC-A "012345678905"
     * with height 80 and width 2 gives the height command with 80, the width command with 2, font
     * A, the chosen alignment and text position, the UPC-A command, length 12 and the 12 data
     * bytes.
     */
    private byte[] get1DBarCode(String data, int symbology, int height, int width, int alignment, int textPosition) {
        byte[] bytes;
        byte[] command;

        // Codes 110 and 123 both print as Code 128. Their data is rewritten into code-set form,
        // which can be longer than the input, so the length is checked again after conversion. For
        // example, 254 non-digit characters under 123 become "{A" plus 254 bytes, 256 in all,
        // which cannot fit the single length byte and throws.
        if(symbology == 123 || symbology == 110){
            bytes = getCode128(data, symbology);
            if (bytes.length > 255) {
                throw new IllegalArgumentException("Not all characters in data are supported by symbology");
            }
        }else{
            // Other symbologies send their characters unchanged, in the platform default charset.
            // validateData keeps each of them at 255 characters or fewer, and for all of them
            // except UPC-A it limits the characters to ASCII.
            bytes = data.getBytes();
        }

        // The size is summed from one member of each group of alternatives: left alignment, HRI
        // not printed, font A and the UPC-A print command. Every other alignment, HRI position,
        // font and print command constant must match its group member's length, or put() overruns
        // or underfills the array. The three +1 terms are for the height, width and length bytes.
        command = ByteBuffer.allocate(
                PrinterCommand.SET_BAR_CODE_HEIGHT.length + 1 +
                        PrinterCommand.SET_BAR_CODE_WIDTH.length + 1 +
                        PrinterCommand.LEFT_ALIGNMENT.length +
                        PrinterCommand.SELECT_HRI_CHARACTERS_PRINT_POSITION_NOT_PRINTED.length +
                        PrinterCommand.SELECT_HRI_CHARACTER_FONT_A.length +
                        PrinterCommand.PRINT_BAR_CODE_UPC_A.length + 1 + bytes.length).array();

        ByteBuffer buffer = ByteBuffer.wrap(command);
        buffer.put(PrinterCommand.SET_BAR_CODE_HEIGHT);
        // Height and width are cast to byte. validateData holds them to 1–255 and 1–6, so all
        // eight bits of the value are kept; 200, for example, is sent as 0xC8.
        buffer.put((byte)height);
        buffer.put(PrinterCommand.SET_BAR_CODE_WIDTH);
        buffer.put((byte)width);
        // A module width of 1 is paired with HRI font B, and every wider module with font A.
        if(width==1){
            buffer.put(PrinterCommand.SELECT_HRI_CHARACTER_FONT_B);
        }else{
            buffer.put(PrinterCommand.SELECT_HRI_CHARACTER_FONT_A);
        }

        //Set alignment
        switch (alignment) {
            // After validateData only -1, -2 and -3 arrive here, so exactly one alignment command
            // is written.
            case -1:
                buffer.put(PrinterCommand.LEFT_ALIGNMENT);
                break;
            case -2:
                buffer.put(PrinterCommand.CENTER_ALIGNMENT);
                break;
            case -3:
                buffer.put(PrinterCommand.RIGHT_ALIGNMENT);
                break;
        }

        //set the print position of HRI characters
        switch (textPosition) {
            // validateData admits only -11, -12 and -13, so exactly one HRI position command is
            // written on this path.
            case -13://below barcode
                buffer.put(PrinterCommand.SELECT_HRI_CHARACTERS_PRINT_POSITION_BELOW_BAR_CODE);
                break;
            case -12://above barcode
                buffer.put(PrinterCommand.SELECT_HRI_CHARACTERS_PRINT_POSITION_ABOVE_BAR_CODE);
                break;
            case -11://not printed
                buffer.put(PrinterCommand.SELECT_HRI_CHARACTERS_PRINT_POSITION_NOT_PRINTED);
                break;
        }

        // Each code below 201 that validateData accepts has a case here. The empty default
        // therefore writes nothing only for codes that never pass that check.
        switch (symbology) {
            case 101: // UPC-A
                buffer.put(PrinterCommand.PRINT_BAR_CODE_UPC_A);
                break;
            case 102: // UPC-E
                buffer.put(PrinterCommand.PRINT_BAR_CODE_UPC_E);
                break;
            case 103: // EAN-8
                buffer.put(PrinterCommand.PRINT_BAR_CODE_EAN8);
                break;
            case 104: // EAN-13
                buffer.put(PrinterCommand.PRINT_BAR_CODE_EAN13);
                break;
            case 108: // Code 39
                buffer.put(PrinterCommand.PRINT_BAR_CODE_CODE39);
                break;
            case 106: // ITF
                buffer.put(PrinterCommand.PRINT_BAR_CODE_ITF);
                break;
            case 107: // Codabar
                buffer.put(PrinterCommand.PRINT_BAR_CODE_CODABAR);
                break;
            case 109: // Code 93
                buffer.put(PrinterCommand.PRINT_BAR_CODE_CODE93);
                break;
            // Both Code 128 codes share one print command; they differ only in how getCode128
            // picks a code set for data that has no selector.
            case 123:
            case 110:
                buffer.put(PrinterCommand.PRINT_BAR_CODE_CODE128);
                break;
            default:
                break;
        }
        // The length byte counts the converted bytes, not the input characters. "12345" under 123
        // becomes 7 bytes, '{','B','1','{','C',23,45, so 7 is written here.
        buffer.put((byte)bytes.length);
        buffer.put(bytes);
        return buffer.array();
    }

    /**
     * Converts Code 128 input into the printer's code-set form, which is "{A", "{B" or "{C"
     * followed by data, with set C digits packed two per byte. Data that cannot be converted
     * throws IllegalArgumentException.
     */
    private byte[] getCode128(String data, int symbology) {
        // Collects the output of the A, B and C buffers in that order, plus the bytes from any
        // recursive call for later segments.
        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
        try {
            // true when the data has no leading code set selector and one is chosen automatically
            boolean canCCode;

            // i marks where the unread data starts, and mmm where the current segment scan
            // stopped. Both start at 0, so the first character is the one tested as a selector.
            int i = 0;
            int mmm = 0;

            int maxdata = data.length();
            StringBuilder buff_A = new StringBuilder("");
            StringBuilder buff_B = new StringBuilder("");
            StringBuilder buff_C = new StringBuilder("");

            // read the first segment of data of the form "{A...{B...{C..." into its code set buffer
            while (true) {
                // Empty data leaves every buffer empty, and an empty array is returned.
                if (i >= maxdata) {
                    canCCode = false;
                    break;
                }
                // Any first character other than '{' sends the whole string to automatic code-set
                // choice. On this single pass mmm and i are both 0, so only the character test
                // decides.
                if (data.charAt(i) != '{' || mmm != i) {
                    canCCode = true;
                    break;
                }
                // The character after '{' picks the code set. When data is just "{", charAt(i + 1)
                // throws StringIndexOutOfBoundsException, which the outer catch turns into
                // IllegalArgumentException.
                if (i < maxdata && data.charAt(i + 1) == 'A') {
                    buff_A.append(data.charAt(i));
                    buff_A.append(data.charAt(i + 1));
                    // A segment runs up to, but not including, the next '{' or the end of the
                    // data. For "{A12{C3456" this collects "{A12" and leaves mmm at 4.
                    for (mmm = i + 2; mmm < maxdata && data.charAt(mmm) != '{'; mmm++) {
                        buff_A.append(data.charAt(mmm));
                    }
                } else if (i < maxdata && data.charAt(i + 1) == 'B') {
                    buff_B.append(data.charAt(i));
                    buff_B.append(data.charAt(i + 1));
                    for (mmm = i + 2; mmm < maxdata && data.charAt(mmm) != '{'; mmm++) {
                        buff_B.append(data.charAt(mmm));
                    }
                } else if (i < maxdata && data.charAt(i + 1) == 'C') {
                    buff_C.append(data.charAt(i));
                    buff_C.append(data.charAt(i + 1));
                    for (mmm = i + 2; mmm < maxdata && data.charAt(mmm) != '{'; mmm++) {
                        buff_C.append(data.charAt(mmm));
                    }
                } else {
                    // Any selector letter other than A, B or C is rejected here.
                    throw new IllegalArgumentException("Not all characters in data are supported by symbology");
                }
                // i now points at the next '{', or at the end of the data, which is where the
                // recursive call below resumes.
                i = mmm;
                // the segments after this one are converted by a further call, below
                canCCode = false;
                break;
            }

            if (canCCode) {
                // Under symbology 110, data without a leading selector always goes whole to set A,
                // digits included.
                if (symbology == 110) {
                    buff_A.append("{A");
                    buff_A.append(data);
                } else {
                    // nnm counts leading decimal digits and stops at the first non-digit, so nnm
                    // equals maxdata only when every character is a digit. parseInt on a lone '+'
                    // or '-' throws, so those count as non-digits.
                    int nnm = 0;
                    for (int j = 0; j < maxdata; j++) {
                        try {
                            Integer.parseInt(data.substring(j, j + 1), 10);
                            nnm = nnm + 1;

                        } catch (NumberFormatException e) {
                            break;
                        }
                    }
                    // Data with any non-digit goes whole to set A, so "AB12" becomes "{AAB12".
                    if (nnm != maxdata) {
                        buff_A.append("{A");
                        buff_A.append(data);
                    } else if (maxdata % 2 == 0) {
                        buff_C.append("{C");
                        buff_C.append(data);
                    } else {
                        buff_B.append("{B");
                        buff_B.append(data.substring(0, 1));

                        buff_C.append("{C");
                        buff_C.append(data.substring(1, data.length()));
                    }
                }
            }

            // Buffers are emitted in the order A, B, C. Only one holds a segment read from data,
            // and in the automatic case B comes before C. Later segments follow from a further call.
            if (!buff_A.toString().equals("")) {
                // getBytes uses the platform default charset; validateData has limited Code 128
                // input to characters up to 0x7F.
                outputStream.write(buff_A.toString().getBytes());
            }
            if (!buff_B.toString().equals("")) {
                outputStream.write(buff_B.toString().getBytes());
            }
            if (!buff_C.toString().equals("")) {
                // cDataLen is the number of digits after the two selector characters "{C".
                int cDataLen = buff_C.toString().length() - 2;
                outputStream.write(buff_C.toString().substring(0, 2).getBytes());
                String tmp = buff_C.toString().substring(2);
                // code set C packs each pair of digits into one byte
                for (int j = 0; j < cDataLen; j++) {
                    // j moves forward by two on each pass, once here and once in the loop header.
                    // An odd digit count reads past the end, and a non-digit fails parseInt;
                    // either exception becomes IllegalArgumentException in the catch below.
                    int i1 = Integer.parseInt(tmp.substring(j, j + 1), 10);
                    j = j + 1;
                    int i2 = Integer.parseInt(tmp.substring(j, j + 1), 10);
                    // Each pair becomes one byte with value i1*10+i2, from 0 to 99; for example
                    // "07" is sent as 7 and "99" as 99.
                    outputStream.write((byte) (i1 * 10 + i2));
                }
            }
            // After an explicit segment, the rest of the data is converted by a recursive call and
            // appended; that rest starts at the next '{'. "{A12{C3456" gives "{A12" and then
            // '{','C',34,56. Each call uses up at least two characters, so the recursion ends.
            if (!canCCode && i < maxdata) {
                outputStream.write(getCode128(data.substring(i), symbology));
            }
        } catch (Exception e) {
            // Every failure surfaces as IllegalArgumentException with the original cause attached.
            // This covers a bad selector letter, index errors from a lone '{' or an odd set C
            // digit count, and number-format errors.
            throw new IllegalArgumentException("Not all characters in data are supported by symbology", e);
        }
        return outputStream.toByteArray();
    }

    /**
     * Builds a Data Matrix command with POSCommand constants for a POSPrinter and MobileCommand
     * constants for any other printer. Both branches write the same sequence: size command and
     * width byte, alignment, store-data command, two-byte length, store function, data and print
     * command. Alignment comes from PrinterCommand in both branches.
     */
    private byte[] getDatamatrix(String data, int width, int alignment, Printer printer) {
        byte[] bytes = data.getBytes();
        byte[] command;
        ByteBuffer buffer;

        // A null printer is not an instance of POSPrinter, so it takes the MobileCommand branch.
        if(printer instanceof POSPrinter){
            // LEFT_ALIGNMENT stands in for whichever alignment command is written. The 1 is for
            // the width byte and the 2 is for the length field.
            command = ByteBuffer.allocate(
                    POSCommand.DATAMATRIX_SET_CODE_SIZE.length + 1 + PrinterCommand.LEFT_ALIGNMENT.length +
                            POSCommand.DATAMATRIX_STORE_DATA_IN_SYMBOL_STORAGE_AREA.length + 2 +
                            POSCommand.DATAMATRIX_STORE_DATA_IN_SYMBOL_STORAGE_AREA_FUNCTION.length + bytes.length +
                            POSCommand.DATAMATRIX_PRINT_SYMBOL_DATA.length).array();

            buffer = ByteBuffer.wrap(command);
            buffer.put(POSCommand.DATAMATRIX_SET_CODE_SIZE);
            buffer.put((byte) width);
            //Set alignment
            switch (alignment) {
                case -1:
                    buffer.put(PrinterCommand.LEFT_ALIGNMENT);
                    break;
                case -2:
                    buffer.put(PrinterCommand.CENTER_ALIGNMENT);
                    break;
                case -3:
                    buffer.put(PrinterCommand.RIGHT_ALIGNMENT);
                    break;
            }
            buffer.put(POSCommand.DATAMATRIX_STORE_DATA_IN_SYMBOL_STORAGE_AREA);
            // The length field holds bytes.length + 3, low byte first and then high byte. For
            // example, 300 data bytes give 303, written as 47 and then 1.
            buffer.put((byte) ((bytes.length + 3) % 256));
            buffer.put((byte) ((bytes.length + 3) / 256));
            buffer.put(POSCommand.DATAMATRIX_STORE_DATA_IN_SYMBOL_STORAGE_AREA_FUNCTION);
            buffer.put(bytes);
            buffer.put(POSCommand.DATAMATRIX_PRINT_SYMBOL_DATA);

        }else{
            command = ByteBuffer.allocate(
                    MobileCommand.DATAMATRIX_SET_CODE_SIZE.length + 1 + PrinterCommand.LEFT_ALIGNMENT.length +
                            MobileCommand.DATAMATRIX_STORE_DATA_IN_SYMBOL_STORAGE_AREA.length + 2 +
                            MobileCommand.DATAMATRIX_STORE_DATA_IN_SYMBOL_STORAGE_AREA_FUNCTION.length + bytes.length +
                            MobileCommand.DATAMATRIX_PRINT_SYMBOL_DATA.length).array();

            buffer = ByteBuffer.wrap(command);
            buffer.put(MobileCommand.DATAMATRIX_SET_CODE_SIZE);
            buffer.put((byte)width);
            //Set alignment
            switch (alignment) {
                case -1:
                    buffer.put(PrinterCommand.LEFT_ALIGNMENT);
                    break;
                case -2:
                    buffer.put(PrinterCommand.CENTER_ALIGNMENT);
                    break;
                case -3:
                    buffer.put(PrinterCommand.RIGHT_ALIGNMENT);
                    break;
            }
            buffer.put(MobileCommand.DATAMATRIX_STORE_DATA_IN_SYMBOL_STORAGE_AREA);
            buffer.put((byte)((bytes.length + 3) % 256));
            buffer.put((byte)((bytes.length + 3) / 256));
            buffer.put(MobileCommand.DATAMATRIX_STORE_DATA_IN_SYMBOL_STORAGE_AREA_FUNCTION);
            buffer.put(bytes);
            buffer.put(MobileCommand.DATAMATRIX_PRINT_SYMBOL_DATA);
        }
        return buffer.array();
    }

    /**
     * EAN 128 checks its own size here because getBarCodeData does not call validateData for code
     * 120. A width or height outside 1–8 throws before anything is built, and MobileCommand
     * constants are used whatever the printer.
     */
    private byte[] getEAN128(String data, int width, int height, int alignment) {
        if (width < 1 || width > 8 || height < 1 || height > 8) {
            throw new IllegalArgumentException("Height or width is zero or too big");
        }

        byte[] bytes = data.getBytes();
        byte[] command = ByteBuffer.allocate(
                MobileCommand.GS1_DATABAR_SET_SIZE.length + 2 + PrinterCommand.LEFT_ALIGNMENT.length +
                        MobileCommand.GS1_DATABAR_SELECT_UCC_EAN128_CC_AB.length +
                        MobileCommand.GS1_DATABAR_UCC_EAN128_SET_MODULE_SEGMENT_HEIGHT.length +
                        MobileCommand.GS1_DATABAR_STORE_DATA_IN_SYMBOL_STORAGE_AREA.length + 2 +
                        MobileCommand.GS1_DATABAR_STORE_DATA_IN_SYMBOL_STORAGE_AREA_FUNCTION.length + bytes.length +
                        MobileCommand.GS1_DATABAR_PRINT_SYMBOL_DATA.length).array();

        ByteBuffer buffer = ByteBuffer.wrap(command);

        // The size command takes the height byte first and then the width byte, the reverse of
        // this method's parameter order.
        buffer.put(MobileCommand.GS1_DATABAR_SET_SIZE);
        buffer.put((byte) height);
        buffer.put((byte) width);

        //Set alignment
        switch (alignment) {
            case -1:
                buffer.put(PrinterCommand.LEFT_ALIGNMENT);
                break;
            case -2:
                buffer.put(PrinterCommand.CENTER_ALIGNMENT);
                break;
            case -3:
                buffer.put(PrinterCommand.RIGHT_ALIGNMENT);
                break;
        }

        buffer.put(MobileCommand.GS1_DATABAR_SELECT_UCC_EAN128_CC_AB);
        // No value from the caller follows this command; only the constant is written.
        buffer.put(MobileCommand.GS1_DATABAR_UCC_EAN128_SET_MODULE_SEGMENT_HEIGHT);
        buffer.put(MobileCommand.GS1_DATABAR_STORE_DATA_IN_SYMBOL_STORAGE_AREA);
        // This uses the same low-then-high length as the other symbols; 10 data bytes are written
        // as 13 and then 0.
        buffer.put((byte) ((bytes.length + 3) % 256));
        buffer.put((byte) ((bytes.length + 3) / 256));
        buffer.put(MobileCommand.GS1_DATABAR_STORE_DATA_IN_SYMBOL_STORAGE_AREA_FUNCTION);
        buffer.put(bytes);
        buffer.put(MobileCommand.GS1_DATABAR_PRINT_SYMBOL_DATA);
        return buffer.array();
    }

    /**
     * MaxiCode takes no size, so only alignment and data shape the command. MobileCommand
     * constants are used whatever the printer.
     */
    private byte[] getMaxicode(String data, int alignment) {
        // getBarCodeData does not validate this path, so null data throws NullPointerException
        // here, and no length or character rule applies.
        byte[] bytes = data.getBytes();
        byte[] command = ByteBuffer.allocate(
                PrinterCommand.LEFT_ALIGNMENT.length +
                        MobileCommand.MAXICODE_STORE_DATA_IN_SYMBOL_STORAGE_AREA.length + 2 +
                        MobileCommand.MAXICODE_STORE_DATA_IN_SYMBOL_STORAGE_AREA_FUNCTION.length + bytes.length +
                        MobileCommand.MAXICODE_PRINT_SYMBOL_DATA.length).array();

        ByteBuffer buffer = ByteBuffer.wrap(command);

        //Set alignment
        switch (alignment) {
            case -1:
                buffer.put(PrinterCommand.LEFT_ALIGNMENT);
                break;
            case -2:
                buffer.put(PrinterCommand.CENTER_ALIGNMENT);
                break;
            case -3:
                buffer.put(PrinterCommand.RIGHT_ALIGNMENT);
                break;
        }

        buffer.put(MobileCommand.MAXICODE_STORE_DATA_IN_SYMBOL_STORAGE_AREA);
        buffer.put((byte) ((bytes.length + 3) % 256));
        buffer.put((byte) ((bytes.length + 3) / 256));
        buffer.put(MobileCommand.MAXICODE_STORE_DATA_IN_SYMBOL_STORAGE_AREA_FUNCTION);
        buffer.put(bytes);
        buffer.put(MobileCommand.MAXICODE_PRINT_SYMBOL_DATA);
        return buffer.array();
    }

    /**
     * Writes module height and module width as one byte each, taken from the caller's height and
     * width. Each is cast to byte, so only its low eight bits reach the printer; 258, for example,
     * arrives as 2.
     */
    private byte[] getPDF417(String data, int moduleHeight, int moduleWidth, int alignment) {
        byte[] bytes = data.getBytes();
        byte[] command = ByteBuffer.allocate(
                PrinterCommand.PDF417_SET_MODULE_HEIGHT.length + 1 +
                        PrinterCommand.PDF417_SET_MODULE_WIDTH.length + 1 + PrinterCommand.LEFT_ALIGNMENT.length +
                        PrinterCommand.PDF417_STORE_DATA_IN_SYMBOL_STORAGE_AREA.length + 2 +
                        PrinterCommand.PDF417_STORE_DATA_IN_SYMBOL_STORAGE_AREA_FUNCTION.length + bytes.length +
                        PrinterCommand.PDF417_PRINT_SYMBOL_DATA.length).array();

        ByteBuffer buffer = ByteBuffer.wrap(command);

        buffer.put(PrinterCommand.PDF417_SET_MODULE_HEIGHT);
        buffer.put((byte) moduleHeight);
        buffer.put(PrinterCommand.PDF417_SET_MODULE_WIDTH);
        buffer.put((byte) moduleWidth);

        //Set alignment
        switch (alignment) {
            case -1:
                buffer.put(PrinterCommand.LEFT_ALIGNMENT);
                break;
            case -2:
                buffer.put(PrinterCommand.CENTER_ALIGNMENT);
                break;
            case -3:
                buffer.put(PrinterCommand.RIGHT_ALIGNMENT);
                break;
        }

        buffer.put(PrinterCommand.PDF417_STORE_DATA_IN_SYMBOL_STORAGE_AREA);
        // The length is again bytes.length + 3, split into a low and a high byte.
        buffer.put((byte) ((bytes.length + 3) % 256));
        buffer.put((byte) ((bytes.length + 3) / 256));
        buffer.put(PrinterCommand.PDF417_STORE_DATA_IN_SYMBOL_STORAGE_AREA_FUNCTION);
        buffer.put(bytes);
        buffer.put(PrinterCommand.PDF417_PRINT_SYMBOL_DATA);
        return buffer.array();
    }

    /**
     * The caller's width becomes the QR module size byte, and the rest follows the
     * store-then-print pattern with a two-byte length.
     */
    private byte[] getQRCode(String data, int width, int alignment) {
        byte[] bytes = data.getBytes();
        byte[] command = ByteBuffer.allocate(
                PrinterCommand.QR_CODE_SET_MODULE_SIZE.length + 1 + PrinterCommand.LEFT_ALIGNMENT.length +
                        PrinterCommand.QR_CODE_STORE_DATA_IN_SYMBOL_STORAGE_AREA.length + 2 +
                        PrinterCommand.QR_CODE_STORE_DATA_IN_SYMBOL_STORAGE_AREA_FUNCTION.length + bytes.length +
                        PrinterCommand.QR_CODE_PRINT_SYMBOL_DATA.length).array();

        ByteBuffer buffer = ByteBuffer.wrap(command);

        buffer.put(PrinterCommand.QR_CODE_SET_MODULE_SIZE);
        buffer.put((byte) width);

        //Set alignment
        switch (alignment) {
            case -1:
                buffer.put(PrinterCommand.LEFT_ALIGNMENT);
                break;
            case -2:
                buffer.put(PrinterCommand.CENTER_ALIGNMENT);
                break;
            case -3:
                buffer.put(PrinterCommand.RIGHT_ALIGNMENT);
                break;
        }

        buffer.put(PrinterCommand.QR_CODE_STORE_DATA_IN_SYMBOL_STORAGE_AREA);
        buffer.put((byte) ((bytes.length + 3) % 256));
        buffer.put((byte) ((bytes.length + 3) / 256));
        buffer.put(PrinterCommand.QR_CODE_STORE_DATA_IN_SYMBOL_STORAGE_AREA_FUNCTION);
        buffer.put(bytes);
        buffer.put(PrinterCommand.QR_CODE_PRINT_SYMBOL_DATA);
        return buffer.array();
    }

    /**
     * Throws IllegalArgumentException at the first broken rule and otherwise returns normally.
     * Data must be non-empty, each symbology has its own length and character limits, codes below
     * 201 need height 1–255 and width 1–6, alignment must be -1, -2 or -3, and textPosition must
     * be -11, -12 or -13.
     */
    private void validateData(String data, int symbology, int height, int width, int alignment, int textPosition) throws IllegalArgumentException {
        if (data == null || data.length() == 0) {
            throw new IllegalArgumentException("Not all characters in data are supported by symbology");
        }

        switch (symbology) {
            case 101: // UPC-A
                // For UPC-A only the length, 11 or 12 characters, is checked; the characters
                // themselves are not.
                if (data.length() < 11 || data.length() > 12 ) {
                    throw new IllegalArgumentException("Not all characters in data are supported by symbology");
                }
                break;
            case 102: // UPC-E
                if (data.length() < 11 || data.length() > 12) {
                    throw new IllegalArgumentException("Not all characters in data are supported by symbology");
                }
                // UPC-E needs 11 or 12 digits starting with '0'. At index 0 a '0' passes the first
                // test and then the digit test.
                for(int i=0;i<data.length();i++){
                    if (i == 0 && data.charAt(i) != '0') {
                        throw new IllegalArgumentException("Not all characters in data are supported by symbology");
                    } else if (data.charAt(i) < '0' || data.charAt(i) > '9') {
                        throw new IllegalArgumentException("Not all characters in data are supported by symbology");
                    }
                }
                break;
            case 103: // EAN-8
                if (data.length() < 7 || data.length() > 8) {
                    throw new IllegalArgumentException("Not all characters in data are supported by symbology");
                }
                // EAN-8 needs 7 or 8 digits, and EAN-13 below needs 12 or 13.
                for(int i=0;i<data.length();i++){
                    if (data.charAt(i) < '0' || data.charAt(i) > '9') {
                        throw new IllegalArgumentException("Not all characters in data are supported by symbology");
                    }
                }
                break;
            case 104: // EAN-13
                if (data.length() < 12 || data.length() > 13) {
                    throw new IllegalArgumentException("Not all characters in data are supported by symbology");
                }
                for(int i=0;i<data.length();i++){
                    if (data.charAt(i) < '0' || data.charAt(i) > '9') {
                        throw new IllegalArgumentException("Not all characters in data are supported by symbology");
                    }
                }
                break;
            case 108: // Code 39
                if (data.length() < 1 || data.length() > 255) {
                    throw new IllegalArgumentException("Not all characters in data are supported by symbology");
                }
                // Code 39 accepts digits, capital letters, space and $ % * + - . /; lowercase
                // letters and any other character are rejected.
                for(int i=0;i<data.length();i++) {
                    if (data.charAt(i) != ' ' && data.charAt(i) != '$' && data.charAt(i) != '%' && data.charAt(i) != '*' &&
                            data.charAt(i) != '+' && data.charAt(i) != '-' && data.charAt(i) != '.' && data.charAt(i) != '/' &&
                            (data.charAt(i) < '0' || data.charAt(i) > '9') &&
                            (data.charAt(i) < 'A' || data.charAt(i) > 'Z')) {
                        throw new IllegalArgumentException("Not all characters in data are supported by symbology");
                    }
                }
                break;
            case 106: // ITF
                // ITF needs an even number of digits, so with the 255 cap the usable lengths run
                // from 2 to 254.
                if (data.length() < 1 || data.length() > 255 || data.length()%2 != 0) {
                    throw new IllegalArgumentException("Not all characters in data are supported by symbology");
                }
                for(int i=0;i<data.length();i++){
                    if (data.charAt(i) < '0' || data.charAt(i) > '9') {
                        throw new IllegalArgumentException("Not all characters in data are supported by symbology");
                    }
                }
                break;
            case 107: // Codabar
                if (data.length() < 1 || data.length() > 255) {
                    throw new IllegalArgumentException("Not all characters in data are supported by symbology");
                }
                for(int i=0;i<data.length();i++){
                    // The first character passes the A–Z test and then meets the general test too,
                    // so only A–D can start Codabar data. 'E' at index 0 clears this branch but
                    // fails the next one. Later characters may be digits, $ + - . / : or A–D.
                    if (i == 0 && (data.charAt(i) < 'A' || data.charAt(i) > 'Z')) {
                        throw new IllegalArgumentException("Not all characters in data are supported by symbology");
                    } else if ((data.charAt(i) < '0' || data.charAt(i) > '9') && data.charAt(i) != '$' &&
                            data.charAt(i) != '+' &&
                            data.charAt(i) != '-' && data.charAt(i) != '.' && data.charAt(i) != '/' && data.charAt(i) != ':'
                            && data.charAt(i) != 'A' && data.charAt(i) != 'B' && data.charAt(i) != 'C' && data.charAt(i) != 'D') {
                        throw new IllegalArgumentException("Not all characters in data are supported by symbology");
                    }
                }
                break;
            case 109: // Code 93
                if (data.length() < 1 || data.length() > 255) {
                    throw new IllegalArgumentException("Not all characters in data are supported by symbology");
                }
                for (int i = 0; i < data.length(); i++) {
                    // char is unsigned, so only the upper bound of 0x7F can fail; any 7-bit
                    // character is allowed.
                    if (data.charAt(i) < 0x00 || data.charAt(i) > 0x7F) {
                        throw new IllegalArgumentException("Not all characters in data are supported by symbology");
                    }
                }
                break;
            case 123:
            case 110:
                // Code 128 needs between 2 and 255 seven-bit characters. getCode128 may still
                // reject the data while converting it, or get1DBarCode may reject it when the
                // converted result exceeds 255 bytes.
                if(data.length() < 2 || data.length() > 255) {
                    throw new IllegalArgumentException("Not all characters in data are supported by symbology");
                }
                for (int i = 0; i < data.length(); i++) {
                    if (data.charAt(i) < 0x00 || data.charAt(i) > 0x7F) {
                        throw new IllegalArgumentException("Not all characters in data are supported by symbology");
                    }
                }
                break;
            case 201: // PDF417
                // PDF417 needs height 2–8 and width 2–3; Data Matrix below needs width 2–3, and QR
                // Code needs width 1–8.
                if(height < 2 || height > 8){
                    throw new IllegalArgumentException("Height or width is zero or too big");
                }
                if(width < 2 || width > 3){
                    throw new IllegalArgumentException("Height or width is zero or too big");
                }
                break;
            case 202: // MaxiCode
                //No need to check
                break;
            case 203: // Data Matrix
                if(width < 2  || width > 3){
                    throw new IllegalArgumentException("Height or width is zero or too big");
                }
                break;
            case 204: // QR Code
                if(width < 1 || width > 8){
                    throw new IllegalArgumentException("Height or width is zero or too big");
                }
                break;
            default:
                throw new IllegalArgumentException("Symbology is not supported");
        }

        // The linear size limits apply to every code below 201.
        if(symbology < 201){//1d barcode
            if(height < 1 || height > 255){
                throw new IllegalArgumentException("Height or width is zero or too big");
            }
            if(width < 1 || width > 6){
                throw new IllegalArgumentException("Height or width is zero or too big");
            }
        }

        // Alignment and textPosition are checked for every symbology that reaches this point.
        if(alignment != -1 && alignment != -2 && alignment != -3){
            throw new IllegalArgumentException("Alignment is invalid or too big");
        }

        switch (textPosition) {//1d barcode
            case -11://not printed
            case -12://above barcode
            case -13://below barcode
                break;
            default:
                throw new IllegalArgumentException("textPosition is invalid");
        }
    }

    /**
     * Builds the printer command bytes for a barcode.
     * @param data barcode data
     * @param symbology barcode symbology
     * @param height height of barcode
     * @param width width of barcode
     * @param alignment print position of barcode
     * @param textPosition print position of text
     * @param printer target printer
     * @return byte array of barcode data, or null if the symbology is not supported
     */
    public byte[] getBarCodeData(String data, int symbology, int height, int width, int alignment, int textPosition, Printer printer) throws IllegalArgumentException {
        // Codes below 201, except 120, pass through validateData and get1DBarCode, so an unknown
        // code below 201 throws "Symbology is not supported" instead of returning null. Code 120
        // and codes 201–204 skip validateData and go straight to their builders, and any code from
        // 205 up returns null.
        if (symbology < 201 && symbology != 120) {
            validateData(data, symbology, height, width, alignment, textPosition);
            return get1DBarCode(data, symbology, height, width, alignment, textPosition);
        }
        // Height and width are passed in the order each builder declares. PDF417 receives (height,
        // width) as module height and module width, EAN 128 receives (width, height), and QR Code
        // and Data Matrix use only width.
        switch (symbology) {
            case 201: // PDF417
                return getPDF417(data, height, width, alignment);
            case 202: // MaxiCode
                return getMaxicode(data, alignment);
            case 203: // Data Matrix
                return getDatamatrix(data, width, alignment, printer);
            case 204: // QR Code
                return getQRCode(data, width, alignment);
            case 120: /* EAN 128 */
                return getEAN128(data, width, height, alignment);
            default:
                return null;
        }
    }
}
