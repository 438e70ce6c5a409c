/*
 * Stand-in for the image chooser library, which no registry serves: only what CaptureImage uses.
 */
package com.kbeanie.imagechooser.api;

/** Told the outcome of ImageChooserManager.submit. */
public interface ImageChooserListener {

	void onImageChosen(ChosenImage image);

	void onError(String reason);
}
