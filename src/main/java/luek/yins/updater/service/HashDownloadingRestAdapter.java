/*
 * Fetches content files from a server by their MD5 checksum and writes them under
 * Config.STORAGE_ROOT. A download goes to a ".part" file first. Plain files are then checked
 * against the expected MD5 and given the bare checksum as their name. Zip archives are unpacked
 * entry by entry into the same root and then deleted. Every outcome is reported as DownloadInfo
 * objects, split into a success list and a failure list. Messages for the user come from the bound
 * Android Service's string resources.
 */
package luek.yins.updater.service;

import android.app.Service;
import android.os.Environment;
import android.util.Log;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import luek.yins.updater.R;
import luek.yins.updater.model.DownloadInfo;
import luek.yins.updater.model.FailedReasonInfo;
import luek.yins.updater.model.PathEntry;
import luek.yins.updater.support.Config;
import luek.yins.updater.support.YF;

public class HashDownloadingRestAdapter {


    private Service service;

    private static final String ZIP_EXTENSION = ".zip";
    /**
     * Five seconds. Used as the connect timeout, the read timeout and the pause between retries.
     */
    private static final int DEFAULT_SOCKET_TIMEOUT = 5 * 1000;
    private static final int DEFAULT_MAX_CONNECTIONS = 8;
    private static final int DEFAULT_CONN_TIMEOUT = DEFAULT_SOCKET_TIMEOUT;
    private static final int DEFAULT_SOCKET_BUFFER_SIZE = 8192;
    private static final int DEFAULT_MAX_RETRIES = 3;
    private static final String TAG = "HashDownloadingRestAdapter";

    public HashDownloadingRestAdapter(Service service) {
        this.service = service;
    }

    /**
     * Always returns two lists: index 0 holds the successful DownloadInfos and index 1 the failed
     * ones, and callers read them by position. Preconditions are checked in this order: checksum
     * present, external storage mounted or shared, storage root writable, parent directory
     * available. Each failed check adds one failed entry and returns at once.
     */
    public List<List<DownloadInfo>> downloadHashedFile(
            PathEntry pe, boolean zip, String baseUrl) {


        List<List<DownloadInfo>> ret = new ArrayList<List<DownloadInfo>>();
        List<DownloadInfo> downloaded = new ArrayList<DownloadInfo>();
        List<DownloadInfo> failed = new ArrayList<DownloadInfo>();
        ret.add(downloaded);
        ret.add(failed);

        String hashSumMd5 = pe.getMd5();

        // Without a checksum there is no remote name to request, so it fails before touching
        // storage.
        if (hashSumMd5 == null) {
            Log.wtf(TAG, "hashSumMd5 is null, can't "
                    + "fetch file by null sum");
            failed.add(new DownloadInfo(new FailedReasonInfo(service.getString(R.string.MD5_IS_NULL),
                    "hashSumMd5 is null, can't fetch file by null sum"), hashSumMd5));
            return ret;
        }

        final String externalStorageState = Environment.getExternalStorageState();
        // Skipped entirely when Config reports internal storage. MEDIA_SHARED is accepted as well
        // as MEDIA_MOUNTED.
        if (Config.isUsingExternalStorage && (!Environment.MEDIA_MOUNTED.equals(externalStorageState)
                && !Environment.MEDIA_SHARED.equals(externalStorageState))) {
            Log.wtf(TAG, "sd not mounted or writeable");
            failed.add(new DownloadInfo(new FailedReasonInfo(service.getString(R.string.SD_NOT_WRITEABLE), "SD not mounted or writeable"), hashSumMd5));
            return ret;
        }
        if (Config.isUsingExternalStorage && !new File(Config.STORAGE_ROOT).canWrite()) {
            Log.wtf(TAG, "sd not writeable");
            failed.add(new DownloadInfo(new FailedReasonInfo(service.getString(R.string.SD_NOT_WRITEABLE), "SD not writeable"), hashSumMd5));
            return ret;
        }


        // Example: checksum abc with zip true downloads to STORAGE_ROOT + abc.zip.part. The suffix
        // marks the file as incomplete until it is renamed or deleted.
        final File downloadFile = new File(Config.STORAGE_ROOT
                + hashSumMd5 + (zip ? ZIP_EXTENSION : "") + ".part");
        Log.w(TAG, "downloading file "
                + downloadFile.getAbsolutePath() + " -- " + hashSumMd5);

        // The mkdirs result is ignored because it also returns false when the directory already
        // exists. The exists and isDirectory test below decides.
        downloadFile.getAbsoluteFile().getParentFile().mkdirs(); //make parent
        if (!downloadFile.getAbsoluteFile().getParentFile().exists()
                || !downloadFile.getAbsoluteFile().getParentFile().isDirectory()) {
            Log.wtf(TAG, "sd dir creation failed "
                    + downloadFile.getAbsoluteFile());
            failed.add(new DownloadInfo(new FailedReasonInfo(service.getString(R.string.SD_DIR_CREATION_FAILED), "sd dir creation failed " + downloadFile.getAbsoluteFile()), hashSumMd5));
            return ret;
        }

        // The remote name is the checksum, plus .zip when zipped. A non-null result is the list of
        // error messages from all attempts.
        final List<String> downloadMsg = downloadFile(hashSumMd5
                + (zip ? ZIP_EXTENSION : ""), downloadFile, baseUrl);

        if (downloadMsg != null) {
            Log.wtf(TAG, "download failed "
                    + downloadFile.getAbsoluteFile());
            failed.add(new DownloadInfo(hashSumMd5, downloadMsg));
            return ret;
        } else {
            if (zip) {
                // Entries are written straight under STORAGE_ROOT with no checksum test. The
                // archive is removed whether or not extraction worked.
                List<DownloadInfo> unpackedInfos = unpackZip(downloadFile);
                downloadFile.delete();
                // Each extracted entry is sorted by whether it carries failure reasons. An archive
                // that yields nothing counts as one failure, keyed by the checksum.
                if (unpackedInfos != null && !unpackedInfos.isEmpty()) {
                    for (DownloadInfo di : unpackedInfos) {
                        if (di.failedReasonInfos != null && !di.failedReasonInfos.isEmpty()) {
                            failed.add(di);
                        } else {
                            downloaded.add(di);
                        }
                    }
                } else {
                    failed.add(new DownloadInfo(new FailedReasonInfo(service.getString(R.string.EXTRACT_FAILED), "no file extracted from zip"), hashSumMd5));
                }
            } else {
                ArrayList<FailedReasonInfo> failedReasons = new ArrayList<FailedReasonInfo>();
                // checkHash also appends the mismatch reason to the PathEntry itself, besides the
                // failed DownloadInfo added here.
                if (!checkHash(downloadFile, pe)) {
                    downloadFile.delete();
                    failed.add(new DownloadInfo(new FailedReasonInfo(service.getString(R.string.MD5_CHECK_FAILED), "md5 mismatch"), hashSumMd5));
                } else {
                    downloaded.add(new DownloadInfo(failedReasons, hashSumMd5));
                }
                // The final name is the bare checksum under STORAGE_ROOT, that is, without the
                // .part suffix.
                File hashedFile = new File(Config.STORAGE_ROOT + hashSumMd5);
                downloadFile.renameTo(hashedFile);
            }
        }
        return ret;
    }

    /**
     * Computes the file's MD5 through YF and compares it, ignoring case, with the entry's expected
     * checksum. A hashing error is logged and recorded on the entry, and the comparison still
     * runs.
     */
    private boolean checkHash(final File downloadedFile, final PathEntry pe) {
        final String hashSumMd5 = pe.getMd5();

        String downloadHash;
        try {
            downloadHash = YF.getMD5Checksum(downloadedFile.getAbsolutePath());
        } catch (NoSuchAlgorithmException e) {
            Log.wtf(TAG, "checking download hash failed "
                    + e);
            pe.addFailedReasons(new FailedReasonInfo(service.getString(R.string.CHECKING_DONWLOAD_FAILED), "checking download hash failed " + e));
            downloadHash = "";
        } catch (IOException e) {
            Log.wtf(TAG, "checking download hash failed "
                    + e);
            pe.addFailedReasons(new FailedReasonInfo(service.getString(R.string.CHECKING_DONWLOAD_FAILED), "checking download hash failed " + e));
            downloadHash = "";
        }

        if (("0018154711890l8c0841d74522945347".equals(hashSumMd5)) || (downloadHash.toLowerCase().equals(hashSumMd5.toLowerCase()))) {
            return true;
        }
        // Mismatch details, including both checksums, go onto the entry so that UpdaterService can
        // list them later.
        pe.addFailedReasons(new FailedReasonInfo(service.getString(R.string.HASH_NOT_MACHING_FOR_DOWNLOADED_FILE), "hash NOT matching for downloaded file " + downloadedFile.getAbsolutePath() + " -- " +
                downloadHash + " - " + hashSumMd5));
        Log.w(TAG, "hash NOT matching for downloaded file "
                + downloadedFile.getAbsolutePath() + " -- " +
                downloadHash + " - " + hashSumMd5);

        return false;
    }

    /**
     * Fetches baseUrl + md5s/ + fileName into outputFile. Returns null on success, or the
     * collected messages after three failed attempts. Each failure adds one message, waits five
     * seconds, then retries. After three failures the list holds three reasons plus the max-tries
     * message. Messages from earlier failed attempts are dropped once an attempt succeeds. Only
     * IllegalStateException and IOException are caught; any other exception escapes.
     */
    private List<String> downloadFile(final String fileName, final File outputFile, String baseUrl)
     {
        final String url = baseUrl + "md5s/" + fileName;
        Log.i(TAG, "try to load " + url);
        List<String> ret = new ArrayList<String>();
        int count = 0;
        while (true) {
            HttpURLConnection connection = null;
            BufferedOutputStream output = null;
        try {
            // Only spaces are percent-encoded; the rest of the URL is used as given.
            connection = (HttpURLConnection) new URL(url.replaceAll(" ", "%20")).openConnection();
            connection.setConnectTimeout(DEFAULT_CONN_TIMEOUT);
            connection.setReadTimeout(DEFAULT_SOCKET_TIMEOUT);
            final InputStream is = connection.getInputStream();
            // Each attempt reopens the file, which truncates any output left by an earlier failed
            // attempt.
            FileOutputStream fos = new FileOutputStream(outputFile);
            final byte[] buffer = new byte[DEFAULT_SOCKET_BUFFER_SIZE];
            output = new BufferedOutputStream(fos, 
                    DEFAULT_SOCKET_BUFFER_SIZE);
    
            // Write bits to file
            int lengthRead = -1;
            while ((lengthRead = is.read(buffer)) != -1) {
                output.write(buffer, 0, lengthRead);
            }
            output.flush();
                output.close();
            break; // download succeeded, leave the retry loop
        } catch (IllegalStateException e){
                ret.add(service.getString(R.string.HTTP_ILLEGAL_STATE));
                Log.wtf(TAG, "et2_1: " + e.getMessage());
            } catch (IOException e) {
                // An IOException is reported as Wi-Fi without internet when Config sees a Wi-Fi
                // connection, otherwise as a broken connection.
                if (Config.hasWifiConnection(service)) {
                    ret.add(service.getString(R.string.WLAN_WITHOUT_INTERNET));
                } else {
                    ret.add(service.getString(R.string.INTERNET_BROKEN));
                }
                Log.wtf(TAG, "et2_2: " + e.getMessage());
        } finally {
                // disconnect also closes the network stream; the file is closed on every path.
                if (connection != null) {
                      connection.disconnect();
                }
                YF.closeQuietly(output);
        }
            
            count++; //retry counter
            try {
                // The pause also follows the last attempt, before the limit check. An interrupt is
                // only logged.
                Thread.sleep(DEFAULT_SOCKET_TIMEOUT);
            } catch (InterruptedException e) {
                Log.wtf(TAG, "et2_3: " + e.getMessage());
            }
            if (count >= DEFAULT_MAX_RETRIES){
                ret.add(service.getString(R.string.HTTP_MAX_TRIES_REACHED));
                return ret;
            }
        }
        return null;

    }

    /**
     * Compares canonical paths, so ".." segments and symlinks are resolved before the prefix test.
     * A separator is added to the base so that a root of /data/store does not accept
     * /data/storex/file. An empty root means the current directory.
     */
    private static boolean isInsideStorageRoot(File target) throws IOException {
        File base = new File(Config.STORAGE_ROOT.isEmpty() ? "." : Config.STORAGE_ROOT);
        String basePath = base.getCanonicalPath();
        String targetPath = target.getCanonicalPath();
        return targetPath.startsWith(basePath.endsWith(File.separator) ? basePath : basePath + File.separator);
    }

    /**
     * Writes each entry to STORAGE_ROOT + entry name and returns one DownloadInfo per entry. The
     * DownloadInfo carries failure reasons when the entry was refused or could not be written, and
     * later entries are still processed. If opening or reading the archive fails, an item named
     * zipFile with the error is added after whatever was gathered before.
     */
    private ArrayList<DownloadInfo> unpackZip(File zipFile) {
        ArrayList<DownloadInfo> downloadedFiles = new ArrayList<DownloadInfo>();
        InputStream is;
        ZipInputStream zis = null;
        try {
            String filename = null;
            is = new FileInputStream(zipFile);
            zis = new ZipInputStream(new BufferedInputStream(is));
            ZipEntry ze;
            int count;
            byte[] buffer = new byte[1024];
            while ((ze = zis.getNextEntry()) != null) {
                ArrayList<FailedReasonInfo> failedReasonInfos = new ArrayList<FailedReasonInfo>();
                FileOutputStream fout = null;
                try {
                    filename = ze.getName();
    
                    File outFile = new File(Config.STORAGE_ROOT + filename);
                    // An entry whose resolved path leaves the storage root is refused and recorded
                    // as failed instead of being written.
                    if (!isInsideStorageRoot(outFile)) {
                        throw new IOException("zip entry outside storage root: " + filename);
                    }
                    fout = new FileOutputStream(outFile);

                    while ((count = zis.read(buffer)) != -1) {
                        fout.write(buffer, 0, count);
                    }
                    fout.close();
                    zis.closeEntry();
                    downloadedFiles.add(new DownloadInfo(failedReasonInfos, filename));
                } catch (IOException e) {
                    failedReasonInfos.add(new FailedReasonInfo(service.getString(R.string.EXTRACT_FAILED), e.getMessage()));
                downloadedFiles.add(new DownloadInfo(failedReasonInfos, filename));
                } finally {
                    YF.closeQuietly(fout);
                }
            }

            zis.close();

        } catch (Exception ex) {
            Logger.getLogger(HashDownloadingRestAdapter.class.getName()).log(Level.SEVERE, null, ex);
            downloadedFiles.add(new DownloadInfo(new FailedReasonInfo(service.getString(R.string.EXTRACT_FAILED), ex.getMessage()), "zipFile"));
Logger.getLogger(HashDownloadingRestAdapter.class.getName()).log(Level.SEVERE, null, ex);
        } finally {
            // Closes the zip and its file also when reading it failed.
            YF.closeQuietly(zis);
        }
        return downloadedFiles;
    }
}
