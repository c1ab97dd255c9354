/*
 * Finds the coverage agent by reflection, so the class still loads and runs without the agent on
 * the classpath. Each call overwrites the file with the current data. A missing agent only logs a
 * message, and any other failure is logged as an error.
 */
package com.draratro.digitalimaging.alibrary.utils;

import com.draratro.digitalimaging.alibrary.MainApplication;
import com.draratro.digitalimaging.alibrary.debug.log.DpsLog;
import com.draratro.digitalimaging.alibrary.debug.log.DpsLogCategory;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

/**
 * Dumps the execution data of a JaCoCo agent, when the build runs with one, to coverage.ec in the
 * app's files folder.
 */
public final class GenerateCoverageReport {

    private GenerateCoverageReport() {
    }

    public static void write() {
        File file = new File(MainApplication.getAppContext().getFilesDir(), "coverage.ec");
        try {
            Object agent = Class.forName("org.jacoco.agent.rt.RT").getMethod("getAgent").invoke(null);
            // The false argument asks the agent not to reset its counters, so later dumps still
            // contain earlier execution.
            byte[] data = (byte[]) agent.getClass().getMethod("getExecutionData", boolean.class).invoke(agent, false);
            try (OutputStream out = new FileOutputStream(file)) {
                out.write(data);
            }
            DpsLog.i(DpsLogCategory.PERFORMANCE, "Coverage data written to %s", file);
        } catch (ClassNotFoundException e) {
            DpsLog.i(DpsLogCategory.PERFORMANCE, "No coverage agent present; nothing written.");
        } catch (Exception e) {
            DpsLog.e(DpsLogCategory.PERFORMANCE, e, "Could not write coverage data");
        }
    }
}
