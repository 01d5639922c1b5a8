/*
 * Drives a self-update of the application under /api/update. The check call asks the settings
 * facade for the latest release details and reduces them to an error, false, or the new version.
 * Starting an update claims a static in-progress flag through a synchronized check, downloads a
 * gzip tar archive with the license key as a query parameter, flattens its files into a fixed temp
 * directory and launches the configured script there with bash as a child process. The status
 * endpoint refreshes the flag from that process's liveness, and stop destroys the process if one
 * exists.
 */
package com.telsalia.smp.web.controller;

import com.telsalia.smp.logic.SettingsDataFacade;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.apache.commons.compress.archivers.tar.TarArchiveEntry;
import org.apache.commons.compress.archivers.tar.TarArchiveInputStream;
import org.apache.commons.compress.compressors.gzip.GzipCompressorInputStream;
import org.apache.commons.compress.utils.IOUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.core.io.ByteArrayResource;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RestController;
import org.springframework.web.client.RestClientException;
import org.springframework.web.client.RestTemplate;

@RestController
@RequestMapping("/api/update")
public class UpdateController extends BaseController {

    private static final Logger log = LoggerFactory.getLogger(UpdateController.class);

    @Autowired
    protected SettingsDataFacade settingsFacade;

    /**
     * Script file name, resolved relative to the temp update directory.
     */
    @Value("${update.script}")
    protected String updateScript;

    /**
     * Sent as the key query parameter when downloading the release.
     */
    @Value("${LicenseKey}")
    protected String key;

    /**
     * Static, so it is shared by all instances of this class; volatile makes writes from one
     * request thread visible to the others.
     */
    protected static volatile boolean updateInProcess = false;
    /**
     * Fixed directory that serves both as the extraction target and as the script's working
     * directory.
     */
    private static String tmpUpdateDir = "/tmp/smp-update";
    /**
     * Handle of the running update script; null until launched, and reset to null each time a new
     * update is claimed.
     */
    private volatile Process updateProcess;

    @RequestMapping(value = "/check", method = RequestMethod.GET)
    public Map<String, Object> checkForUpdate() throws IOException {
        Map<String, Object> latestVersion = settingsFacade.determineLatestVersion();
        // A null result throws, so the client gets a server error instead of a map.
        if (latestVersion == null) {
            throw new RuntimeException("Could not fetch latest version details");
        }
        // Both spellings of the licence flag are checked.
        if (Boolean.FALSE.equals(latestVersion.get("licenseValid")) ||
                Boolean.FALSE.equals(latestVersion.get("licenceValid"))) {
            return Collections.singletonMap("error", "LICENSE_EXPIRED");
        } else if (Boolean.FALSE.equals(latestVersion.get("updateAvailable"))) {
            return Collections.singletonMap("newVersion", false);
        } else {
            return Collections.singletonMap("newVersion", latestVersion.get("latestVersion"));
        }
    }

    @RequestMapping(value = "", method = RequestMethod.POST)
    public boolean startUpdate() throws IOException {
        // canStartUpdate claims the flag before runUpdateScript runs, and runUpdateScript clears
        // it again at each point where it returns false.
        if (canStartUpdate()) {
            // True here means only that the process was launched, not that the update has
            // finished.
            return runUpdateScript();
        } else {
            log.info("Cannot update application. Update already running.");
            return false;
        }
    }

    @RequestMapping(value = "/is-running", method = RequestMethod.GET)
    public boolean checkStatus() throws IOException {
        // The flag is refreshed from the process's liveness whenever a process exists.
        return isUpdateInProcess();
    }

    @RequestMapping(value = "/stop", method = RequestMethod.GET)
    public boolean stop() {
        // Only the process is destroyed; the in-process flag is not touched here and follows the
        // process on the next isUpdateInProcess call.
        if (updateProcess != null) {
            updateProcess.destroy();
        }
        return true;
    }

    protected boolean runUpdateScript() {
        // The version details are fetched again because no state from the check endpoint is kept
        // between requests.
        Map<String, Object> latestVersion = settingsFacade.determineLatestVersion();
        if (latestVersion == null) {
            log.error("Could not fetch latest version details");
            updateInProcess = false;
            return false;
        }
        String downloadUrl = latestVersion.get("downloadUrl").toString();
        log.info("Beginning update with version from: " + downloadUrl);
        if(!downloadAndUnzip(downloadUrl)) {
            log.error("The download and extraction of the release was not successful!");
            updateInProcess = false;
            return false;
        }
        File updateDir = new File(tmpUpdateDir);
        // Runs bash on the script's absolute path, passes the update directory as the only
        // argument, and uses that same directory as the working directory.
        ProcessBuilder pb = new ProcessBuilder("/bin/bash",
                new File(updateDir, updateScript).getAbsolutePath(),
                updateDir.getPath());
        log.info("Starting update process");
        pb.directory(updateDir);
        try {
            log.info("Launching with command: " + String.join(" ", pb.command()));
            // Standard output goes to deploy-attempt.log in the update directory; standard error
            // is not redirected here.
            pb.redirectOutput(new File(updateDir, "deploy-attempt.log"));
            // On success the flag stays true, and isUpdateInProcess clears it once the process has
            // ended.
            updateProcess = pb.start();
            return true;
        } catch (Exception e) {
            updateInProcess = false;
            log.error("Error in update process", e);
            return false;
        }
    }

    // Marks the update as in process at once, so a second request is refused while the first is
    // still downloading, before its process exists.
    protected synchronized boolean canStartUpdate() {
        if (isUpdateInProcess()) {
            return false;
        }
        // Drops any finished process handle, so that while the new download runs, a stale isAlive
        // result cannot turn the fresh claim back to false.
        updateProcess = null;
        return updateInProcess = true;
    }

    /**
     * Shares the instance lock with canStartUpdate. When a process exists, its liveness overwrites
     * the flag, so an ended script turns true into false; while none exists, for example during
     * the download, the stored flag is returned unchanged.
     */
    private synchronized boolean isUpdateInProcess() {
        if (updateProcess != null) {
            updateInProcess = updateProcess.isAlive();
        }
        return updateInProcess;
    }

    private boolean downloadAndUnzip(String downloadUrl) {
        HashMap<String, String> vars =  new HashMap<>();
        // The key fills the {key} placeholder in the URL template, so RestTemplate encodes it as a
        // query value.
        vars.put("key", key);
        TarArchiveInputStream archive = null;
        try {
            // Create a binary download from Spring's RestTemplate
            ByteArrayResource releaseArchive = (ByteArrayResource) (new RestTemplate()).getForObject(downloadUrl + "?key={key}", ByteArrayResource.class, vars);
            // Wrap the retrieved binary data in a compression input stream to allow Apache Commons Compress
            // to decompress the archive.
            InputStream compressedArchive = new GzipCompressorInputStream(releaseArchive.getInputStream());
            // Declared outside the try so that finally can close it; closing the tar stream also
            // closes the gzip stream it wraps.
            archive = new TarArchiveInputStream(compressedArchive);
            TarArchiveEntry archiveEntry;
            // Extract into the temp update directory.
            File baseOutput = new File(tmpUpdateDir);
            // Create our temp directory.  Note: No error is thrown if the directory exists, so files present
            // already may be overwritten.
            baseOutput.mkdirs();
            // Read the contents of the archive into a temp directory with their relative path components
            // removed.
            while ((archiveEntry = archive.getNextTarEntry()) != null ) {
                // Directory entries are skipped because no subdirectories are recreated.
                if(archiveEntry.isDirectory()) {
                    continue;
                }
                // Only the file name of the entry is kept; its directory components are dropped.
                File currentFile = new File(archiveEntry.getName());
                // Only the last path part is kept, so the entries release/bin/run.sh and
                // release/run.sh both become run.sh in the temp directory, and the later one
                // overwrites the earlier.
                File targetFile = new File(baseOutput, currentFile.getName());
                try (FileOutputStream output = new FileOutputStream(targetFile)) {
                    // Copies only up to the end of the current entry, since the tar stream reports
                    // end of input at each entry boundary.
                    IOUtils.copy(archive, output);
                }
            }
            return true;
        } catch (RestClientException e) {
            log.warn("Could not retrieve release archive at URL: " + downloadUrl + " Got ", e);
            return false;
        } catch (IOException e) {
            log.warn("IO error encountered retrieving input stream or decompressing release archive.", e);
            return false;
        } finally {
            // closeQuietly accepts a null archive, as happens when the download fails before the
            // stream is built, and swallows any error on close.
            IOUtils.closeQuietly(archive);
        }
    }
}
