/*
 * Gathers static helpers for byte-level I/O: it reads files, zip entries, streams and HTTP
 * responses into byte arrays, writes and copies files and directory trees, and frames strings
 * behind an int length on Data streams, alongside small string, random and parsing utilities. Most
 * I/O and parsing methods catch every Exception and report failure only through null, false, 0 or
 * nothing, some printing a stack trace first. The only shared state is bufferSize, the chunk size
 * used by several readers; fetchUrl and postBytes also turn on redirect following for every
 * HttpURLConnection in the JVM through a static setter. deleteDirectoryContents and
 * deleteRecursive call each other per subdirectory, and copyRecursive calls itself. writeBytes and
 * writeCompressedString emit an int length followed by a payload, the framing readString consumes.
 */
package com.sylelin.ioutil;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Random;
import java.util.Vector;
import java.util.zip.GZIPOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * Holds no instance state, so every member is static and the class is used without being
 * constructed.
 */
public class IoHelper {
	
	public static void logLine(String line)
    {
		System.out.println(line);
    }
	/**
	 * Chunk size in bytes shared by fetchUrl, postBytes, readStreamBytes and readString; because
	 * it is a mutable static, changing it affects all of them.
	 */
	private static int bufferSize = 8192 ;



    /**
     * Returns the text between the first '<' and the first '>', so "x <y>" gives "y". With no '<',
     * indexOf gives -1 and the start becomes 0, so "abc>" gives "abc". A '>' placed before the
     * first '<' makes substring throw StringIndexOutOfBoundsException.
     */
    public static String extractBetweenBrackets(String s) {
        if (!isBlank(s) && s.indexOf('>') >= 0)
            s = s.substring(s.indexOf('<') + 1, s.indexOf('>'));

        return s;
    }

    public static int randomInt(int size) {
        // nextInt() % size lies strictly between -size and size, so the absolute value falls in
        // [0, size); for size 10 a draw of -37 gives -7 and then 7. A size of 0 throws
        // ArithmeticException.
        return Math.abs(new Random().nextInt() % size);
    }

    public static String randomElement(String[] list) {
        // Uses the same remainder-and-abs trick as randomInt over list.length; an empty array
        // throws ArithmeticException.
        return list[Math.abs(new Random().nextInt() % list.length)];
    }

    /**
     * Walks the cumulative sums of percents and, when the random draw lands in element i's slot,
     * returns percents[i] * 100 truncated to int, not i. For {0.25f, 0.75f} and a draw of 0.6, the
     * first slot [0, 0.25] misses, psum becomes 0.25, and [0.25, 1.0] matches, giving 75. It
     * returns 0 for a null or empty array or when no slot matches.
     */
    public static int pickWeightedIndex(float[] percents) {
        int index = 0;
        if ((percents != null) && (percents.length > 0)) {
            double rand = Math.random();
            float psum = 0;
            for (int i = 0; i < percents.length; i++) {
                // Both bounds are inclusive, so a draw equal to a boundary goes to the earlier
                // element.
                if (rand >= psum && rand <= psum + percents[i])
                    return (int) (percents[i] * 100f);
                psum += percents[i];
            }
        }
        return index;
    }

    public static String filterAlphanumeric(String s) {

        String retVal = null;
        if (s == null)
            retVal = "";
        else {
            StringBuffer sb = new StringBuffer();
            // Lowercasing happens before filtering, so the result is lowercase letters and decimal
            // digits only; "Ab-3 x" gives "ab3x".
            s = s.toLowerCase();

            for (int i = 0; i < s.length(); i++) {
                char c = s.charAt(i);
                int typeId = Character.getType(c);
                if ((typeId == Character.UPPERCASE_LETTER) || (typeId == Character.LOWERCASE_LETTER) || (typeId == Character.DECIMAL_DIGIT_NUMBER))
                    sb.append(c);
            }
            retVal = sb.toString();
        }

        return retVal;

    }

    public static String identity(String x) {
        return x;
    }

    /**
     * Returns the entry's bytes, or null when the entry is missing, is a directory, or reports a
     * size of 0 or less (getSize gives -1 when the size is unknown). It also returns null on any
     * exception, after printing the stack trace.
     */
    public static byte[] readZipEntry(String zipName, String entryName) {
        byte[] result = null;
        try {
            ZipFile zf = new ZipFile(zipName);
            ZipEntry ze = zf.getEntry(entryName);
            if (ze != null && !ze.isDirectory()) {
                InputStream is = zf.getInputStream(ze);
                // The declared size only decides whether to read; the loop below copies until end
                // of stream regardless of it.
                int len = (int) ze.getSize();
                if (len > 0) {
                    ByteArrayOutputStream os = new ByteArrayOutputStream();
                    byte[] buf = new byte[8 * 1024];
                    int nLen;
                    while ((nLen = is.read(buf)) != -1) {
                        os.write(buf, 0, nLen);
                    }
                    result = os.toByteArray();
                    os.close();
                    is.close();
                }
            }
            zf.close();
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return result;

    }


    /**
     * Downloads the response body. With read_once set it keeps only the first successful read,
     * which can be fewer than bufferSize bytes, since a single read may return a partial chunk. It
     * returns null on any exception, including a non-success status, which makes getInputStream
     * throw.
     */
    public static byte[] fetchUrl(String urlName, boolean read_once) {

        byte[] bytesArray = null;

        HttpURLConnection connection = null;
        try {
        	// This static setter changes redirect behaviour for every HttpURLConnection in the
        	// JVM, not just this one.
        	HttpURLConnection.setFollowRedirects(true);
         	URL url = new URL(urlName);

        	connection = (HttpURLConnection)url.openConnection();
            connection.connect();

            // download the content, or only the first chunk when read_once is set
            BufferedInputStream input = new BufferedInputStream(connection.getInputStream());
            ByteArrayOutputStream output = new ByteArrayOutputStream();
            byte buffer[] = new byte[bufferSize];
            int count;
            int total = 0;
            while ((count = input.read(buffer)) != -1) {
                total += count;
                output.write(buffer, 0, count);
                if (read_once) break;
            }

            bytesArray = output.toByteArray();
            output.close();
            input.close();

        }
        catch (Exception e) { e.printStackTrace(); bytesArray = null;}
        finally {

            // Runs on both success and failure, so the connection is released even when the read
            // throws.
            if (connection !=null) connection.disconnect();
        }
        return  bytesArray;
    }




    /**
     * Copies in 5 KB chunks and creates missing parent directories first. Every exception is
     * swallowed, so the caller gets no sign of failure.
     */
    public static void copyFile(String in, String out) {
        try {

            // check out file directory stuff
            File outFile = new File(out);
            File parent = outFile.getParentFile();
            // getParentFile is null for a bare file name, which is why it is checked before
            // exists().
            if ((parent != null) && (!parent.exists()))
                parent.mkdirs();


            FileInputStream fis = new FileInputStream(in);
            FileOutputStream fos = new FileOutputStream(out);
            byte[] buf = new byte[5 * 1024];
            int i = 0;
            while ((i = fis.read(buf)) != -1) {
                fos.write(buf, 0, i);
            }
            fos.flush();
            fos.close();
            fis.close();

        } catch (Exception e) {
        }
    }

    // absolute path of the working directory, without the trailing "/."
    public static String currentPath() {
        String path = null;
        try {
            String absolutePath = new File(".").getAbsolutePath();
            // getAbsolutePath of "." ends in a separator followed by ".", so dropping two
            // characters turns "/home/app/." into "/home/app".
            path = absolutePath.substring(0, absolutePath.length() - 2);
        } catch (Exception e) {
        }
        return path;
    }

    /**
     * Reads one byte per call until -1 and leaves the stream open for the caller to close. It
     * returns null if a read throws.
     */
    public static byte[] readAllBytes(InputStream in) {
        byte[] retVal = null;
        try {
            ByteArrayOutputStream bytestream = new ByteArrayOutputStream();
            int ch = 0;
            while (ch != -1) {
                ch = in.read();
                if (ch == -1) break;
                bytestream.write(ch);
            }
            retVal = bytestream.toByteArray();

        } catch (Exception e) {
            e.printStackTrace();
        }

        return retVal;
    }

    /**
     * Logs the URL to standard output, sends bytes as a POST body and returns the response read
     * through readAllBytes. A null bytes array, a connection error or a non-success status all end
     * in the catch and give null.
     */
    public static byte[] postBody(String urlName, byte[] bytes) {
        byte[] result = null;
        try {
            logLine(urlName);

            int i;
            int len =bytes.length;

            URL url = new URL(urlName);
        HttpURLConnection conn = (HttpURLConnection) url.openConnection();
        conn.setRequestMethod("POST");
        // setDoOutput must be set before getOutputStream; without it the request body cannot be
        // written.
        conn.setDoOutput(true);

        DataOutputStream wr = new DataOutputStream( conn.getOutputStream());


            for (i = 0; i < len; i++){
                // Writes the body one byte per call through the DataOutputStream.
                wr.write(bytes[i]);
            }
        wr.flush();
        wr.close();

        InputStream is=null;
            is = conn.getInputStream();
            result = readAllBytes(is);
            is.close();

        }
        catch (Exception e) {
            e.printStackTrace();
            result = null;
        }

        return result;
    }

    /**
     * Does the same round trip as postBody but writes the whole array in one call, reads the
     * response in bufferSize chunks and always disconnects in finally. It returns null on any
     * exception, after printing the stack trace.
     */
    public static byte[] postBytes(String urlName, byte[] bytesToPost) {

        HttpURLConnection urlConnection=null;

        byte[] bytesToReturn = null;

        try {
            final int ioBufferSize = bufferSize;

            byte[] ioBuffer = new byte[ioBufferSize];


            HttpURLConnection.setFollowRedirects(true);
            URL    url    = null;

            url = new URL(urlName);              //------------- Initialize and make connection
            urlConnection = (HttpURLConnection) url.openConnection();

            // Let the RTS know that we want to do output.
            urlConnection.setDoOutput(true);

            // Let the run-time system (RTS) know that we want input.
            urlConnection.setDoInput(true);

            // connect() is called before getOutputStream, so the doOutput and doInput flags above
            // must already be set at this point.
            urlConnection.connect();    //-------------------- write bytes

            OutputStream outputStream = urlConnection.getOutputStream();

            outputStream.write(bytesToPost);

            outputStream.flush();
            outputStream.close();

            //-------------------- read bytes

            BufferedInputStream inputStream = new BufferedInputStream(urlConnection.getInputStream());

            ByteArrayOutputStream byteArrayOs = new ByteArrayOutputStream();

            int len = 0;
            int count = 0;

            while((len = inputStream.read(ioBuffer)) != -1)
            {
                count += len;

                byteArrayOs.write(ioBuffer, 0, len);
            }

            bytesToReturn = byteArrayOs.toByteArray();

            byteArrayOs.close();

            inputStream.close();
        }
        catch(Exception e)
        {e.printStackTrace();}
        finally
        {
            if(urlConnection != null)
            {
                urlConnection.disconnect();
            }
        }
        return bytesToReturn;
    }

    /**
     * Reads a whole file in 20 KB chunks. A missing or unreadable file gives null with nothing
     * printed.
     */
    public static byte[] readFileBytes(String filePath) {
        byte[] result = null;
        try {
            FileInputStream in = new FileInputStream(filePath);
            ByteArrayOutputStream bytestream = new ByteArrayOutputStream();
            int ch;
            byte[] buffer = new byte[20 * 1024];
            while ((ch = in.read(buffer)) != -1) {
                bytestream.write(buffer, 0, ch);
            }
            result = bytestream.toByteArray();
            bytestream.close();
            in.close();
        } catch (Exception e) {
            result = null;
        }

        return result;
    }

    /**
     * Consumes the stream to its end and closes it on success, so the caller must not reuse it. On
     * an exception it returns null and the stream is left open.
     */
    public static byte[] readStreamBytes(InputStream in) {
        byte[] result = null;
        try {
            ByteArrayOutputStream bytestream = new ByteArrayOutputStream();
            int ch;
            byte[] buffer = new byte[bufferSize];
            while ((ch = in.read(buffer)) != -1) {
                bytestream.write(buffer, 0, ch);
            }

            result = bytestream.toByteArray();
            bytestream.close();
            in.close();


        } catch (Exception e) {
            result = null;
        }

        return result;
    }

    /**
     * Reads a 4-byte length, then that many bytes, then passes them through GzipCodec.decompress
     * and decodes them as UTF-8. Length 0 gives IoStrings.BLANK_TEXT and a negative length gives
     * null.
     */
    public static String readString(DataInputStream dis) {
        String retVal = null;
        try {
            int len = dis.readInt();
            if (len == 0) retVal = IoStrings.BLANK_TEXT;
            else {
                if (len < 0) throw new IOException("invalid length " + len);
                // The initial capacity is capped at bufferSize, so a large declared length does
                // not allocate that many bytes before any data arrives.
                ByteArrayOutputStream bos = new ByteArrayOutputStream(Math.min(len, bufferSize));
                byte[] buf = new byte[bufferSize];
                int remaining = len;
                while (remaining > 0) {
                    int n = dis.read(buf, 0, Math.min(remaining, buf.length));
                    // Hitting end of stream early stops the loop, and only the bytes received so
                    // far are passed on to decompression.
                    if (n == -1) break;
                    bos.write(buf, 0, n);
                    remaining -= n;
                }
                byte[] bytes = bos.toByteArray();
                bytes = GzipCodec.decompress(bytes);
                retVal = new String(bytes, "utf-8");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return retVal;
    }

    /**
     * Writes a 4-byte big-endian length followed by the raw bytes. It always returns null, because
     * retVal is never assigned. A null array throws inside the try, so nothing is written and only
     * a stack trace is printed.
     */
    public static String writeBytes(DataOutputStream dos, byte[] bytes) {
        String retVal = null;
        try {   // write bytes

            int len=bytes.length;
            dos.writeInt(bytes.length);
            dos.write(bytes, 0, len);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return retVal;
    }


    /**
     * Writes a 4-byte length and then either the gzip form or the raw UTF-8 form, whichever is not
     * larger. A null value writes length 0, which readString turns into IoStrings.BLANK_TEXT
     * rather than null. Returns false only when an exception is caught.
     */
    public static boolean writeCompressedString(DataOutputStream dos, String val) {
        boolean retVal = true;

        try {
            if (val == null) dos.writeInt(0);
            else {
                byte[] bytes = val.getBytes("utf-8");
                int originalLen = bytes.length;

                // compress
                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                GZIPOutputStream gzos = new GZIPOutputStream(baos);
                gzos.write(bytes, 0, bytes.length);
                gzos.finish();
                byte[] compressedBytes = baos.toByteArray();

                // Gzip adds a 10-byte header and an 8-byte trailer, so short strings often grow.
                // "a" is 1 UTF-8 byte against a longer gzip output, so the raw byte is written.
                // When the two lengths are equal, the compressed form is kept.
                if (compressedBytes.length > bytes.length) {
                    dos.writeInt(bytes.length);
                    dos.write(bytes, 0, bytes.length);
                } else {
                    dos.writeInt(compressedBytes.length);
                    dos.write(compressedBytes, 0, compressedBytes.length);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            retVal = false;
        }

        return retVal;
    }

    /**
     * Returns 0 for null, non-numeric or out-of-range text. "12a" gives 0, and "3000000000" gives
     * 0 here while parseLongSafe accepts it.
     */
    public static int parseIntSafe(String s) {
        int i = 0;
        try {
            i = Integer.parseInt(s);
        } catch (Exception e) {
        }
        return i;
    }

    public static long parseLongSafe(String s) {
        long i = 0;
        try {
            i = Long.parseLong(s);
        } catch (Exception e) {
        }
        return i;
    }

    /**
     * Boolean.parseBoolean does not throw. It gives true only for "true" in any letter case, and
     * false for null or any other text.
     */
    public static boolean parseBooleanSafe(String s) {
        boolean i = false;
        try {
            i = Boolean.parseBoolean(s);
        } catch (Exception e) {
        }
        return i;
    }

    /**
     * Null, an empty string and IoStrings.BLANK_TEXT are all treated as blank.
     */
    public static boolean isBlank(String s) {
        // The null test comes first, so equals and length are never called on null.
        return (s == null) || s.equals(IoStrings.BLANK_TEXT) || (s.length() == 0);
    }

    /**
     * Splits on every occurrence of splitter and keeps empty tokens at the start and between
     * adjacent splitters, but drops a trailing empty token. "a,,b," with ',' gives {"a", "", "b"}:
     * the tokens "a", "" and "b" end at positions 1, 2 and 4, oldPos ends at 5, which equals the
     * length, so no tail is added. An empty value gives a zero-length array, and a null value
     * gives null through the caught exception.
     */
    public static String[] splitString(String value, char splitter) {
        String[] list = null;
        try {
            Vector vals = new Vector();

            int oldPos = 0;
            int newPos = 0;
            while ((newPos = value.indexOf(splitter, oldPos)) >= 0) {
                String token = value.substring(oldPos, newPos);
                oldPos = newPos + 1;
                vals.addElement(token);

            }

            if (oldPos < value.length()) {
                String token = value.substring(oldPos, value.length());
                vals.addElement(token);
            }

            list = new String[vals.size()];
            vals.copyInto(list);

        } catch (Exception e) {
        }

        return list;


    }

    /**
     * Deletes the files and subdirectories inside path but keeps path itself. A path that does not
     * exist or is not a directory is ignored. Results of delete() are not checked, so anything
     * that cannot be removed stays silently.
     */
    public static void deleteDirectoryContents(String path) {
        File f = new File(path);

            if (f.exists() && f.isDirectory())
            {
              String[] files = f.list();
              for (int i = 0; i < files.length; i++)
                {
                    File childFile =null;
                    // The separator is added only when path lacks one, so "dir" and "dir/" both
                    // resolve children correctly.
                    if (path.endsWith(File.separator))
                    {
                        childFile =  new File(path+files[i]);
                    }
                    else
                    {
                        childFile =  new File(path+File.separator+files[i]);
                    }

                    if (childFile.isFile())
                    {
                        childFile.delete();
                    }

                    if (childFile.isDirectory())
                    {
                        // Subdirectory paths here are joined with "/". deleteRecursive empties the
                        // subdirectory again through deleteDirectoryContents before removing it.
                        deleteDirectoryContents(path+"/"+files[i]);
                        deleteRecursive(path+"/"+files[i]);
                    }

                }

            }


    }

    public static void deleteFile(String filePath) {
        try {
            // File.delete reports failure through its return value, not an exception, so a file
            // that cannot be deleted is silently left in place.
            new File(filePath).delete();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Empties the directory and then deletes it. A plain file passes through
     * deleteDirectoryContents untouched and is then deleted directly.
     */
    public static void deleteRecursive(String path)
    {

        try {

            deleteDirectoryContents(path);

            String fileOrDirectory2Delete = path.toString();

            new File(fileOrDirectory2Delete).delete();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Creates missing parent directories and then overwrites the file with bytes. A bare file name
     * has a null parent, which throws inside the try, so the method returns false without writing
     * anything.
     */
    public static boolean writeFile(String filePath,byte[] bytes)
    {
        boolean success = false;
        try
        {
            File outputFile = new File(filePath);
            File parent = outputFile.getParentFile();
            if (!parent.exists()) parent.mkdirs();

            FileOutputStream fout = new FileOutputStream(filePath);

            fout.write(bytes);
            fout.close();
            success=true;

        } catch (Exception e) {
            e.printStackTrace();
        }

        return success;
    }

    /**
     * Creates missing parent directories and writes the slice from start up to but not including
     * end.
     */
    public static boolean writeFileRange(String filePath,byte[] bytes, int start, int end)
    {
        boolean success = false;
        try
        {
            File outputFile = new File(filePath);
            File parent = outputFile.getParentFile();
            if (!parent.exists()) parent.mkdirs();

            // Opening the stream truncates the file before the write, so a start or end outside
            // the array leaves an empty file and returns false.
            FileOutputStream fout = new FileOutputStream(filePath);

            // FileOutputStream.write takes an offset and a count, so the count is end - start. For
            // example, start 4 and end 10 writes bytes 4 to 9.
            fout.write(bytes,start,end - start);
            fout.close();
            success=true;

        } catch (Exception e) {
            e.printStackTrace();
        }

        return success;
    }


    /**
     * Replaces every occurrence of search and returns the new string. If any argument is null,
     * origStr is returned as given. Text already emitted is never rescanned, so a replacement that
     * contains search is not replaced again.
     */
    public static String replaceString(String origStr, String search, String replace, boolean caseInsensitive) {
        String wholeString = "";
        String before;

        if(origStr == null || search == null || replace == null)
        {
            // nothing to replace, the input is returned as it is
        }
        else if(caseInsensitive)
        {
            search = search.toLowerCase();

            // wholeString is never null here, so the loop ends only through break.
            // replaceString("aXbx", "x", "-", true) first finds "X", giving "a-" with "bx" left,
            // then "x", giving "a-b-" with "" left, and returns "a-b-".
            while(wholeString != null)
            {
                // The search runs on a lowercased copy, but the slice is cut from the original, so
                // the unmatched text keeps its case.
                int foundPosition = origStr.toLowerCase().indexOf(search);

                if(foundPosition == -1)
                {
                    origStr = wholeString + origStr;
                    break;
                }
                else
                {
                    before = origStr.substring(0,foundPosition);
                    origStr = origStr.substring(foundPosition + search.length());
                    wholeString = wholeString + (before + replace);
                }
            }

        }
        else
        {

            int foundPosition = -1;

            // Case-sensitive matching: "aXbx" with search "x" skips the "X" and returns "aXb-".
            while(wholeString != null)
            {
                foundPosition = origStr.indexOf(search);

                if(foundPosition == -1)
                {
                    origStr = wholeString + origStr;
                    break;
                }
                else
                {
                    before = origStr.substring(0,foundPosition);

                    origStr = origStr.substring(foundPosition + search.length());

                    wholeString = wholeString + (before + replace);
                }
            }

        }
        return origStr;
    }

    /**
     * When filePath is a file, newfilePath is treated as the target directory and the file is
     * copied into it under the same name. When filePath is a directory, its files are copied and
     * its subdirectories are copied recursively. Every exception is swallowed. A missing source
     * still creates the target directory, then stops when list() yields null.
     */
    public static void copyRecursive(String filePath,String newfilePath)
    {
        try {
            int i;
            File file = new File(filePath);

            if (file.isFile()) {

                File targetDir = new File(newfilePath);
                if (!targetDir.exists())
                {
                    targetDir.mkdirs();
                }

            FileInputStream fis = new FileInputStream(filePath);

                File targetFile = new File(newfilePath+"/"+file.getName().toString());
                if (!targetFile.exists())
                {
                    // The file is created before FileOutputStream opens it, and the stream then
                    // truncates any existing content.
                    targetFile.createNewFile();
                }

                FileOutputStream fos = new FileOutputStream(newfilePath+"/"+file.getName().toString());

                byte[] buf = new byte[5 * 1024 ];
                i = 0;
                while ((i = fis.read(buf)) != -1) {
                    fos.write(buf, 0, i);
                }
                fos.flush();
                fos.close();
                fis.close();
                return;
            }

                // Ensures the target directory exists before its children are written into it.
                new File(newfilePath).mkdirs();
            String[] files = file.list();
            for (int j = 0; j < files.length; j++)
            {
                File childFile =null;
                if (filePath.endsWith(File.separator))
                {
                    childFile =  new File(filePath+files[j]);
                }
                else
                {
                    childFile =  new File(filePath+File.separator+files[j]);
                }

                if (childFile.isFile())
                {
                    FileInputStream fis2 = new FileInputStream(childFile);

                    FileOutputStream fos2 = new FileOutputStream(newfilePath+"/"+childFile.getName().toString());

                    byte[] buf2 = new byte[5 * 1024 ];
                    int k = 0;
                    while ((k = fis2.read(buf2)) != -1) {
                        fos2.write(buf2, 0, k);
                    }
                    fos2.flush();
                    fos2.close();
                    fis2.close();


                }

                if (childFile.isDirectory())
                {
                    // Recursion paths are joined with "/", while the child File above uses
                    // File.separator.
                    copyRecursive(filePath+"/"+files[j],newfilePath+"/"+files[j]);

                }
            }

        } catch (Exception e) {
        }
    }
}
