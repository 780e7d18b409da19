package com.welreria.videoeditor;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.List;

/**
 * Runs a command and hands each line it prints, standard output and error alike, to a callback,
 * then waits for it to end and hands on its exit value.
 */
public class ShellWrapper {

	public interface ShellCallback {
		void shellOut(String shellLine);

		void processComplete(int exitValue);
	}

	/** Runs the command in workDir and returns its exit value once processComplete has been called. */
	public int runCommand(List<String> command, File workDir, ShellCallback callback)
			throws IOException, InterruptedException {
		Process process = new ProcessBuilder(command).directory(workDir)
				.redirectErrorStream(true).start();
		BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream()));
		try {
			String line;
			while ((line = reader.readLine()) != null) {
				callback.shellOut(line);
			}
		} finally {
			reader.close();
		}
		int exitValue = process.waitFor();
		callback.processComplete(exitValue);
		return exitValue;
	}
}
