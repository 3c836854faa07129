/*
 * Static helpers for the updater: MD5 checksums of files as bytes or lowercase hex, quiet closing,
 * recursive deletion, heap-size limits and error reporting. sendOrPostError builds a report from
 * the caller's message plus the version, device and memory blocks, saves it to a timestamped file
 * and, when a base URL is given, posts it from a background thread.
 */
package luek.yins.updater.support;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.os.Debug;
import android.util.Log;

import java.io.BufferedWriter;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

public class YF
{
    private static final String TAG          = "YF";
    /**
     * Printed by versionInfos; it stays empty until something assigns it.
     */
    public static String        VERSION_NAME = "";

    static public String getMD5Checksum(String filename) throws NoSuchAlgorithmException, IOException
    {
        byte[] b = createChecksum(filename);
        String result = "";

        for (byte aB : b)
        {
            // Adding 0x100 forces three hex digits and substring(1) drops the leading 1, giving
            // two digits per byte: 0x0a gives 266, "10a", then "0a"; -1 masks to 255, giving
            // "1ff", then "ff". A 16-byte MD5 digest becomes 32 characters.
            result += Integer.toString((aB & 0xff) + 0x100, 16).substring(1);
        }
        return result;
    }

    static public byte[] createChecksum(String filename) throws NoSuchAlgorithmException, IOException
    {
        InputStream fis = new FileInputStream(filename);

        byte[] buffer = new byte[1024];
        MessageDigest complete = MessageDigest.getInstance("MD5");
        int numRead;
        try
        {
            do
            {
                numRead = fis.read(buffer);
                // Only positive counts are fed to the digest; the loop ends when read returns -1
                // at end of file.
                if (numRead > 0)
                {
                    complete.update(buffer, 0, numRead);
                }
            } while (numRead != -1);
        }
        finally
        {
            fis.close();
        }
        return complete.digest();
    }

    /** Closes the stream if there is one; a failure to close is only logged. */
    static public void closeQuietly(final Closeable closeable)
    {
        if (closeable != null)
        {
            try
            {
                closeable.close();
            }
            catch (IOException e)
            {
                Log.w(TAG, e.getMessage(), e);
            }
        }
    }

    /*
     * Builds a text block with the native and VM memory usage.
     */
    static public String heapInfo()
    {
        // Get maximum size of heap in bytes
        final Runtime runtime = Runtime.getRuntime();

        long heapSize = runtime.maxMemory();

        Double allocNativeHeap = (double) Debug.getNativeHeapAllocatedSize();
        Double nativeHeapSize = (double) Debug.getNativeHeapSize();
        Double nativeHeapFreeSize = (double) Debug.getNativeHeapFreeSize();

        final DecimalFormat df = new DecimalFormat();
        // Two fixed fraction digits with the default locale's grouping, e.g. 1048576 formats as
        // 1,048,576.00 in an English locale.
        df.setMaximumFractionDigits(2);
        df.setMinimumFractionDigits(2);

        StringBuilder sb = new StringBuilder();
        sb.append("------------");
        sb.append("\n");
        sb.append("MEM INFOS");
        sb.append("\n");
        sb.append("............");
        sb.append("\n");

        sb.append("debug.heap native: allocated " + df.format(allocNativeHeap) + "B of "
                + df.format(nativeHeapSize)
                + "B (" + df.format(nativeHeapFreeSize) + "B free)");
        sb.append("\n");

        sb.append("debug.memory: allocated: " + df.format((double) runtime.totalMemory()) + "B of "
                + df.format((double) runtime.maxMemory()) + "B" + " (" + df.format((double) runtime.freeMemory())
                + "B free)");
        sb.append("\n");

        sb.append("detected heap/mem: " + heapSize + "/" + heapSize);
        sb.append("\n");
        return sb.toString();
    }

    static public long getHeapSize(final Activity activity)
    {
        final Runtime runtime = Runtime.getRuntime();
        // Get maximum size of heap in bytes
        long heapSize = runtime.maxMemory();

        // limit the heap size to the memory class of the device
        if (activity != null)
        {
            final ActivityManager am = (ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE);
            // Get the Dalvik heap size
            long dalvikHeap = am.getMemoryClass() * 1024L * 1024L;
            // getMemoryClass is in megabytes, so 64 gives 67108864 bytes, and with a maxMemory of
            // 128 MiB the result is 64 MiB. A null activity skips the limit.
            heapSize = Math.min(heapSize, dalvikHeap);
        }

        return heapSize;
    }

    static public String deviceInfos()
    {
        StringBuilder sb = new StringBuilder();
        sb.append("------------");
        sb.append("\n");
        sb.append("DEVICE INFOS");
        sb.append("\n");
        sb.append("............");
        sb.append("\n");

        sb.append("BOARD: " + android.os.Build.BOARD);
        sb.append("\n");
        sb.append("BOOTLOADER: " + android.os.Build.BOOTLOADER);
        sb.append("\n");
        sb.append("BRAND: " + android.os.Build.BRAND);
        sb.append("\n");
        sb.append("CPU_ABI: " + android.os.Build.CPU_ABI);
        sb.append("\n");
        sb.append("CPU_ABI2: " + android.os.Build.CPU_ABI2);
        sb.append("\n");
        sb.append("DEVICE: " + android.os.Build.DEVICE);
        sb.append("\n");
        sb.append("DISPLAY: " + android.os.Build.DISPLAY);
        sb.append("\n");
        sb.append("FINGERPRINT: " + android.os.Build.FINGERPRINT);
        sb.append("\n");
        sb.append("HARDWARE: " + android.os.Build.HARDWARE);
        sb.append("\n");
        sb.append("HOST: " + android.os.Build.HOST);
        sb.append("\n");
        sb.append("ID: " + android.os.Build.ID);
        sb.append("\n");
        sb.append("MANUFACTURER: " + android.os.Build.MANUFACTURER);
        sb.append("\n");
        sb.append("MODEL: " + android.os.Build.MODEL);
        sb.append("\n");
        sb.append("PRODUCT: " + android.os.Build.PRODUCT);
        sb.append("\n");
        sb.append("RADIO: " + android.os.Build.getRadioVersion());
        sb.append("\n");
        sb.append("SERIAL: " + android.os.Build.SERIAL);
        sb.append("\n");
        sb.append("TAGS: " + android.os.Build.TAGS);
        sb.append("\n");
        sb.append("TIME: " + android.os.Build.TIME);
        sb.append("\n");
        sb.append("TYPE: " + android.os.Build.TYPE);
        sb.append("\n");
        sb.append("USER: " + android.os.Build.USER);
        sb.append("\n");
        return sb.toString();
    }

    static public String versionInfos()
    {
        StringBuilder sb = new StringBuilder();
        sb.append("------------");
        sb.append("\n");
        sb.append("VERSION INFOS");
        sb.append("\n");
        sb.append("............");
        sb.append("\n");

        sb.append("NAME: " + VERSION_NAME);
        sb.append("\n");

        return sb.toString();
    }

    static public void sendOrPostError(final String message, final String baseUrl)
    {
        // Each info block starts with its own separator lines, but the message is joined to them
        // with no separator.
        String error = message + YF.versionInfos() + YF.deviceInfos() + YF.heapInfo();
        writeErrorToFile(error);
        // A null baseUrl keeps the report on the device only.
        if (baseUrl != null)
        {
            sendErrorToServer(error, baseUrl);
        }
    }

    static public void writeErrorToFile(final String message)
    {
        try
        {
            // Day, month, year, hour, minute and second with no separators; two reports in the
            // same second get the same name, and FileWriter then overwrites the first.
            String currentDateTimeString = new SimpleDateFormat("ddMMyyyyHHmmss").format(new Date());
            String filename = Config.STORAGE_ROOT + "errorReports/" + currentDateTimeString + ".report";
            Log.e(TAG, "trying to save error report...");

            File destinationFile = new File(filename).getAbsoluteFile();
            // Creates errorReports and any missing parents; the result is not checked, and a
            // failure shows up as the writer's exception below.
            destinationFile.getParentFile().mkdirs();
            BufferedWriter writer = new BufferedWriter(new FileWriter(filename));
            try
            {
                writer.write(message);
                writer.flush();
            }
            finally
            {
                writer.close();
            }

        }
        catch (Exception e)
        {
            // Checked and runtime exceptions are only logged, so saving a report does not throw
            // them to the caller.
            Log.e(TAG, e.getMessage(), e);
        }
    }

    static public void sendErrorToServer(final String message, final String baseUrl)
    {
        try
        {
            // Each call starts a new thread, so the caller's thread does no network work; Android
            // refuses network calls on the main thread.
            Thread thread = new Thread()
            {
                @Override
                public void run()
                {
                    HttpURLConnection con = null;
                    try
                    {
                        String urlParameters;

                        // Send data
                        final String uriString = baseUrl + ".yins/UEH";
                        // The suffix .yins/UEH is appended directly, so baseUrl must end in a
                        // slash for it to be a path below it; the message is sent as the form
                        // field UEH.
                        urlParameters = "UEH=" + URLEncoder.encode(message, "UTF-8");
                        Log.e(TAG, "trying to send error report to " + uriString + "...");
                        // Send the request
                        URL url = new URL(uriString);
                        con = (HttpURLConnection) url.openConnection();
                        con.setDoOutput(true);
                        con.setUseCaches(false);
                        con.setRequestMethod("POST");
                        con.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                        // URL encoding leaves only ASCII, so this byte count equals what the
                        // PrintWriter writes, which fixed-length mode requires.
                        con.setFixedLengthStreamingMode(urlParameters.getBytes().length);
                        PrintWriter out = new PrintWriter(con.getOutputStream());
                        out.print(urlParameters);
                        // close flushes the body; the getResponseCode call below then makes the
                        // connection finish the exchange, and its code is not used.
                        out.close();
                        // Get the response code to complete the request
                        con.getResponseCode();

                    }
                    catch (Exception e)
                    {
                        Log.e(TAG, e.getMessage(), e);
                    }
                    finally
                    {
                        if (con != null)
                        {
                            // Released whether or not the request worked.
                            con.disconnect();
                        }
                    }
                }
            };
            thread.start();
        }
        catch (Exception e)
        {
            // Only a failure to start the thread lands here; errors inside it are logged by the
            // thread itself.
            Log.e(TAG, e.getMessage(), e);
        }
    }

    public static void deleteFile(final File file)
    {
        // Depth-first: children are removed before their folder, since File.delete fails on a
        // non-empty directory. The delete results are ignored, so anything left behind goes
        // unreported.
        if (file.isDirectory())
        {
            File[] files = file.listFiles();
            // listFiles gives null for a folder that can't be read; then only its delete is tried.
            for (File localFile : files != null ? files : new File[0])
            {
                deleteFile(localFile);
            }
        }
        file.delete();
    }
}
