/*
 * Stand-in for the image chooser library, which no registry serves: only what CaptureImage uses.
 */
package com.kbeanie.imagechooser.api;

/** A picked picture: the path of its copy in the chooser's folder. */
public class ChosenImage {

	private final String filePathOriginal;

	public ChosenImage(String filePathOriginal) {
		this.filePathOriginal = filePathOriginal;
	}

	public String getFilePathOriginal() {
		return filePathOriginal;
	}
}
